/*
 * Creates an object from a class name through its public no-argument constructor.
 */
package com.solretec.util.lang;

/**
 * 对象工具
 */
public class ObjectUtils {

	/**
	 * 按类名用无参构造方法创建实例
	 */
	public static Object instanceClass(String className) throws Exception {
		return Class.forName(className).newInstance();
	}
}
