/*
 * Common item shape that each source-specific search result converts into. It also serializes to
 * and from strings in two encodings. Both encodings start the same way, with the item turned into
 * JSON and then URL-encoded as UTF-8. One encoding then wraps that text in SFxUUCode and the other
 * in Base64, and the matching decode functions undo those steps in reverse order. Every converter
 * logs its error and returns null when it fails. favStatus drives the two obtain* checks.
 */
package com.dorrivan.android.bean.yike;

import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.dorrivan.android.infrastructure.security.SFxUUCode;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class YiKeItem {
	/**
	 * A String field that shares its name with the YiKeType enum used by the converters. Inside
	 * this class the name means the field.
	 */
	String YiKeType;
	int type;
	String id;
	String para8;
	String para;
	String para2;
	String imgUrl;
	String imgUrlBig;
	String name;
	String para1;
	String para3;
	String para4;
	/**
	 * Holds commission × 100 as filled in by the converters (for example, 5.5 becomes 550).
	 */
	float likes;
	String favStatus;// 标记是否来自JS,有表示来自JS

	/**
	 * Source objects go through their own toYiKeItem. A String is taken as Base64-encoded text
	 * (not UU) and decoded through strToObj. Anything else, null included, returns null.
	 */
	public static YiKeItem valueOf(Object obj) {
		if (obj instanceof YiKeItemIntface) {
			return ((YiKeItemIntface) obj).toYiKeItem();
		} else if (obj instanceof String) {
			return strToObj((String) obj);
		}
		return null;
	}

	@Override
	public String toString() {
		return "YiKeItem [likes="
				+ likes
				+ ", para2="
				+ para2
				+ ", name="
				+ name
				+ "]";
	}

	public static YiKeItem obtainItem(String para2) {
		YiKeItem item = new YiKeItem();
		item.setPara2(para2);
		return item;
	}

	/**
	 * Builds an item holding only para2 and encodes it with the Base64 path, so strToObj can read
	 * it back.
	 */
	public static String obtainItemStr(String para2) {
		YiKeItem item = new YiKeItem();
		item.setPara2(para2);
		return objToStr(item);
	}

	/**
	 * Pairs only with strToObjUU. Text produced here will not decode through the Base64 strToObj,
	 * and the reverse is also true.
	 */
	public static String objToStrUU(YiKeItem item) {
		try {
			return SFxUUCode.uucodeEncode(URLEncoder.encode(
					SFUtility.getJsonFromObject(item), "UTF-8"));
		} catch (Throwable e) {
			AppLogger.error("Failed to convertToString from item=" + item
					+ ";e=" + e, e);
		}
		return null;
	}

	public static YiKeItem strToObjUU(String dataStr) {
		YiKeItem item = null;
		// decData starts as the input and is replaced after each decode step, so the error log
		// shows the last stage reached before the failure.
		String decData = dataStr;
		// The literal "OpFailed" (any case) is treated as a failure marker and yields null. A null
		// dataStr throws here, before the try block.
		if (dataStr.equalsIgnoreCase("OpFailed")) {
			return item;
		}
		try {
			decData = SFxUUCode.uucodeDecode(dataStr);
			decData = URLDecoder.decode(decData, "UTF-8");
			item = SFUtility.getGson().fromJson(decData,
					new TypeToken<YiKeItem>() {
					}.getType());
			return item;
		} catch (Throwable e) {
			AppLogger.error("Failed to parse itemdata from value=" + decData
					+ ";e=" + e, e);
		}
		return null;
	}

	/**
	 * Pairs only with strToObj. It returns null if the JSON or the encoding fails.
	 */
	public static String objToStr(YiKeItem item) {
		try {
			return Base64Utils.plainToBase64(URLEncoder.encode(
					SFUtility.getJsonFromObject(item), "UTF-8"));
		} catch (Throwable e) {
			AppLogger.error("Failed to convertToString from item=" + item
					+ ";e=" + e, e);
		}
		return null;
	}

	public static YiKeItem strToObj(String dataStr) {
		YiKeItem item = null;
		String decData = dataStr;
		// Same "OpFailed" marker and null-input behaviour as strToObjUU.
		if (dataStr.equalsIgnoreCase("OpFailed")) {
			return item;
		}
		try {
			decData = Base64Utils.base64ToPlain(dataStr);
			decData = URLDecoder.decode(decData, "UTF-8");
			item = SFUtility.getGson().fromJson(decData,
					new TypeToken<YiKeItem>() {
					}.getType());
			return item;
		} catch (Throwable e) {
			AppLogger.error("Failed to parse itemdata from value=" + decData
					+ ";e=" + e, e);
		}
		return null;
	}

	/**
	 * Any non-null favStatus counts, including an empty string.
	 */
	public boolean obtainIsFromJs(){
		if(favStatus!=null){
			return true;
		}
		return false;
	}
	public boolean obtainIsFavorite(){
		// Only the exact, case-sensitive "yes" counts as a favourite. A non-null value of any
		// other kind still counts as coming from JS.
		if(favStatus!=null&&favStatus.equals("yes")){
			return true;
		}
		return false;
	}
	public String getYiKeType() {
		return YiKeType;
	}

	public void setYiKeType(String yiKeType) {
		YiKeType = yiKeType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPara8() {
		return para8;
	}

	public void setPara8(String para8) {
		this.para8 = para8;
	}

	public String getPara() {
		return para;
	}

	public void setPara(String para) {
		this.para = para;
	}

	public String getPara2() {
		return para2;
	}

	public void setPara2(String para2) {
		this.para2 = para2;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrlBig() {
		return imgUrlBig;
	}

	public void setImgUrlBig(String imgUrlBig) {
		this.imgUrlBig = imgUrlBig;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPara1() {
		return para1;
	}

	public void setPara1(String para1) {
		this.para1 = para1;
	}

	public String getPara3() {
		return para3;
	}

	public void setPara3(String para3) {
		this.para3 = para3;
	}

	public String getPara4() {
		return para4;
	}

	public void setPara4(String para4) {
		this.para4 = para4;
	}

	public float getLikes() {
		return likes;
	}

	public void setLikes(float likes) {
		this.likes = likes;
	}

	public String getFavStatus() {
		return favStatus;
	}

	public void setFavStatus(String favStatus) {
		this.favStatus = favStatus;
	}

}
