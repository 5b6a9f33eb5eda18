/*
 * Holds a static cache shared by dialect code, keyed by domain.
 */
package com.solretec.pub.db.jdbc.dialect;

import java.util.HashMap;
import java.util.Map;

/**
 * 方言类所使用的缓存 类
*/
public class DialectCacheObjects {
	/**
	 * DialectFactory.setPrimaryKeys writes the inner keys cnt and curKey.
	 */
	public static Map<String,Map<String,Long>> primaryKeys = new HashMap<String,Map<String,Long>>();
}
