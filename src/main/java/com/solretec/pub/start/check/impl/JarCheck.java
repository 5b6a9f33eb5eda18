/*
 * Checks that every jar on the start script's classpath exists on disk. check picks start.bat on
 * Windows or start.sh elsewhere under checkPath and reads it. It collects each set or export
 * NAME=value line into a map and takes the token after the first -cp. checkJarFile splits that
 * token into entries, replaces a leading variable with its mapped value and tests each resulting
 * path, adding a message for every missing one. The overall outcome is recorded as 1 or 0 and
 * returned.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.start.check.AbstractCheck;
import com.solretec.util.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JarCheck extends AbstractCheck {

	/**
	 * Read once when the class loads; a value starting with Win selects the .bat script, the set
	 * syntax and the semicolon separator in both methods.
	 */
	public static String osName = System.getProperty("os.name");

	/**
	 * checkJarFile appends the path of each jar it cannot find here.
	 */
	private List<String> fileLost = new ArrayList<String>();

	// 启动脚本文件名 ，系统默认为"start" ，即启动脚本文件名称为"start.sh"或者"start.bat"
	public String scriptName = "start";

	public boolean check() {
		File startFile = null;

		if (osName.startsWith("Win")) {
			startFile = new File(this.combPath(checkPath, "./" + scriptName
					+ ".bat"));
		} else {
			startFile = new File(this.combPath(checkPath, "./" + scriptName
					+ ".sh"));
		}

		if (startFile == null || !startFile.exists()) {
			addResult("找不到启动脚本.jar检查失败.");
			return false;
		}

		// 启动脚本内容
		String scriptContent = "";

		// 读取启动脚本.
		try {
			scriptContent = FileUtils.readFileToString(startFile);
			if (scriptContent == null) {
				// 读不到文件时继续返回false
				addResult("读取启动脚本时发生异常.jar检查失败.");
				return false;
			}
		} catch (IOException e) {
			addResult("读取启动脚本时发生异常.jar检查失败.");
			return false;
		}

		Map<String, String> libMap = new HashMap<String, String>();

		// 从环境变量中获取指定路径.

		String libRegex = "";
		Pattern ptn;
		Matcher mth;
		if (osName.startsWith("Win")) {// 兼容windows平台.

			// For a line such as set LIB=C:\lib, group 1 is LIB and group 2 is the rest of the
			// line; a later line with the same name overwrites the earlier value.
			libRegex = "set\\s([^=|\\s]*)=([^\r|\n]*)"; // 这里暂时做为变量真是值存储到MAP中.
			ptn = Pattern.compile(libRegex);
			mth = ptn.matcher(scriptContent);

			while (mth.find()) {
				libMap.put(mth.group(1), mth.group(2));
			}

		} else {// 兼容Linux平台.
			libRegex = "export\\s([^=|\\s]*)=([^\r|\n]*)";
			ptn = Pattern.compile(libRegex);
			mth = ptn.matcher(scriptContent);

			while (mth.find()) {
				libMap.put(mth.group(1), mth.group(2));
			}
		}

		// 所有jar包路径.
		String jarsPath = "";

		// Only the first -cp is used, and only up to the next whitespace, so java -cp
		// $LIB/a.jar:$LIB/b.jar Main gives $LIB/a.jar:$LIB/b.jar; with no -cp the string stays
		// empty and checkJarFile fails.
		String jarRegex = "-cp\\s(\\S*)";
		ptn = Pattern.compile(jarRegex);
		mth = ptn.matcher(scriptContent);

		if (mth.find()) {
			jarsPath = mth.group(1);
		}

		boolean isAllJarExist = true;

		// 校验文件存在性.
		isAllJarExist = checkJarFile(libMap, jarsPath);

		if (isAllJarExist)
			addResult(1);
		else
			addResult(0);

		return isAllJarExist;
	}

	/**
	 * 校验每个jar文件.
	 * 
	 */
	private boolean checkJarFile(Map<String, String> libMap, String jarPaths) {
		if (jarPaths == null || "".equals(jarPaths)) {
			addResult("启动脚本没有配置任何jar包.");
			return false;
		}

		// 把$xxx 转换为%xxx%形式.
		String tmpJarPaths = jarPaths.replace("\\", "/");
		tmpJarPaths = tmpJarPaths.replace("$", "%");
		tmpJarPaths = tmpJarPaths.replace("%/", "/"); // 将路径$AAA/../处理过程中只会将$aaa转换为%AAA%，所以目前采用将%/替换为/的方式来满足需求，欠妥；

		// 检验结果.
		boolean flag = true;

		int idx = -1;

		String lib = "";

		String parentPath = "";

		// 用分号(windows)或冒号分割可得到文件列表, 盘符的冒号不分割.
		String[] files = tmpJarPaths.split(osName.startsWith("Win") ? ";" : ":");
		for (String filePath : files) {

			// 找出环境变量的位置.
			idx = filePath.indexOf("/");

			// With export LIB=/opt/lib, %LIB/a.jar has its first slash at 4, so LIB is looked up,
			// %LIB becomes /opt/lib and the result is joined with checkPath. A path starting with
			// a slash has index 0 and is not treated as a variable, and a name absent from the map
			// leaves the entry unchanged.
			if (idx > 0) {

				// 得到环境变量名称.
				lib = filePath.substring(1, idx);

				// 找到父目录环境变量得环境变量路径.
				parentPath = libMap.get(lib);

				// 转换文件路径为绝对路径.
				// 找到环境变量名称对应的值时候才转换。
				if (parentPath != null) {
					parentPath = parentPath.replace("\\", "/");
					filePath = combPath(checkPath,
							filePath.replaceFirst("%" + lib, parentPath));
				}
			}

			// 转换文件路径为绝对路径.
			filePath = this.combPath(checkPath, filePath);

			// A missing jar does not stop the loop, so each missing entry gets its own message
			// before false is returned.
			if (new File(filePath).exists() == false) {
				fileLost.add(filePath);
				addResult("jar文件" + filePath + "不存在.");
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public String getElementName() {
		// Sets the name shown for this check's result and returns its element key.
		result.setName("启动脚本检查");
		return "jarCheck";
	}

}
