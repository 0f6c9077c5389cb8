/*
 * No-op callback; callers subclass it and override ajaxCallBack to receive replies.
 */
package com.dorrivan.android.SFxLib;

public class SFAjaxCallBack {
    public void ajaxCallBack(Object state, String jsonResult, final boolean isFailed) {

    }
}
