/*
 * Name holder shared by the structure beans for functions, procedures, tables and triggers.
 */
package com.solretec.pub.db.structure.bean;

/**
 * 数据库对象的公共部分：名称
 */
public class BaseBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
