/*
 * Builds Sybase SQL fragments using T-SQL functions and convert styles; paging only supports the
 * first page.
 */
package com.solretec.pub.db.jdbc.dialect;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Sybase方言
 */
public class SybaseDialect implements Dialect {

	/**
	 * Sybase只支持从第一条开始取（TOP），offset不为0时抛出异常
	 */
	@Override
	public String getDataByPageEoms(Connection conn, String sql, int offset, int rowCount) throws SQLException {
		if (offset != 0) {
			throw new SQLException("Sybase不支持从第" + offset + "条之后分页");
		}
		// With offset 0 and rowCount 10 this gives SELECT TOP 10 * FROM (sql) T_; the derived
		// table carries the alias T_.
		return "SELECT TOP " + rowCount + " * FROM (" + sql + ") T_";
	}

	@Override
	public String getDate() {
		return "getdate()";
	}

	@Override
	public String isNull(String column, String defaultValue) {
		return "isnull(" + column + ", " + Dialect.quote(defaultValue) + ")";
	}

	@Override
	public String subString(String column, int start, int length) {
		return "substring(" + column + ", " + start + ", " + length + ")";
	}

	@Override
	public String stringToDatetime(String value, String format) {
		// The format is ignored; convert parses the value with the server's default rules.
		return "convert(datetime, " + Dialect.quote(value) + ")";
	}

	@Override
	public String stringToDate(String value) {
		return "convert(date, " + Dialect.quote(value) + ")";
	}

	@Override
	public String getSecondsBetweenDays(String expr) {
		return "ceiling(" + expr + ")";
	}

	@Override
	public String getUpperFunction(String expr) {
		return "upper(" + expr + ")";
	}

	@Override
	public String getDateValueHour(String expr) {
		// Style 120 renders yyyy-mm-dd hh:mi:ss, and varchar(13) keeps only the first 13
		// characters, yyyy-mm-dd hh.
		return "convert(varchar(13), " + expr + ", 120)";
	}

	@Override
	public String getHourValue(String column) {
		// Pads the hour to two digits. Hour 7 gives '0' + '7' = '07'; hour 17 gives '017', and
		// right(..., 2) keeps '17'.
		return "right('0' + convert(varchar(2), datepart(hh, " + column + ")), 2)";
	}

	@Override
	public String getDateValueDay(String column) {
		// Style 111 gives yyyy/mm/dd, which is ten characters.
		return "convert(varchar(10), " + column + ", 111)";
	}

	@Override
	public String getGroupByHour(String digits) {
		return Dialect.quote(digits);
	}

	@Override
	public String convertStringToInt(String expr) {
		return "convert(int, " + expr + ")";
	}
}
