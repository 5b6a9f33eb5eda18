/*
 * Runs the update scripts in the order of Common.updateSteps, each on its own connection for its
 * datasource. On the first SQLException or ClassNotFoundException it undoes work using
 * Common.rollbackSteps at the same indices, so the two lists must line up. It returns 0 on
 * success, 1 when the rollback succeeded and -1 when any rollback step failed.
 */
package com.solretec.pub.update.script;

import com.solretec.pub.db.DB;
import com.solretec.pub.db.DBTools;
import com.solretec.pub.db.DBUtils;
import com.solretec.pub.update.script.bean.DbScript;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 执行升级操作类
 */
public class UpdateScript {
	private static final Logger LOG = LoggerFactory.getLogger("ScriptUpdate");

	/**
	 * 升级执行入口
	 * @return 执行成功返回0，执行失败退回成功1，失败退回失败-1
	 */
	public static int execute() {
		int size = Common.updateSteps.size();
		int rst = 0;
		
		Connection conn = null;

		for (int i = 0; i < size; i++) {
			DbScript dbScript = Common.updateSteps.get(i);
			String dataSourceId = dbScript.getDatasourceId();
			String sql = dbScript.getUpdateScript();
			try {
				conn = DBUtils.getConnection(dataSourceId);
				DBTools.execSQLString(conn, sql);
			} catch (SQLException e) {
				LOG.error("升级失败！进行升级回退！", e);
				// The rollback starts at the failing step itself: a failure at step 2 runs
				// rollbacks 2, 1, then 0.
				rst = rollback(i);
			} catch (ClassNotFoundException e) {
				LOG.error("升级失败！进行升级回退！", e);
				rst = rollback(i);
			}
			// Closed after every step, including the failed one.
			DB.close(conn);
			// 已回退则不再执行后续升级步骤
			if (rst != 0) {
				break;
			}
		}
		return rst;
	}

	/**
	 * 升级回滚入口
	 * @param curUpdateStep 当前规划更新点（是否已操作无需关心）
	 * @return 回退成功返回1，回退失败返回-1
	 */
	public static int rollback(int curUpdateStep) {
		int rst = 1;
		
		Connection conn = null;

		// Every step down to 0 is attempted even after a rollback failure, and any single failure
		// makes the result -1.
		for (int i = curUpdateStep; i >= 0; i--) {
			DbScript dbScript = Common.rollbackSteps.get(i);
			String dataSourceId = dbScript.getDatasourceId();
			String sql = dbScript.getRollbackScript();
			try {
				conn = DBUtils.getConnection(dataSourceId);
				DBTools.execSQLString(conn, sql);
			} catch (SQLException e) {LOG.error("升级回退失败！", e);rst = -1;
			} catch (ClassNotFoundException e) {LOG.error("升级回退失败！", e);rst = -1;
			}
			DB.close(conn);
		}
		return rst;
	}

}
