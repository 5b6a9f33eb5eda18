/*
 * Runs the configured checks and reports on them. getInstance pushes the given ids and paths into
 * Config and, on first creation only, calls Config.load; allCheck then instantiates each class in
 * Config.checkList and runs it, while each check writes its CheckResult into the shared
 * resultList, which getReDesc turns into a summary and a detail section.
 */
package com.solretec.pub.start.check;

import com.solretec.pub.db.structure.IQueryStructure;
import com.solretec.pub.db.structure.bean.DatabaseBean;
import com.solretec.pub.db.structure.impl.MysqlImpl;
import com.solretec.pub.db.structure.tofile.BeanFormatUtils;
import com.solretec.util.io.FileUtils;
import com.solretec.util.lang.ObjectUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * 项目启动之前的校验类
 */
public class StartCheck {
	private static StartCheck startCheck = null;
	private int reCode = 0;
	/**
	 * Filled by AbstractCheck.addResult; insertion order gives the report order.
	 */
	protected static Map<String, CheckResult> resultList = new LinkedHashMap<String, CheckResult>();

	private StartCheck() {
	}

	public static StartCheck getInstance() {
		return getInstance(Config.getInstance().getAppId(), Config
				.getInstance().getAppPath(), Config.getInstance().getConfPath());
	}

	/**
	 * 在配置信息已经在conf中的情况下使用
	 * 
	 * @param appId
	 * @return
	 * @throws DocumentException
	 */
	public static StartCheck getInstance(String appId)
			throws DocumentException {
		// Must be set before Config.load runs, which happens only when the instance is first
		// created.
		Config.isLoadConfig = false;
		return getInstance(appId, Config.getInstance().getAppPath(),
				Config.getInstance().getConfPath());
	}

	public static StartCheck getInstance(String appId, String appPath,
			String confPath) {
		// Null arguments keep the current Config values; values set after the first call no longer
		// affect loading, since load runs only once.
		if (appPath != null) {
			Config.getInstance().setAppPath(appPath);
		}
		if (confPath != null) {
			Config.getInstance().setConfPath(confPath);
		}
		if (appId != null) {
			Config.getInstance().setAppId(appId);
		}
		if (startCheck == null) {
			synchronized (StartCheck.class) {
				if (startCheck == null) {
					startCheck = new StartCheck();
					Config.getInstance().load();
				}
			}
		}
		return startCheck;
	}

	public boolean allCheck() throws Exception {
		// A disabled check run counts as passed.
		if (!Config.isEnable) {
			System.err.println("启动检查被跳过");
			return true;
		}
		boolean flag = true;
		int size = Config.checkList.size();
		for (int i = 0; i < size; i++) {
			try {
				// Every class runs even after a failure; a thrown exception also counts as a
				// failure.
				if (!check(Config.checkList.get(i))) {
					flag = false;
				}
			} catch (Exception e) {
				// A check that cannot run has not passed.
				flag = false;
				e.printStackTrace();
			}
		}
		// Overrides the per-class code set by check with the overall outcome.
		if (flag) {
			reCode = 1;
		} else {
			reCode = 0;
		}
		return flag;
	}

	/**
	 * 单个
	 * 
	 * @param checkClass
	 * @return
	 * @throws Exception
	 */
	public boolean check(String checkClass) throws Exception {
		ICheck check = null;
		boolean flag = false;
		try {
			check = (ICheck) ObjectUtils.instanceClass(checkClass);
			flag = check.check();
		} catch (Exception e) {
			// Failures inside check() are wrapped with this same message as class loading
			// failures.
			throw new Exception("检查类加载失败，类路径：" + checkClass, e);
		}
		if (flag) {
			reCode = 1;
		} else {
			reCode = 0;
		}
		return flag;
	}

	/**
	 * 描述
	 * 
	 * @return
	 */
	public String getReDesc() {
		int size = resultList.size();
		// With no recorded results the report is empty, without even the reCode line.
		if (size < 1) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		Iterator<String> it = resultList.keySet().iterator();
		String key;
		CheckResult cr;
		// Layout: the reCode line, a numbered name and pass/fail list, then each
		// CheckResult.toString, numbered again from 1.
		buf.append("reCode " + reCode);
		String result;
		String name;
		buf.append("\n【简要信息】：");
		int i = 0;
		while (it.hasNext()) {
			key = it.next();
			cr = resultList.get(key);
			result = "通过";
			if (cr.getReCode() == 0) {
				result = "不通过";
			}
			name = cr.getName();
			buf.append("\n").append(++i).append(".【").append(name).append("】【")
					.append(result).append("】");
		}
		buf.append("\n【详细步骤】：");
		i = 0;
		it = resultList.keySet().iterator();
		while (it.hasNext()) {
			key = it.next();
			cr = resultList.get(key);
			buf.append("\n").append(++i).append(".").append(cr.toString());
		}
		return buf.toString();
	}

	public int getReCode() {
		return reCode;
	}

	protected void setReCode(int reCode) {
		this.reCode = reCode;
	}

	/**
	 * 把数据库结构导出到文件
	 * 
	 * @param conn
	 * @param dbName
	 * @param path
	 * @throws SQLException
	 * @throws IOException
	 */
	public static void createFile(Connection conn, String dbName, String path)
			throws SQLException, IOException {
		// Reads the structure through the MySQL implementation, formats it as text and writes it
		// to path.
		IQueryStructure query = new MysqlImpl();
		DatabaseBean bean = query.queryDatabaseBean(dbName, conn);
		String str = BeanFormatUtils.databaseBeanFormat(bean);
		File file = new File(path);
		FileUtils.write(file, str);
	}
}
