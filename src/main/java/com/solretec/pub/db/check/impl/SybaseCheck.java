/*
 * Checks Sybase triggers, functions and procedures with one sysobjects count query, changing only
 * the type code for each method; names from objectName keep their case.
 */
package com.solretec.pub.db.check.impl;

import com.solretec.pub.db.check.AbstractDBCheck;

import java.sql.Connection;

/**
 * Sybase的触发器、函数、存储过程检查：按对象名查sysobjects（类型TR、SF、P）
 */
public class SybaseCheck extends AbstractDBCheck {

	/**
	 * The type code is formatted into the text and the name is bound as a parameter; TR, SF and P
	 * come from the three methods below.
	 */
	private static final String OBJECT_SQL = "select count(*) from sysobjects where type = '%s' and name = ?";

	@Override
	public boolean triggerExists(Connection conn, String triggerName) {
		return catalogueHas(conn, String.format(OBJECT_SQL, "TR"), objectName(triggerName));
	}

	@Override
	public boolean functionExists(Connection conn, String selectFunction) {
		return catalogueHas(conn, String.format(OBJECT_SQL, "SF"), objectName(selectFunction));
	}

	@Override
	public boolean storedProcedureExists(Connection conn, String callStoredProces) {
		return catalogueHas(conn, String.format(OBJECT_SQL, "P"), objectName(callStoredProces));
	}
}
