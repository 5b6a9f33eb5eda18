/*
 * Upgrades one named database script. execute takes a row lock on the script's entry in
 * T_SE_CUR_SCRIPT and reads the version recorded there. It then fills Common.updateSteps and
 * Common.rollbackSteps with the stored scripts, from the latest full script up to the newest
 * version. All state is static: scriptConn lives only within execute, while
 * isNeedExecCurVerScript, set during locking, later decides whether the start version's own steps
 * are included and whether delCurVerRecord removes the row. When execute returns a version other
 * than -1 the lock is still set, leaving updateScriptVersion and unLockScript to the caller.
 */
package com.solretec.pub.update.script;

import com.solretec.pub.connector.version.BaseVersion;
import com.solretec.pub.db.DB;
import com.solretec.pub.update.script.bean.DbScript;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; every member is static, so concurrent runs in one JVM would share the
 * connection and flag fields.
 */
public class CompareVersion {

	// 脚本升级使用的公共数据库连接对象
	private static Connection scriptConn = null;
	// 完整脚本
	private static final int FULL_SCRIPT = 2;
	/**
	 * 脚本的锁定/解锁状态值
	 */
	private static final int LOCK = 1;
	private static final int UNLOCK = 0;
	/**
	 * Bounds every retry loop: initConn asks for a connection at most three times, and
	 * updateScriptVersion, unLockScript and delCurVerRecord each try their statement at most three
	 * times.
	 */
	private static final int MAX_RETRY_NUM = 3;
	/**
	 * 需要执行当前版本的脚本
	 */
	private static boolean isNeedExecCurVerScript = false;
	
	// 获取数据库连接
	private static Connection initConn() {
		int reTry = 0;
		Connection conn = null;
		// The null test comes first, so the counter stops once a connection arrives; reTry values
		// 0, 1 and 2 pass and 3 fails, giving at most three calls.
		while (conn == null && reTry++ < MAX_RETRY_NUM) {
			conn = Common.getDefaultConnection();
		}
		// Callers treat null as no database, log and stop; each public method opens its own
		// connection this way, since execute has closed scriptConn.
		if (conn == null) {
			Common.warn("获取数据源 " + Common.defDataSourceId + " 的连接失败，脚本升级程序终止。");
			return null;
		} else {
			return conn;
		}
	}

	/**
	 * 脚本升级的总入口
	 * @return 该脚本最新版本号
	 */
	public static double execute() {
		boolean isAllowUpdate = false;
		double targetVer = -1;
		// Sets the shared connection used by lockScript, getBeginScriptVersion and createSteps;
		// with no connection, locking is skipped and targetVer stays -1.
		if ((scriptConn = initConn()) != null) {
			isAllowUpdate = lockScript();
		}
		if (isAllowUpdate) {
			// 获取该脚本的当前版本号
			double bgnVer = getBeginScriptVersion();
			// -1 means no start version: no current row, local code older than the database, or a
			// failed query.
			if (bgnVer != -1) {
				// 创建脚本升级/回滚步骤
				targetVer = createSteps(bgnVer);
				isAllowUpdate = (targetVer != -1);
			} else {
				isAllowUpdate = false;
			}
			// Any failure after a successful lock ends here: the temporary row is deleted (only if
			// lockScript inserted it) before the lock is cleared, while on success the lock is
			// left set.
			if (!isAllowUpdate) {
				delCurVerRecord();
				unLockScript();
			}
		}
		// The shared connection is closed on every path, including a failed lock; later steps open
		// fresh connections via initConn.
		DB.close(scriptConn);
		return targetVer;
	}

