/*
 * Chooses, for the SUNING shop type, which URL parameter holds the order id by matching the URL
 * against known pay and cart page patterns. The alipay gateway and unmatched URLs go to
 * parseWithoutOrderId. The first matching pattern wins, and the unescaped dots in each pattern
 * match any character.
 */
package com.dorrivan.android.yike.handler;

import android.webkit.WebView;

import com.dorrivan.android.yike.YiKeType;

public class YiKeHandlerSUNING extends YiKeHandler {
	public YiKeHandlerSUNING() {
		super();
		yikeType = YiKeType.SUNING;
	}

	public void parseOrderId(WebView view, String url, String curUrlFinihsed) {
		YiKeType yikeType = YiKeType.SUNING;
		if (url.matches("^(.*)(mapi.alipay.com/gateway.do){1}(.*)$")) {
			parseWithoutOrderId(view, url, curUrlFinihsed,
					yikeType);

		} else if (url.matches("^(.*)(order.suning.com/wap/pay/toPay.do){1}(.*)$")) {
			parseOrderId(view, url, curUrlFinihsed, "orderId",
					yikeType);

		} else if (url.matches("^(.*)(shopping.suning.com/project/cart/cart4.html){1}(.*)$")) {
			// The cart4 page carries the id in the plural orderIds parameter.
			parseOrderId(view, url, curUrlFinihsed, "orderIds",
					yikeType);
		}else if (url.matches("^(.*)(.suning.com/project/cart/independent-cashier.html){1}(.*)$")) {
			parseOrderId(view, url, curUrlFinihsed, "orderId",
					yikeType);
		} else {
			parseWithoutOrderId(view, url, curUrlFinihsed, yikeType);
		}
	}
}
