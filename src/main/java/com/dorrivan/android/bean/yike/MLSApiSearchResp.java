package com.dorrivan.android.bean.yike;

/**
 * Reply of the MLS item API: code 0 means OK, data holds the items.
 */
public class MLSApiSearchResp {
	int code;

	MLSApiSearchItem[] data;

	public int getCode() {
		return code;
	}

	public MLSApiSearchItem[] getData() {
		return data;
	}
}
