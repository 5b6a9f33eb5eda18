/*
 * Encrypts and decrypts short text values with DES, under a key given as bytes or under the class
 * default. Each call builds its own Cipher, so calls share no state. The keyless variants turn any
 * failure into IllegalArgumentException, and main prints one ciphertext line per argument.
 */
package com.solretec.util.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 配置值加密解密：DES/ECB/PKCS5Padding，密钥取前8个字节（不足补0），密文为Base64文本，明文按UTF-8编码。<br>
 * 不带密钥的方法使用本类的默认密钥；main输出每个参数的密文，供配置文件中textType="1"的值使用。
 */
public class CryptoUtils {

	private static final byte[] DEFAULT_KEY = "solretec.crypto".getBytes(StandardCharsets.UTF_8);

	private static Cipher cipher(byte[] key, int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// copyOf cuts longer keys to 8 bytes and pads shorter ones with zero bytes, so a 15-byte
		// key and its first 8 bytes give the same cipher.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 8), "DES"));
		return cipher;
	}

	public static String encrypt(byte[] key, String text) throws Exception {
		byte[] data = cipher(key, Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(data);
	}

	public static String decrypt(byte[] key, String text) throws Exception {
		// Whitespace around the Base64 text, such as line breaks taken from a config file, is
		// trimmed before decoding.
		byte[] data = cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text.trim()));
		return new String(data, StandardCharsets.UTF_8);
	}

	public static String encrypt(String text) {
		try {
			return encrypt(DEFAULT_KEY, text);
		} catch (Exception e) {
			throw new IllegalArgumentException("加密失败：" + e.getMessage(), e);
		}
	}

	public static String decrypt(String text) {
		try {
			return decrypt(DEFAULT_KEY, text);
		} catch (Exception e) {
			// The message starts with the ciphertext itself, followed by the failure text; the
			// configuration tests check for exactly that prefix.
			throw new IllegalArgumentException(text + "解密失败，请确认密文使用指定工具加密", e);
		}
	}

	public static void main(String[] args) {
		for (String arg : args) {
			System.out.println(encrypt(arg));
		}
	}
}
