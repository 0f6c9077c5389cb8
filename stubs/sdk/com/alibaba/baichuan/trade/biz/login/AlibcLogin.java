/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): TaoBao sign-in. The
 * sign-in service is not rebuilt: showLogin signs in at once on the caller's thread and answers
 * onSuccess with result 2, the code the app reads as success. From then on isLogin is true and
 * getSession gives one Session with fresh random ids (openId, openSid, userid), a plain nick and
 * an empty avatar, until logout clears it and answers onSuccess. */
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

import java.util.UUID;

public class AlibcLogin {
	private static final AlibcLogin instance = new AlibcLogin();

	private Session session;

	public static AlibcLogin getInstance() {
		return instance;
	}

	public boolean isLogin() {
		return session != null;
	}

	public Session getSession() {
		return session;
	}

	public void showLogin(AlibcLoginCallback callback) {
		Session signedIn = new Session();
		signedIn.openId = UUID.randomUUID().toString();
		signedIn.openSid = UUID.randomUUID().toString();
		signedIn.userid = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
		signedIn.nick = "TaoBao user";
		signedIn.avatarUrl = "";
		session = signedIn;
		callback.onSuccess(2, signedIn.openId, signedIn.nick);
	}

	public void logout(AlibcLoginCallback callback) {
		session = null;
		callback.onSuccess(0, null, null);
	}
}