	/**
	 * [1] 如果<数据库的当前版本表>中存在该脚本的版本记录则放行， 且进行'加锁' <br>
	 * [2] 如果<数据库的当前版本表>中不存在该脚本的版本记录，则在<执行脚本的历史版本表>中获取该版本最新的[版本号]进行
	 * 临时添加到<数据库的当前版本表>中并放行
	 * 
	 * @return 是否可以进行脚本升级操作。
	 */
	private static boolean lockScript() {
		List<Map<String, Object>> result = null;
		String sql = "";
		try {
			// [1] 如果数据库中存在该脚本的版本记录则放行， 且由当前程序对该脚本进行锁定操作
			sql = "SELECT count(*) as VERCNT FROM T_SE_CUR_SCRIPT"
					+ " WHERE S_SCRIPT_NAME = '" + Common.supportScriptName + "'";
			result = DB.query(scriptConn, sql);
			// The count is compared as text, so the check works whatever numeric type the driver
			// returns for count(*).
			if (result != null && result.size() > 0	&& !"0".equals(String.valueOf(result.get(0).get("VERCNT")))) {
				sql = "SELECT I_LOCK FROM T_SE_CUR_SCRIPT"
						+ " WHERE S_SCRIPT_NAME = '" + Common.supportScriptName	+ "'";
				result = DB.query(scriptConn, sql);
				// A lock value other than UNLOCK means another run holds it; the cast requires the
				// column to come back as an Integer.
				if (result != null && result.size() > 0
						&& ((int) result.get(0).get("I_LOCK")) != UNLOCK) {
					Common.warn("当前有其他程序正在对脚本 " + Common.supportScriptName
							+ " 进行升级。脚本升级程序终止，请稍后再试。");
					return false;
				}
				// Only a free lock is taken, so of two programs that both read it free, one sets it.
				sql = "UPDATE T_SE_CUR_SCRIPT SET I_LOCK = " + LOCK
						+ " WHERE S_SCRIPT_NAME = '" + Common.supportScriptName + "' AND I_LOCK = " + UNLOCK;
				// Zero updated rows means the lock flipped between the read above and this update.
				if (DB.update(scriptConn, sql) == 0) {
					Common.warn("当前有其他程序正在对脚本 " + Common.supportScriptName
							+ " 进行升级。脚本升级程序终止，请稍后再试。");
					return false;
				}
				// The row already existed, so createSteps uses a strict > and the recorded
				// version's own steps are not rerun.
				isNeedExecCurVerScript = false;
				Common.debug("数据库的当前版本表找到 " + Common.supportScriptName
						+ " 脚本的当前版本，取其作为升级步骤的开始版本。");
			}
			// [2] 数据库中不存在该脚本的版本记录，则在版本记录表中获取[最新的全量脚本版本]临时作为该脚本
			// '当前版本'记录添加到<数据库的当前版本表>中并放行
			else {
				// 当前时间
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String now = sdf.format(new Date());
				// Copies from T_SE_SCRIPT_HIS the row with the highest I_ID among this script's
				// entries that have a full script (type 2), inserting it already locked with the
				// current time. If no such entry exists nothing is inserted, and
				// getBeginScriptVersion then finds no row and returns -1.
				sql = "INSERT INTO T_SE_CUR_SCRIPT(S_SCRIPT_NAME, I_SCRIPT_VERSION, I_LOCK, D_LAST_UPDATE) "
						+ "SELECT S_SCRIPT_NAME, I_SCRIPT_VERSION, 1, '" + now + "' as D_UPDATE_TIME "
						+ "FROM T_SE_SCRIPT_HIS WHERE S_SCRIPT_NAME = "
						+ "'" + Common.supportScriptName + "' AND I_ID = "
						+ "(SELECT max(a.I_ID) FROM T_SE_SCRIPT_HIS a, T_SE_DB_SCRIPT b "
						+ "WHERE a.I_ID = b.I_SCRIPT_HIS_ID AND "
						+ "a.S_SCRIPT_NAME = T_SE_SCRIPT_HIS.S_SCRIPT_NAME AND "
						+ "b.S_SCRIPT_TYPE = "	+ FULL_SCRIPT + ")";
				DB.update(scriptConn, sql);
				// Marks the new row as temporary: createSteps will include its version with >=,
				// and delCurVerRecord will delete it if the run stops.
				isNeedExecCurVerScript = true;
				Common.debug("数据库的当前版本表找不到 " + Common.supportScriptName + " 脚本的初始版本。"
						+ "在历史版本表取其[最新的全量脚本版本]"
						+ "作为该脚本[当前版本(临时版本)]。");
			}
			Common.info(Common.supportScriptName  + " 脚本加锁。准备升级前操作...");
			return true;
		} catch (SQLException e) {
			Common.error("对脚本 " + Common.supportScriptName
					+ " 加锁失败.脚本升级程序终止。", e);
			return false;
		}
	}

