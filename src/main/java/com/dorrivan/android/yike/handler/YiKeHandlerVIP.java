/*
 * Handles the VIP shop type. It decides when a loaded URL counts as the finished page and reads
 * order ids from cashier and pay-completed pages. URLs of unknown type, and middle, sample, login
 * or order-submit URLs, never update the finished URL; all others do.
 */
package com.dorrivan.android.yike.handler;

import android.webkit.WebView;

import com.dorrivan.android.WebItemActivity;
import com.dorrivan.android.yike.YiKeMatchKey;
import com.dorrivan.android.yike.YiKeType;
import com.dorrivan.android.yike.YiKeUrlData;

public class YiKeHandlerVIP extends YiKeHandler {
	public YiKeHandlerVIP() {
		super();
		yikeType = YiKeType.VIP;
	}

	@Override
	public boolean isUpdateFinishUrl(final WebItemActivity activity, 
			YiKeUrlData urlData, String url) {
		if (urlData.getUrlType() == YiKeType.UNKnow) {
			return false;
		} else if (YiKeMatchKey.isMiddleUrl(urlData.getUrlKeys(),
				url)) {
			return false;
		} else if (YiKeMatchKey.isSamplePageUrl(urlData.getUrlKeys(),
				url)) {
			return false;
		} else if (YiKeMatchKey.isLoginUrl(urlData.getUrlKeys(),
				url)) {
			return false;
		} else if (YiKeMatchKey.isOrderSubmitUrl(urlData.getUrlKeys(),
				url)) {
			return false;
		} else {

			return true;
		}
	}

	public void parseOrderId(WebView view, String url, String curUrlFinihsed) {
		// Both checks run independently, so a URL matching both patterns is parsed once per
		// parameter name, and a null URL is skipped.
		if (url != null
				&& url.matches("^(.*)(.vip.com/wap/cashier/entry){1}(.*)$")) {
			parseOrderId(view, url, curUrlFinihsed, "orderSns",
					YiKeType.VIP);
		}
		if (url != null
				&& url.matches("^(.*)(.vip.com/order-paycompleted.html){1}(.*)$")) {
			parseOrderId(view, url, curUrlFinihsed, "sn",
					YiKeType.VIP);
		}
	}
}
