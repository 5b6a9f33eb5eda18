/*
 * Builds the start, stop, build, version, crypto and update scripts and an Ant build.xml for a
 * project by filling classpath templates with data from a ProjectBean. main first calls
 * createProjectBean, which reads the project name from Version.java under src, merges jar entries
 * from .classpath and adds the project's own jar under lib. It then calls initParams, which sets
 * the charset, the main class and twelve on/off flags, and finally generateScript, which runs each
 * generator in turn. Every generator fills a Template from the shared static engine and passes the
 * text to writeToFile, which sets line endings by file extension. Classpath entries come from
 * matching each dependency path against the library directory prefixes and replacing the matched
 * prefix with a variable reference. The static fields filePath, isReplace, isMonitor,
 * projectCharset and the per-file flags are shared by every method, so initParams must run before
 * generateScript for its settings to take effect.
 */
package com.solretec.pub.tbox.tools;

import com.solretec.pub.connector.bean.ProjectBean;
import com.solretec.pub.tbox.template.Template;
import com.solretec.pub.tbox.template.TemplateConfig;
import com.solretec.pub.tbox.template.TemplateEngine;
import com.solretec.util.lang.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 
 * jar包批处理生成工具<br>
 * 
 * 根据bean里的jar包名称，生成classpath的环境变量定义<br>
 * 生成启动脚本start.bat/start.sh、停止脚本stop.sh、编译脚本build.bat、build.xml、<br>
 * 版本脚本version.bat/version.sh、加密脚本crypto.bat/crypto.sh、更新脚本update.bat/update.sh<br>
 * 生成的文件均采用UTF-8编码<br>
 *
 */
public class ScriptBuilder{

	/**
	 * Default charset, overwritten by initParams with UTF-8 or GBK; it is used only as the
	 * encodeCharset placeholder of build.xml, never for writing files.
	 */
	private static String projectCharset = "UTF-8";
	//控制是否生成监控方式的启动脚本
	private static boolean isMonitor = false;
	//控制是否生成build.bat
	private static boolean isBuildBat = true;
	//控制是否生成build.xml
	private static boolean isBuildXml = true;
	//控制是否生成start.bat
	private static boolean isStartBat = true;
	//控制是否生成start.sh
	private static boolean isStartSh = true;
	//控制是否生成stop.sh
	private static boolean isStopSh = true;
	//控制是否生成version.bat
	private static boolean isVersionBat = true;
	//控制是否生成version.sh
	private static boolean isVersionSh = true;
	//控制是否生成crypto.bat
	private static boolean isCryptoBat = true;
	//控制是否生成crypto.sh
	private static boolean isCryptoSh = true;
	//控制是否生成update.bat
	private static boolean isUpdateBat = true;
	//控制是否生成update.sh
	private static boolean isUpdateSh = true;
	

	public static final String T_BOX_JAR_NAME = "Catt-tbox";
	public static final String T_CONNECTOR_JAR_NAME = "Catt-connector";
	/**
	 * Used as a substring test on dependency paths: the version and update scripts keep paths
	 * containing it or the project name, and the crypto scripts keep only paths containing it.
	 */
	public static final String T_UTILS_JAR_NAME = "Catt-utils";
	
	/**windows模板的路径*/
	public static final String WIN_START_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/start.bat.template";
	/**linux模板的路径*/
	public static final String UNIX_START_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/start.sh.template";
	/**windows监控启动模板的路径*/
	public static final String WIN_START_MONITOR_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/start_monitor.bat.template";
	/**linux监控启动模板的路径*/
	public static final String UNIX_START_MONITOR_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/start_monitor.sh.template";
	/**编译的模板路径*/
	public static final String BUILD_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/build.bat.template";
	/**build.xml模板路径*/
	public static final String BUILD_XML_PATH = "com/solretec/pub/tbox/tools/demo/build.xml.template";
	/**版本号模板路径*/
	public static final String WIN_VERSION_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/version.bat.template";
	/**linux版本号模板路径*/
	public static final String UNIX_VERSION_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/version.sh.template";
	/**加密模板路径*/
	public static final String WIN_CRYPTO_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/crypto.bat.template";
	/**加密模板路径*/
	public static final String UNIX_CRYPTO_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/crypto.sh.template";
	/**更新脚本*/
	public static final String WIN_UPDATE_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/update.bat.template";
	/**更新脚本*/
	public static final String UNIX_UPDATE_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/update.sh.template";
	
	/**
	 * Charset writeToFile uses for every generated file; it is independent of projectCharset.
	 */
	private static final String FILE_ENCODING = "UTF-8";
	private static final String UNIX_STOP_SCRIPT_PATH = "com/solretec/pub/tbox/tools/demo/stop.sh.template";
	/**
	 * Package that getClassPath puts in front of a class name when no source file of that name is
	 * found under src.
	 */
	private static final String DEFAULT_USER_PACKAGE = "com.solretec.app.userapp";
	
	/** 模板的标志 */
	private final static TemplateConfig templateConfig = new TemplateConfig("$.$");
	/** 模板的引擎 */
	private final static TemplateEngine templateEngine =  new TemplateEngine(templateConfig);
	static {
		// Set once at class load, so every getTemplate call below uses the same configuration.
		templateConfig.setJarFile(true);
		templateConfig.setRelClass(ScriptBuilder.class);
	}
	
