package com.dorrivan.android.infrastructure.security;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * uuencode of a string's UTF-8 bytes, without the begin/end lines: lines of at most 45 bytes,
 * each a length character (32 + n) and then 4 characters per 3 bytes (32 + 6 bits, '`' for 0),
 * each ending in '\n', closed by the empty line "`\n". uucodeDecode is its exact inverse. Null
 * gives null.
 */
public class SFxUUCode {

	public static String uucodeEncode(String plain) {
		if (plain == null) {
			return null;
		}
		byte[] data = plain.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int start = 0; start < data.length; start += 45) {
			int n = Math.min(45, data.length - start);
			sb.append(encodeChar(n));
			for (int i = start; i < start + n; i += 3) {
				int b0 = data[i] & 0xff;
				int b1 = i + 1 < start + n ? data[i + 1] & 0xff : 0;
				int b2 = i + 2 < start + n ? data[i + 2] & 0xff : 0;
				sb.append(encodeChar(b0 >> 2));
				sb.append(encodeChar(((b0 << 4) | (b1 >> 4)) & 0x3f));
				sb.append(encodeChar(((b1 << 2) | (b2 >> 6)) & 0x3f));
				sb.append(encodeChar(b2 & 0x3f));
			}
			sb.append('\n');
		}
		sb.append(encodeChar(0)).append('\n');
		return sb.toString();
	}

	public static String uucodeDecode(String uucode) {
		if (uucode == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String line : uucode.split("\n")) {
			if (line.length() == 0) {
				continue;
			}
			int n = decodeChar(line.charAt(0));
			if (n == 0) {
				break;
			}
			int written = 0;
			for (int i = 1; written < n; i += 4) {
				int c0 = decodeChar(line.charAt(i));
				int c1 = decodeChar(line.charAt(i + 1));
				int c2 = decodeChar(line.charAt(i + 2));
				int c3 = decodeChar(line.charAt(i + 3));
				int[] bytes = { (c0 << 2) | (c1 >> 4), ((c1 << 4) | (c2 >> 2)) & 0xff, ((c2 << 6) | c3) & 0xff };
				for (int k = 0; k < 3 && written < n; k++, written++) {
					out.write(bytes[k]);
				}
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static char encodeChar(int sixBits) {
		return sixBits == 0 ? '`' : (char) (32 + sixBits);
	}

	private static int decodeChar(char c) {
		return (c - 32) & 0x3f;
	}
}