	// 获取脚本当前版本号
	private static double getBeginScriptVersion() {
		double bgnVersion = -1;
		List<Map<String, Object>> result = null;
		String sql = "";
		try {
			sql = "SELECT I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, D_LAST_UPDATE "
					+ "FROM T_SE_CUR_SCRIPT"
					+ " WHERE S_SCRIPT_NAME = '" + Common.supportScriptName + "'";
			result = DB.query(scriptConn, sql);
			if (result != null && result.size() > 0) {
				// The cast requires the column to come back as a Double.
				double curDbVersion = (double) result.get(0).get("I_SCRIPT_VERSION");
				Common.info("数据库记录 " + Common.supportScriptName + " 脚本"
						+ "的当前版本号为: " + curDbVersion);
				// Entry versionCnt of BaseVersion.historyVer supplies the highest script version
				// this program knows.
				double localVer = BaseVersion.historyVer.get(BaseVersion.versionCnt).getScriptVersion();
				// The database is never downgraded: local 2.0 against recorded 3.0 gives -1, while
				// local 3.0 or 4.0 starts from 3.0.
				if (localVer < curDbVersion) {
					Common.info("本地程序脚本的最高版本号为 " + localVer + " ，比数据库的当前脚本版本低，无需升级数据库。");
					bgnVersion = -1;
				} else {
					bgnVersion = curDbVersion;
				}
			}
		} catch (SQLException e) {
			Common.error("从数据库查询 " + Common.supportScriptName + " 脚本的当前版本号失败，"
							+ "脚本升级程序终止。", e);
			bgnVersion = -1;
		}
		return bgnVersion;
	}

