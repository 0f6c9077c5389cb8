package com.dorrivan.android.SFxLib.weixin;

public class SFxWeiXinConstants {
	public static final String APP_ID = "WEIXIN_APP_ID_PLACEHOLDER"; // 微信开放平台id
	/**
	 * Compared against getWXAppSupportAPI(); an installed client reporting less cannot post to the
	 * timeline.
	 */
	public static final int TIMELINE_SUPPORTED_VERSION = 553779201;
}
