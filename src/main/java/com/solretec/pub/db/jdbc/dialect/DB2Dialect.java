/*
 * Builds DB2 SQL fragments for the dialect operations by string concatenation. String constants go
 * through Dialect.quote; column and expression arguments are inserted as given.
 */
package com.solretec.pub.db.jdbc.dialect;

import java.sql.Connection;

/**
 * DB2方言
 */
public class DB2Dialect implements Dialect {

	@Override
	public String getDataByPageEoms(Connection conn, String sql, int offset, int rowCount) {
		// Numbers all rows with ROW_NUMBER and keeps those after offset: offset 20 and rowCount 10
		// keep RN_ 21 to 30. The RN_ column stays in the result.
		return "SELECT * FROM (SELECT ROW_NUMBER() OVER() AS RN_, T_.* FROM (" + sql + ") T_) WHERE RN_ > " + offset
				+ " AND RN_ <= " + (offset + rowCount);
	}

	@Override
	public String getDate() {
		return "current timestamp";
	}

	@Override
	public String isNull(String column, String defaultValue) {
		return "coalesce(" + column + ", " + Dialect.quote(defaultValue) + ")";
	}

	@Override
	public String subString(String column, int start, int length) {
		return "substr(" + column + ", " + start + ", " + length + ")";
	}

	@Override
	public String stringToDatetime(String value, String format) {
		// The format argument is ignored, so the value must already be in a form the timestamp
		// function accepts.
		return "timestamp(" + Dialect.quote(value) + ")";
	}

	@Override
	public String stringToDate(String value) {
		return "date(" + Dialect.quote(value) + ")";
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
		return "varchar_format(" + expr + ", 'YYYY-MM-DD HH24')";
	}

	@Override
	public String getHourValue(String column) {
		return "varchar_format(" + column + ", 'HH24')";
	}

	@Override
	public String getDateValueDay(String column) {
		return "varchar_format(" + column + ", 'YYYY/MM/DD')";
	}

	@Override
	public String getGroupByHour(String digits) {
		// Only quotes the digits, producing a string literal.
		return Dialect.quote(digits);
	}

	@Override
	public String convertStringToInt(String expr) {
		// The int function converts the expression text directly.
		return "int(" + expr + ")";
	}
}
