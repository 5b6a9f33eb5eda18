/*
 * Makes sure the script-version tables exist and that every configured version has a history row
 * with its update and rollback scripts. The entry point is the singleton from getInstn, then
 * checkEnvironment. It first checks for the two tables and runs a create SQL resource if either is
 * missing, running a rollback resource if that fails. Then it walks BaseVersion's versions: a
 * missing version gets a history row plus one DbScript row per script file, and an existing one
 * has its stored scripts compared with the files on disk and overwritten when they differ. The
 * cached connection and the install flag are shared across these steps, and setDbType must run
 * before checkEnvironment for the resource folder to change.
 */
package com.solretec.pub.update.script;

import com.solretec.pub.conf2.MultipleUtilityConf;
import com.solretec.pub.connector.bean.ScriptHis;
import com.solretec.pub.connector.bean.VersionBean;
import com.solretec.pub.connector.version.BaseVersion;
import com.solretec.pub.db.DB;
import com.solretec.pub.db.DBCheckUtils;
import com.solretec.pub.db.DBTools;
import com.solretec.pub.db.DBUtils;
import com.solretec.pub.update.script.bean.DbScript;
import com.solretec.util.io.FileUtils;
import com.solretec.util.lang.DateUtils;
import com.solretec.util.lang.StrUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自动脚本环境检查类
 */
public class EnvironmentCheck {

	/**记录日志*/
	private Logger LOG = LoggerFactory.getLogger("ScriptUpdate");
	
	/** 是否安装，新安装程序 */
	private boolean install = false;

	/**
	 * Cached connection. getConn reopens it when it is null or closed, and most queries close it
	 * in their finally block, so the next call gets a fresh one.
	 */
	private Connection conn = null;

	/** 脚本环境创建语句 */
	private String dbType = "mysql";
	/**
	 * Built once from the initial dbType, so this stays
	 * "/com/solretec/pub/update/script/mysql/create_ScriptUpdate.sql" until setDbType rebuilds
	 * both paths.
	 */
	private String SQL_CREATE_FILE = new StringBuilder(
			"/com/solretec/pub/update/script/").append(dbType).append(
			"/create_ScriptUpdate.sql").toString();
	private String SQL_ROLLBACK_FILE = new StringBuilder(
			"/com/solretec/pub/update/script/").append(dbType).append(
			"/rollback_ScriptUpdate.sql").toString();

	/**
	 * Volatile so the double-checked locking in getInstn publishes a fully constructed instance.
	 */
	private static volatile EnvironmentCheck instance = null;

	private EnvironmentCheck() {
	}

	/**
	 * The outer null check avoids locking once the instance exists, and the inner check under the
	 * class lock stops two racing threads from each creating one.
	 */
	public static EnvironmentCheck getInstn() {
		if (instance == null) {
			synchronized (EnvironmentCheck.class) {
				if (instance == null) {
					instance = new EnvironmentCheck();
				}
			}
		}
		return instance;
	}

	/**
	 * 检查环境
	 */
	public void checkEnvironment() {
		// The outcome is only logged; callers get no result back.
		if (updateDB()) {
			LOG.debug("scriptUpdate 执行成功！");
		} else {
			LOG.debug("scriptUpdate 执行失败！");
		}
	}

	/**
	 * 更新数据库
	 */
	private boolean updateDB() {
		boolean isSucc = true;
		LOG.debug("数据库版本历史数据更新，请等待！");
		// 系统初始化时检查是否存在相应的脚本安装表结构,如果不存在则执行建表脚本
		isSucc = conditionCheck();
		if (isSucc) {
			// Versions are looked up by index from 1 through versionCnt inclusive, and the loop
			// stops at the first failed insert, leaving later versions unrecorded.
			for (int i = 1; i <= BaseVersion.versionCnt; i++) {
				VersionBean ver = BaseVersion.historyVer.get(i);
				isSucc = insert(ver);
				if (!isSucc) {
					break;
				}
			}
		}
		LOG.debug("数据库版本历史数据更新完成！");
		return isSucc;
	}

