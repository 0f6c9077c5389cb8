/*
 * Holds the application id used to create and register the WeChat API.
 */
package com.dorrivan.android.SFxLib.weixin;

public class SFxWeiXinConstants {
	public static final String APP_ID = "WEIXIN_APP_ID_PLACEHOLDER"; // 微信开放平台id
}
