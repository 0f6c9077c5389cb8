/*
 * Singleton trade callback that shows toasts on the application context. Cart-add and payment
 * results each get their own success message, other success types show nothing, and every failure
 * shows a payment-failed message whatever its code.
 */
package com.dorrivan.android.SFxLib.alibaichuan;

import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.dorrivan.android.ApplicationMain;

public class SFxAliTradeCallBack implements AlibcTradeCallback {

	private static SFxAliTradeCallBack instance = new SFxAliTradeCallBack();

	public static SFxAliTradeCallBack get() {
		return instance;
	}

	@Override
	public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
		if (alibcTradeResult.resultType.equals(AlibcResultType.TYPECART)) {
			Toast.makeText(ApplicationMain.get(), "加购成功", Toast.LENGTH_SHORT).show();

		} else if (alibcTradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {
			Toast.makeText(ApplicationMain.get(), "支付成功", Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void onFailure(int code, String msg) {
		// The code and msg are ignored, so a failure to open a page also reads as a payment
		// failure.
		Toast.makeText(ApplicationMain.get(), "支付失败", Toast.LENGTH_SHORT).show();
	}
}
