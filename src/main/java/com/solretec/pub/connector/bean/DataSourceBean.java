/*
 * Holds one data source's settings as nullable strings, with equals and hashCode based on the
 * configuration values only. The record set travels with a bean but is left out of equality, and
 * clone gives the copy its own record set, so marking properties on one bean does not change the
 * other.
 */
package com.solretec.pub.connector.bean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 数据源配置，所有值以字符串保存。只声明配置属性（配置合并与写回按声明的属性逐个处理），按配置值比较是否相同。
 */
public class DataSourceBean implements Cloneable {
	/**
	 * 本次配置中出现的属性名，同id再次配置时只合并这些属性
	 */
	public Set<String> record = new HashSet<String>();
	private String id;
	private String pool;
	private String driver;
	private String dbname;
	private String ip;
	private String port;
	private String username;
	private String password;
	private String charset;
	private String url;
	private String jconnectVersion;
	private String maxConnect;
	private String minConnect;
	private String maxNewConnections;
	private String maxActiveTime;
	private String maxConnectionLifetime;
	private String simultaneousBuildThrottle;
	private String testBeforeUse;
	private String houseKeepingSleepTime;
	private String houseKeepingTestSql;

	/**
	 * Lists every declared property in a fixed order, and both equals and hashCode read this
	 * array. A property added to the class but not listed here is ignored when beans are compared.
	 * record is not in the array, so two beans whose values match compare equal even if their
	 * records differ.
	 */
	private Object[] values() {
		return new Object[] { id, pool, driver, dbname, ip, port, username, password, charset, url, jconnectVersion, maxConnect, minConnect, maxNewConnections, maxActiveTime, maxConnectionLifetime, simultaneousBuildThrottle, testBeforeUse, houseKeepingSleepTime, houseKeepingTestSql };
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies every field by reference. The strings are immutable, so sharing them
		// needs no copy, but record is a mutable set and gets a fresh HashSet copy on the next
		// line.
		DataSourceBean bean = (DataSourceBean) super.clone();
		bean.record = new HashSet<String>(record);
		return bean;
	}

	@Override
	public boolean equals(Object obj) {
		// Arrays.equals compares position by position with equals and treats two nulls as equal,
		// so beans that leave the same properties unset still match; a subclass instance also
		// passes the instanceof test.
		return obj instanceof DataSourceBean && Arrays.equals(values(), ((DataSourceBean) obj).values());
	}

	@Override
	public int hashCode() {
		// Built from the same array as equals, so equal beans always share a hash code.
		return Arrays.hashCode(values());
	}

	@Override
	public String toString() {
		// Includes only the identity and connection fields; the password and all pool tuning
		// values are left out of the text.
		return "DataSourceBean [id=" + id + ", pool=" + pool + ", driver=" + driver + ", dbname=" + dbname + ", ip=" + ip
				+ ", port=" + port + ", username=" + username + ", charset=" + charset + ", url=" + url + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPool() {
		return pool;
	}

	public void setPool(String pool) {
		this.pool = pool;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getDbname() {
		return dbname;
	}

	public void setDbname(String dbname) {
		this.dbname = dbname;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getJconnectVersion() {
		return jconnectVersion;
	}

	public void setJconnectVersion(String jconnectVersion) {
		this.jconnectVersion = jconnectVersion;
	}

	public String getMaxConnect() {
		return maxConnect;
	}

	public void setMaxConnect(String maxConnect) {
		this.maxConnect = maxConnect;
	}

	public String getMinConnect() {
		return minConnect;
	}

	public void setMinConnect(String minConnect) {
		this.minConnect = minConnect;
	}

	public String getMaxNewConnections() {
		return maxNewConnections;
	}

	public void setMaxNewConnections(String maxNewConnections) {
		this.maxNewConnections = maxNewConnections;
	}

	public String getMaxActiveTime() {
		return maxActiveTime;
	}

	public void setMaxActiveTime(String maxActiveTime) {
		this.maxActiveTime = maxActiveTime;
	}

	public String getMaxConnectionLifetime() {
		return maxConnectionLifetime;
	}

	public void setMaxConnectionLifetime(String maxConnectionLifetime) {
		this.maxConnectionLifetime = maxConnectionLifetime;
	}

	public String getSimultaneousBuildThrottle() {
		return simultaneousBuildThrottle;
	}

	public void setSimultaneousBuildThrottle(String simultaneousBuildThrottle) {
		this.simultaneousBuildThrottle = simultaneousBuildThrottle;
	}

	public String getTestBeforeUse() {
		return testBeforeUse;
	}

	public void setTestBeforeUse(String testBeforeUse) {
		this.testBeforeUse = testBeforeUse;
	}

	public String getHouseKeepingSleepTime() {
		return houseKeepingSleepTime;
	}

	public void setHouseKeepingSleepTime(String houseKeepingSleepTime) {
		this.houseKeepingSleepTime = houseKeepingSleepTime;
	}

	public String getHouseKeepingTestSql() {
		return houseKeepingTestSql;
	}

	public void setHouseKeepingTestSql(String houseKeepingTestSql) {
		this.houseKeepingTestSql = houseKeepingTestSql;
	}
}
