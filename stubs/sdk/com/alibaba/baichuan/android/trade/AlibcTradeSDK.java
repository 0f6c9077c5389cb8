/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): initialisation.
 * There is nothing to set up, so asyncInit answers onSuccess at once. */
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

	public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
		callback.onSuccess();
	}
}
