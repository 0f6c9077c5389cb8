/*
 * Plain serializable row bean for one SMS-send record: the sender's user id, target mobiles,
 * request metadata, the delivery result fields and three timestamps. It carries no logic beyond
 * getters and setters. It flips the base-class isChangeSerial hook to true and reports "id" as its
 * primary key, so code that reads those hooks from TableBaseBean treats it differently from
 * siblings that keep the defaults.
 */
package com.dorrivan.android.bean.table;

import java.util.Date;

public class T_YiKeSMSSend extends TableBaseBean{
	/**
	 * Every field is package-private and starts at Java defaults (0 or null) until a setter or a
	 * reflective filler sets it.
	 */
	int id;
	int status;
	int userId;
	String smsType;
	String mobiles;
	String siteName;
	String para;
	Date timeOfCreate;
	String trackId;
	String userAgent;
	String regType;
	String regId;
	String deviceToken;
	String resultNotifyChannel;
	String resultMessageId;
	/**
	 * The int result fields stay 0 until set, so 0 cannot be told apart from "no result yet" by
	 * the value alone.
	 */
	int resultCode;
	String resultMsg;
	/**
	 * These dates are only stored here; nothing in this class fills them in or checks their order
	 * against timeOfCreate.
	 */
	Date timeOfArrive;
	Date timeOfClick;
	/**
	 * Overrides the base default of false, so this table answers true to whatever caller consults
	 * the hook.
	 */
	public Boolean isChangeSerial(){
		return true;
	}
	public T_YiKeSMSSend(){
		
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getSmsType() {
		return smsType;
	}
	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}
	public String getMobiles() {
		return mobiles;
	}
	public void setMobiles(String mobiles) {
		this.mobiles = mobiles;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public String getPara() {
		return para;
	}
	public void setPara(String para) {
		this.para = para;
	}
	public Date getTimeOfCreate() {
		return timeOfCreate;
	}
	public void setTimeOfCreate(Date timeOfCreate) {
		this.timeOfCreate = timeOfCreate;
	}
	public String getTrackId() {
		return trackId;
	}
	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}
	public String getUserAgent() {
		return userAgent;
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	public String getRegType() {
		return regType;
	}
	public void setRegType(String regType) {
		this.regType = regType;
	}
	public String getRegId() {
		return regId;
	}
	public void setRegId(String regId) {
		this.regId = regId;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public String getResultNotifyChannel() {
		return resultNotifyChannel;
	}
	public void setResultNotifyChannel(String resultNotifyChannel) {
		this.resultNotifyChannel = resultNotifyChannel;
	}
	public String getResultMessageId() {
		return resultMessageId;
	}
	public void setResultMessageId(String resultMessageId) {
		this.resultMessageId = resultMessageId;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public Date getTimeOfArrive() {
		return timeOfArrive;
	}
	public void setTimeOfArrive(Date timeOfArrive) {
		this.timeOfArrive = timeOfArrive;
	}
	public Date getTimeOfClick() {
		return timeOfClick;
	}
	public void setTimeOfClick(Date timeOfClick) {
		this.timeOfClick = timeOfClick;
	}
	/**
	 * Returns the same "id" as the base class, which matches the int id field above.
	 */
	@Override
	public String getPrimaryKey() {
		return "id";
	}
	
	
}
