/*
 * Declares an empty class with no fields or methods.
 */
package com.dorrivan.android.frag;

public class StatedFragment {
}
