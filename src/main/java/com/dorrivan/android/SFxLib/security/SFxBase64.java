/*
 * Converts between plain text, URL-encoded Base64 and objects serialized as JSON, handing encoding
 * to Base64Utils and JSON mapping to SFUtility; objToUrlEncodeBase64Json and
 * urlEncodeBase64JsonToObj run the same chain in opposite directions.
 */
package com.dorrivan.android.SFxLib.security;

import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.infrastructure.security.Base64Utils;

public class SFxBase64 {
	public static String objToUrlEncodeBase64Json(Object o) {
		// A null object yields an empty string rather than an encoding of JSON null.
		if(o==null) 
			return "";
		return Base64Utils.plainToUrlEncodeBase64(SFUtility.getJsonFromObject(o));
	}
	public static Object urlEncodeBase64JsonToObj(String js,Class t) throws Exception {
		// Null or empty input returns null without decoding.
		if(js==null||js.length()==0) 
			return null;
		return SFUtility.getObjectFromJson(Base64Utils.urlEncodeBase64ToPlain(js), t);
	}
	public static String plainToUrlEncodeBase64(String s) {
		return Base64Utils.plainToUrlEncodeBase64(s);
	}
	public static String urlEncodeBase64ToPlain(String s) {
		return Base64Utils.urlEncodeBase64ToPlain(s);
	}
	/**
	 * 将明文转换为Base64
	 */
	public static String encode(String src) {
		return Base64Utils.plainToBase64(src);
	}
	/**
	* 将Base64转换为明文
	*/
	public static String decode(String src) {
		return Base64Utils.base64ToPlain(src);
	}

}
