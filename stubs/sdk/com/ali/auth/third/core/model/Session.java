/* Stand-in for the Alibaba auth SDK (com.ali.auth, not served by any registry): the TaoBao login
 * session. Holds the five fields the app copies; toString prints them. */
package com.ali.auth.third.core.model;

public class Session {
	public String openId;
	public String openSid;
	public String avatarUrl;
	public String nick;
	public String userid;

	public Session() {
	}

	@Override
	public String toString() {
		return "Session{openId='" + openId + "', openSid='" + openSid + "', avatarUrl='" + avatarUrl
				+ "', nick='" + nick + "', userid='" + userid + "'}";
	}
}
