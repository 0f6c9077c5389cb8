package com.dorrivan.android.yike.handler;

import android.webkit.WebView;

import com.dorrivan.android.yike.YiKeType;

public class YiKeHandlerYHD extends YiKeHandler {
	public YiKeHandlerYHD() {
		super();
		yikeType = YiKeType.YHD;
	}

	/**
	 * Reached for .yhd.com/h5/gopay/saveOrder URLs. No order-id parameter is known for them, so
	 * the order is recorded with a generated id.
	 */
	public void parseOrderId(WebView view, String url, String curUrlFinihsed) {
		parseWithoutOrderId(view, url, curUrlFinihsed, YiKeType.YHD);
	}
}
