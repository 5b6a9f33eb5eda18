/*
 * Builds a JDBC connection URL from a DataSourceBean. A configured url is returned unchanged;
 * otherwise the driver name picks one of two chains of builder methods. Drivers containing
 * cattDriver take the proxy chain, whose URLs start with cattproxy:, and all others take the
 * normal chain. Each keyword link tests one database name against the driver text and either
 * builds the URL or passes the bean to the next link, and the last link returns null when nothing
 * matched. The MySQL, Oracle and Sybase links write default ip and port values back into the
 * caller's bean.
 */
package com.solretec.pub.db;

import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.util.lang.StringUtils;

public class DBUrlChain {
	
	/**
	 * Ports are strings because they are spliced straight into the URL and stored back through
	 * setPort.
	 */
	public static final String DEFAULT_MYSQL_PORT = "3306";
	public static final String DEFAULT_ORACLE_PORT = "1521";
	public static final String DEFAULT_SYBASE_PORT = "5000";
	public static final String DEFAULT_IP = "127.0.0.1";
	
	/**
	 * Returns the bean's own url whenever DBTools.checkNotNull accepts it, leaving the bean
	 * untouched and skipping every builder.
	 */
	public static final String getUrl(DataSourceBean ds) {
		if(DBTools.checkNotNull(ds.getUrl()))
			return ds.getUrl();
		else
			return getUrlBySplicing(ds);
	}
	
	private static String getUrlBySplicing(DataSourceBean ds) {
		// The test is case-sensitive and needs a non-null driver. For cattDriver.sybase the split
		// gives [cattDriver, sybase]; a driver with no dot leaves split with one element, and
		// index 1 throws.
		if(ds.getDriver().contains("cattDriver")) {
			// 驱动名形如 cattDriver.mysql，取点号后的部分作为实际数据库类型
			String subDriver = ds.getDriver().split("\\.")[1];
			// The bean's driver is overwritten before the chain runs, so the chain reads the type
			// from subDriver.
			ds.setDriver("com.solretec.pub.db.jdbc.CattDriver");
			// The new name lacks the lowercase cattDriver text, so a second getUrl on the same
			// url-less bean takes the normal chain, matches no keyword there, and returns null.
			return getUrlByCatt(subDriver, ds);
		} else
			return getUrlByNormal(ds);
	}
	
	/**
	 * Proxy chain order: mysql, oracle, sybase, sqlserver, postgresql, access, sqlite. Matching
	 * uses contains, so the first keyword found in subDriver wins.
	 */
	private static String getUrlByCatt(String subDriver, DataSourceBean ds) {
		return getMySqlUrlByCatt(subDriver, ds);
	}
	
	private static String getMySqlUrlByCatt(String subDriver, DataSourceBean ds) {
		String url = null;
		if(subDriver.contains("mysql")) {
			checkAndSupplyIp(ds);
			if(ds.getPort() == null)
				ds.setPort(DEFAULT_MYSQL_PORT);
			// UTF-8 is used when checkNotNull rejects the charset. Unlike the normal MySQL link,
			// this URL has no zeroDateTimeBehavior parameter.
			String charSet = DBTools.checkNotNull(ds.getCharset()) ? ds.getCharset() : "UTF-8";
			url = DBTools.concat("cattproxy:", "jdbc:mysql://", ds.getIp(), ":", ds.getPort(), "/", ds.getDbname(), "?autoReconnect=true&useUnicode=true", "&characterEncoding=", charSet);
		} else
			return getOracleUrlByCatt(subDriver, ds);
		return url;
	}
	
	private static String getOracleUrlByCatt(String subDriver, DataSourceBean ds) {
		String url = null;
		if(subDriver.contains("oracle")) {
			checkAndSupplyIp(ds);
			if(ds.getPort() == null)
				ds.setPort(DEFAULT_ORACLE_PORT);
			url = DBTools.concat("cattproxy:", "jdbc:oracle:thin:@", ds.getIp(), ":", ds.getPort(), ":", ds.getDbname());
		} else
			return getSybaseUrlByCatt(subDriver, ds);
		return url;
	}
	
