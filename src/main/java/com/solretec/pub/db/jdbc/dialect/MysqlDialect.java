/*
 * Builds MySQL SQL fragments, mapping the Oracle-style operations to MySQL functions and
 * translating Oracle date formats into MySQL format specifiers.
 */
package com.solretec.pub.db.jdbc.dialect;

import java.sql.Connection;

/**
 * MySQL方言
 */
public class MysqlDialect implements Dialect {

	@Override
	public String getDataByPageEoms(Connection conn, String sql, int offset, int rowCount) {
		// Appends LIMIT offset, count directly: offset 20 and rowCount 10 give LIMIT 20, 10, which
		// is rows 21 to 30.
		return sql + " LIMIT " + offset + ", " + rowCount;
	}

	@Override
	public String getDate() {
		return "now()";
	}

	@Override
	public String isNull(String column, String defaultValue) {
		return "ifnull(" + column + ", " + Dialect.quote(defaultValue) + ")";
	}

	@Override
	public String subString(String column, int start, int length) {
		return "substring(" + column + ", " + start + ", " + length + ")";
	}

	@Override
	public String stringToDatetime(String value, String format) {
		// A null format falls back to yyyy-mm-dd hh24:mi:ss, which translates to %Y-%m-%d
		// %H:%i:%s. The translated format is wrapped in quotes directly rather than through quote.
		return "str_to_date(" + Dialect.quote(value) + ", '" + toMysqlFormat(format == null ? "yyyy-mm-dd hh24:mi:ss" : format) + "')";
	}

	@Override
	public String stringToDate(String value) {
		return "str_to_date(" + Dialect.quote(value) + ", '%Y-%m-%d')";
	}

	@Override
	public String getSecondsBetweenDays(String expr) {
		return "ceil(" + expr + ")";
	}

	@Override
	public String getUpperFunction(String expr) {
		return "upper(" + expr + ")";
	}

	@Override
	public String getDateValueHour(String expr) {
		return "date_format(" + expr + ", '%Y-%m-%d %H')";
	}

	@Override
	public String getHourValue(String column) {
		return "date_format(" + column + ", '%H')";
	}

	@Override
	public String getDateValueDay(String column) {
		return "date_format(" + column + ", '%Y/%m/%d')";
	}

	@Override
	public String getGroupByHour(String digits) {
		return Dialect.quote(digits);
	}

	@Override
	public String convertStringToInt(String expr) {
		// Casts to a signed integer.
		return "cast(" + expr + " as signed)";
	}

	/**
	 * Oracle格式（yyyy mm dd hh24 mi ss，不分大小写）转为MySQL格式
	 */
	private static String toMysqlFormat(String format) {
		// Replacements run in a fixed order and ignore case: yyyy-mm-dd hh24:mi:ss becomes
		// %Y-mm-dd hh24:mi:ss, then %Y-mm-dd %H:mi:ss, %Y-%m-%d %H:mi:ss, %Y-%m-%d %H:%i:ss and
		// finally %Y-%m-%d %H:%i:%s. Any other text passes through unchanged.
		return format.replaceAll("(?i)yyyy", "%Y").replaceAll("(?i)hh24", "%H").replaceAll("(?i)mm", "%m")
				.replaceAll("(?i)dd", "%d").replaceAll("(?i)mi", "%i").replaceAll("(?i)ss", "%s");
	}
}
