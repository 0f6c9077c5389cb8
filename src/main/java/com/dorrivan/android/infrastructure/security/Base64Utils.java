package com.dorrivan.android.infrastructure.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text. The plain forms use the standard alphabet (+/=) on one line, so a value
 * holds no '_' or '-' and fits the key-value_key-value URL fragments. The urlEncode forms use the
 * URL-safe alphabet (-_) without padding, so a value fits a query parameter. Null gives null, and
 * text that does not decode gives null.
 */
public class Base64Utils {

	public static String plainToBase64(String plain) {
		return plain == null ? null : base64Encode(plain.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Text with characters outside the alphabet is tried once more after URL-decoding, so a
	 * percent-encoded value (e.g. "...%3D%3D" from encodeURIComponent) still decodes.
	 */
	public static String base64ToPlain(String base64) {
		if (base64 == null) {
			return null;
		}
		byte[] bytes = decode(base64, "[A-Za-z0-9+/=\\s]*", Base64.DEFAULT);
		if (bytes == null && base64.indexOf('%') >= 0) {
			bytes = decode(urlDecode(base64), "[A-Za-z0-9+/=\\s]*", Base64.DEFAULT);
		}
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	public static String base64Encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String plainToUrlEncodeBase64(String plain) {
		return plain == null ? null : Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	public static String urlEncodeBase64ToPlain(String base64) {
		if (base64 == null) {
			return null;
		}
		byte[] bytes = decode(base64, "[A-Za-z0-9_=\\-\\s]*", Base64.URL_SAFE);
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	private static byte[] decode(String base64, String alphabet, int flags) {
		if (base64 == null || !base64.matches(alphabet)) {
			return null;
		}
		try {
			return Base64.decode(base64, flags);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return null;
		}
	}
}
