/*
 * Null-or-empty checks that pass straight to StringUtils; " " counts as not empty.
 */
package com.solretec.util.lang;

/**
 * 字符串判空：null或""为空，不去除空白
 */
public class StrUtils {

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
