/*
 * Checks Oracle triggers, functions and procedures by counting matching rows in the current user's
 * catalog views: triggers in user_triggers, the other two in user_objects filtered by object type.
 * The name from objectName is upper-cased before it is bound.
 */
package com.solretec.pub.db.check.impl;

import com.solretec.pub.db.check.AbstractDBCheck;

import java.sql.Connection;

/**
 * Oracle的触发器、函数、存储过程检查：按对象名（大写）查当前用户的系统表
 */
public class OracleCheck extends AbstractDBCheck {

	/**
	 * %s takes the object type from each method, while the name is bound as a parameter.
	 */
	private static final String OBJECT_SQL = "select count(*) from user_objects where object_type = '%s' and object_name = ?";

	@Override
	public boolean triggerExists(Connection conn, String triggerName) {
		// Upper-casing matches how Oracle stores unquoted identifiers, so a name created in quotes
		// with lower-case letters will not be found.
		return catalogueHas(conn, "select count(*) from user_triggers where trigger_name = ?", objectName(triggerName).toUpperCase());
	}

	@Override
	public boolean functionExists(Connection conn, String selectFunction) {
		return catalogueHas(conn, String.format(OBJECT_SQL, "FUNCTION"), objectName(selectFunction).toUpperCase());
	}

	@Override
	public boolean storedProcedureExists(Connection conn, String callStoredProces) {
		return catalogueHas(conn, String.format(OBJECT_SQL, "PROCEDURE"), objectName(callStoredProces).toUpperCase());
	}
}
