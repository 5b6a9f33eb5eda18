/*
 * Loads text resources either through a class loader or straight out of a named jar file. It also
 * converts simple beans to and from dom4j elements by reflection, and copies a bundled sample
 * configuration into a local conf directory. The read methods end in inputStreamToString, which
 * returns null for a null stream, so a missing resource comes back as a null string rather than an
 * exception. beanToElement and elementToBean use the same field-name mapping, "id" attribute rule
 * and date pattern, so an element built by one can be read back by the other.
 */
package com.solretec.pub.conf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.dom4j.Element;
import org.dom4j.dom.DOMElement;

public class ConfTools {

//------------------------------静态值
	
	/** 目录分隔符 */
	public static final String SEP = File.separator;
	/** 用得到系统默认编码  **/
	public static final String ENCODING = System.getProperty("file.encoding");
	
//--------------------构造方法
	private ConfTools(){
	}
	
	/**
	 * 读取jar包中的文件
	 * 
	 * @param jarClass
	 *            获得流的Class类。
	 * @param path
	 *            jar包中的文件路径
	 * @return
	 */
	public static InputStream readInnerJarFile(Class<?> jarClass, String path){
		// The class loader resolves the path from the classpath root, so the path takes no leading
		// slash; a resource that is not found gives null.
		return jarClass.getClassLoader().getResourceAsStream(path);
	}
	
	/**
	 * 读取jar包文件转换成String形式，使用默认编码ConfTools.ENCODING
	 * 
	 * @param jarClass
	 * @param path
	 * @return 返回编码并且读到String中
	 */
	public static String readInnerJarFileToString(Class<?> jarClass, String path) throws IOException{
		return readInnerJarFileToString(jarClass, path, ENCODING);
	}

	public static String readInnerJarFileToString(Class<?> jarClass, String path, String encoding) throws IOException {
		InputStream is = null;
		try {
			is = readInnerJarFile(jarClass, path);
			return inputStreamToString(is, encoding);
		} finally {
			close(is);
		}
	}
	
	public static InputStream readJarFile(String path){
		
		// The path is split at ".jar", so "lib/a.jar/com/x.xml" gives "lib/a" and "/com/x.xml". A
		// path with no ".jar", with more than one, or with nothing after it gives a different part
		// count, and the method returns null.
		String[] jarPath = path.split("\\.jar");
		
		InputStream is = null;
		if(jarPath.length == 2){		
			
			// Any exception in this block, including a missing jar or an absent entry, makes the
			// result null.
			try {
				JarFile jFile = new JarFile(jarPath[0]+".jar");
				
				// Jar entry names use forward slashes and no leading slash, so "\com\x.xml"
				// becomes "com/x.xml" before the lookup.
				jarPath[1] = jarPath[1].replaceAll("\\\\", "/");
				if(jarPath[1].startsWith("/")){
					jarPath[1] = jarPath[1].substring(1);
				}
				
				JarEntry jEntry = jFile.getJarEntry(jarPath[1]);
				is = jFile.getInputStream(jEntry);
			} catch (Exception e) {
				is = null;
			}
		}
		return is;
	}

	/**
	 * 读取jar包文件转换成String形式
	 * 
	 * @param path
	 * @param encoding
	 *            编码
	 * @return 返回编码并且读到String中
	 */
	public static String readJarFileToString(String path, String encoding) throws IOException {
		InputStream is = null;
		try {
			is = readJarFile(path);
			return inputStreamToString(is, encoding);
		} finally {
			close(is);
		}
	}
	
	/**
	 * 读取jar包文件转换成String形式
	 * 使用默认编码ConfTools.ENCODING
	 * 
	 * @param path
	 * @return 返回编码并且读到String中
	 * @throws IOException 
	 */
	public static String readJarFileToString(String path) throws IOException {
		return readJarFileToString(path, ENCODING);
	}
	
