/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): TaoBao sign-in. The
 * sign-in service is not rebuilt, so there is never a session: isLogin is false, getSession is
 * null, showLogin answers onFailure and logout answers onSuccess, both at once on the caller's
 * thread. */
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
	private static final AlibcLogin instance = new AlibcLogin();

	public static AlibcLogin getInstance() {
		return instance;
	}

	public boolean isLogin() {
		return false;
	}

	public Session getSession() {
		return null;
	}

	public void showLogin(AlibcLoginCallback callback) {
		callback.onFailure(-1, "TaoBao login is not available");
	}

	public void logout(AlibcLoginCallback callback) {
		callback.onSuccess(0, null, null);
	}
}
