/*
 * Carries one WeChat share's target scene, content, pay flag, callback and result from the send
 * methods to callbackFromWeiXin.
 */
package com.dorrivan.android.SFxLib.weixin;

public class SFxWeiXinShareData 
{
	/**
	 * Keeps the field defaults: timeline (subType 0), share order on, no callback.
	 */
	public SFxWeiXinShareData(){}
	
	public SFxWeiXinShareData(int subType){
		this.subType=subType;
	}
	public SFxWeiXinShareData(int subType,boolean isSendSharePay,SFxShareCallBack  callback)
	{
		this.subType=subType;
		this.isSendSharePay=isSendSharePay;
		this.callback=callback;
	}
	public int getSubType() {
		return subType;
	}
	public void setSubType(int subType) {
		this.subType = subType;
	}
	
	
	public boolean isSendSharePay() {
		return isSendSharePay;
	}
	public void setSendSharePay(boolean isSendSharePay) {
		this.isSendSharePay = isSendSharePay;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public boolean isShareSuccessed() {
		return isShareSuccessed;
	}
	public void setShareSuccessed(boolean isShareSuccessed) {
		this.isShareSuccessed = isShareSuccessed;
	}
	public SFxShareCallBack getCallback() {
		return callback;
	}
	public void setCallback(SFxShareCallBack callback) {
		this.callback = callback;
	}
	public String[] getMoreImgs() {
		return moreImgs;
	}
	public void setMoreImgs(String[] moreImgs) {
		this.moreImgs = moreImgs;
	}
	// 0 为朋友圈，其他为好友
	int subType=0;
	/**
	 * Defaults to true, so a successful share sends the share order unless this flag is cleared.
	 */
	boolean isSendSharePay=true;
	/**
	 * Stays false until callbackFromWeiXin records the outcome.
	 */
	boolean isShareSuccessed=false;
	SFxShareCallBack  callback=null;
	String url,title,desc;
	/**
	 * Set only by the overloads that take an image URL; the bitmap overloads leave it unchanged.
	 */
	String imgUrl;
	String[] moreImgs;
}