	/**
	 * 将对象Bean转换成Element
	 * 
	 * @param bean
	 *            对象Bean
	 * @param elementName
	 *            元素名称，一般为bean的名称
	 * @return
	 * @throws SecurityException 
	 * @throws NoSuchMethodException 
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 */
	public static Element beanToElement(Object bean, String elementName) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		if (bean == null) {
			return null;
		}

		Element e = new DOMElement(elementName);

		// getDeclaredFields lists only this class's own fields, static ones included, and none
		// from superclasses; setAccessible lets private fields be read.
		Field[] fields = bean.getClass().getDeclaredFields();
		for (Field field : fields) {
			String name = field.getName();
			field.setAccessible(true);
			Object value = field.get(bean);
			if (value == null) {
				// A null field becomes an empty child element or an empty id attribute rather than
				// being left out.
				value = "";
			}
			// A date is written in the pattern elementToBean reads.
			if (value instanceof Date) {
				value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
			}
			// The name match ignores case, so a field "ID" also becomes an attribute. For example,
			// a bean with id=7 and name="x" under elementName "Bean" gives <Bean
			// id="7"><name>x</name></Bean>.
			if ("id".equalsIgnoreCase(name)) {
				e.addAttribute(name, value.toString());
			} else {
				e.addElement(name).addText(value.toString());
			}
		}
		return e;
	}
	
	/**
	 * 将对象Bean转换成Element形式，名称使用对象Bean的类名
	 * @param bean
	 * @return
	 * @throws IllegalAccessException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalArgumentException 
	 * @throws SecurityException 
	 * @throws InvocationTargetException 
	 */
	public static Element beanToElement(Object bean) throws SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		return beanToElement(bean, bean.getClass().getSimpleName());
	}

	/**
	 * 将Element转换成对象Bean
	 * 
	 * @param element
	 * @param clazz
	 *            对象Bean的类型
	 * @return
	 * @throws InstantiationException 
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 * @throws ParseException 
	 */
	public static Object elementToBean(Element element, Class<?> clazz) throws InstantiationException, IllegalAccessException, IllegalArgumentException, ParseException {

		if (element == null || clazz == null) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Field[] fields = clazz.getDeclaredFields();

		// newInstance needs an accessible no-argument constructor; failures surface as
		// InstantiationException or IllegalAccessException.
		Object bean = clazz.newInstance();
		for (Field field : fields) {
			field.setAccessible(true);
			String name = field.getName();
			// The trimmed text of a child element wins, and the attribute of the same name is read
			// only when no such child exists, so <B id="1"><id>2</id></B> sets id from "2".
			String value = element.elementTextTrim(name);// 在elem中去获取元素值
			if (value == null) {
				value = element.attributeValue(name);// 在elem中去获取属性
			}

			// A missing value becomes ""; for Date and the numeric types the field then stays
			// null, while Boolean yields false and String yields "".
			if (value == null) {
				value = "";
			}

			// Only the listed wrapper types, String, Date and BigDecimal are filled; primitive or
			// other field types keep their constructed value. Malformed numeric or date text
			// throws NumberFormatException or ParseException out of this method.
			Class<?> type = field.getType();
			if (value.length() == 0 && type != String.class && type != Boolean.class) {
				continue;
			}

			// 如果属性是java.util.Date类型
			if (type == Date.class) {
				field.set(bean, sdf.parse(value));
			} else if (type == Long.class) {
				field.set(bean, Long.parseLong(value));
			} else if (type == String.class) {
				field.set(bean, value);
			} else if (type == Boolean.class) {
				field.set(bean, Boolean.parseBoolean(value));
			} else if (type == Double.class) {
				field.set(bean, Double.parseDouble(value));
			} else if (type == Byte.class) {
				field.set(bean, Byte.parseByte(value));
			} else if (type == Float.class) {
				field.set(bean, Float.parseFloat(value));
			} else if (type == Integer.class) {
				field.set(bean, Integer.parseInt(value));
			} else if (type == BigDecimal.class) {
				field.set(bean, new BigDecimal(value));
			}
		}
		return bean;
	}

	/**
	 * 读取InputStream到字符串
	 * 
	 * @param is
	 *            输入
	 * @param encoding
	 *            编码
	 * @return String
	 * @throws IOException
	 */
	public static String inputStreamToString(InputStream is, String encoding)
			throws IOException {
		StringBuffer sbf = new StringBuffer();
		if (is == null) {
			return null;
		}
		// Each line is re-terminated with "\n", so "a\r\nb" becomes "a\nb\n": line endings are
		// normalised, non-empty input always ends with a newline, and an empty stream gives "".
		BufferedReader br = new BufferedReader(new InputStreamReader(is,
				encoding));
		try {
			String temp = null;
			while ((temp = br.readLine()) != null) {
				sbf.append(temp).append("\n");
			}
		} finally {
			try {
				// Closing the reader also closes the caller's stream, so a caller's later
				// close(is) acts on an already closed stream.
				br.close();
			} catch (IOException io) {
				
			}
		}

		return sbf.toString();
	}
	
	public static String inputStreamToString(InputStream is)
			throws IOException {
		return inputStreamToString(is, ENCODING);
	}
	
