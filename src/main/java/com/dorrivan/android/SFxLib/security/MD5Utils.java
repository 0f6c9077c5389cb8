/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex, and its main prints digests
 * for sample inputs, comparing the first one with a fixed expected value.
 */
package com.dorrivan.android.SFxLib.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
	public static void main(String[] args) throws Exception {
		String s = MD5Utils.getMD5Str("This is test a and test b");
		System.out.println("md5=" + s);
		if(s.equals("07efd999669cba5d2c52e2d5267b5c02")) {
			System.out.println("md5==expected");
		}
		s = MD5Utils.getMD5Str("http://www.images.example/upload/zuoping/zuoping-184-1304-ex-whm290_290.jpg");
		System.out.println("md5=" + s);
		s = MD5Utils.getMD5Str("http://www.images.example/upload/zuoping/zuoping-184-1304-ex-whm1024_768.jpg");
		System.out.println("md5=" + s);
	}
	/**
	 * Returns null, after printing the stack trace, when MD5 or UTF-8 is unavailable; a null str
	 * throws NullPointerException from getBytes.
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Masking maps a signed byte to 0-255 (-1 gives ff), and values below 16 get a leading
			// zero (10 gives 0a), so the 16 digest bytes always yield 32 characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}
}
