/*
 * Adds two path helpers to Commons IO FileUtils: one creates a file together with its parent
 * folders, the other takes the name part of a path.
 */
package com.solretec.util.io;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具：commons-io的FileUtils，另加createFile与getFileName
 */
public class FileUtils extends org.apache.commons.io.FileUtils {

	/**
	 * 创建文件，必要时先创建所在目录；文件已存在时直接返回
	 */
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		// A bare name such as "a.txt" has no parent, so no folder is created.
		if (file.getParentFile() != null) {
			forceMkdir(file.getParentFile());
		}
		// The boolean result is ignored, so an existing file is returned unchanged.
		file.createNewFile();
		return file;
	}

	/**
	 * 取路径中的文件名（不含目录），/与\都视为分隔符
	 */
	public static String getFileName(String path) {
		// With no separator the index is -1, so the whole path is returned; "a/b\c.txt" gives
		// "c.txt".
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}
}