	// 创建脚本升级/回滚步骤
	private static double createSteps(double bgnVersion) {
		List<Map<String, Object>> result = null;
		int resultSize = 0;
		// 由数据库中获取脚本的最新版本号
		double targetVer = -1;
		// 获取当前脚本的'当前版本'到'最新版本'之间的脚本升级步骤
		String sql = "SELECT a.I_ID, a.I_SCRIPT_HIS_ID, a.S_UPDATE_FILE, a.S_ROLLBACK_FILE, "
						+ "a.S_UPDATE_SCRIPT, a.S_ROLLBACK_SCRIPT, a.S_SCRIPT_TYPE, a.S_DATASOURCE_ID, "
						+ "a.D_UPDATE_TIME, b.I_SCRIPT_VERSION "
						+ "FROM "
						+ "T_SE_DB_SCRIPT a, "
						+ "T_SE_SCRIPT_HIS b "
						+ "WHERE a.I_SCRIPT_HIS_ID = b.I_ID AND "
						+ "b.S_SCRIPT_NAME = '" + Common.supportScriptName + "' "
						+ "AND b.I_SCRIPT_VERSION >";
		// 如果需要上一版本的脚本升级步骤，需要修改sql语句
		if (isNeedExecCurVerScript) {
			// With a temporary row, bgnVersion is the latest full script's version, not yet run
			// here, so it is included: bgnVersion 2.0 selects 2.0, 3.0 and onward instead of
			// starting at 3.0.
			sql += "= " + bgnVersion;
		} else {
			sql += " "	+ bgnVersion;
		}
		// Steps run in version order; the last row holds the newest version.
		sql += " ORDER BY b.I_SCRIPT_VERSION, a.I_ID";
		try {
			result = DB.query(scriptConn, sql);
			resultSize = result.size();
			// No rows means nothing newer (or, for a temporary row, nothing at its version
			// either), so -1 is returned and execute unlocks.
			if (result == null || resultSize <= 0) {
				Common.info(Common.supportScriptName + " 脚本已是最新版本，无需升级。[版本号："
							+ bgnVersion + "]");
				return targetVer;
			}
		} catch (SQLException e) {
			Common.error("从数据库查询 " + Common.supportScriptName + " 脚本的最新版失败"
							+ "", e);
			return targetVer;
		}
		// 数据库中该脚本的最新版本号
		double maxVersion = (double) result.get(resultSize - 1).get("I_SCRIPT_VERSION");
		Common.info(Common.supportScriptName + " 脚本[当前版本号:"
				+ bgnVersion + "][最新版本号：" + maxVersion + "]");

		if (bgnVersion > maxVersion) {
			Common.info(Common.supportScriptName + " 脚本版本 [大于] 数据库记录的版本，无需升级。");
			return targetVer;
		}
		// A temporary row at the newest version still needs its own full script run, so equality
		// stops only the normal case.
		if (!isNeedExecCurVerScript && bgnVersion == maxVersion) {
			Common.info(Common.supportScriptName + " 脚本版本 [等于] 数据库记录的版本，无需升级。");
			return targetVer;
		}

		Common.info("正在创建" + Common.supportScriptName + " 脚本的升级/回滚步骤..." );
		// 执行脚本的最新版本号
		targetVer = maxVersion;
		Map<String, Object> step = null;
		// 从最后一个全量脚本开始执行
		int startIndex = 0;
		// Keeps the index of the last full script; earlier rows are covered by it and skipped.
		// Rows typed 1,2,1,2,1 give startIndex 3, so rows 3 and 4 become steps; with no full
		// script startIndex stays 0 and every row is used.
		for (int i = 0; i < resultSize; i++) {
			step = result.get(i);
			if (FULL_SCRIPT == (int) step.get("S_SCRIPT_TYPE")) {
				startIndex = i;
			}
			
		}
		// 构造升级步骤
		Common.updateSteps = new ArrayList<>();
		DbScript script = null;
		// Each update step carries only its data source and update script.
		for (int i = startIndex; i < resultSize; i++) {
			step = result.get(i);
			script = new DbScript();
			script.setDatasourceId((String) step.get("S_DATASOURCE_ID"));
			script.setUpdateScript((String) step.get("S_UPDATE_SCRIPT"));
			Common.updateSteps.add(script);
		}
		// 构造回滚步骤
		Common.rollbackSteps = new ArrayList<>();
		// The rollback list uses the same rows in the same ascending order, each carrying only its
		// data source and rollback script; it is not reversed here.
		for (int i = startIndex; i < resultSize; i++) {
			step = result.get(i);
			script = new DbScript();
			script.setDatasourceId((String) step.get("S_DATASOURCE_ID"));
			script.setRollbackScript((String) step.get("S_ROLLBACK_SCRIPT"));
			Common.rollbackSteps.add(script);
		}
		Common.info("创建 " + Common.supportScriptName + " 脚本的升级/回滚步骤完成。准备升级操作。");
		// Returned to execute's caller as the version to record once the steps have run.
		return targetVer;
	}

	// 记录更新后的脚本当前版本
	public static void updateScriptVersion(double targetVer) {
		// Writes the version by name only, leaving I_LOCK as it is, so the lock remains until
		// unLockScript runs.
		String sql = "UPDATE T_SE_CUR_SCRIPT"
				+ " SET I_SCRIPT_VERSION = " + targetVer + " WHERE S_SCRIPT_NAME = '"
				+ Common.supportScriptName + "'";
		Connection conn = initConn();
		if (conn == null) {
			Common.warn("获取数据源 " + Common.defDataSourceId + " 连接失败。"
					+ "无法更新 " + Common.supportScriptName + " 脚本的当前版本记录。"
					+ "请手动更新 - 【更新SQL:" + sql + "】");
		} else {
			int reTry = 0;
			// reTry becomes -1 on success, ending the loop; after three failures it stops at 3,
			// and the check below turns that into a request to run the SQL by hand.
			while (reTry != -1 && reTry < MAX_RETRY_NUM) {
				try {
					DB.update(conn, sql);
					Common.info(Common.supportScriptName + " 脚本当前版本记录"
							+ "更新成功。当前版本为 " + targetVer + "。");
					reTry = -1;
				} catch (SQLException e) {
					Common.error("对脚本 " + Common.supportScriptName + " 当前版本记录更新失败。"
							+ "【重试次数:" + reTry + "】"
							, e);
					reTry++;
				}
			}
			if (reTry != -1) {
				Common.warn("对脚本 " + Common.supportScriptName
						+ " 当前版本记录更新失败。请手动更新 - 【更新SQL:" + sql + "】");
			}
		}
		DB.close(conn);
	}

