/*
 * Gives access to files on the class path and to class loaders built over a folder of jars; each
 * method works on its own.
 */
package com.solretec.util.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import com.solretec.pub.conf.ConfTools;

/**
 * 类路径（jar包）文件读取
 */
public class JarLoaderUtils {

	/**
	 * 读取类路径上的文件，路径可写成"./com/..."
	 */
	public static String readJarFile(Class<?> clazz, String path, String charset) throws IOException {
		// The leading "./" is dropped, so "./com/a.xml" is read as "com/a.xml".
		return ConfTools.readInnerJarFileToString(clazz, path.startsWith("./") ? path.substring(2) : path, charset);
	}

	/**
	 * 由目录中的所有jar包（及目录本身）构造类加载器，父加载器为当前类的加载器
	 */
	public static URLClassLoader getURLClassLoader(String dir) throws MalformedURLException {
		List<URL> urls = new ArrayList<URL>();
		File folder = new File(dir);
		// The folder comes first in the URL list, so its loose classes and resources are searched
		// before any jar; the parent loader is still asked before any of them.
		urls.add(folder.toURI().toURL());
		// listFiles returns null when the folder is missing or is not a folder, which leaves only
		// the folder URL.
		File[] jars = folder.listFiles((d, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			urls.add(jar.toURI().toURL());
		}
		return new URLClassLoader(urls.toArray(new URL[0]), JarLoaderUtils.class.getClassLoader());
	}

	/**
	 * 把类路径上的文件按字节复制为dest，必要时创建目录
	 */
	public static void copyJarFile(String resource, String dest) throws IOException {
		// The name is resolved by this class's loader, so it is written without a leading slash,
		// such as "conf/a.xml"; a resource that is not found raises FileNotFoundException below.
		InputStream in = JarLoaderUtils.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new FileNotFoundException(resource);
		}
		FileUtils.copyInputStreamToFile(in, new File(dest));
	}
}
