/*
 * String markers for operation results, each equal to its own name.
 */
package com.dorrivan.android.SFxLib;

public class SFxConstant {
    public static final String OpFailed = "OpFailed";
    public static final String OpSuccess = "OpSuccess";
}
