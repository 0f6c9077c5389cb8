/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): login callback. */
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
	void onSuccess(int loginResult, String openId, String userNick);

	void onFailure(int code, String msg);
}
