/*
 * Builds Oracle SQL fragments. The interface's operations are described in Oracle terms, so most
 * methods map one to one onto Oracle functions.
 */
package com.solretec.pub.db.jdbc.dialect;

import java.sql.Connection;

/**
 * Oracle方言
 */
public class OracleDialect implements Dialect {

	@Override
	public String getDataByPageEoms(Connection conn, String sql, int offset, int rowCount) {
		// The inner ROWNUM filter stops at offset + rowCount rows, and the outer filter drops the
		// first offset rows: offset 20 and rowCount 10 keep RN_ 21 to 30. ROWNUM is aliased in the
		// inner query because Oracle returns no rows for ROWNUM > n.
		return "SELECT * FROM (SELECT ROWNUM RN_, T_.* FROM (" + sql + ") T_ WHERE ROWNUM <= " + (offset + rowCount)
				+ ") WHERE RN_ > " + offset;
	}

	@Override
	public String getDate() {
		return "sysdate";
	}

	@Override
	public String isNull(String column, String defaultValue) {
		return "nvl(" + column + ", " + Dialect.quote(defaultValue) + ")";
	}

	@Override
	public String subString(String column, int start, int length) {
		return "substr(" + column + ", " + start + ", " + length + ")";
	}

	@Override
	public String stringToDatetime(String value, String format) {
		// A null format uses yyyy-mm-dd hh24:mi:ss. A given format is quoted, so any inner quotes
		// are escaped.
		return "to_date(" + Dialect.quote(value) + ", " + Dialect.quote(format == null ? "yyyy-mm-dd hh24:mi:ss" : format) + ")";
	}

	@Override
	public String stringToDate(String value) {
		return "to_date(" + Dialect.quote(value) + ", 'yyyy-mm-dd')";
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
		return "to_char(" + expr + ", 'yyyy-mm-dd hh24')";
	}

	@Override
	public String getHourValue(String column) {
		return "to_char(" + column + ", 'hh24')";
	}

	@Override
	public String getDateValueDay(String column) {
		return "to_char(" + column + ", 'YYYY/MM/DD')";
	}

	@Override
	public String getGroupByHour(String digits) {
		return Dialect.quote(digits);
	}

	@Override
	public String convertStringToInt(String expr) {
		return "to_number(" + expr + ")";
	}
}
