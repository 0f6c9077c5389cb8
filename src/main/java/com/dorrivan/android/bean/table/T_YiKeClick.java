/*
 * Click record: who clicked (userId, trackId, IP, userAgent, clientType), what was clicked
 * (commodityId, commodityUrl, type) and when (timeOfCreate), plus three free string slots, three
 * free int slots and a group of tjr-prefixed fields. isClickMatched decides from userId and
 * trackId whether the click counts as matched. toLogString gives a compact one-line form and
 * toString a different summary. Fields are protected, so subclasses read them directly rather than
 * through the getters.
 */
package com.dorrivan.android.bean.table;

import java.util.Date;

public class T_YiKeClick extends TableBaseBean {
	protected int id;
	
	protected int type;
	
	/**
	 * An int that defaults to 0, which isClickMatched treats as not matched unless trackId is
	 * non-empty.
	 */
	protected int userId;
	
	protected Date timeOfCreate;
	
	protected String commodityId;
	
	protected String commodityUrl;
	
	protected String userAgent;
	
	protected String trackId;
	
	protected String IP;
	
	/**
	 * Generic slots with no fixed meaning here; only their getters and setters touch them.
	 */
	protected String para1;
	
	protected String para2;
	
	protected String para3;
	
	protected int paraInt1;
	
	protected int paraInt2;
	
	protected int paraInt3;

	protected int clientType;	
	
	/**
	 * None of the tjr-prefixed fields appear in toString or toLogString.
	 */
	protected int tjrUserId;
	
	protected String tjrTrackId;
	
	protected String tjrTuiGuangWei;
	
	protected String tjrCustom;
	

	/**
	 * True when userId is positive, or when trackId is non-null and non-empty; the null check runs
	 * first, so length() is never called on null. For example, userId 7 with trackId null gives
	 * true, userId 0 with trackId "" gives false, and userId -1 with trackId "a" gives true.
	 */
	public boolean isClickMatched() {
		return getUserId()>0 ||(getTrackId() != null && getTrackId().length() > 0);
	}
	/**
	 * Returns true for every click, whatever its fields hold.
	 */
	@Override
	public Boolean isChangeSerial() {
		return true;
	}
	/**
	 * Ends with a newline, so consecutive results can be appended into a multi-line log; null
	 * fields print as "null".
	 */
	public String toLogString() {
		return "[id=" + id 
				+ ", userId=" + userId 
				+ ", timeOfCreate=" + timeOfCreate
				+ ", IP=" + IP 
				+ ", clientType=" + clientType 
				+ ", commodityUrl=" + commodityUrl +"]\n";
	}
	/**
	 * Shares id, userId and timeOfCreate with toLogString, adds type and the commodity fields, and
	 * leaves out IP and clientType.
	 */
	@Override
	public String toString() {
		return "T_YiKeClick [id=" + id + ", type=" + type + ", userId=" + userId + ", timeOfCreate=" + timeOfCreate
				+ ", commodityId=" + commodityId + ", commodityUrl=" + commodityUrl + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public Date getTimeOfCreate() {
		return timeOfCreate;
	}

	public void setTimeOfCreate(Date timeOfCreate) {
		this.timeOfCreate = timeOfCreate;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getCommodityUrl() {
		return commodityUrl;
	}

	public void setCommodityUrl(String commodityUrl) {
		this.commodityUrl = commodityUrl;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getIP() {
		return IP;
	}

	/**
	 * The parameter differs from the field only in case, so the bare name IP refers to the field
	 * and no this is needed.
	 */
	public void setIP(String iP) {
		IP = iP;
	}

	public String getPara1() {
		return para1;
	}

	public void setPara1(String para1) {
		this.para1 = para1;
	}

	public String getPara2() {
		return para2;
	}

	public void setPara2(String para2) {
		this.para2 = para2;
	}

	public String getPara3() {
		return para3;
	}

	public void setPara3(String para3) {
		this.para3 = para3;
	}

	public int getParaInt1() {
		return paraInt1;
	}

	public void setParaInt1(int paraInt1) {
		this.paraInt1 = paraInt1;
	}

	public int getParaInt2() {
		return paraInt2;
	}

	public void setParaInt2(int paraInt2) {
		this.paraInt2 = paraInt2;
	}

	public int getParaInt3() {
		return paraInt3;
	}

	public void setParaInt3(int paraInt3) {
		this.paraInt3 = paraInt3;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public int getTjrUserId() {
		return tjrUserId;
	}

	public void setTjrUserId(int tjrUserId) {
		this.tjrUserId = tjrUserId;
	}
	public String getTjrTrackId() {
		return tjrTrackId;
	}
	public void setTjrTrackId(String tjrTrackId) {
		this.tjrTrackId = tjrTrackId;
	}
	public String getTjrTuiGuangWei() {
		return tjrTuiGuangWei;
	}
	public void setTjrTuiGuangWei(String tjrTuiGuangWei) {
		this.tjrTuiGuangWei = tjrTuiGuangWei;
	}
	public String getTjrCustom() {
		return tjrCustom;
	}
	public void setTjrCustom(String tjrCustom) {
		this.tjrCustom = tjrCustom;
	}
	
	/**
	 * Names the int id field as the primary key.
	 */
	@Override
	public String getPrimaryKey() {
		return "id";
	}

}
