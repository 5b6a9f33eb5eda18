/*
 * Declares checks for whether database objects exist through a given JDBC connection: tables,
 * table fields, triggers, functions and stored procedures.
 */
package com.solretec.pub.db.check;

import java.sql.Connection;
import java.util.Map;

/**
 * 数据库对象（表、字段、触发器、存储过程、函数）检查接口
 */
public interface IDBCheck {

	public boolean tableExists(Connection conn, String tableName);
	
	/**
	 * Unlike the other checks, this returns a map rather than a yes/no answer.
	 */
	public Map<String, Object> tableAndFieldExists(Connection conn, String selectSql);
	
	public boolean triggerExists(Connection conn, String triggerName);
	
	public boolean functionExists(Connection conn, String selectFunction);
	
	public boolean storedProcedureExists(Connection conn, String callStoredProces);

}
