/*
 * Pairs a table code with its columns. The list starts empty rather than null, and setColumnList
 * stores the given list itself, so later changes to that list show through here and passing null
 * makes getColumnList return null.
 */
package com.solretec.pub.connector.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * PowerDesigner模型（pdm）中的表：表名（Code）与列
 */
public class PdmTable {
	private String tableName;
	private List<PdmColumn> columnList = new ArrayList<PdmColumn>();

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<PdmColumn> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<PdmColumn> columnList) {
		this.columnList = columnList;
	}
}
