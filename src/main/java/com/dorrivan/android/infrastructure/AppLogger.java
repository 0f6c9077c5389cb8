/*
 * Static logging helpers that prefix each message with the time, thread name, calling class and
 * method, and level before passing it to Android's Log under one shared tag.
 */
package com.dorrivan.android.infrastructure;

import android.content.Context;
import android.util.Log;

import java.util.Date;

public class AppLogger {

	static String tag = "SFxAppLoggerTag";

	public static void info(String info) {
		String logInfo = AppLogger.formatLogMsg(info, "INFO");
		Log.i(tag, logInfo);
	}

	public static void warn(String info) {
		String logInfo = AppLogger.formatLogMsg(info, "WARN");
		Log.w(tag, logInfo);
	}

	public static void error(String info) {
		String logInfo = AppLogger.formatLogMsg(info, "ERROR");
		Log.e(tag, logInfo);
	}

	private static String formatLogMsg(String logInfo, String logType) {
		// The fixed index 4 assumes formatLogMsg is called directly from the public method the app
		// calls; adding a wrapper layer in between shifts which caller is reported.
		StackTraceElement logStack = Thread.currentThread().getStackTrace()[4];
		String methodName = logStack.getMethodName();
		String className = logStack.getClassName();
		return (new Date()) + ","
				+ ("Thread-" + Thread.currentThread().getName()) + "," + className
				+ "." + methodName + "():" + logType + ":" + logInfo + "\r\n";
	}

	public static void init(Context context) {
	}

	public static void error(String info, Throwable e) {
		String logInfo = AppLogger.formatLogMsg(info, "ERROR");
		Log.e(tag, logInfo, e);
		e.printStackTrace();
	}

}
