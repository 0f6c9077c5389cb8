package com.dorrivan.android.bean.yike;

/**
 * The order part of UploadYiKeOrder: orderId from the page; originalFileName (the picked photo's
 * path) and fileUrl (where it was uploaded) filled in by the app.
 */
public class UploadYiKeOrderValue {
	String orderId;

	String fileUrl;

	String originalFileName;

	public String getOrderId() {
		return orderId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}
}
