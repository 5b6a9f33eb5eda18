/*
 * Answers whether database objects exist on a JDBC connection. Table and field checks go straight
 * to a new AbstractDBCheck with the caller's SQL. Trigger, function and stored-procedure checks
 * first ask DBTools for the connection's DBType, pick a vendor checker through getDBCheck and
 * delegate to it. Each call builds a new checker, so nothing is kept between calls.
 */
package com.solretec.pub.db;

import com.solretec.pub.db.check.AbstractDBCheck;
import com.solretec.pub.db.check.IDBCheck;
import com.solretec.pub.db.check.impl.MySqlCheck;
import com.solretec.pub.db.check.impl.OracleCheck;
import com.solretec.pub.db.check.impl.SybaseCheck;

import java.sql.Connection;
import java.util.Map;

public class DBCheckUtils {

	/**
	 * 判断结果集是否存在：表和表字段
	 * 
	 * @param conn
	 * @param sql
	 */
	public static Map<String, Object> tableAndFieldExists(Connection conn, String sql) {
		AbstractDBCheck check = new AbstractDBCheck();
		return check.tableAndFieldExists(conn, sql);
	}

	/**
	 * 通过判断表字段是否存在（sql语句含有表及表字段）
	 * 
	 * @param conn
	 * @param selectSql
	 */
	public static boolean tableExists(Connection conn, String selectSql) {
		AbstractDBCheck check = new AbstractDBCheck();
		Map<String, Object> re = check.tableAndFieldExists(conn, selectSql);
		// Only a "reCode" value equal to Integer 1 counts as existing; any other value gives
		// false.
		if (re.get("reCode").equals(1)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断触发器是否存在
	 * 
	 * @param conn
	 * @param name
	 * @throws Exception 不支持的数据库类型
	 */
	public static boolean triggerExists(Connection conn, String name) throws Exception {
		DBType type = DBTools.judgeDBType(conn);
		IDBCheck check = getDBCheck(type);
		if (check == null) {
			throw new Exception("不支持数据库类型！");
		}
		return check.triggerExists(conn, name);
	}

	/**
	 * 判断函数是否存在
	 * 
	 * @param conn
	 * @param name
	 * @throws Exception 不支持的数据库类型
	 */
	public static boolean functionExists(Connection conn, String name) throws Exception {
		DBType type = DBTools.judgeDBType(conn);
		IDBCheck check = getDBCheck(type);
		if (check == null) {
			throw new Exception("不支持数据库类型！");
		}
		return check.functionExists(conn, name);
	}

	/**
	 * 判断存储过程是否存在
	 * 
	 * @param conn
	 * @param name
	 * @throws Exception 不支持的数据库类型
	 */
	public static boolean storedProcedureExists(Connection conn, String name) throws Exception {
		DBType type = DBTools.judgeDBType(conn);
		IDBCheck check = getDBCheck(type);
		if (check == null) {
			throw new Exception("不支持数据库类型！");
		}
		return check.storedProcedureExists(conn, name);
	}

	/**
	 * Only MYSQL, ORACLE and SYBASE have a checker. Every other DBType gets null, which the three
	 * public callers turn into an Exception.
	 */
	private static IDBCheck getDBCheck(DBType type) {
		switch (type) {
		case MYSQL:
			return new MySqlCheck();
		case ORACLE:
			return new OracleCheck();
		case SYBASE:
			return new SybaseCheck();
		default:
			return null;
		}
	}

}