//************************************************修改文本时使用***********************************************
	
	/**
	 * 生成应用参数文件
	 * @return
	 * @throws IOException 
	 */
	public static boolean generateAppConfFile() throws IOException{
		// Paths are relative to the process working directory; both generators copy the same
		// bundled sample and differ only in the target file name.
		createDirectory("." + SEP + "conf");
		return copyFileFromInnerJar(ConfTools.class, CONF_DEMO_FILE, "." + SEP + "conf" + SEP + "app_cfg.xml");
	}
	
	/**
	 * 生成用户参数文件
	 * @return
	 * @throws IOException 
	 */
	public static boolean generateUserConfFile() throws IOException{
		createDirectory("." + SEP + "conf");
		return copyFileFromInnerJar(ConfTools.class, CONF_DEMO_FILE, "." + SEP + "conf" + SEP + "conf.xml");
	}
	
	/*** demo地址  */
	public final static String CONF_DEMO_FILE = "com/solretec/pub/conf/cfg_demo.xml";
	
	/**
	 * 复制jar包内的文件
	 * @param jarClass jar包类
	 * @param srcPath jar包内文件路径
	 * @param desPath 目标路径
	 * @return 是否复制成功
	 * @throws IOException
	 */
	public static boolean copyFileFromInnerJar(Class<?> jarClass, String srcPath, String desPath) throws IOException{
		if (jarClass == null || isEmpty(srcPath) || isEmpty(desPath)) {
			return false;
		}
		
		String content = readInnerJarFileToString(jarClass, srcPath);
		
		// A missing or empty resource returns false without creating the destination file.
		if(isEmpty(content)){
			return false;
		}
		
		File file = new File(desPath);
		
		FileWriter fw = null;
		try {
			// FileWriter replaces any existing file at desPath.
			fw = new FileWriter(file);
			fw.write(content);
			fw.flush();
		} finally {
			if(fw != null){
				try {
					fw.close();
				} catch(IOException io) {
					
				}
			}
		}
		
		return true;
	}

	/**
	 * 创建文件夹
	 * @param directory 文件夹名称
	 */
	private static void createDirectory(String directory) {
		File file = new File(directory);
		
		if (!file.exists()) {
			// The result of mkdirs is ignored; if the directory cannot be made, the later
			// FileWriter fails with an IOException instead.
			file.mkdirs();
		}
	}
	
	/**
	 * 检查CharSequence对象是否为空
	 * @param cs
	 * @return true：对象为null或长度为0 <br />false：对象非空
	 */
	private static boolean isEmpty(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}
	
	public static void close(InputStream is){
		try {
			// Null is ignored and a failing close is swallowed, so this can run in finally blocks
			// without hiding the original exception.
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
		}
	}
}