	/**
	 * 条件检查
	 */
	private boolean conditionCheck() {
		// Resets install each time, so only a run that has just created the tables treats the
		// first version as new.
		boolean isSucc = true;
		// 默认非新程序版本
		install = false;
		/*判断版本控制表是否存在，如存在则不执行创建脚本*/
		if (!DBCheckUtils.tableExists(getConn(),
				"SELECT * FROM T_SE_CUR_SCRIPT")
				|| !DBCheckUtils.tableExists(getConn(),
						"SELECT * FROM T_SE_SCRIPT_HIS")) {
			LOG.debug("自动脚本环境不存在。");
			// 1)如果不存在则创建自动脚本版本管理表环境，新安装程序。
			install = true;
			// Either table missing runs the whole create script, not just the missing table.
			isSucc = createScriptVersionTable();
		}
		return isSucc;
	}

	/**
	 * 创建脚本环境
	 */
	private boolean createScriptVersionTable() {
		return createScriptVersionTable(getConn());
	}

	/**
	 * 创建脚本环境
	 * @param conn
	 */
	private boolean createScriptVersionTable(Connection conn) {
		boolean isSucc = true;
		LOG.debug("创建自动脚本环境。");
		try {
			String script = getFileString(SQL_CREATE_FILE);
			DBTools.execSQLString(conn, script);
		} catch (Exception e) {
			LOG.error("创建自动脚本环境异常！", e);
			isSucc = false;
			// Runs the rollback resource on the connection returned by getConn, before the finally
			// block closes the one passed in.
			rollbackScriptVersionTable();
		} finally {
			DB.close(conn);
		}
		LOG.debug("创建自动脚本环境完成。");
		return isSucc;
	}

	/**
	 * 获取连接
	 * @return 连接
	 */
	public Connection getConn() {
		try {
			if (conn == null || conn.isClosed()) {
				// If opening a connection throws, the configuration is loaded from the conf
				// directory and the connection is tried once more. If that also fails, the error
				// is logged and whatever conn already held is returned, which may be null.
				conn = DB.getConnection(Common.defDataSourceId);
			}
		} catch (Exception e1) {
			try {
				loadAllConf();
				conn = DB.getConnection(Common.defDataSourceId);
			} catch (Exception e2) {
				LOG.error("获取连接异常！", e2);
				e2.printStackTrace();
			}
		}
		return conn;
	}

