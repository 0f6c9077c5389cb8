package com.dorrivan.android.bean.yike;

import java.util.ArrayList;

/**
 * One order or click record kept under "YiKeOrdersKeyV2" until /yike/sendOrderAllV2 takes it.
 * type is a YiKeType name; orderId is null for click records; source is "unknow", "item" or
 * "shopcart"; timestamp is in ms.
 */
public class AppOrderSendDataV2 {
	String type;

	String orderId;

	String curItem;

	String curUrl;

	String preUrl;

	String orderItemId;

	String source;

	long timestamp;

	/**
	 * True when list already holds a record of the same type, orderId, orderItemId and curUrl
	 * (nulls compare equal); the timestamp is ignored. A null list contains nothing.
	 */
	public static boolean isContain(ArrayList<AppOrderSendDataV2> list, AppOrderSendDataV2 data) {
		if (list == null) {
			return false;
		}
		for (AppOrderSendDataV2 d : list) {
			if (d != null && isSame(d.type, data.type) && isSame(d.orderId, data.orderId)
					&& isSame(d.orderItemId, data.orderItemId) && isSame(d.curUrl, data.curUrl)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isSame(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setCurItem(String curItem) {
		this.curItem = curItem;
	}

	public String getCurUrl() {
		return curUrl;
	}

	public void setCurUrl(String curUrl) {
		this.curUrl = curUrl;
	}

	public String getPreUrl() {
		return preUrl;
	}

	public void setPreUrl(String preUrl) {
		this.preUrl = preUrl;
	}

	public void setOrderItemId(String orderItemId) {
		this.orderItemId = orderItemId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
