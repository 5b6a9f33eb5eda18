/*
 * Collects the structure of one database: its name, creation time and version as text, and lists
 * of tables, views, functions, procedures and triggers.
 */
package com.solretec.pub.db.structure.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库结构：库信息与表、视图、函数、存储过程、触发器
 */
public class DatabaseBean {
	private String dbName;
	private String createTime;
	private String dbVersion;
	/**
	 * Every list starts empty, so a getter returns a list ready for adding unless a setter has
	 * replaced it with null.
	 */
	private List<TableBean> tables = new ArrayList<TableBean>();
	/**
	 * Views reuse TableBean, so a view carries a name, a collation and fields just like a table.
	 */
	private List<TableBean> views = new ArrayList<TableBean>();
	private List<FunctionBean> functions = new ArrayList<FunctionBean>();
	private List<ProcedureBean> procedures = new ArrayList<ProcedureBean>();
	private List<TriggerBean> triggers = new ArrayList<TriggerBean>();

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	/**
	 * Getters return the live list, so adding to it changes this bean directly.
	 */
	public List<TableBean> getTables() {
		return tables;
	}

	public void setTables(List<TableBean> tables) {
		// Setters store the caller's list itself, so later changes to that list show up here.
		this.tables = tables;
	}

	public List<TableBean> getViews() {
		return views;
	}

	public void setViews(List<TableBean> views) {
		this.views = views;
	}

	public List<FunctionBean> getFunctions() {
		return functions;
	}

	public void setFunctions(List<FunctionBean> functions) {
		this.functions = functions;
	}

	public List<ProcedureBean> getProcedures() {
		return procedures;
	}

	public void setProcedures(List<ProcedureBean> procedures) {
		this.procedures = procedures;
	}

	public List<TriggerBean> getTriggers() {
		return triggers;
	}

	public void setTriggers(List<TriggerBean> triggers) {
		this.triggers = triggers;
	}
}
