/*
 * Checks whether MySQL objects exist. A trigger is found by scanning the full SHOW TRIGGERS result
 * for its name; functions and stored procedures are checked by running the statement the caller
 * supplies, and success counts as existence. Any SQLException makes each method return false, so a
 * missing object and a failed query look the same.
 */
package com.solretec.pub.db.check.impl;

import com.solretec.pub.db.check.AbstractDBCheck;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * MySQL的触发器、函数、存储过程检查：触发器按名称在SHOW TRIGGERS中查找，函数与存储过程执行所给语句
 */
public class MySqlCheck extends AbstractDBCheck {

	@Override
	public boolean triggerExists(Connection conn, String triggerName) {

		PreparedStatement stmt = null;
		try {
			// 取所有的结果，在内存中判断是否存在
			String sql = "SHOW TRIGGERS";
			stmt = conn.prepareStatement(sql);

			ResultSet rs = stmt.executeQuery();

			// 遍历结果
			while (rs.next()) {
				// Compared with equals, so the name must match the Trigger column exactly,
				// including case.
				if (triggerName.equals(rs.getString("Trigger"))) {
					return true;
				}
			}

			return false;
		} catch (SQLException e) {
			return false;
		}
	}

	@Override
	public boolean functionExists(Connection conn, String sql) {

		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			// The result set is not read; any query that runs without error counts as existing.
			stmt.executeQuery();
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	@Override
	public boolean storedProcedureExists(Connection conn, String callSP) {

		CallableStatement proc = null;
		try {
			// 执行存储过程
			proc = conn.prepareCall("{ " + callSP + " }");
			proc.execute();
			System.out.println("存储过程存在！");
			return true;
		} catch (SQLException e) {
			return false;
		}
	}
}
