/*
 * Formats dates as text in the JVM's default time zone, using the default pattern unless another
 * is given.
 */
package com.solretec.util.lang;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具，默认格式yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {

	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date) {
		return format(date, DEFAULT_FORMAT);
	}

	public static String format(Date date, String pattern) {
		// A new formatter is made on each call, so concurrent callers share no formatter state.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * @return 当前时间，默认格式
	 */
	public static String getNowTime() {
		return format(new Date());
	}
}
