/*
 * Stores named values in insertion order. A key is looked up first by exact name, then by trying
 * each name in turn as a regular expression against the key.
 */
package com.solretec.pub.connector.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 枚举配置：标签名为key，文本为value
 */
public class EnumBean {
	private String id;
	/**
	 * LinkedHashMap fixes the regex trial order to the order in which names were added; adding an
	 * existing name replaces its value but keeps its original position.
	 */
	private Map<String, String> enums = new LinkedHashMap<String, String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void addEnum(String name, String value) {
		enums.put(name, value);
	}

	public Map<String, String> getEnums() {
		return enums;
	}

	/**
	 * 按key取值：先按名称精确匹配，再取第一个名称（作为正则）与key匹配的值
	 * 
	 * @param key
	 * @return 没有匹配时为null
	 */
	public String match(String key) {
		if (key == null) {
			return null;
		}
		if (enums.containsKey(key)) {
			return enums.get(key);
		}
		for (Map.Entry<String, String> e : enums.entrySet()) {
			// String.matches needs the whole key to match, so a name "A.*" matches the key "ABC"
			// while a name "B" does not; the first matching name wins, and an invalid pattern
			// throws PatternSyntaxException.
			if (key.matches(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}
}
