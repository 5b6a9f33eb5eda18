package com.solretec.pub.db.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

public class CattDriver implements Driver {

	static {
		try {
			DriverManager.registerDriver(new CattDriver());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		String dataBaseType = null;
		Connection conn = null;
		// When this driver opens the real connection it sets isCatt to "false"; returning null
		// here lets DriverManager pass the URL on to the real driver and avoids calling this one
		// again.
		if ("false".equals(info.getProperty("isCatt"))) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (url.startsWith("cattproxy:")) {// cattproxy:jdbc:mysql://localhost:3306/fabu?useUnicode=true&characterEncoding=gbk
			String[] urls = url.split(":");
			for (int i = 1; i < urls.length; i++) {
				if (i != (urls.length - 1)) {
					sb.append(urls[i] + ":");
				} else {
					sb.append(urls[i]);
				}
			}
		} else {
			sb.append(url);
		}
		try {

			// Loading the class registers the vendor driver. A cattproxy: URL with no match leaves
			// dataBaseType null and still goes on to connect.
			if (url.startsWith("jdbc:mysql:")
					|| url.startsWith("cattproxy:jdbc:mysql:")) {
				Class.forName("com.mysql.jdbc.Driver");
				dataBaseType = "mysql";
			} else if (url.startsWith("jdbc:oracle:")
					|| url.startsWith("cattproxy:jdbc:oracle:")) {
				Class.forName("oracle.jdbc.driver.OracleDriver");
				dataBaseType = "oracle";
			} else if (url.startsWith("jdbc:sybase:")
					|| url.startsWith("cattproxy:jdbc:sybase:")) {
				Class.forName("com.sybase.jdbc3.jdbc.SybDriver");
				dataBaseType = "sybase";
			} else if (url.startsWith("jdbc:microsoft:sqlserver:")
					|| url.startsWith("cattproxy:jdbc:microsoft:sqlserver:")) {
				Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
				dataBaseType = "sqlserver";
			} else if (url.startsWith("jdbc:sqlite")
					|| url.startsWith("cattproxy:jdbc:sqlite")) {
				Class.forName("org.sqlite.JDBC");
				dataBaseType = "sqlite";
			} else if (url.startsWith("jdbc:db2:") || url.startsWith("cattproxy:jdbc:db2:")) {
				Class.forName("com.ibm.db2.jdbc.app.DB2Driver");
				dataBaseType = "db2";
			}

			// A URL of no known database without the cattproxy: prefix (such as a pool's
			// "proxool.id") belongs to another driver.
			if (dataBaseType == null && !url.startsWith("cattproxy:")) {
				return null;
			}
			// A copy carries the flag, so the caller's Properties (reused by a pool) stay as given.
			Properties real = new Properties();
			real.putAll(info);
			real.setProperty("isCatt", "false");// 避免无限递归
			conn = new CattConnection(DriverManager.getConnection(sb.toString(),
					real), dataBaseType);
			return conn;
		} catch (SQLException se) {
			// The real driver's error reaches the caller as it is.
			throw se;
		} catch (ClassNotFoundException e) {
			throw new SQLException("没有找到相应的驱动类或驱动类为空");
		}

	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		return false;
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
			throws SQLException {
		return null;
	}

	@Override
	public int getMajorVersion() {
		return 0;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() {
		return null;
	}
}
