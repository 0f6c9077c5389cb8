/*
 * Follows a JD checkout across pages in one handler instance. Confirm-order pages, and a cart page
 * reached from a product page, store the item id in orderItemId and report it with
 * sendItemClickData. The payment-success page builds an order record with dealId as its order id,
 * attaches the stored orderItemId, uploads it and clears the field. The item therefore reaches the
 * order only if the same instance saw the earlier page.
 */
package com.dorrivan.android.yike.handler;

import android.webkit.WebView;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.bean.yike.AppOrderSendDataV2;
import com.dorrivan.android.yike.YiKeType;

import java.util.Date;

public class YiKeHandlerJD extends YiKeHandler {
	public YiKeHandlerJD() {
		this.yikeType = YiKeType.JD;
	}

	/**
	 * Set by the confirm and cart branches and cleared after the payment-success upload.
	 */
	String orderItemId = null;
	Date orderItemIdTime = null;
	Boolean isShopCart = null;

	/*
	 * Tracks JD order confirmation and cart pages to remember the ordered item,
	 * and uploads the order once the payment-success page is reached.
	 */
	public void parseOrderIdV3(WebView view, String curUrl, String preUrl) {
		if (curUrl == null) {
			return;
		}
		if (curUrl.matches("^(.*)(.jd.com){1}(.*)$")) {
			// The preUrl comparison means a reload of the same confirm page does not report the
			// item again.
			if (curUrl.matches("^(.*)(.jd.com/order/s_confirm_app.shtml){1}(.*)$")
					&& !curUrl.equals(preUrl)) {
				String commList = SFUtility.getParaFromUrl(curUrl, "commlist");
				orderItemId = getItemIdFromCommonList(commList);
				if (orderItemId != null) {
					sendItemClickData(YiKeType.JD.name(), orderItemId, curUrl);
				}
			} else if (curUrl.matches("^(.*)(.jd.com/deal/confirmorder/){1}(.*)$")
					&& !curUrl.equals(preUrl)) {
				String commList = SFUtility.getParaFromUrl(curUrl, "commlist");
				orderItemId = getItemIdFromCommonList(commList);
				if (orderItemId != null) {
					sendItemClickData(YiKeType.JD.name(), orderItemId, curUrl);
				}
			} else if (curUrl.matches("^(.*)(.jd.com/cart/){1}(.*)$")
					&& preUrl != null
					&& preUrl.matches("^(.*)(.jd.com/product/){1}(.*)$")) {
				orderItemId = YiKeType.getCommodityId(preUrl);
				if (orderItemId != null) {
					sendItemClickData(YiKeType.JD.name(), orderItemId, preUrl);
				}
			} else if (curUrl
					.matches("^(.*)(wqs.jd.com/order/paysuc.){1}(.*)$")) {
				String itemId = SFUtility.getParaFromUrl(curUrl, "dealId");
				// Without dealId nothing is uploaded, and orderItemId is kept for a later success
				// page.
				if (itemId == null || itemId.length() <= 0) {
					return;
				}

				String orderId = SFUtility.getOrderId(YiKeType.JD);

				String curItem = SFStorageKeyValue.get(
						"SFxCurItem", null);

				AppOrderSendDataV2 orderData = new AppOrderSendDataV2();
				orderData.setType(YiKeType.JD.name());
				orderData.setOrderId(orderId);
				orderData.setCurItem(curItem);
				orderData.setCurUrl(curUrl);
				orderData.setPreUrl(preUrl);
				orderData.setOrderItemId(orderItemId);
				// Boolean.TRUE.equals makes a null isShopCart count as "item".
				orderData.setSource(Boolean.TRUE.equals(isShopCart) ? "shopcart" : "item");
				orderData.setTimestamp((new Date()).getTime());

				// dealId replaces the generated order id set above. orderItemId is whatever the
				// latest confirm or cart page stored, and may be null; it is cleared once sent.
				orderData.setOrderId(itemId);
				uploadOrderData(orderData);
				orderItemId = null;
			}
		}
	}

	/**
	 * Returns the first comma-separated field, or null when there is no comma or the comma is at
	 * index 0. Example: "1001,1,0" gives "1001", and "1001" gives null.
	 */
	public String getItemIdFromCommonList(String commList) {
		if (commList == null || commList.indexOf(",") <= 0) {
			return null;
		}
		return commList.split(",")[0];
	}
}
