package com.dorrivan.android.bean.share;

/**
 * What a page asks the app to share: type "img", "txt" or else a web page; url, title, desc and
 * imgUrl of the shared thing; titleInApp and descInApp shown on the share sheet; giveSharePay
 * when a successful share earns a reward.
 */
public class ShareData {
	String type;

	String url;

	String title;

	String desc;

	String imgUrl;

	String titleInApp;

	String descInApp;

	boolean giveSharePay;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTitleInApp() {
		return titleInApp;
	}

	public String getDescInApp() {
		return descInApp;
	}

	public boolean isGiveSharePay() {
		return giveSharePay;
	}
}
