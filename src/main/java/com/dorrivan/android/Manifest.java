/*
 * Holds the app's custom permission names as string constants for code that references them.
 */
package com.dorrivan.android;

public final class Manifest {
	public static final class permission
	{
		public static final String MIPUSH_RECEIVE = "com.dorrivan.android.permission.MIPUSH_RECEIVE";
		public static final String PROCESS_PUSH_MSG = "com.dorrivan.android.permission.PROCESS_PUSH_MSG";
	}
}
