/*
 * Wraps the Android Base64 codec: encoding gives one unwrapped line, and decoding uses the default
 * flags and reads the bytes back as GBK text.
 */
package cn.alrinix.sdk.communication.util;

import java.nio.charset.Charset;

/**
 * 报文体的Base64编码, 文字按GBK
 */
public class Base64 {
	private static final Charset GBK = Charset.forName("GBK");

	public static String base64Str(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static String base64ToStr(String data) {
		return new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT), GBK);
	}
}
