/*
 * Checks whether the tables and columns of a SELECT exist by running it with a condition that is
 * never true and treating any SQLException as absence. tableAndFieldExists probes the table with a
 * star query, then splits a column list with splitSelectSQL and calls itself once per column,
 * merging reCode, reDesc and missing columns into one result map. regexValue pulls out the table
 * and column text, and close releases each statement. objectName and catalogueHas support checks
 * that count an object by name in a system catalogue.
 */
package com.solretec.pub.db.check;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbstractDBCheck implements IDBCheck {

	/**
	 * 判断表和字段是否存在
	 */
	@Override
	public Map<String, Object> tableAndFieldExists(Connection conn, String sql) {
		String selectSql = sql;
		// The clause makes each probe return no rows while the database still resolves the names;
		// the check stops split sub-queries, which already end with it, from getting it twice.
		if (!selectSql.contains("WHERE 1 > 2")) {
			selectSql += " WHERE 1 > 2";
		}
		Map<String, Object> map = new HashMap<String, Object>();
		List<String> columns = new ArrayList<String>();
		PreparedStatement stmt = null;
		int reCode = 1;
		String reDesc = "";
		// Only the first lowercase select and from are uppercased so the patterns can anchor on
		// them; "select a,b from t" becomes "SELECT a,b FROM t WHERE 1 > 2" with tableName "t".
		selectSql = selectSql.replaceFirst("select", "SELECT").replaceFirst("from", "FROM");
		// 获得表名称
		String tableName = regexValue(selectSql, "SELECT.*?FROM\\s([\\S]*).*$");
		String lostColumn = "";// 获得某个表缺少的列
		// A failed star query is reported as a missing table.
		if (selectSql.contains("*")) {
			try {
				stmt = conn.prepareStatement(selectSql);
				stmt.executeQuery();
				reDesc = tableName + " 表存在！";
			} catch (SQLException e) {
				reCode = 0;
				reDesc = tableName + " 表不存在！";
				map.put("lostTable", tableName);
			} finally {
				close(stmt);
			}
		} else {
			if (selectSql.contains(",")) {
				// The first sub-query is the star query, so the table is tested before any column.
				List<String> sqls = splitSelectSQL(selectSql);
				int size = sqls.size();
				for (int i = 0; i < size; i++) {
					Map<String, Object> m = tableAndFieldExists(conn, sqls.get(i));
					if ((Integer) m.get("reCode") == 0) {
						reCode = 0;
						reDesc += m.get("reDesc");
						columns.add((String) m.get("lostColumn"));
					}
					// Only the star query sets lostTable; it has no lostColumn, so the null it
					// added sits at index 0 and is dropped, and the column probes are skipped.
					if (m.containsKey("lostTable")) {
						columns.remove(0);
						break;
					}
				}
				if (1 == reCode) {
					reDesc = " 表和字段都存在！";
				}
			} else {
				try {
					stmt = conn.prepareStatement(selectSql);
					stmt.executeQuery();
					reDesc = " 表和字段都存在！";
				} catch (SQLException e) {
					// The missing column is all the text between SELECT and FROM, e.g. "a" from
					// "SELECT a FROM t WHERE 1 > 2".
					lostColumn = regexValue(selectSql, "SELECT (.*) FROM .*");
					reCode = 0;
					reDesc += lostColumn + "字段不存在。";
					columns.add(lostColumn);
					map.put("lostColumn", lostColumn);
				} finally {
					close(stmt);
				}
			}
		}
		map.put("tableName", tableName);
		map.put("reCode", reCode);
		map.put("reDesc", reDesc);
		map.put("lostColumns", columns);
		return map;
	}

	/**
	 * 分隔select sql
	 * 
	 * @param selectSql
	 * @return
	 */
	public static List<String> splitSelectSQL(String selectSql) {
		String tmpSql = selectSql;
		List<String> list = null;
		// Null or empty input gives null; SQL that does not match the pattern gives an empty list.
		if (tmpSql == null || "".equals(tmpSql)) {
			return list;
		}
		tmpSql = tmpSql.replaceFirst("select", "SELECT");
		tmpSql = tmpSql.replaceFirst("from", "FROM");
		tmpSql = tmpSql.replaceFirst(";", "");
		list = new ArrayList<String>();
		// "SELECT a, b FROM t WHERE 1 > 2" yields the star query, then "SELECT a FROM t WHERE 1 >
		// 2" and "SELECT b FROM t WHERE 1 > 2".
		String regex = "^(SELECT\\s)(.*?)(\\sFROM.*)$";
		Pattern ptn = Pattern.compile(regex);// 正则规则
		Matcher mth = ptn.matcher(tmpSql);// 进行匹配
		if (mth.find()) {
			String columns[] = mth.group(2).split(",");
			list.add(mth.group(1) + "*" + mth.group(3));
			for (String column : columns) {
				list.add(mth.group(1) + column.trim() + mth.group(3));
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * 按正则获得字符串值
	 * 
	 * @param content
	 * @param regex
	 * @return
	 */
	private static String regexValue(String content, String regex) {
		String value = "";
		if (content == null || regex == null) {
			return value;
		}
		Pattern ptn = Pattern.compile(regex);// 正则规则
		Matcher mth = ptn.matcher(content);// 进行匹配
		// Gives group 1 of the first match, or an empty string on no match or null input.
		if (mth.find()) {
			value = mth.group(1);
		}
		return value;
	}

	/**
	 * 判断表是否存在
	 */
	@Override
	public boolean tableExists(Connection conn, String name) {
		PreparedStatement stmt = null;
		// Any SQLException, not only a missing table, yields false.
		String sql = "select count(*) from " + name + " WHERE 1 > 2";
		try {
			stmt = conn.prepareStatement(sql);
			stmt.executeQuery();
			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			close(stmt);
		}
	}

	/** Closes the statement, and with it its result set. */
	private static void close(PreparedStatement stmt) {
		// An error while closing is ignored.
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
		}
	}

	/**
	 * 取语句中的对象名，如"select f(1)"、"call p(1, 2)"、"s.p"中的f、p
	 */
	protected static String objectName(String text) {
		// "{call s.p(1, 2)}" loses "{call " and leaves "s.p(1, 2)}"; the leading name "s.p" is
		// then cut after its last dot to "p".
		String name = text.trim().replaceFirst("(?i)^\\{?\\s*(select|call|exec|execute)\\s+", "");
		Matcher m = Pattern.compile("^[\\w$#.]+").matcher(name);
		name = m.find() ? m.group() : name;
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * 执行以对象名为参数的系统表计数语句，计数大于0表示对象存在
	 */
	protected static boolean catalogueHas(Connection conn, String countSql, String name) {
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(countSql);
			// countSql needs a single parameter, which is bound to the name.
			stmt.setString(1, name);
			ResultSet rs = stmt.executeQuery();
			// True only when the first row's first column is above zero; an SQL error counts as
			// absent.
			return rs.next() && rs.getInt(1) > 0;
		} catch (SQLException e) {
			return false;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Triggers, functions and procedures are reported as absent here whatever the input.
	 */
	@Override
	public boolean triggerExists(Connection conn, String triggerName) {
		return false;
	}

	@Override
	public boolean functionExists(Connection conn, String selectFunction) {
		return false;
	}

	@Override
	public boolean storedProcedureExists(Connection conn, String callStoredProces) {
		return false;
	}

}
