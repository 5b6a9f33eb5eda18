/*
 * Builds JDBC connection URLs from the host, port, database name and charset held in a
 * DataSourceBean. An explicit URL on the bean takes priority. Otherwise the driver name picks the
 * URL format by substring match. Drivers containing "cattDriver" get a "cattproxy:"-prefixed URL
 * for the database type named inside the driver string, and the bean's driver is then replaced
 * with the proxy driver class.
 */
package com.solretec.pub.db2;

import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.util.lang.StringUtils;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBUtils {

    private static final Logger LOG = LoggerFactory.getLogger(DBUtils.class);

    public static Connection getConnection() {
        return null;
    }

    public static Connection getConnection(String dsId) {
        return null;
    }

    public static Connection getConnection(DataSourceBean dsBean) {
        return null;
    }

    public static Connection getConnection(String url, String driver, String username, String password, String encoding) {
        return null;
    }

    /**
     * Branch order matters because each test is a substring match on the driver name. The
     * cattDriver check has to run before the plain database checks, so that a proxy driver whose
     * name also contains "mysql" still takes the proxy path. A cattDriver name without a dot makes
     * split(...)[1] throw ArrayIndexOutOfBoundsException.
     */
    public static String initURL(DataSourceBean ds) {
        String url = null;
        if (checkNotNull(ds.getUrl())) {
            url = ds.getUrl();
        } else if (ds.getDriver().contains("cattDriver")) {
            // the database type is the second dot-separated part of the driver name
            String subDriver = ds.getDriver().split("\\.")[1];
            if (subDriver.contains("mysql")) {
                url = "cattproxy:" + "jdbc:mysql://" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname();
                String charSet = ds.getCharset();
                // A null or whitespace-only charset falls back to UTF-8, because checkNotNull
                // trims before testing.
                String encoding = checkNotNull(charSet) ? charSet : "UTF-8";
                url = url + ("?autoReconnect=true&useUnicode=true&characterEncoding=" + encoding);
            } else if (subDriver.contains("oracle")) {
                url = "cattproxy:" + "jdbc:oracle:thin:@" + ds.getIp() + ":" + ds.getPort() + ":" + ds.getDbname();
            } else if (subDriver.contains("sybase")) {
                String charset = ds.getCharset();
                // Empty, UTF-8, GBK and GB2312 (compared case-insensitively) all become cp936. Any
                // other charset value goes into the URL unchanged.
                if (StringUtils.isEmpty(charset) || "UTF-8".equalsIgnoreCase(charset) || "GBK".equalsIgnoreCase(charset) || "GB2312".equalsIgnoreCase(charset)) {
                    charset = "cp936";
                }
                url = "cattproxy:" + "jdbc:sybase:Tds:" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname() + "?charset=" + charset + "&jconnect_version=" + ds.getJconnectVersion();
            } else if (subDriver.contains("sqlserver")) {
                url = "cattproxy:" + "jdbc:microsoft:sqlserver://" + ds.getIp() + ":" + ds.getPort() + ";DatabaseName=" + ds.getDbname();
            } else if (subDriver.contains("postgresql")) {
                url = "cattproxy:" + "jdbc:postgresql://" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname();
            } else if (ds.getDriver().contains("access")) {
                url = "cattproxy:" + "jdbc:rmi://" + ds.getIp() + "/jdbc:odbc:" + ds.getDbname();
            }
            // This runs for every cattDriver input, even when no sub-type matched and url stays
            // null. The caller's bean is therefore modified in place.
            ds.setDriver("com.solretec.pub.db.jdbc.CattDriver");
        } else if (ds.getDriver().contains("mysql")) {
            url = "jdbc:mysql://" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname();
            String charSet = ds.getCharset();
            String encoding = checkNotNull(charSet) ? charSet : "UTF-8";
            // Unlike the proxied MySQL URL, the direct URL also sets
            // zeroDateTimeBehavior=convertToNull.
            url = url + ("?autoReconnect=true&useUnicode=true&zeroDateTimeBehavior=convertToNull&characterEncoding=" + encoding);
        } else if (ds.getDriver().contains("oracle")) {
            url = "jdbc:oracle:thin:@" + ds.getIp() + ":" + ds.getPort() + ":" + ds.getDbname();
        } else if (ds.getDriver().contains("sybase")) {
            String charset = ds.getCharset();
            if (StringUtils.isEmpty(charset) || "UTF-8".equalsIgnoreCase(charset) || "GBK".equalsIgnoreCase(charset) || "GB2312".equalsIgnoreCase(charset)) {
                charset = "cp936";
            }
            url = "jdbc:sybase:Tds:" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname() + "?charset=" + charset + "&jconnect_version=" + ds.getJconnectVersion();
        } else if (ds.getDriver().contains("sqlserver")) {
            // SQL Server takes the database as a semicolon-separated DatabaseName property rather
            // than as a path segment.
            url = "jdbc:microsoft:sqlserver://" + ds.getIp() + ":" + ds.getPort() + ";DatabaseName=" + ds.getDbname();
        } else if (ds.getDriver().contains("postgresql")) {
            url = "jdbc:postgresql://" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname();
        } else if (ds.getDriver().contains("rmijdbc")) {
            url = "jdbc:rmi://" + ds.getIp() + "/jdbc:odbc:" + ds.getDbname();
        } else if (ds.getDriver().contains("informix")) {
            url = "jdbc:informix-sqli://" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname() + ":informixserver=dbserver;newlocale=en_us,zh_cn"
                    + ";newcodeset=" + ds.getCharset() + ";user=" + ds.getUsername() + ";password=" + ds.getPassword();
        }
        // The result is null when the bean has no URL and its driver matches none of the
        // recognised names.
        return url;
    }

    /**
     * Returns true when the value is neither null nor blank.
     */
    private static boolean checkNotNull(String param) {
        // For example, null, "" and "   " all give false, while " a " gives true.
        boolean result = true;
        if (param == null || "".equals(param.trim())) {
            result = false;
        }
        return result;
    }
}
