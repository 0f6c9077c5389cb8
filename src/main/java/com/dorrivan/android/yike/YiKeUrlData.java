/*
 * Mutable holder pairing a url with key strings and its YiKeType. The constructor and setUrlKeys
 * keep the caller's LinkedList itself, so later changes to it show through getUrlKeys.
 */
package com.dorrivan.android.yike;

import java.util.LinkedList;

public class YiKeUrlData {
	String url;
	LinkedList <String> urlKeys;
	YiKeType urlType;
	
	public YiKeUrlData(String url, LinkedList<String> urlKeys, YiKeType urlType) {
		this.url = url;
		this.urlKeys = urlKeys;
		this.urlType = urlType;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public LinkedList<String> getUrlKeys() {
		return urlKeys;
	}
	public void setUrlKeys(LinkedList<String> urlKeys) {
		this.urlKeys = urlKeys;
	}
	public YiKeType getUrlType() {
		return urlType;
	}
	public void setUrlType(YiKeType urlType) {
		this.urlType = urlType;
	}
}
