package com.dorrivan.android.bean;

/**
 * Common part of JobResponse and JobErrorResponse: the responseCode, 0 for success and negative
 * for failure.
 */
public class JobBaseResponse {
	private int responseCode;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
