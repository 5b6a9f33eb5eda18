/*
 * Defines the operations a database dialect must render, each returning a SQL fragment for one
 * database, plus the shared quote helper used to build string literals.
 */
package com.solretec.pub.db.jdbc.dialect;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * SQL方言：各数据库对同一函数或写法的表达形式。参数为SQL表达式文本，返回该数据库的SQL片段。
 */
public interface Dialect {

	/**
	 * 分页：返回取sql结果中第offset条之后rowCount条的SQL
	 */
	String getDataByPageEoms(Connection conn, String sql, int offset, int rowCount) throws SQLException;

	/** 当前时间 */
	String getDate();

	/** 为空时取默认值（nvl） */
	String isNull(String column, String defaultValue);

	/** 截取字符串（substr），start从1开始 */
	String subString(String column, int start, int length);

	/** 字符串转日期时间（to_date），format为Oracle格式，为null时按yyyy-mm-dd hh24:mi:ss */
	String stringToDatetime(String value, String format);

	/** 字符串（yyyy-mm-dd）转日期 */
	String stringToDate(String value);

	/** 向上取整（ceil） */
	String getSecondsBetweenDays(String expr);

	/** 转大写（upper） */
	String getUpperFunction(String expr);

	/** 日期时间取到小时的文本，如2014-01-07 17 */
	String getDateValueHour(String expr);

	/** 时间的小时（to_char(x,'hh24')） */
	String getHourValue(String column);

	/** 日期文本yyyy/mm/dd（to_char(x,'YYYY/MM/DD')） */
	String getDateValueDay(String column);

	/** 数字文本（to_char('digits')） */
	String getGroupByHour(String digits);

	/** 字符串转数字（to_number） */
	String convertStringToInt(String expr);

	/**
	 * 字符串常量：加单引号，内部单引号写两遍
	 */
	static String quote(String value) {
		// Wraps the value in single quotes and doubles any inner quote, so it's becomes 'it''s'. A
		// null value throws NullPointerException, so callers must pass text.
		return "'" + value.replace("'", "''") + "'";
	}
}
