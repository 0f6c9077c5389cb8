/* Stand-in for XiaoMi's MiPush SDK (not served by any registry): a pushed message, carried as the
 * Serializable extra "message" (see PushMessageReceiver). passThrough 1 is a pass-through message,
 * 0 a notification. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String topic;
	private String alias;
	private int passThrough;

	public MiPushMessage(String content, String topic, String alias, int passThrough) {
		this.content = content;
		this.topic = topic;
		this.alias = alias;
		this.passThrough = passThrough;
	}

	public String getContent() {
		return content;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	public int getPassThrough() {
		return passThrough;
	}

	@Override
	public String toString() {
		return "MiPushMessage{content=" + content + ", topic=" + topic + ", alias=" + alias
				+ ", passThrough=" + passThrough + "}";
	}
}