	private static String getSybaseUrlByCatt(String subDriver, DataSourceBean ds) {
		String url = null;
		if(subDriver.contains("sybase")) {
			checkAndSupplyIp(ds);
			if(ds.getPort() == null)
				ds.setPort(DEFAULT_SYBASE_PORT);
			String charset = ds.getCharset();
			// Empty, UTF-8, GBK and GB2312, compared ignoring case, all become cp936; a value such
			// as ISO-8859-1 passes through unchanged.
			if(StringUtils.isEmpty(charset) || "UTF-8".equalsIgnoreCase(charset)
					|| "GBK".equalsIgnoreCase(charset) || "GB2312".equalsIgnoreCase(charset)) {
				charset = "cp936";
			}
			url = DBTools.concat("cattproxy:", "jdbc:sybase:Tds:", ds.getIp(), ":", ds.getPort(), "/", ds.getDbname(), "?charset=", charset, "&jconnect_version=", ds.getJconnectVersion());
		} else
			return getSqlServerUrlByCatt(subDriver, ds);
		return url;
	}
	
	private static String getSqlServerUrlByCatt(String subDriver, DataSourceBean ds) {
		String url = null;
		if(subDriver.contains("sqlserver")) {
			// From this link on, no ip or port defaults are applied, so null values reach concat
			// as they are.
			url = DBTools.concat("cattproxy:", "jdbc:microsoft:sqlserver://", ds.getIp(), ":", ds.getPort(), ";DatabaseName=", ds.getDbname());
		} else
			return getPostgreSqlUrlByCatt(subDriver, ds);
		return url;
	}
	
	private static String getPostgreSqlUrlByCatt(String subDriver, DataSourceBean ds) {
		String url = null;
		if(subDriver.contains("postgresql")) {
			url = DBTools.concat("cattproxy:", "jdbc:postgresql://", ds.getIp(), ":", ds.getPort(), new StringBuilder("/").append(ds.getDbname()).toString());
		} else
			return getAccessUrlByCatt(subDriver, ds);
		return url;
	}
	
	private static String getAccessUrlByCatt(String subDriver, DataSourceBean ds) {
		String url = null;
		if(subDriver.contains("access")) {
			url = DBTools.concat("cattproxy:", "jdbc:rmi://", ds.getIp(), "/", "jdbc:odbc:", ds.getDbname());
		} else
			return getSqliteUrlByCatt(subDriver, ds);
		return url;
	}
	
	private static String getSqliteUrlByCatt(String subDriver, DataSourceBean ds) {
		String url = null;
		if(subDriver.contains("sqlite")) {
			// When no keyword matched, url stays null, and getUrl returns that null.
			url = DBTools.concat("cattproxy:", "jdbc:sqlite:", ds.getDbname());
		}
		
		return url;
	}

	/**
	 * Normal chain order: mysql, oracle, sybase, sqlserver, postgresql, rmijdbc, informix, sqlite.
	 * Each link tests the full driver string with contains.
	 */
	private static String getUrlByNormal(DataSourceBean ds) {
		return getMysqlUrlByNormal(ds);
	}
	
	private static String getMysqlUrlByNormal(DataSourceBean ds) {
		String url = null;
		if(ds.getDriver().contains("mysql")) {
			checkAndSupplyIp(ds);
			if(ds.getPort() == null)
				ds.setPort(DEFAULT_MYSQL_PORT);
			String charSet = DBTools.checkNotNull(ds.getCharset()) ? ds.getCharset() : "UTF-8";
			url = DBTools.concat("jdbc:mysql://", ds.getIp(), ":", ds.getPort(), "/", ds.getDbname(), "?autoReconnect=true&useUnicode=true", "&zeroDateTimeBehavior=convertToNull&characterEncoding=", charSet);
		} else
			return getOracleUrlByNormal(ds);
		return url;
	}
	
