/* Stand-in for XiaoMi's MiPush SDK (not served by any registry): the logger the app installs
 * through com.xiaomi.mipush.sdk.Logger.setLogger. */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
	void setTag(String tag);

	void log(String content, Throwable t);

	void log(String content);
}
