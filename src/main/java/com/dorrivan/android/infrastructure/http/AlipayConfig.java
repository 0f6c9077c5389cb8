/*
 * Shared, mutable charset name that the request helpers and the form builder read.
 */
package com.dorrivan.android.infrastructure.http;

public class AlipayConfig {
	public static String input_charset = "UTF-8";
}
