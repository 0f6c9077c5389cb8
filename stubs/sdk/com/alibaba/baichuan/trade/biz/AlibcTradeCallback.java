/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): trade callback. */
package com.alibaba.baichuan.trade.biz;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {
	void onTradeSuccess(AlibcTradeResult result);

	void onFailure(int code, String msg);
}
