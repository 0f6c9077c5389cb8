package com.dorrivan.android.bean.yike;

/**
 * A page's request to upload an order screenshot, and the reply sent back to it: the page's
 * domain and key, and the order in value.
 */
public class UploadYiKeOrder {
	String domain;

	String key;

	UploadYiKeOrderValue value;

	public String getDomain() {
		return domain;
	}

	public String getKey() {
		return key;
	}

	public UploadYiKeOrderValue getValue() {
		return value;
	}
}
