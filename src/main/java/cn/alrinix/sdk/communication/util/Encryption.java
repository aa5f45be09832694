/*
 * Turns a string into its MD5 digest as lowercase hex.
 */
package cn.alrinix.sdk.communication.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 把机器码(MAC地址)变成不可逆的摘要串: MD5, 32位小写十六进制
 */
public class Encryption {
	public String getEncryptedString(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			// Signum 1 makes the digest a positive number, and %032x pads with zeros, so a digest
			// that starts with zero bytes still gives 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
