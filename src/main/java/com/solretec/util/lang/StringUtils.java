/*
 * Holds a single emptiness check that tests only null and length.
 */
package com.solretec.util.lang;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null或""为空，不去除空白
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
