package cn.alrinix.sdk.communication.util;

import java.nio.charset.Charset;

/**
 * 报文体的Base64编码, 文字按GBK
 */
public class Base64 {
	private static final Charset GBK = Charset.forName("GBK");

	public static String base64Str(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static String base64ToStr(String data) {
		return new String(java.util.Base64.getDecoder().decode(data), GBK);
	}
}
