/*
 * Wraps a JDBC connection so that SQL reaching the database is first rewritten by SqlParse for the
 * configured database type. Statements created here come back as dynamic proxies that rewrite the
 * SQL passed to execute and addBatch calls. Prepared and callable statements get their SQL
 * rewritten once, at prepare time, and are the driver's own objects. All other Connection methods
 * delegate unchanged to the wrapped connection, so transactions, metadata and closing behave as on
 * the real one.
 */
package com.solretec.pub.db.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * 代理连接：所有调用交给真实连接；建立语句时（包括Statement执行和addBatch的SQL）先用SqlParse把SQL改写为
 * dataBaseType数据库的方言，无法改写的语句原样执行。
 */
public class CattConnection implements Connection {

	/**
	 * The real connection. Every delegated call goes here, and it is also handed to SqlParse so
	 * the rewrite can consult it.
	 */
	private final Connection conn;
	/**
	 * Database type given to each new SqlParse to select the target dialect; it is fixed for the
	 * life of the wrapper.
	 */
	private final String dataBaseType;

	public CattConnection(Connection conn, String dataBaseType) {
		this.conn = conn;
		this.dataBaseType = dataBaseType;
	}

	/**
	 * 按数据库类型改写SQL；SqlParse不处理或处理失败的语句原样返回
	 */
	private String parse(String sql) {
		// A new SqlParse is built on every call, so no parser state carries over between
		// statements.
		try {
			String parsed = new SqlParse(dataBaseType).doParse(conn, sql);
			// A null result means the parser left the statement alone, so the original text is
			// used.
			return parsed == null ? sql : parsed;
		} catch (Exception e) {
			// Any failure, including a parse error on SQL the parser cannot handle, falls back to
			// the original text and discards the exception, so rewriting never stops a statement
			// from running.
			return sql;
		}
	}

	/**
	 * Statement的代理：execute*和addBatch的SQL参数先改写
	 */
	private Statement statement(final Statement statement) {
		// The proxy implements only the Statement interface, so callers cannot cast the result to
		// a driver-specific statement class. unwrap still reaches the real statement because it is
		// forwarded like any other call.
		return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] { Statement.class },
				(proxy, method, args) -> {
					// The rewrite applies to execute, executeQuery, executeUpdate and any other
					// method whose name starts with execute, plus addBatch, but only when the
					// first argument is a String. executeBatch has no arguments and is forwarded
					// as is, since its SQL was rewritten when each entry was added.
					if (args != null && args.length > 0 && args[0] instanceof String
							&& (method.getName().startsWith("execute") || method.getName().equals("addBatch"))) {
						// The argument array is changed in place before forwarding, so the real
						// statement only sees the rewritten SQL.
						args[0] = parse((String) args[0]);
					}
					try {
						return method.invoke(statement, args);
					} catch (InvocationTargetException e) {
						// Reflection wraps the driver's exception; rethrowing the cause lets
						// callers catch the original SQLException instead of an undeclared
						// wrapper.
						throw e.getCause();
					}
				});
	}

	@Override
	public Statement createStatement() throws SQLException {
		// Every createStatement overload wraps its result in the rewriting proxy.
		return statement(conn.createStatement());
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// The SQL is fixed here, so rewriting happens once per prepared statement rather than on
		// each execution.
		return conn.prepareStatement(parse(sql));
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		// Callable statements are rewritten the same way as prepared ones.
		return conn.prepareCall(parse(sql));
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		// The driver converts the rewritten text, not the caller's, so the result shows the SQL
		// that would really run.
		return conn.nativeSQL(parse(sql));
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		conn.setAutoCommit(autoCommit);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return conn.getAutoCommit();
	}

	@Override
	public void commit() throws SQLException {
		conn.commit();
	}

	@Override
	public void rollback() throws SQLException {
		conn.rollback();
	}

	@Override
	public void close() throws SQLException {
		// Closing goes straight to the real connection; the wrapper holds no resources of its own.
		conn.close();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return conn.isClosed();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return conn.getMetaData();
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		conn.setReadOnly(readOnly);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return conn.isReadOnly();
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		conn.setCatalog(catalog);
	}

	@Override
	public String getCatalog() throws SQLException {
		return conn.getCatalog();
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		conn.setTransactionIsolation(level);
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return conn.getTransactionIsolation();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return conn.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		conn.clearWarnings();
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return statement(conn.createStatement(resultSetType, resultSetConcurrency));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return conn.prepareStatement(parse(sql), resultSetType, resultSetConcurrency);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return conn.prepareCall(parse(sql), resultSetType, resultSetConcurrency);
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return conn.getTypeMap();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		conn.setTypeMap(map);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		conn.setHoldability(holdability);
	}

	@Override
	public int getHoldability() throws SQLException {
		return conn.getHoldability();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return conn.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		return conn.setSavepoint(name);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		conn.rollback(savepoint);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		conn.releaseSavepoint(savepoint);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return statement(conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return conn.prepareStatement(parse(sql), resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return conn.prepareCall(parse(sql), resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		// The key-returning overloads rewrite the SQL but pass the key option or column list
		// through untouched.
		return conn.prepareStatement(parse(sql), autoGeneratedKeys);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return conn.prepareStatement(parse(sql), columnIndexes);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return conn.prepareStatement(parse(sql), columnNames);
	}

	@Override
	public Clob createClob() throws SQLException {
		return conn.createClob();
	}

	@Override
	public Blob createBlob() throws SQLException {
		return conn.createBlob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return conn.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return conn.createSQLXML();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return conn.isValid(timeout);
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		conn.setClientInfo(name, value);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		conn.setClientInfo(properties);
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return conn.getClientInfo(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return conn.getClientInfo();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return conn.createArrayOf(typeName, elements);
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return conn.createStruct(typeName, attributes);
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		conn.setSchema(schema);
	}

	@Override
	public String getSchema() throws SQLException {
		return conn.getSchema();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		conn.abort(executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		conn.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return conn.getNetworkTimeout();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// unwrap and isWrapperFor are answered by the real connection rather than by this wrapper.
		return conn.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return conn.isWrapperFor(iface);
	}
}
