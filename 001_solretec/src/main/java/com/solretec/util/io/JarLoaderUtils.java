package com.solretec.util.io;

import java.io.IOException;

import com.solretec.pub.conf.ConfTools;

/**
 * 类路径（jar包）文件读取
 */
public class JarLoaderUtils {

	/**
	 * 读取类路径上的文件，路径可写成"./com/..."
	 */
	public static String readJarFile(Class<?> clazz, String path, String charset) throws IOException {
		return ConfTools.readInnerJarFileToString(clazz, path.startsWith("./") ? path.substring(2) : path, charset);
	}
}