	private static String getOracleUrlByNormal(DataSourceBean ds) {
		String url = null;
		if(ds.getDriver().contains("oracle")) {
			checkAndSupplyIp(ds);
			if(ds.getPort() == null)
				ds.setPort(DEFAULT_ORACLE_PORT);
			url = DBTools.concat("jdbc:oracle:thin:@", ds.getIp(), ":", ds.getPort(), ":", ds.getDbname());
		} else
			return getSybaseUrlByNormal(ds);
		return url;
	}
	
	private static String getSybaseUrlByNormal(DataSourceBean ds) {
		String url = null;
		if(ds.getDriver().contains("sybase")) {
			checkAndSupplyIp(ds);
			if(ds.getPort() == null)
				ds.setPort(DEFAULT_SYBASE_PORT);
			String charset = ds.getCharset();
			if(StringUtils.isEmpty(charset) || "UTF-8".equalsIgnoreCase(charset)
					|| "GBK".equalsIgnoreCase(charset) || "GB2312".equalsIgnoreCase(charset)) {
				charset = "cp936";
			}
			url = DBTools.concat("jdbc:sybase:Tds:", ds.getIp(), ":", ds.getPort(), "/", ds.getDbname(), "?charset=", charset, "&jconnect_version=", ds.getJconnectVersion());
		} else
			return getSqlServerUrlByNormal(ds);
		return url;
	}
	
	private static String getSqlServerUrlByNormal(DataSourceBean ds) {
		String url = null;
		if(ds.getDriver().contains("sqlserver")) {
			url = DBTools.concat("jdbc:microsoft:sqlserver://", ds.getIp(), ":", ds.getPort(), ";DatabaseName=", ds.getDbname());
		} else
			return getPostgreSqlUrlByNormal(ds);
		return url;
	}
	
	private static String getPostgreSqlUrlByNormal(DataSourceBean ds) {
		String url = null;
		if(ds.getDriver().contains("postgresql")) {
			url = DBTools.concat("jdbc:postgresql://", ds.getIp(), ":", ds.getPort(), "/", ds.getDbname());
		} else
			return getAccessUrlByNormal(ds);
		return url;
	}
	
	private static String getAccessUrlByNormal(DataSourceBean ds) {
		String url = null;
		// This chain keys the RMI/ODBC form on rmijdbc, where the proxy chain uses access.
		if(ds.getDriver().contains("rmijdbc")) {
			url = DBTools.concat("jdbc:rmi://", ds.getIp(), "/", "jdbc:odbc:", ds.getDbname());
		} else
			return getInformixUrlByNormal(ds);
		return url;
	}
	
	private static String getInformixUrlByNormal(DataSourceBean ds) {
		String url = null;
		if(ds.getDriver().contains("informix")) {
			// Only the normal chain handles informix. The server name and locales are fixed, and
			// the bean's charset, username and password are written into the URL itself.
			url = DBTools.concat("jdbc:informix-sqli://", ds.getIp(), ":", ds.getPort(), "/",ds.getDbname(), ":informixserver=dbserver;newlocale=en_us,zh_cn", ";newcodeset=", ds.getCharset(),";user=", ds.getUsername(),";password=", ds.getPassword());
		} else
			return getSqliteUrlByNormal(ds);
		return url;
	}
	
	private static String getSqliteUrlByNormal(DataSourceBean ds) {
		String url = null;
		if(ds.getDriver().contains("sqlite")) {
			url = DBTools.concat("jdbc:sqlite:", ds.getDbname());
		}
		
		return url;
	}
	
	/**
	 * Replaces only a null ip; an empty string is kept as it is.
	 */
	private static void checkAndSupplyIp(DataSourceBean ds) {
		if(ds.getIp() == null)
			ds.setIp(DEFAULT_IP);
	}
}
