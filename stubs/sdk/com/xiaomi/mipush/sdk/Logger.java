/* Stand-in for XiaoMi's MiPush SDK (not served by any registry): keeps the app's logger;
 * MiPushClient writes its lines to it once it is set. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
	static LoggerInterface logger;

	public static void setLogger(Context context, LoggerInterface newLogger) {
		logger = newLogger;
	}

	static void log(String content) {
		if (logger != null)
			logger.log(content);
	}
}
