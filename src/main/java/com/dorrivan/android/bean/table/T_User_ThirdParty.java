package com.dorrivan.android.bean.table;

/**
 * Binding of a third-party account (e.g. "tb-<openId>") to an own user; userId 0 asks the server
 * to create the user.
 */
public class T_User_ThirdParty extends TableBaseBean {
	String thirdPartyId;

	int userId;

	String name;

	String imgUrl;

	String thirdPartyPara;

	public void setThirdPartyId(String thirdPartyId) {
		this.thirdPartyId = thirdPartyId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setThirdPartyPara(String thirdPartyPara) {
		this.thirdPartyPara = thirdPartyPara;
	}
}
