/*
 * Declares an empty class that has no fields or methods.
 */
package com.dorrivan.android.yike;

public class YiKeServerStub {
}
