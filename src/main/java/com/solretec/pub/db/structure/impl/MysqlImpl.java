/*
 * Reads MySQL schema metadata into beans through SHOW statements and SELECT VERSION() on a
 * caller-supplied connection, which it never closes. Each list query goes through a private helper
 * that prepares the statement, binds string parameters in order, maps every row with a
 * createXxxBean method, and closes the result set and statement in finally. Tables and views
 * differ only in the Comment filter of SHOW TABLE STATUS, and each table row triggers a further
 * SHOW COLUMNS query for its fields. queryDatabaseBean runs all list queries in turn and packs
 * their results, with the version and a timestamp, into one DatabaseBean.
 */
package com.solretec.pub.db.structure.impl;

import com.solretec.pub.db.DB;
import com.solretec.pub.db.structure.IQueryStructure;
import com.solretec.pub.db.structure.bean.DatabaseBean;
import com.solretec.pub.db.structure.bean.FieldBean;
import com.solretec.pub.db.structure.bean.FunctionBean;
import com.solretec.pub.db.structure.bean.ProcedureBean;
import com.solretec.pub.db.structure.bean.TableBean;
import com.solretec.pub.db.structure.bean.TriggerBean;
import com.solretec.util.lang.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MysqlImpl implements IQueryStructure {

	@Override
	public String queryVersion(Connection conn) throws SQLException {
		String dbVersion = null;
		String sql = "select version()";
		Statement st = null;
		ResultSet rs = null;
		try {

			st = conn.createStatement();
			rs = st.executeQuery(sql);
			// SELECT VERSION() returns one row; if no row comes back the method returns null.
			if (rs.next()) {
				dbVersion = rs.getString(1);
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			// The result set is closed before the statement that produced it, in finally, so both
			// are released whether the query succeeds or throws.
			DB.close(rs);
			DB.close(st);
		}
		return dbVersion;
	}
	
	@Override
	public List<TableBean> queryTableStructures(Connection conn) throws SQLException {
		// SHOW TABLE STATUS reports views with Comment 'VIEW', so this filter keeps base tables
		// and queryViewStructures keeps the opposite set.
		String sql = "SHOW TABLE STATUS WHERE COMMENT <> 'VIEW'";
		return queryTables(conn, sql);
	}
	
	private List<TableBean> queryTables(Connection conn, String sql, String... params)
			throws SQLException {
		List<TableBean> list = new ArrayList<TableBean>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql);
			// JDBC placeholders are 1-based, hence i + 1; an empty params array runs the SQL
			// unchanged.
			for (int i = 0; i < params.length; i++){
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()){
				// Each row starts another query on the same connection while this result set is
				// still open, so N tables cost N + 1 statements.
				TableBean bean = createTableBean(conn, rs);
				list.add(bean);
			}		
		} catch (SQLException e) {
			throw e;
		} finally{
			DB.close(rs);
			DB.close(stmt);
		}
		return list;
	}
	
	/**
	 * 根据当前结果行创建表对象，并在同一连接上查询该表的字段结构
	 */
	private TableBean createTableBean(Connection conn, ResultSet rs)
			throws SQLException {
		TableBean bean = new TableBean();
		String tableName = rs.getString("Name");
		bean.setName(tableName);
		// A null collation is stored as is; CompareBeanUtils.compareTable later turns it into the
		// text "null".
		bean.setCollation(rs.getString("Collation"));
		List<FieldBean> fields = queryFieldStructures(conn, tableName);
		bean.setFields(fields);
		return bean;
	}


	
	@Override
	public List<TableBean> queryViewStructures(Connection conn) throws SQLException {
		String sql = "SHOW TABLE STATUS WHERE COMMENT = 'VIEW'";
		return queryTables(conn, sql);
	}



	@Override
	public TableBean queryTableStructure(Connection conn, String tableName)
			throws SQLException {
			String sql = "SHOW TABLE STATUS WHERE COMMENT <> 'VIEW' AND Name = ?";
			List<TableBean> list = queryTables(conn,sql, tableName);
			// With no matching name the list is empty and get(0) throws IndexOutOfBoundsException
			// instead of returning null; with several matches only the first is returned.
			return list.get(0);
	}

	@Override
	public TableBean queryViewStructure(Connection conn, String viewName)
			throws SQLException {
		String sql = "SHOW TABLE STATUS WHERE COMMENT = 'VIEW' AND Name = ?";
		List<TableBean> list = queryTables(conn,sql, viewName);
		return list.get(0);
	}

	/**
	 * Returns one FieldBean per column in SHOW COLUMNS order; backticks inside the name are
	 * doubled, so a table called a`b becomes the identifier `a``b` rather than ending the quote
	 * early.
	 */
	@Override
	public List<FieldBean> queryFieldStructures(Connection conn, String tableName)
			throws SQLException {
		// The name is quoted into the statement rather than bound, because SHOW COLUMNS takes an
		// identifier, not a parameter.
		String sql = "SHOW COLUMNS FROM `" + tableName.replace("`", "``") + "`";
		List<FieldBean> list = new ArrayList<FieldBean>();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()){
				FieldBean bean = createFieldBean(rs);
				list.add(bean);
			}				
		} catch (SQLException e) {
			throw e;
		} finally{
			DB.close(rs);
			DB.close(stmt);
		}		
		return list;
	}
	
	private FieldBean createFieldBean(ResultSet rs)
			throws SQLException {
		FieldBean bean = new FieldBean();
		// Maps the SHOW COLUMNS columns one to one; Null holds YES or NO, and Default is null when
		// the column has no default.
		bean.setName(rs.getString("Field"));
		bean.setType(rs.getString("Type"));
		bean.setIsNull(rs.getString("Null"));
		bean.setKey(rs.getString("Key"));
		bean.setDefaultValue(rs.getString("Default"));
		bean.setExtra(rs.getString("Extra"));
		return bean;
	}
	
	@Override
	public List<TriggerBean> queryTriggerStructures(Connection conn)
			throws SQLException {
		// Without a FROM clause SHOW TRIGGERS lists only the triggers of the connection's current
		// database.
		String sql = "SHOW TRIGGERS";
		return queryTriggers(conn, sql);
	}
	
	private List<TriggerBean> queryTriggers(Connection conn, String sql, String... params) throws SQLException{
		List<TriggerBean> list = new ArrayList<TriggerBean>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++){
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()){
				TriggerBean bean = createTriggerBean(rs);
				list.add(bean);
			}				
		} catch (SQLException e) {
			throw e;
		} finally{
			DB.close(rs);
			DB.close(stmt);
		}		
		return list;
	}

	private TriggerBean createTriggerBean(ResultSet rs) throws SQLException {
		TriggerBean bean = new TriggerBean();
		bean.setName(rs.getString("Trigger"));
		bean.setTableName(rs.getString("Table"));
		bean.setTiming(rs.getString("Timing"));
		bean.setCreated(rs.getString("Created"));
		bean.setSqlMode(rs.getString("sql_mode"));
		// The trigger body comes from the Statement column and is kept as the create script.
		bean.setCreateScript(rs.getString("Statement"));
		bean.setCharacterSetClient(rs.getString("character_set_client"));
		bean.setCollationConnection(rs.getString("collation_connection"));
		bean.setEvent(rs.getString("Event"));
		bean.setDatabaseCollation(rs.getString("Database Collation"));
		
		return bean;
	}

	@Override
	public TriggerBean queryTriggerStructure(Connection conn,
			String triggerName) throws SQLException {
		// The column is backquoted because TRIGGER is a reserved word in MySQL.
		String sql = "SHOW TRIGGERS WHERE `Trigger` = ?";
		List<TriggerBean> list = queryTriggers(conn, sql, triggerName);
		
		return list.get(0);
	}
	
	private List<FunctionBean> queryFunctions(Connection conn, String sql, String... params) throws SQLException{
		List<FunctionBean> list = new ArrayList<FunctionBean>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++){
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()){
				FunctionBean bean = createFunctionBean(rs);
				list.add(bean);
			}				
		} catch (SQLException e) {
			throw e;
		} finally{
			DB.close(rs);
			DB.close(stmt);
		}		
		return list;
	}

	private FunctionBean createFunctionBean(ResultSet rs) throws SQLException {
		FunctionBean bean = new FunctionBean();
		// Function and procedure rows share the same SHOW ... STATUS columns, so this mapping
		// matches createProcedureBean field for field.
		bean.setName(rs.getString("Name"));
		bean.setDbName(rs.getString("Db"));
		bean.setSecurityType(rs.getString("Security_type"));
		bean.setCharacterSetClient(rs.getString("character_set_client"));
		bean.setCollationConnection(rs.getString("collation_connection"));
		bean.setDatabaseCollation(rs.getString("Database Collation"));
		return bean;
	}

	@Override
	public List<FunctionBean> queryFunctionStructures(Connection conn, String dbName)
			throws SQLException {
		// Functions are limited to dbName, unlike tables and triggers, which come from the
		// connection's current database.
		String sql = "SHOW FUNCTION STATUS WHERE Db = ?";
		return queryFunctions(conn,sql, dbName);
	}

	@Override
	public FunctionBean queryFunctionStructure(Connection conn,
			String functionName,String dbName) throws SQLException {
		// Parameters bind in order, so dbName must come before functionName to match the
		// placeholders.
		String sql = "SHOW FUNCTION STATUS WHERE Db = ? AND `Name` = ?";
		List<FunctionBean> list = queryFunctions(conn, sql, dbName, functionName);
		return list.get(0);
	}

	
	@Override
	public List<ProcedureBean> queryProcedureStructures(Connection conn,String dbName)
			throws SQLException {
		String sql = "SHOW PROCEDURE STATUS WHERE `Db` = ?";
		return queryProcedures(conn,sql, dbName);
	}

	@Override
	public ProcedureBean queryProcedureStructure(Connection conn,
			String procedureName, String dbName) throws SQLException {
		// Binding order follows queryFunctionStructure, dbName first and then procedureName; no
		// match makes get(0) throw.
		String sql = "SHOW PROCEDURE STATUS WHERE `Db` = ? AND `Name` = ?";
		List<ProcedureBean> list = queryProcedures(conn, sql, dbName, procedureName);

		return list.get(0);
	}
	
	private List<ProcedureBean> queryProcedures(Connection conn, String sql, String... params) throws SQLException{
		List<ProcedureBean> list = new ArrayList<ProcedureBean>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++){
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()){
				ProcedureBean bean = createProcedureBean(rs);
				list.add(bean);
			}				
		} catch (SQLException e) {
			throw e;
		} finally{
			DB.close(rs);
			DB.close(stmt);
		}		
		return list;
	}

	private ProcedureBean createProcedureBean(ResultSet rs) throws SQLException {
		ProcedureBean bean = new ProcedureBean();
		bean.setName(rs.getString("Name"));
		bean.setDbName(rs.getString("Db"));
		bean.setSecurityType(rs.getString("Security_type"));
		bean.setCharacterSetClient(rs.getString("character_set_client"));
		bean.setCollationConnection(rs.getString("collation_connection"));
		bean.setDatabaseCollation(rs.getString("Database Collation"));
		return bean;
	}
	
	@Override
	public DatabaseBean queryDatabaseBean(String dbName, Connection conn)
			throws SQLException {
		// Tables, views and triggers are read from the connection's current database while
		// procedures and functions are filtered by dbName, so the snapshot agrees only when dbName
		// names that database.
		String dbVersion = queryVersion(conn);
		List<TableBean> tables = queryTableStructures(conn);
		List<TableBean> views = queryViewStructures(conn);
		List<TriggerBean> tris = queryTriggerStructures(conn);
		List<ProcedureBean> pros = queryProcedureStructures(conn, dbName);
		List<FunctionBean> funs = queryFunctionStructures(conn, dbName);
		DatabaseBean bean = new DatabaseBean();
		bean.setDbName(dbName);
		// The creation time is the moment of the snapshot, formatted by DateUtils.format.
		bean.setCreateTime(DateUtils.format(new Date()));
		bean.setDbVersion(dbVersion);
		bean.setTables(tables);
		bean.setViews(views);
		bean.setFunctions(funs);
		bean.setProcedures(pros);
		bean.setTriggers(tris);
		return bean;
	}



}