	/**
	 * Reads the relative "conf" directory and adds every .dat file before any .xml file, skipping
	 * names containing "log" in any case. For example "db.dat" is added, then "app.xml", while
	 * "log4j.xml" is skipped. All errors are swallowed.
	 */
	private void loadAllConf() {
		try {
			MultipleUtilityConf mConf = new MultipleUtilityConf("ScriptUpdate");
			File file = new File("conf");
			if (file != null && file.exists() && file.isDirectory()) {
				String[] fileNames = file.list();
				for (String fileName : fileNames) {
					if (fileName.toLowerCase().endsWith(".dat")
							&& !fileName.toLowerCase().contains("log"))
						mConf.addXMLFile(new File("conf/" + fileName));
				}
				for (String fileName : fileNames) {
					if (fileName.toLowerCase().endsWith(".xml")
							&& !fileName.toLowerCase().contains("log"))
						mConf.addXMLFile(new File("conf/" + fileName));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 插入版本历史信息
	 * @param bean 
	 */
	private boolean insert(VersionBean bean) {
		boolean isSucc = true;
		double ver = bean.getScriptVersion();
		try {
			// 2)如果库中没有该版本号则执行更新操作。
			if (install || !haveScriptHis(Common.supportScriptName, ver)) {
				install = false;
				String insert = "INSERT INTO T_SE_SCRIPT_HIS"
						+ "(S_SCRIPT_NAME, I_SCRIPT_VERSION, D_UPDATE_TIME) "
						+ "VALUES (?, ?, ?)";

				List<Object> params = new ArrayList<Object>();
				params.add(Common.supportScriptName);
				params.add(ver);
				params.add(DateUtils.getNowTime());

				Map<String, List<String>> updates = bean.getUpdates();
				Map<String, List<String>> rollbacks = bean.getRollbacks();
				// 更新脚本，和脚本回退必须成对存在
				List<DbScript> datas = createDbScript(updates, rollbacks);
				// When createDbScript rejects the version, no history row is written and the
				// method still returns true.
				if (datas != null) {
					DBUtils.update(getConn(), insert, params);
					// 获取最新重新获取int param_scripthis_id的id。
					int id = queryScriptHis(Common.supportScriptName, ver)
							.getId();
					for (DbScript tmp : datas) {
						tmp.setScriptHisId(id);
						tmp.insertSQL(getConn());
					}
				}
			}
		} catch (Exception e) {LOG.error("脚本历史ScriptHis或数据库脚本DbScript新增失败！", e);isSucc = false;
		} finally {DB.close(conn);}
		return isSucc;
	}

	/**
	 * 库中是否存在相应的版本历史记录，以脚本名称＋版本号为唯一标识
	 * @param name 脚本名称
	 * @param ver 脚本版本
	 * @return 是否存在版本历史记录
	 */
	private boolean haveScriptHis(String name, double ver) {
		ScriptHis his = queryScriptHis(name, ver);
		if (his == null) {
			return false;
		} else {
			LOG.debug("版本历史信息已存在。");
			// 需要各种校验，保证脚本的一致性。
			List<DbScript> list = queryDbScript(his.getId());
			// Each stored script row is compared with its file on disk, and the stored text is
			// overwritten where they differ.
			for (DbScript tmp : list) {
				checkDbScript(tmp);
			}
			return true;
		}
	}

	/**
	 * 使用配置文件的脚本替换数据库中的脚本
	 * @param dbScript 数据库脚本
	 */
	private void checkDbScript(DbScript dbScript) {
		boolean flag = false;
		// readFile returns null when the file cannot be read. isNotEmpty then fails, so the stored
		// script is kept unchanged.
		String script = readFile(combPath(Common.proPath, dbScript
				.getUpdateFile()));
		// 打印比较失败的脚本信息
		int subindex = (script == null) ? 0 : (script.length() > 250) ? 250 : script.length();
		int dbsubindex = (250 > dbScript.getUpdateScript().length()) ? dbScript
				.getUpdateScript().length()
				: 250;
		if (StrUtils.isNotEmpty(script)
				&& !equals(script, dbScript.getUpdateScript())) {
			LOG.warn("更新脚本比对失败，数据库脚本：\n[{}]，\n程序脚本：[{}]",
					dbScript.getUpdateScript().substring(0, dbsubindex),
					script.substring(0, subindex));
			dbScript.setUpdateScript(script);
			flag = true;
		}

		script = readFile(combPath(Common.proPath, dbScript.getRollbackFile()));
		if (StrUtils.isNotEmpty(script)
				&& !equals(script, dbScript.getRollbackScript())) {
			// 比较
			int proScriptLen = script.length();
			int dbScriptLen = dbScript.getRollbackScript().length();
			// Rollback scripts are logged with a shorter 100-character excerpt.
			LOG
					.warn(
							"回退脚本比对失败，数据库脚本：\n[{}]，\n程序脚本：[{}]",
							dbScript.getRollbackScript().substring(
									0,
									(dbScriptLen > 100) ? 100 : dbScriptLen),
							script.substring(0, (proScriptLen > 100) ? 100 : proScriptLen));
			dbScript.setRollbackScript(script);
			flag = true;
		}

		// At most one database update per row, covering one or both replaced scripts; a failure is
		// logged and not propagated.
		if (flag) {
			try {
				dbScript.update(getConn());
			} catch (Exception e) {
				LOG.error("数据库脚本DbScript更新失败！", e);
			}
		}
		LOG.debug("本地脚本和数据库脚本比对一致，检查通过！");
	}

	/**
	 * 文件比较函数
	 * @param script 脚本1
	 * @param updateScript 脚本2
	 */
	private boolean equals(String script, String updateScript) {
		// Compares the lengths first, then each character, giving the same result as String.equals
		// for non-null strings.
		int size = script.length();
		int size2 = updateScript.length();
		if (size != size2) {
			return false;
		}
		for (int i = 0; i < size; i++) {
			if (script.charAt(i) != updateScript.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 查询版本历史ScriptHis
	 * @param name 脚本名称
	 * @param ver 脚本版本
	 * @return 脚本名称＋版本号
	 */
	public ScriptHis queryScriptHis(String name, double ver) {
		// The name and version are concatenated into the filter text. For example "app" and 1.5
		// give "S_SCRIPT_NAME = 'app' AND I_SCRIPT_VERSION = 1.5".
		String whereClause = new StringBuilder("S_SCRIPT_NAME = '").append(name)
		.append("' AND I_SCRIPT_VERSION = ").append(ver).toString();
		List<ScriptHis> list = new ArrayList<ScriptHis>();
		try {
			list = ScriptHis.find(getConn(), whereClause, 1);
		} catch (Exception e) {LOG.error("查询脚本版本历史ScriptHis失败！", e);
		} finally {DB.close(conn);}
		// Returns null both when no row matches and when the query threw, because the list stays
		// empty.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 查询所有的DbScript
	 * @param id 版本脚本ScriptHis表ID
	 * @return 脚本列表
	 */
	public List<DbScript> queryDbScript(int id) {
		// Stays null if the query throws.
		List<DbScript> scripts = null;
		String whereClause = new StringBuilder("I_SCRIPT_HIS_ID = ").append(id).toString();
		try {
			scripts = DbScript.find(getConn(), whereClause, 1);
		} catch (Exception e) {
			LOG.error("查询数据库脚本DbScript失败！", e);
			return scripts;
		} finally {DB.close(conn);}
		return scripts;
	}

	/**
	 * 创建数据库脚本
	 * @param updates
	 * @param rollbacks
	 */
	private List<DbScript> createDbScript(Map<String, List<String>> updates,
			Map<String, List<String>> rollbacks) {
		// Returns null, which rejects the whole version, when there are no updates, when the two
		// maps differ in size, or when any pair fails the checks below. Update and rollback paths
		// are paired by their position under the same datasource key.
		if (updates.size() == 0) {
			return null;
		} else if (updates.size() != rollbacks.size()) {
			LOG.error("缺少回退脚本！版本非法！");
			return null;
		}

		Iterator<String> it = updates.keySet().iterator();
		List<DbScript> list = new ArrayList<DbScript>();
		while (it.hasNext()) {
			// key为数据源的id
			String key = it.next();
			List<String> updatePaths = updates.get(key);
			List<String> rollbackPaths = rollbacks.get(key);
			int size = updatePaths.size();
			for (int i = 0; i < size; i++) {
				DbScript dsc = new DbScript();
				// 更新脚本和回退脚本相对别平台运行时路径或绝对路径
				String updatePath = updatePaths.get(i);
				String rollbackPath = rollbackPaths.get(i);
				// 脚本文件必须都存在且非空，否则该版本不更新。
				String updateScript = readFile(combPath(Common.proPath,
						updatePath));
				String rollbackScript = readFile(combPath(Common.proPath,
						rollbackPath));
				// Both files must read as non-empty; an unreadable file counts as empty here.
				if (StrUtils.isEmpty(updateScript)
						|| StrUtils.isEmpty(rollbackScript)) {
					LOG.error("配置的脚本路径错误或内容为空！");
					return null;
				}
				String fileName = FileUtils.getFileName(combPath(
						Common.proPath, updatePath));
				int type = 0;
				// 脚本命名规范，如果文件名包含update表示为更新脚本
				if (fileName.contains("update")) {
					type = 1;
				} else if (fileName.contains("create")) {
					type = 2;
				}
				// 其他任何类型脚本seUpdate不识别，可认为是脚本规划命名错误。
				if (type == 0) {
					LOG.error("非法脚本命名！");
					return null;
				}
				dsc.setDatasourceId(key);
				dsc.setUpdateFile(updatePath);
				dsc.setRollbackFile(rollbackPath);
				dsc.setUpdateScript(updateScript);
				dsc.setRollbackScript(rollbackScript);
				dsc.setScriptType(type);
				list.add(dsc);
			}
		}
		return list;
	}

	/**
	 * 文件读取
	 * @param path 路径
	 * @return 文件内容
	 */
	private String readFile(String path) {
		String str = null;
		try {
			// Decodes with BaseVersion.scriptCharset and returns null on an IOException instead of
			// throwing.
			str = FileUtils.readFileToString(new File(path),
					BaseVersion.scriptCharset);
		} catch (IOException e) {LOG.error("文件读取异常！", e);
		}
		return str;
	}

	/**
	 * 一些不规范的非法数据进行处理。 本程序介入时数据库没有一定合法性。
	 * 这些数据的处理需要每次升级（modify后）检查是否需要处理。
	 */
	private void dealSpecialCase() {
		// TODO 根据代码升级情况，若需要处理特殊数据代码须在此时处理
	}

	/**
	 * 脚本环境回退
	 */
	private void rollbackScriptVersionTable() {
		rollbackScriptVersionTable(getConn());
	}

	private String getFileString(String path) throws Exception {
		// Loads a classpath resource relative to Version's class; the leading "/" makes the path
		// absolute, and the content is decoded as UTF-8.
		InputStream in = Version.class.getResourceAsStream(path);
		return IOUtils.toString(in, "utf-8");
	}

	/**
	 * 脚本环境回退
	 * @param conn
	 */
	private void rollbackScriptVersionTable(Connection conn) {
		LOG.debug("回退自动脚本环境。");
		// A failure here is only logged, so createScriptVersionTable still reports its original
		// failure.
		try {
			// 还原脚本执行失败，还原数据脚本;脚本清空，还原代码脚本
			String script = getFileString(SQL_ROLLBACK_FILE);
			DBTools.execSQLString(conn, script);
		} catch (Exception e) {LOG.error("执行回退脚本异常！", e);
		} finally {DB.close(conn);}
		LOG.debug("回退自动脚本环境完成。");
	}

	/**
	 * 
	 * 组装路径
	 * @param prePath 前缀路径
	 * @param orgPath 被追加路径
	 * @return 路径
	 */
	private String combPath(String prePath, String orgPath) {
		// When one side is empty the other is returned as given, without slash conversion. When
		// both are empty the result is ".".
		boolean isPrePathNull = prePath == null || "".equals(prePath);
		boolean isOrgPathNull = orgPath == null || "".equals(orgPath);
		if (isPrePathNull && isOrgPathNull) {
			return ".";
		}
		if (isPrePathNull && !isOrgPathNull) {
			return orgPath;
		}
		if (!isPrePathNull && isOrgPathNull) {
			return prePath;
		}
		String path = ".";
		String tmpPrePath = prePath.replace("\\", "/");
		String tmpOrgPath = orgPath.replace("\\", "/");
		// An absolute orgPath wins over the prefix: "C:\x.sql" becomes "C:/x.sql" and "/opt/x.sql"
		// is kept. Otherwise "D:\app" and "./sql/a.sql" give "D:/app/sql/a.sql".
		if (tmpOrgPath.startsWith("/") || tmpOrgPath.matches("^[A-Za-z]:.*")) {
			// windows和Linux  对根路径的判断
			path = tmpOrgPath;
		} else {
			if (!tmpPrePath.endsWith("/")) {
				tmpPrePath += "/";
			}
			if (tmpOrgPath.startsWith("./")) {
				tmpOrgPath = tmpOrgPath.substring(2);
			}
			path = tmpPrePath + tmpOrgPath;
		}
		return path;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType.toLowerCase();
		// Other database types only produce warnings, and the resource paths still point at that
		// type's folder.
		if (!"mysql".equals(this.dbType) && !"sybase".equals(this.dbType)) {
			Common.warn(new StringBuilder().append("数据源[").append(
							Common.defDataSourceId).append("]的数据库类型为[").append(
							this.dbType).append(
							"],暂不支持自动创建其数据库环境.").toString());
			Common.warn(new StringBuilder()
					.append("请手动创建数据库环境,")
					.append("否则默认提供的[mysql]脚本可能无法执行.").toString());
		}
		SQL_CREATE_FILE = new StringBuilder().append(
				"/com/solretec/pub/update/script/").append(this.dbType).append(
				"/create_ScriptUpdate.sql").toString();
		SQL_ROLLBACK_FILE = new StringBuilder().append(
				"/com/solretec/pub/update/script/").append(this.dbType).append(
				"/rollback_ScriptUpdate.sql").toString();
	}
}
