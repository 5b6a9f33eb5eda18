/*
 * Keeps process-wide static state for a script update run, with shared helpers around it. initConf
 * loads the XML config and may replace proPath. getDefaultConnection opens a connection from
 * defDataSourceId and reuses it until it is closed. The logging wrappers all write to one logger
 * named ScriptUpdate. Every field is public, static and mutable, so all users share one copy.
 */
package com.solretec.pub.update.script;

import com.solretec.pub.conf2.MultipleUtilityConf;
import com.solretec.pub.connector.version.BaseVersion;
import com.solretec.pub.db.DB;
import com.solretec.pub.update.script.bean.DbScript;
import com.solretec.util.lang.StrUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公用类
 */
public class Common {
	public static BaseVersion ver = null;
	public static String versionClass = "";
	public static final MultipleUtilityConf CONF = new MultipleUtilityConf("ScriptUpdate");
	public static int curVer = 0;
	public static int updateVer = 0;
	public static String defDataSourceId = null;
	public static List<DbScript> updateSteps = null;//更新SQL集合
	public static List<DbScript> rollbackSteps = null;//回退SQL集合
	public static List<ScriptUpdateLog> logs = null;//日志集合
	public static String proPath = ".";// 项目路径
	public static String supportScriptName = "";// 支持升级脚本的名称

	private static Connection conn=null;
	public static Connection getDefaultConnection(){
		if(StrUtils.isEmpty(defDataSourceId))
			return null;
		try {
			// Reopens only when nothing is cached or the cached connection is closed; otherwise
			// each call returns the same object.
			if (conn==null||conn.isClosed()){
				DB.close(conn);
				conn=DB.getConnection(defDataSourceId);
			} 
		} catch (SQLException e) {
			// Failures are logged, not thrown, so the method returns the previous, possibly
			// closed, connection or null.
			error("获取数据库连接失败", e);
		} catch (ClassNotFoundException e) {
			error("获取数据库连接失败", e);
		}		
		return conn;
	}	
	public static void initConf(){
		try {
			CONF.addXMLPath("conf/ScriptUpdate_conf.xml");
			String proPath = CONF.getBaseValue("proPath");
			if(StrUtils.isNotEmpty(proPath)) {
				Common.proPath = proPath;
			}
		} catch (Exception e) {
			// Any failure, including a missing file, leaves proPath at its earlier value, "." by
			// default.
			LOG.warn("[./conf/ScriptUpdate_conf.xml]配置文件不存在或加载失败,项目路径切换为当前目录[.]");
		}
	}	
	
	private static final Logger LOG = LoggerFactory.getLogger("ScriptUpdate");
	public static void info(String msg){
		LOG.info(msg);
	}
	public static void debug(String msg){
		LOG.debug(msg);
	}
	public static void warn(String msg){
		LOG.warn(msg);
	}
	public static void error(String msg,Throwable e){
		LOG.error(msg, e);
	}	
}
