/*
 * Mutable holder for one model column. Every field starts null and the setters accept any value,
 * so code reading a column must allow for a missing code, name, type or comment.
 */
package com.solretec.pub.connector.bean;

/**
 * PowerDesigner模型（pdm）中的列：列名（Code）、显示名（Name）、Java类型与注释
 */
public class PdmColumn {
	private String column;
	private String columnName;
	private String columnType;
	private String comment;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
