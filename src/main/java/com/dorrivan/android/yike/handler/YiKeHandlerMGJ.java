/*
 * Handles Mogujie pages. isUpdateFinishUrl repeats the base checks without the order-submit
 * exclusion. parseOrderId reports an order when the WebView goes from a Mogujie buy page to a QQ,
 * WeChat Pay or Alipay URL, and takes the item and order ids from the URL-encoded buy page. The
 * instance fields hold the last report's page and time, so repeat reports within 4 seconds are
 * dropped.
 */
package com.dorrivan.android.yike.handler;

import android.webkit.WebView;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFUtilityText;
import com.dorrivan.android.WebItemActivity;
import com.dorrivan.android.bean.yike.AppOrderSendDataV2;
import com.dorrivan.android.yike.YiKeMatchKey;
import com.dorrivan.android.yike.YiKeType;
import com.dorrivan.android.yike.YiKeUrlData;

import java.util.Date;

public class YiKeHandlerMGJ extends YiKeHandler {
	public YiKeHandlerMGJ() {
		this.yikeType = YiKeType.MGJ;
	}

	String orderItemId = null;
	Date orderItemIdTime = null;
	Boolean isShopCart = null;
	/**
	 * The last reported buy page and its time in milliseconds, used only by the debounce in
	 * parseOrderId.
	 */
	String orderCurUrlLatest = null;
	long orderCurUrlLatestTime = 0;

	@Override
	public boolean isUpdateFinishUrl(WebItemActivity activity,
			YiKeUrlData urlData, String url) {
		if (SFUtility.isLocalHtmlUrl(url)) {
			return true;
		}
		YiKeType urlType = urlData.getUrlType();
		if (urlType == YiKeType.UNKnow) {
			return false;
		}
		if (YiKeMatchKey.isMiddleUrl(urlData.getUrlKeys(), url)) {
			return false;
		}
		if (YiKeMatchKey.isSamplePageUrl(urlData.getUrlKeys(), url)) {
			return false;
		}
		if (YiKeMatchKey.isLoginUrl(urlData.getUrlKeys(), url)) {
			return false;
		}
		return true;
	}

	/*
	 * Detects a jump from a Mogujie buy page to a payment app (QQ, WeChat Pay,
	 * Alipay) and uploads the order; repeats within 4 seconds are ignored.
	 */
	public void parseOrderId(WebView view, String curUrl, String preUrl) {
		if (curUrl == null
				|| !curUrl
						.matches("^(.*)(mqqapi://|wx.tenpay.com|mapi.alipay.com){1}(.*)$")) {
			return;
		}
		if (preUrl == null
				|| !preUrl.matches("^(.*)(.mogujie.com/buy){1}(.*)$")) {
			return;
		}
		long dateNow = (new Date()).getTime();
		// Any report within 4000 ms of the previous one is dropped, whatever the URL. Example:
		// with a report at t, a second at t+3000 is ignored and one at t+5000 goes through. The
		// first call passes because orderCurUrlLatest is still null.
		if (this.orderCurUrlLatest != null&&dateNow - this.orderCurUrlLatestTime <= 1000 * 4 ) {
			return ;
		}
		orderCurUrlLatest = preUrl;
		orderCurUrlLatestTime = dateNow;
		// A cart order is recognised by the encoded fragment orderFrom":"cart in the buy page URL.
		if (preUrl
				.matches("^(.*)(.mogujie.com/buy){1}(.*)(orderFrom%22%3A%22cart){1}(.*)$")) {
			isShopCart = true;
		} else {
			isShopCart = false;
		}
		YiKeType yiKeType=YiKeType.MGJ;
		// Both ids are read between URL-encoded markers: itemId up to the next "&", and payOrderId
		// between quotes. A missing marker is taken to yield null.
		String itemId= SFUtilityText.getSubString(preUrl, "itemId%3D", "%26");
		String orderId=SFUtilityText.getSubString(preUrl, "payOrderId%22%3A%22", "%22");
		// A found payOrderId is prefixed with "MGJ" before getOrderIdEx; otherwise an id is
		// generated.
		if(orderId!=null){
			orderId=SFUtility.getOrderIdEx(yiKeType, "MGJ"+orderId);
		}else{
			orderId = SFUtility.getOrderId(yiKeType);
		}
		String curItem = SFStorageKeyValue.get(
				"SFxCurItem", null);

		AppOrderSendDataV2 orderData = new AppOrderSendDataV2();
		orderData.setType(yiKeType.name());
		orderData.setOrderId(orderId);
		orderData.setCurItem(curItem);
		orderData.setCurUrl(curUrl);
		orderData.setPreUrl(preUrl);
		orderData.setOrderItemId(itemId);
		// isShopCart is always set just above, so comparing it with true never unboxes null.
		orderData.setSource(isShopCart == true ? "shopcart" : "item");
		orderData.setTimestamp(dateNow);

		uploadOrderData(orderData);
	}
}
