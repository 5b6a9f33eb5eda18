package com.solretec.pub.db;

import com.solretec.pub.conf.ConfTest;
import com.solretec.pub.connector.bean.DataSourceBean;

/**
 * Writes ./conf/conf.xml with data sources on the MariaDB named by the settings db.host and db.port.
 */
public class DbTestConf {

	/**
	 * Host and port come from the db.host and db.port system properties; a missing one is written
	 * as the text "null". An empty pool means a direct connection.
	 */
	public static String datasource(String id, String pool) {
		return "<datasource id=\"" + id + "\"><pool>" + pool + "</pool><driver>mysql</driver><ip>" + System.getProperty("db.host")
				+ "</ip><port>" + System.getProperty("db.port") + "</port><dbname>test</dbname><username>root</username>"
				+ "<password></password></datasource>";
	}

	/** a data source bean on the MariaDB of the settings, database test */
	public static DataSourceBean bean(String id, String driver, String user) {
		DataSourceBean bean = new DataSourceBean();
		bean.setId(id);
		bean.setDriver(driver);
		bean.setIp(System.getProperty("db.host"));
		bean.setPort(System.getProperty("db.port"));
		bean.setDbname("test");
		bean.setUsername(user);
		bean.setPassword("");
		return bean;
	}

	/**
	 * The "more" text goes inside config after the datasources, so it must be whole elements. "db"
	 * connects directly, "pooled" goes through proxool.
	 */
	public static void write(String more) throws Exception {
		ConfTest.write("conf/conf.xml", "<config><datasources>" + datasource("db", "") + datasource("pooled", "proxool")
				+ "</datasources>" + more + "</config>");
	}
}