	/**
	 * 解锁脚本，将数据库中的该脚本数据的 '是否被锁定' 项置为0<br>
	 * 多次解锁失败则使用日志记录
	 */
	public static void unLockScript() {
		// Clears the lock by name alone, without checking which run set it.
		String sql = "UPDATE T_SE_CUR_SCRIPT SET I_LOCK = " + UNLOCK
				+ " WHERE S_SCRIPT_NAME = '" + Common.supportScriptName + "'";
		Connection conn = initConn();
		if (conn == null) {
			Common.warn("获取数据源 " + Common.defDataSourceId + " 连接失败。"
					+ "无法对 " + Common.supportScriptName
					+ " 脚本进行解锁。" + "请手动解锁 - 【解锁SQL:" + sql + "】");
		} else {
			int reTry = 0;
			// Same -1 sentinel retry as in updateScriptVersion: up to three attempts, then a
			// warning carrying the SQL.
			while (reTry != -1 && reTry < MAX_RETRY_NUM) {
				try {
					DB.update(conn, sql);
					Common.info(Common.supportScriptName + " 脚本解锁成功。");
					reTry = -1;
				} catch (SQLException e) {
					Common.error("对脚本 " + Common.supportScriptName + " 解锁失败。"
							+ "【重试次数:" + reTry + "】", e);
					reTry++;
				}
			}
			if (reTry != -1) {
				Common.warn("对脚本 " + Common.supportScriptName + " 解锁失败。"
						+ "请手动解锁 - 【解锁SQL:" + sql + "】");
			}
		}
		DB.close(conn);
	}

	/**
	 * 删除本次脚本执行的临时版本记录<br>
	 * 在解锁脚本之前使用
	 */
	public static void delCurVerRecord() {
		// The flag is the one lockScript set in this JVM, so only a row inserted by that run is
		// deleted; a row that existed before locking is kept.
		if (isNeedExecCurVerScript) {
			String sql = "DELETE FROM T_SE_CUR_SCRIPT"
					+ " WHERE S_SCRIPT_NAME = '" + Common.supportScriptName + "'";
			Connection conn = initConn();
			if (conn == null) {
				Common.warn("获取数据源 " + Common.defDataSourceId + " 连接失败。"
						+ "无法删除 " + Common.supportScriptName + " 脚本的临时版本记录。"
						+ "请手动删除 - 【删除SQL:" + sql + "】");
			} else {
				int reTry = 0;
				while (reTry != -1 && reTry < MAX_RETRY_NUM) {
					try {
						// Removes the whole row, lock included, so the unLockScript call that
						// follows in execute updates no row.
						DB.update(conn, sql);
						Common.info(Common.supportScriptName + " 脚本的临时版本记录删除成功。");
						reTry = -1;
					} catch (SQLException e) {
						Common.error("删除脚本 " + Common.supportScriptName + " 的临时版本记录失败。" + "【重试次数:"
								+ reTry + "】", e);
						reTry++;
					}
				}
				if (reTry != -1) {
					Common.warn("删除脚本 " + Common.supportScriptName + " 的临时版本记录失败" + " - 【删除SQL:"
							+ sql + "】");
				}
			}
			DB.close(conn);
		}
	}
}
