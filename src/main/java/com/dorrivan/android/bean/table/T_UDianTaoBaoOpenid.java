/*
 * Record pairing a userId with session fields, with conversions to and from the imported SDK's
 * Session. fromSession and toSession copy the same five fields (open id, open sid, avatar URL,
 * nick and user id), so a round trip keeps only those. The id, the two long tb ids, userId and
 * timeOfUpdate are not touched by either conversion and must be set separately. The overrides name
 * id as the primary key field.
 */
package com.dorrivan.android.bean.table;

import com.ali.auth.third.core.model.Session;

import java.util.Date;

public class T_UDianTaoBaoOpenid extends TableBaseBean {
	/**
	 * Java serialization uses this value to match stored forms with the class; changing it makes
	 * earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 9176319033564390701L;
	long id;
	String tbOpenId;
	String tbOpenSid;
	String tbUserid;
	String tbNick;
	String tbAvatarUrl;
	long tbRelation_id;
	long tbSpecial_id;
	long userId;
	Date timeOfUpdate;
	/**
	 * Starts from a fresh object, so id, tbRelation_id, tbSpecial_id and userId stay 0 and
	 * timeOfUpdate stays null; a null tbSession throws NullPointerException at the first field
	 * read.
	 */
	public static T_UDianTaoBaoOpenid fromSession(Session tbSession){
		T_UDianTaoBaoOpenid tbObj = new T_UDianTaoBaoOpenid();
		
		tbObj.setTbOpenId(tbSession.openId);
		tbObj.setTbOpenSid(tbSession.openSid);
		tbObj.setTbAvatarUrl(tbSession.avatarUrl);
		tbObj.setTbNick(tbSession.nick);
		tbObj.setTbUserid(tbSession.userid);
		return tbObj;
	}
	/**
	 * Builds a new Session with only the five fields that fromSession reads; other Session fields
	 * keep whatever its constructor sets, and a null tbObj throws NullPointerException.
	 */
	public static Session toSession(T_UDianTaoBaoOpenid tbObj){
		Session tbSession = new Session();
		
		tbSession.openId = tbObj.getTbOpenId();
		tbSession.openSid = tbObj.getTbOpenSid();
		tbSession.avatarUrl = tbObj.getTbAvatarUrl();
		tbSession.nick = tbObj.getTbNick();
		tbSession.userid = tbObj.getTbUserid();
		
		return tbSession;
	}
	/**
	 * Returns true for every instance, whatever its field values.
	 */
	@Override
	public Boolean isChangeSerial() {
		return true;
	}
	/**
	 * Names the long id field as the primary key.
	 */
	@Override
	public String getPrimaryKey() {
		return "id";
	}
	@Override
	public String toString() {
		return "T_UDianTaoBaoOpenid [id=" + id + ", tbOpenId=" + tbOpenId + ", tbUserid=" + tbUserid + ", tbNick="
				+ tbNick + ", tbAvatarUrl=" + tbAvatarUrl + ", tbRelation_id=" + tbRelation_id + ", tbSpecial_id="
				+ tbSpecial_id + ", userId=" + userId + ", timeOfUpdate=" + timeOfUpdate + "]";
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTbOpenId() {
		return tbOpenId;
	}
	public void setTbOpenId(String tbOpenId) {
		this.tbOpenId = tbOpenId;
	}
	public String getTbUserid() {
		return tbUserid;
	}
	public void setTbUserid(String tbUserid) {
		this.tbUserid = tbUserid;
	}
	public String getTbNick() {
		return tbNick;
	}
	public void setTbNick(String tbNick) {
		this.tbNick = tbNick;
	}
	public String getTbAvatarUrl() {
		return tbAvatarUrl;
	}
	public void setTbAvatarUrl(String tbAvatarUrl) {
		this.tbAvatarUrl = tbAvatarUrl;
	}
	public long getTbRelation_id() {
		return tbRelation_id;
	}
	public void setTbRelation_id(long tbRelation_id) {
		this.tbRelation_id = tbRelation_id;
	}
	public long getTbSpecial_id() {
		return tbSpecial_id;
	}
	public void setTbSpecial_id(long tbSpecial_id) {
		this.tbSpecial_id = tbSpecial_id;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public Date getTimeOfUpdate() {
		return timeOfUpdate;
	}
	public void setTimeOfUpdate(Date timeOfUpdate) {
		this.timeOfUpdate = timeOfUpdate;
	}
	public String getTbOpenSid() {
		return tbOpenSid;
	}
	public void setTbOpenSid(String tbOpenSid) {
		this.tbOpenSid = tbOpenSid;
	}	
}
