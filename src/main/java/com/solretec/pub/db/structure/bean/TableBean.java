/*
 * Describes a table or view: the inherited name, a collation and the list of its columns.
 */
package com.solretec.pub.db.structure.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 表或视图：名称、排序规则与字段
 */
public class TableBean extends BaseBean {
	private String collation;
	/**
	 * Starts empty; getFields returns this live list.
	 */
	private List<FieldBean> fields = new ArrayList<FieldBean>();

	public String getCollation() {
		return collation;
	}

	public void setCollation(String collation) {
		this.collation = collation;
	}

	public List<FieldBean> getFields() {
		return fields;
	}

	public void setFields(List<FieldBean> fields) {
		this.fields = fields;
	}
}
