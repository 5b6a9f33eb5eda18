/*
 * Describes one column of a table or view. Every attribute, including length and nullability, is
 * kept as text exactly as set.
 */
package com.solretec.pub.db.structure.bean;

/**
 * 表字段
 */
public class FieldBean {
	private String name;
	private String type;
	/**
	 * Length stays a String and is never parsed here.
	 */
	private String len;
	/**
	 * isNull is text, not a boolean; it holds whatever the caller stores.
	 */
	private String isNull;
	private String key;
	private String defaultValue;
	private String extra;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLen() {
		return len;
	}

	public void setLen(String len) {
		this.len = len;
	}

	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