	/**是否覆盖已生成的脚本*/
	public static boolean isReplace = true; 
	/**文件存放的路径，默认为相对路径下*/
	public static String filePath = "./";
	/**
	 * 生成模版并写入文件start.bat<br>
	 * 生成模版并写入文件start.sh<br>
	 * @param info 项目信息
	 * @return true 时表示生成成功<br>
	 */
	public static boolean generateStartScript(ProjectBean info) {
		// The skip test needs every named file to exist, because isFileExist stops at the first
		// missing one; if only one of the pair exists, both are regenerated. A skip still reports
		// success.
		if (!ScriptBuilder.isReplace && isFileExist("start.bat", "start.sh")) {
			return true;
		}
		try {
			String fileName = "start";
			// isMonitor also picks the monitor template inside getWinStartScript and
			// getUnixStartScript, so the file name and its contents change together.
			if (isMonitor) fileName += "_monitor";
			// The Windows file is written first; an IOException there skips the .sh file and the
			// method returns false.
			if (isStartBat) writeToFile(filePath + fileName + ".bat", getWinStartScript(info));
			if (isStartSh) writeToFile(filePath + fileName + ".sh", getUnixStartScript(info));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 生成模版并写入文件build.bat<br>
	 * @return true 时表示生成成功<br>
	 */
	public static boolean generateBuildScript() {
		if (!ScriptBuilder.isReplace && isFileExist("build.bat")) {
			return true;
		}
		// The flag is checked after the existence test, and a disabled build.bat still reports
		// true.
		if (!isBuildBat) return true;
		Template template = templateEngine.getTemplate(BUILD_SCRIPT_PATH);
		try {
			
			// No placeholders are filled, so the template text is written as it stands.
			writeToFile(filePath + "build.bat", template.getResult());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	
	/**
	 * 生成模版并写入文件version.bat和version.sh<br>
	 * @param info 项目信息
	 * @return true 时表示生成成功<br>
	 */
	public static boolean generateVersionScript(ProjectBean info) {
		if (!ScriptBuilder.isReplace && isFileExist("version.bat", "version.sh")) {
			return true;
		}
		try {
			if (isVersionBat) writeToFile(filePath + "version.bat", getWinVersionScript(info));
			if (isVersionSh) writeToFile(filePath + "version.sh", getUnixVersionScript(info));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * 生成模版并写入文件update.bat<br>
	 * @return true 时表示生成成功<br>
	 */
	public static boolean generateUpdateScript(ProjectBean info) {
		if (!ScriptBuilder.isReplace
				&& isFileExist("update.bat", "update.sh")) {
			return true;
		}
		try {
			if (isUpdateBat)
				writeToFile(filePath + "update.bat", getWinUpdateScript(info));
			if (isUpdateSh) writeToFile(filePath + "update.sh", getUnixUpdateScript(info));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 生成模版并写入文件stop.sh<br>
	 * @return true 时表示生成成功<br>
	 */
	public static boolean generateStopScript(ProjectBean info) {
		if (!ScriptBuilder.isReplace && isFileExist("stop.sh")) {
			return true;
		}
		try {
			if (isStopSh) writeToFile(filePath + "stop.sh", getUnixStopScript(info));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 生成模版并写入文件build.xml<br>
	 * @return true 时表示生成成功<br>
	 */
	public static boolean generateBuildXml(ProjectBean info) {
		if (!ScriptBuilder.isReplace && isFileExist("build.xml")) {
			return true;
		}
		// A disabled build.xml returns false here, while generateBuildScript returns true in the
		// same case; generateScript ignores both results.
		if (!isBuildXml) return false;
		Template template = templateEngine.getTemplate(BUILD_XML_PATH);
		template.put("projectname",info.getProjectName());
		// getSrcPath scans the src folder below filePath, library and jar carry the property and
		// fileset XML built below, and projectCharset comes from initParams.
		template.put("src", getSrcPath());
		template.put("library", generateBuildXmlProperties(info));
		template.put("jar", generateBuildXmlPath(info));
		template.put("encodeCharset", projectCharset);
		try {
			writeToFile(filePath + "build.xml", template.getResult());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Same skip-and-write pattern as the other generators; it is private and is called from
	 * generateScript.
	 */
	private static boolean generateCrypto(ProjectBean info) {
		if (!ScriptBuilder.isReplace && isFileExist("crypto.bat", "crypto.sh")) {
			return true;
		}
		try {
			if (isCryptoBat) writeToFile(filePath + "crypto.bat", getWinCryptoScript(info));
			if (isCryptoSh) writeToFile(filePath + "crypto.sh", getUnixCryptoScript(info));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * 根据本地文件，生成版本的关于信息<br>
	 * @param info
	 * @return
	 */
	private static String getWinVersionScript(ProjectBean info) {
		// Every library key becomes a set line with CRLF endings. The key "lib" gets a ".\" prefix
		// so it resolves from the script's folder; other keys keep their stored path. For example,
		// libraries {lib=lib, ext=C:\ext} give "set lib=.\lib" and "set ext=C:\ext".
		Template template = templateEngine.getTemplate(WIN_VERSION_SCRIPT_PATH);
		String temp = "";
		StringBuffer tempBF = null;
		
		template.put("projectname",info.getProjectName());
		
		tempBF = new StringBuffer();
		for (String key : info.getLibraries().keySet()) {
			//特殊处理，调整为相对路径
			if ("lib".equals(key)) {
				tempBF.append("set lib=").append(".\\").append(info.getLibraries().get(key)).append("\r\n");
			}else{
				tempBF.append("set ").append(key).append("=").append(info.getLibraries().get(key)).append("\r\n");
			}

		}
		template.put("library", tempBF.toString());
		tempBF = new StringBuffer();
		String tempStr = "";
		// Only dependencies whose path contains T_UTILS_JAR_NAME or the project name reach the
		// inner loop. The first library whose path is a prefix of the dependency turns it into a
		// variable entry. The +1 in the substring skips the separator after the prefix, so
		// "lib\App.jar" with lib=lib gives "%lib%\App.jar;". A dependency matching no library is
		// dropped.
		for (String path : info.getRelyClasses()) {
			//只包含这两个依赖
			if (path.contains(T_UTILS_JAR_NAME) || path.contains(info.getProjectName())) {
			}else {
				continue;
			}
			//每个类都要找当前lib下的keys
			for (String keys : info.getLibraries().keySet()) {
				//原始的lib路径
				tempStr = info.getLibraries().get(keys);

				if (path.startsWith(tempStr)) {
					tempBF.append("%" + keys + "%").append("\\").append(path.substring(tempStr.length() + 1)).append(";");
					break;
				}
			}
		}
		template.put("jars", tempBF.toString());
		// versionPath is the dotted name of the Version class as found under src, or the
		// default-package name when none is found.
		temp = getClassPath("Version.java");
		// Keeps the text from "com.solretec" on, dropping any leading source-folder part.
		if (temp.indexOf("com.solretec") >= 0) {
			temp = temp.substring(temp.indexOf("com.solretec"));
		}
		template.put("versionPath", temp);
		// A template failure makes the method return null.
		try {
			temp = template.getResult();
		} catch (IOException e) {
			temp = null;
			e.printStackTrace();
		}
		return temp;
	}
	
	/** linux下的版本 */
	private static String getUnixVersionScript(ProjectBean info) {
		// Mirrors getWinVersionScript with export lines and LF endings. After the text is built,
		// every backslash becomes a slash, so ".\lib" ends up as "./lib".
		Template template = templateEngine.getTemplate(UNIX_VERSION_SCRIPT_PATH);
		StringBuffer tempBF = null;

		template.put("projectname", info.getProjectName());

		tempBF = new StringBuffer();
		for (String key : info.getLibraries().keySet()) {
			// 特殊处理，调整为相对路径
			if ("lib".equals(key)) {
				tempBF.append("export lib=").append(".\\").append(info.getLibraries().get(key)).append("\n");
			} else {
				String lib = info.getLibraries().get(key);
				// 使用unix风格的路径
				if (lib.startsWith("D:")) {
					lib = lib.replace("D:", "/home/appuser");
				}
				tempBF.append("export ").append(key).append("=").append(lib).append("\n");
			}

		}
		template.put("library", tempBF.toString().replace("\\", "/"));
		tempBF = new StringBuffer();
		String tempStr = "";
		// Same filter and first-prefix match as the Windows version, but entries take the form
		// "$key/rest:", with colons as the Unix classpath separator.
		for (String path : info.getRelyClasses()) {
			// 只包含这两个依赖
			if (path.contains(T_UTILS_JAR_NAME) || path.contains(info.getProjectName())) {
			} else {
				continue;
			}
			// 找当前lib下的keys
			for (String keys : info.getLibraries().keySet()) {
				// 原始的lib路径
				tempStr = info.getLibraries().get(keys);
				if (path.startsWith(tempStr)) {
					tempBF.append("$" + keys).append("/").append(path.substring(tempStr.length() + 1)).append(":");
					break;
				}
			}
		}
		template.put("jars", tempBF.toString().replace("\\", "/"));
		String temp = getClassPath("Version.java");
		if (temp.indexOf("com.solretec") >= 0) {
			temp = temp.substring(temp.indexOf("com.solretec"));
		}
		template.put("versionPath", temp);
		try {
			temp = template.getResult();
		} catch (IOException e) {
			temp = null;
			e.printStackTrace();
		}
		return temp;
	}

	/** windows下的更新脚本 */
	private static String getWinUpdateScript(ProjectBean info) {
		// Same library and jar building as getWinVersionScript, with an extra title placeholder; a
		// template failure returns null.
		Template template = templateEngine.getTemplate(WIN_UPDATE_SCRIPT_PATH);

		template.put("title", info.getTitle());
		template.put("projectname", info.getProjectName());

		StringBuffer tempBF = new StringBuffer();
		for (String key : info.getLibraries().keySet()) {
			// 特殊处理，调整为相对路径
			if ("lib".equals(key)) {
				tempBF.append("set lib=").append(".\\").append(info.getLibraries().get(key)).append("\r\n");
			} else {
				tempBF.append("set ").append(key).append("=").append(info.getLibraries().get(key)).append("\r\n");
			}

		}
		template.put("library", tempBF.toString());
		tempBF = new StringBuffer();
		String tempStr = "";
		for (String path : info.getRelyClasses()) {
			// 只包含这两个依赖
			if (path.contains(T_UTILS_JAR_NAME) || path.contains(info.getProjectName())) {
			} else {
				continue;
			}
			// 每个类都要找当前lib下的keys
			for (String keys : info.getLibraries().keySet()) {
				// 原始的lib路径
				tempStr = info.getLibraries().get(keys);
				if (path.startsWith(tempStr)) {
					tempBF.append("%" + keys + "%").append("\\").append(path.substring(tempStr.length() + 1)).append(";");
					break;
				}
			}
		}
		template.put("jars", tempBF.toString());
		String temp = getClassPath("Version.java");
		if (temp.indexOf("com.solretec") >= 0) {
			temp = temp.substring(temp.indexOf("com.solretec"));
		}
		template.put("versionPath", temp);
		try {
			temp = template.getResult();
		} catch (IOException e) {
			temp = null;
			e.printStackTrace();
		}
		return temp;
	}

	/** linux下的更新脚本 */
	private static String getUnixUpdateScript(ProjectBean info) {
		// Unix counterpart of getWinUpdateScript: export lines, the drive prefix mapped to a home
		// directory, and backslashes turned into slashes in both the library and jar text.
		Template template = templateEngine.getTemplate(UNIX_UPDATE_SCRIPT_PATH);

		template.put("projectname", info.getProjectName());

		StringBuffer tempBF = new StringBuffer();
		for (String key : info.getLibraries().keySet()) {
			// 特殊处理，调整为相对路径
			if ("lib".equals(key)) {
				tempBF.append("export lib=").append(".\\").append(info.getLibraries().get(key)).append("\n");
			} else {
				String lib = info.getLibraries().get(key);
				// 使用unix风格的路径
				if (lib.startsWith("D:")) {
					lib = lib.replace("D:", "/home/appuser");
				}
				tempBF.append("export ").append(key).append("=").append(lib).append("\n");
			}

		}
		template.put("library", tempBF.toString().replace("\\", "/"));
		tempBF = new StringBuffer();
		String tempStr = "";
		for (String path : info.getRelyClasses()) {
			// 只包含这两个依赖
			if (path.contains(T_UTILS_JAR_NAME) || path.contains(info.getProjectName())) {
			} else {
				continue;
			}
			// 找当前lib下的keys
			for (String keys : info.getLibraries().keySet()) {
				// 原始的lib路径
				tempStr = info.getLibraries().get(keys);
				if (path.startsWith(tempStr)) {
					tempBF.append("$" + keys).append("/").append(path.substring(tempStr.length() + 1)).append(":");
					break;
				}
			}
		}
		template.put("jars", tempBF.toString().replace("\\", "/"));
		String temp = getClassPath("Version.java");
		if (temp.indexOf("com.solretec") >= 0) {
			temp = temp.substring(temp.indexOf("com.solretec"));
		}
		template.put("versionPath", temp);
		try {
			temp = template.getResult();
		} catch (IOException e) {
			temp = null;
			e.printStackTrace();
		}
		return temp;
	}

	/**windows下的启动脚本*/
	private static String getWinStartScript(ProjectBean info) {
		StringBuffer temp = null;
		String tempStr;
		Template template = null;
		if (!isMonitor) {
			template = templateEngine.getTemplate(WIN_START_SCRIPT_PATH);
		}else{
			template = templateEngine.getTemplate(WIN_START_MONITOR_SCRIPT_PATH);
		}
		
		template.put("title",info.getTitle());
		template.put("projectname",info.getProjectName());
		template.put("xms", info.getXms());
		template.put("xmx", info.getXmx());
		// An empty or null file name leaves the output alone; otherwise the placeholder becomes a
		// redirect fragment such as " 1>info.log" or " 2>err.log".
		template.put("infofile", isEmpty(info.getInfoFileName()) ? "": " 1>"
				+ info.getInfoFileName());
		template.put("errfile", isEmpty(info.getErrFileName()) ? "" : " 2>"
				+ info.getErrFileName());
		
		// The main class is set by initParams, so that call must come first; a null value would
		// fail at indexOf.
		tempStr = info.getMainclass();
		// Keeps the text from "com.solretec" on, so a prefix such as a source folder is dropped. Other
		// names are kept whole.
		if (tempStr.indexOf("com.solretec") >= 0) {
			tempStr = tempStr.substring(tempStr.indexOf("com.solretec"));
		}
		template.put("mainClassPath",tempStr);
		
		temp = new StringBuffer();

		for (String key : info.getLibraries().keySet()) {
			//特殊处理，调整为相对路径
			if ("lib".equals(key)) {
				temp.append("set lib=").append(".\\").append(info.getLibraries().get(key)).append("\r\n");
			} else {
				temp.append("set ").append(key).append("=")
						.append(info.getLibraries().get(key)).append("\r\n");
			}
		}
		template.put("library", temp.toString());
		
		
		// Unlike the version scripts, every dependency is considered here. When several library
		// prefixes match, the shortest resulting entry is kept, and on equal length the later key
		// wins because the test uses >=. For example, path C:\lib\x\a.jar with common=C:\lib and
		// x=C:\lib\x gives candidates "%common%\x\a.jar;" (17 chars) and "%x%\a.jar;" (10 chars);
		// the second is kept.
		temp = new StringBuffer();
		
		String shortestLib = "";
		for (String path : info.getRelyClasses()) {
			shortestLib = "";
			for (String keys : info.getLibraries().keySet()) {
				//原始的lib路径
				tempStr = info.getLibraries().get(keys);
				if (path.startsWith(tempStr)) {
					tempStr = "%" + keys + "%" + "\\" + path.substring(tempStr.length() + 1) + ";";
					//如果当前path在多个库中，取短的打进classpath
					if ("".equals(shortestLib) || shortestLib.length() >= tempStr.length()) {
						shortestLib = tempStr;
					}
				}
			}
			// A dependency matching no library leaves shortestLib empty, so nothing is added for
			// it.
			temp.append(shortestLib);
		}
		
		template.put("jars",temp.toString());
		
		try {
			tempStr = template.getResult();
		} catch (IOException e) {
			tempStr = null;
			e.printStackTrace();
		}
		return tempStr;
	
	}
	
	/** linux下的停止脚本 */
	private static String getUnixStopScript(ProjectBean info) {
		// Only the project name is filled in. On a template failure the result is empty text, so
		// writeToFile writes an empty stop.sh instead of throwing.
		Template template = templateEngine.getTemplate(UNIX_STOP_SCRIPT_PATH);
		template.put("projectname", info.getProjectName());
		String temp ;
		try {
			temp = template.getResult();
		} catch (IOException e) {
			temp = null;
			e.printStackTrace();
		}
		return temp == null ? "" : temp.replaceAll("\r", "");
	}


	/**linux下的启动脚本*/
	private static String getUnixStartScript(ProjectBean info) {
		StringBuffer temp = null;
		String tempStr;
		Template template = null;
		if (!isMonitor) {
			template = templateEngine.getTemplate(UNIX_START_SCRIPT_PATH);
		} else {
			template = templateEngine.getTemplate(UNIX_START_MONITOR_SCRIPT_PATH);
		}
		
		template.put("projectname",info.getProjectName());
		template.put("xms", info.getXms());
		template.put("xmx", info.getXmx());
		// With no info file, stdout goes to /dev/null on Unix, while the Windows script leaves
		// stdout unredirected.
		template.put("infofile", isEmpty(info.getInfoFileName()) ? " 1>/dev/null"
				: " 1>" + info.getInfoFileName());
		template.put("errfile", isEmpty(info.getErrFileName()) ? "" : " 2>"
				+ info.getErrFileName());
		
		tempStr = info.getMainclass();
		if (tempStr.indexOf("com.solretec") >= 0) {
			tempStr = tempStr.substring(tempStr.indexOf("com.solretec"));
		}
		template.put("mainClassPath",tempStr);
		
		temp = new StringBuffer();

		for (String key : info.getLibraries().keySet()) {
			//特殊处理，调整为相对路径
			if ("lib".equals(key)) {
				temp.append("export lib=").append(".\\").append(info.getLibraries().get(key)).append("\n");
			} else {
				String lib = info.getLibraries().get(key);
				//使用unix风格的路径
				if (lib.startsWith("D:")) {
					lib = lib.replace("D:", "/home/appuser");
				}
				temp.append("export ").append(key).append("=")
						.append(lib).append("\n");
			}
		}
		// The slash conversion runs after the drive-prefix mapping, so mapped paths and ".\lib"
		// both end up with forward slashes.
		template.put("library", temp.toString().replace("\\", "/"));
		
		
		temp = new StringBuffer();
		
		String shortestLib = "";
		// Same shortest-match rule as the Windows start script, with "$key/rest:" entries.
		for (String path : info.getRelyClasses()) {
			shortestLib = "";
			for (String keys : info.getLibraries().keySet()) {
				//原始的lib路径
				tempStr = info.getLibraries().get(keys);
				if (path.startsWith(tempStr)) {
					tempStr = "$" + keys + "/" + path.substring(tempStr.length() + 1) + ":";
					//如果当前path在多个库中，取短的打进classpath
					if ("".equals(shortestLib) || shortestLib.length() >= tempStr.length()) {
						shortestLib = tempStr;
					}
				}
			}
			temp.append(shortestLib);
		}
		
		template.put("jars",temp.toString().replace("\\", "/"));
		
		String result = null;
		try {
			result = template.getResult();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed template gives an empty script, and carriage returns are removed so the shell
		// file has LF endings only.
		return result == null ? "" : result.replaceAll("\r", "");
	
	}

	/**
	 * 生成windows下的加密脚本<br>
	 * @param info
	 * @return
	 */
	private static String getWinCryptoScript(ProjectBean info) {
		Template template = templateEngine.getTemplate(WIN_CRYPTO_SCRIPT_PATH);
		String temp = "";
		String tempStr = "";
		
		StringBuffer tempBF = new StringBuffer();
		for (String key : info.getLibraries().keySet()) {
			//特殊处理，调整为相对路径
			if ("lib".equals(key)) {
				tempBF.append("set lib=").append(".\\").append(info.getLibraries().get(key)).append("\r\n");
			}else{
				tempBF.append("set ").append(key).append("=").append(info.getLibraries().get(key)).append("\r\n");
			}

		}
		template.put("library", tempBF.toString());
		tempBF = new StringBuffer();

		// Only paths containing T_UTILS_JAR_NAME pass the filter. The outer break after the first
		// such path means at most one jar entry is produced: the first utils jar in getRelyClasses
		// order, or none if it matches no library.
		for (String path : info.getRelyClasses()) {
			//只包含工具包依赖
			if (path.contains(T_UTILS_JAR_NAME)) {
			}else {
				continue;
			}
			//每个类都要找当前lib下的keys
			for (String keys : info.getLibraries().keySet()) {
				//原始的lib路径
				tempStr = info.getLibraries().get(keys);
				if (path.startsWith(tempStr)) {
					tempBF.append("%" + keys + "%").append("\\").append(path.substring(tempStr.length() + 1)).append(";");
					break;
				}
			}
			break;
		}
		template.put("jars", tempBF.toString());
		
		// The crypto class name is fixed and does not depend on the project.
		template.put("cryptoPath", "com.solretec.util.crypto.CryptoUtils");
		
		try {
			temp = template.getResult();
		} catch (IOException e) {
			temp = null;
			e.printStackTrace();
		}
		return temp;
	}
	
	/** linux下的加密脚本 */
	private static String getUnixCryptoScript(ProjectBean info) {
		Template template = templateEngine.getTemplate(UNIX_CRYPTO_SCRIPT_PATH);
		String temp = "";
		String tempStr = "";

		StringBuffer tempBF = new StringBuffer();
		for (String key : info.getLibraries().keySet()) {
			// 特殊处理，调整为相对路径
			if ("lib".equals(key)) {
				tempBF.append("export lib=").append(".\\").append(info.getLibraries().get(key)).append("\n");
			} else {
				String lib = info.getLibraries().get(key);
				// 使用unix风格的路径
				if (lib.startsWith("D:")) {
					lib = lib.replace("D:", "/home/appuser");
				}
				tempBF.append("export ").append(key).append("=").append(lib).append("\n");
			}

		}
		template.put("library", tempBF.toString().replace("\\", "/"));
		tempBF = new StringBuffer();

		// Same single-entry rule as getWinCryptoScript, with "$key/rest:" entries and backslashes
		// turned into slashes.
		for (String path : info.getRelyClasses()) {
			// 只包含工具包依赖
			if (path.contains(T_UTILS_JAR_NAME)) {
			} else {
				continue;
			}
			// 找当前lib下的keys
			for (String keys : info.getLibraries().keySet()) {
				// 原始的lib路径
				tempStr = info.getLibraries().get(keys);
				if (path.startsWith(tempStr)) {
					tempBF.append("$" + keys).append("/").append(path.substring(tempStr.length() + 1)).append(":");
					break;
				}
			}
			break;
		}
		template.put("jars", tempBF.toString().replace("\\", "/"));

		template.put("cryptoPath", "com.solretec.util.crypto.CryptoUtils");

		try {
			temp = template.getResult();
		} catch (IOException e) {
			temp = null;
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * 得到src默认的路径<br>
	 * 不存在test目录时，就后面不加路径<br>
	 * 存在test目录时，加上src下的另一个目录名<br>
	 * @return
	 */
	private static String getSrcPath(){
		// With src missing the result is "src". When src holds a "test" directory, the name of the
		// last other entry seen is appended: a src with test and main gives "src/main". Without
		// test it stays "src". The entry can be a file, and "last" follows listFiles order, which
		// the JDK does not fix.
		String path = "src";
		boolean hasTest = false;
		String name = "";
		File srcFile = new File(filePath + path);
		if (srcFile.exists()) {
			for (File f : srcFile.listFiles()) {
				String temp = f.getName();
				if (f.isDirectory() && temp.equals("test")) {
					hasTest = true;
					continue;
				}
				name = temp;
			}
		}else {
			return path;
		}

		if (hasTest && name.length() > 0) {
			path += ("/" + name);
		}
		
		return path;
	}
	
	/**
	 * 生成属性值
	 * @param info
	 * @return
	 */
	private static String generateBuildXmlProperties(ProjectBean info) {
		// Each library key becomes a property named key + ".dir", which generateBuildXmlPath
		// refers to as ${key.dir}. For example, lib=lib gives <property name="lib.dir"
		// location="lib"/>. The HashMap sets the output order.
		StringBuffer sbf = new StringBuffer();
		Map<String, String> properties = new HashMap<String, String>();
		for (String key : info.getLibraries().keySet()) {
			properties.put(key + ".dir", info.getLibraries().get(key));
		}
		for (String key : properties.keySet()) {
			sbf.append("    <property name=\"" + key + "\" location=\""
					+ properties.get(key) + "\"/>\r\n");
		}
		return sbf.toString();
	}
	
	/**
	 * 生成编译路径<br>
	 * 不同路径下把子路径收集起来<br>
	 * @param info
	 * @return
	 */
	private static String generateBuildXmlPath(ProjectBean info) {
		StringBuffer sbf = new StringBuffer();
		String key;
		Map<String ,ArrayList<String>> fileSets = new HashMap<String ,ArrayList<String>>();
		//先按lib把依赖归类到各自的fileset
		for (String path : info.getRelyClasses()) {
			for (Iterator iterator = info.getLibraries().keySet().iterator(); iterator
			.hasNext();) {
				//每个类都要找当前lib下的keys
				key = (String) iterator.next();
				if (path.startsWith(info.getLibraries().get(key))) {
					if (!fileSets.containsKey(key)) {
						fileSets.put(key, new ArrayList<String>());
					}
					//路径归属lib下
					fileSets.get(key).add(path.substring(info.getLibraries()
							.get(key).length() + 1));
					break;
				}
			}
		}
		// 打印各自的文件路径
		for (String key2 : fileSets.keySet()) {
			if (info.getLibraries().get(key2) != null) {
				sbf.append("        <fileset dir=\"${"+key2+".dir}\" >\r\n");
			} else {
				sbf.append("        <fileset dir=\"" + key2 + "\" >\r\n");
			}

			for (String path : fileSets.get(key2)) {
				sbf.append("            <include name=\""+path+"\"/>\r\n");
			}
			sbf.append("        </fileset>\r\n");
		}
		
		return sbf.toString();
	}
	
	/**
	 * 根据classpath中的信息，加到bean中，并自动判断当前目录下是否有库<br>
	 * @param project
	 * @return
	 */
	public static boolean addFromClasspath(ProjectBean project){
		// Reads .classpath under filePath with dom4j. A parse failure returns false and leaves the
		// bean unchanged; otherwise the result is true.
		boolean isSuccess = true;
		SAXReader reader = new SAXReader();
		File file = new File(filePath + ".classpath");
		Document doc = null;
		try {
			doc = reader.read(file);
		} catch (DocumentException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		if (doc == null) {
			return isSuccess;
		}
		// 获取根节点元素对象
		for (Object e : doc.getRootElement().elements()) {
			//判断是否需要加入库中
			if ("lib".equals(((Element) e).attributeValue("kind"))) {
				// Slashes become backslashes so the path matches the library prefixes, which are
				// compared in Windows form. Only paths ending in "jar" are added, both as a
				// dependency and through checkLib.
				String path = ((Element) e).attributeValue("path").replace("/", "\\");
				if (path.endsWith("jar")) {
					//增加到依赖列表
					project.addRelyClass(path);
					//试图将依赖加入library中
					project.checkLib(path);
				}
			} else if ("var".equals(((Element) e).attributeValue("kind"))) {
				//外部依赖库，替换为本地commonLib路径
				String path = ((Element) e).attributeValue("path").replace("/", "\\");
				// Only var entries under commonLib are used. The first occurrence is rewritten to
				// a drive-rooted folder (the doubled backslash in the replacement yields one),
				// which the Unix generators later map to a home directory.
				if (path.startsWith("commonLib")) {
					path = path.replaceFirst("commonLib", "D:\\\\commonLib");
					if (path.endsWith("jar")) {
						//增加到依赖列表
						project.addRelyClass(path);
						//试图将依赖加入library中
						project.checkLib(path);
					}
				}
				
			}
			
		}
		return isSuccess;
	}

	private static boolean isEmpty(String value) {
		if (value == null || "".equals(value))
			return true;
		return false;
	}
	/**
	  * 将内容输出写入指定的文件<br>
	  * @param filePath
	  * @param content
	  */
	private static void writeToFile(String filePath, String content) throws IOException {
		//统一换行符，bat和xml使用windows风格的回车换行
		content = content.replaceAll("\r", "");
		
		if (filePath.endsWith(".bat") || filePath.endsWith(".xml") ) {
			content = content.replaceAll("\n", "\r\n");
		}
		File file = new File(filePath);
		Writer fw = null;
		try {
			// FileOutputStream without append replaces any existing file. A failure on close is
			// only printed, so the caller still sees success.
			fw = new OutputStreamWriter(new FileOutputStream(file), FILE_ENCODING);
			fw.write(content);
			fw.flush();
		} finally {
			try {
				if (fw != null) fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) {
		
		// The order matters: the bean must exist before initParams sets its main class, and the
		// flags must be set before generateScript reads them.
		ProjectBean info = createProjectBean();
		initParams(args, info);
		generateScript(info);
		
	}
	
	/**
	 * 解析参数
	 * @param args
	 * @param info
	 */
	public static void initParams(String[] args, ProjectBean info) {
		
		// The default main class comes from finding Main.java under src; it is computed even when
		// a third argument replaces it.
		String mainClassPath = getClassPath("Main.java");
		
		if (args == null || args.length < 1) {
		}else{
			// Any first argument other than "1" selects GBK.
			projectCharset = "1".equals(args[0]) ? "UTF-8" : "GBK";
			// The main class and flags are read only when there are exactly three arguments; with
			// one or two, only the charset changes.
			if (args.length == 3) {
				mainClassPath = args[2];
				// 处理参数，把.java去掉
				if (mainClassPath.endsWith(".java")) {
					mainClassPath = mainClassPath.substring(0, mainClassPath.indexOf(".java"));
				}

				// A name without a dot is treated as a simple class name and looked up under src;
				// for example, "Launcher" becomes getClassPath("Launcher.java").
				if (!mainClassPath.contains(".")) {
					mainClassPath = getClassPath(mainClassPath + ".java");
				}

				String mainParam = args[1];
				String[] params = mainParam.split(",");

				// The flags change only when exactly twelve comma-separated values are given, in
				// the order monitor, build.bat, build.xml, start.bat, start.sh, stop.sh,
				// version.bat, version.sh, crypto.bat, crypto.sh, update.bat, update.sh; each is
				// on only when it is "1".
				if (params.length == 12) {
					isMonitor = "1".equals(params[0]);
					isBuildBat = "1".equals(params[1]);
					isBuildXml = "1".equals(params[2]);
					isStartBat = "1".equals(params[3]);
					isStartSh = "1".equals(params[4]);
					isStopSh = "1".equals(params[5]);
					isVersionBat = "1".equals(params[6]);
					isVersionSh = "1".equals(params[7]);
					isCryptoBat = "1".equals(params[8]);
					isCryptoSh = "1".equals(params[9]);
					isUpdateBat = "1".equals(params[10]);
					isUpdateSh = "1".equals(params[11]);
				}
			}
		}
		info.setMainclass(mainClassPath);
	}
	

	/**
	 * 生成所有相关文件
	 * @param info
	 */
	public static void generateScript(ProjectBean info) {
		// The boolean results are ignored, so one failed file does not stop the rest.
		generateStartScript(info);
		generateBuildScript();
		generateBuildXml(info);
		generateVersionScript(info);
		generateStopScript(info);
		generateCrypto(info);
		generateUpdateScript(info);
	}
	
	/**
	 * 生成依赖包信息
	 * @return ProjectBean
	 */
	public static ProjectBean createProjectBean() {
		ProjectBean info = null;
		// No Version.java under src (getClassPath then names the default package) gives a
		// placeholder bean. Otherwise it is read from that file.
		String path = getClassPath("Version.java");
		// The dotted name from getClassPath is turned back into a path under src to test whether
		// Version.java really exists there.
		File versionFile = new File(filePath + "src/" + path.replaceAll("\\.", "/") + ".java");
		if (!versionFile.exists()) {
			info = new ProjectBean();
			info.setProjectName("#项目名称#");
			info.setErrFileName("err.log");
			info.setTitle(info.getProjectName());
		} else {
			try {
				// On a read failure the trace is printed and the thread pauses 30 seconds.
				info = ScriptBuilder.getProjectBeanFromVersionFile(versionFile);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					Thread.sleep(30000);
				} catch (InterruptedException e1) {
				}
			}
		}
		
		//根据classpath调整libary中的jar的路径
		ScriptBuilder.addFromClasspath(info);
		//生成后的版本jar放在lib下
		info.addRelyClass("lib\\" + info.getProjectName() + ".jar");
		info.addLibrary("lib", "lib");
		return info;
	}

	/**
	 * 从本地java文件中抽取项目信息<br>
	 * @param file
	 * @return
	 * @throws IOException
	 */
	private static ProjectBean getProjectBeanFromVersionFile(File file) throws IOException {
		ProjectBean pb = new ProjectBean();
		String temp ;
		// The reader uses the platform default charset, since InputStreamReader is given none.
		BufferedReader bf = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		try {
			while ((temp = bf.readLine()) != null)
			{
				temp = temp.trim();
				
				// For a trimmed line starting with procName, the text between its first two double
				// quotes becomes the name; for example, procName = "OrderSvc"; gives OrderSvc. A
				// later matching line overwrites an earlier one.
				if (temp.startsWith("procName")) {
					temp = temp.substring(temp.indexOf("\"") + 1);
					temp = temp.substring(0,temp.indexOf("\""));
					pb.setProjectName(temp);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// Reached when a procName line lacks a closing quote: the substring call then throws,
			// and reading stops at that line.
			System.err.println("去读项目名称信息失败，请检查procName是否为中文");
			e.printStackTrace();
		}
		//若为Null或空字符串，取上级目录为项目名称
		if (pb.getProjectName() == null || "".equals(pb.getProjectName())) {
			String curPath = file.getAbsolutePath();
			// The split uses slash, backslash and "|" as separators, and the second-to-last part
			// is the folder holding the file; for example, .../src/com/acme/app/Version.java gives
			// "app".
			String[] allPathNames = curPath.split("[/|\\\\]");
			if (allPathNames.length >= 2) {
				String projectName = allPathNames[allPathNames.length - 2];
				pb.setProjectName(projectName);
			}else{
				pb.setProjectName("#项目名称#");
			}
		}
		pb.setErrFileName("err.log");
		pb.setTitle(pb.getProjectName());
		return pb;
	}
	
	
	/**
	 * 根据类文件名，在src下查找并得到类的全路径<br>
	 * 找不到时使用默认的用户包<br>
	 * @param className
	 * @return
	 */
	private static String getClassPath(String className)
	{
		// A null or empty name returns null.
		if (StringUtils.isEmpty(className)) return null;
		
		// Every .java file under src is scanned recursively, and the first one whose name equals
		// className is used.
		Collection<?> files = FileUtils.listFiles(new File(filePath
				+ "src"), new String[]{"java"}, true);
		for (Iterator<?> iterator = files.iterator(); iterator.hasNext();) {
			File file = (File) iterator.next();
			if (className.equals(file.getName())) {
				
				// Turns the path (either separator) into a dotted name. "./src\com\catt\app\Version.java"
				// becomes "./src.com.catt.app.Version.java", then +4 skips "src" and its
				// separator, and the last 5 chars (".java") are cut, giving
				// "com.solretec.app.Version". The first file with the matching name wins.
				String temp = file.getPath().replaceAll("[\\\\/]", ".");
				temp = temp.substring(temp.indexOf("src") + 4);
				temp = temp.substring(0, temp.length() - 5);
				return temp;
			}
		}
		// No such file under src: falls back to the default package, e.g. "Main.java" gives
		// "com.solretec.app.userapp.Main". className is expected to end in ".java".
		return (DEFAULT_USER_PACKAGE + "." + className.substring(0, className.length() - 5));
	}
	
	/**
	 * 判断文件是否存在
	 * @param files
	 * @return
	 */
	private static boolean isFileExist(String... files) {
		// True only when every named file exists under filePath; an empty argument list also gives
		// true.
		boolean isExist = true;
		for (String fileName : files) {
			File file = new File(filePath + fileName);
			if (!file.exists()) {
				isExist = false;
				break;
			}
		}
		
		return isExist;
	}
}
