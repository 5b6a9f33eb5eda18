/*
 * Checks whether the os.name system property starts with "Win".
 */
package com.solretec.util.regex;

/**
 * 校验工具
 */
public class ValidateUtils {

	/**
	 * @return 当前操作系统是否为windows
	 */
	public static boolean isWin() {
		return System.getProperty("os.name").startsWith("Win");
	}
}
