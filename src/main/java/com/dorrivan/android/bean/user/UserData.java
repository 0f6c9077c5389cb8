package com.dorrivan.android.bean.user;

/**
 * The own user answered by /security/doAddUserByThirdParty.
 */
public class UserData {
	int id;

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return "UserData [id=" + id + "]";
	}
}
