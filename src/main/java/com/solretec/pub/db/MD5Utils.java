/*
 * Hashes the text's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two lowercase
 * hex digits; a null text throws NullPointerException.
 */
package com.solretec.pub.db;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，用作日志行的标记
 */
public class MD5Utils {

	/**
	 * @return 32位小写十六进制摘要
	 */
	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// %02x prints a negative byte as its unsigned value, so byte -1 becomes "ff" and
				// byte 10 becomes "0a".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
