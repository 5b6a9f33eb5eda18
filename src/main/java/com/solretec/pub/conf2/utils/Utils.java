/*
 * Static helpers for reading configuration: an attribute lookup on a dom4j element that tolerates
 * a null element, and emptiness checks that delegate to StringUtils, with isNotEmpty defined as
 * its exact negation.
 */
package com.solretec.pub.conf2.utils;

import org.dom4j.Element;

import com.solretec.util.lang.StringUtils;

/**
 * 配置读取用的小工具
 */
public class Utils {

	/**
	 * 取元素的属性值，元素为null或没有该属性时为null
	 */
	public static String getAttributeValue(Element e, String name) {
		return e == null ? null : e.attributeValue(name);
	}

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
