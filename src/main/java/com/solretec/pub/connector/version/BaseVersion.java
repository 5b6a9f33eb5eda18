/*
 * Keeps a module's version history in static fields that every subclass writes to, and turns it
 * into a printed banner or a text file on request. Subclasses set the descriptive fields and call
 * addVersion from their static initializers, oldest version first; show then runs each -u, -c or
 * -v flag through update, create or print. create moves the old file aside and rebuilds it from
 * the header template plus every registered version, newest first. update regenerates the header,
 * keeps the file's existing history and inserts only the versions not yet recorded.
 */
package com.solretec.pub.connector.version;

import com.solretec.pub.connector.bean.VersionBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaseVersion {

	/**
	 * 行分隔符
	 */
	protected final static String lineSeparator = System.getProperty("line.separator");
	/**
	 * 模块作者
	 */
	private static String author = "";
	/**
	 * 模块启动程序
	 */
	public static String cmd = "start.sh/start.bat";
	/**
	 * 模块所属公司信息
	 */
	public static String company = "示例公司";
	/**
	 * 模块基本信息模板
	 */
	private static String HEAD_MODEL = "#company#" + lineSeparator + "程序名称：#procName#" + lineSeparator + "功能描述：#projectNote#"
			+ lineSeparator + "当前版本：#version#" + lineSeparator + "更新时间：#releaseTime#" + lineSeparator + "修 改 人：#author#";
	/**
	 * 需要维护的历史版本<br>
	 * key:优先级，序号<br>
	 * value:该对应触发优先级的版本细节
	 */
	public static Map<Integer, VersionBean> historyVer = new HashMap<Integer, VersionBean>();

	/**
	 * 模块英文唯一名称
	 */
	public static String processObjName = "";
	/**
	 * 模块名称
	 */
	public static String procName = "";
	/**
	 * 模块功能介绍
	 */
	public static String projectNote = "";
	/**
	 * 模块发布时间
	 */
	private static String releaseTime = "";
	/**
	 * 模块所属部门
	 */
	public static String teamName = "";
	/**
	 * 数据源ID
	 */
	public static String defDataSourceId = "";
	/**
	 * 脚本支持名称
	 */
	public static String supportScriptName = "";
	/**
	 * 脚本配置文件字符集，默认值为：UTF-8
	 */
	public static String scriptCharset = "UTF-8";
	/**
	 * 当前交接包版本
	 */
	private static String ver = "";
	/**
	 * 版本更新模板
	 */
	private final static String VERSION_MODEL = lineSeparator
			+ lineSeparator
			+ "############################################################"
			+ lineSeparator
			+ "更新版本：#version#"
			+ lineSeparator
			+ "更新时间：#releaseTime#"
			+ lineSeparator
			+ "修 改 人：#author#"
			+ lineSeparator
			+ "一、升级功能："
			+ lineSeparator
			+ "#lastModifyContent#"
			+ lineSeparator
			+ "二、升级步骤："
			+ lineSeparator
			+ "#updateStep#"
			+ lineSeparator
			+ "三、验证步骤："
			+ lineSeparator
			+ "#verifyStep#";

	/**
	 * Counts the registered versions and is also the largest key in historyVer. Keys run from 1 to
	 * versionCnt with no gaps, and create and update walk them downward from here.
	 */
	public static int versionCnt = 0;

	/**
	 * 版本存放文件
	 */
	public static String versionFile = "update.txt";
	/**
	 * 是否是第一次安装
	 */
	public static boolean install = false;

	/**
	 * 模块存放路径
	 */
	public static String proPath = "";

	/**
	 * 添加历史版本信息<br>
	 * 支持循环添加<br>
	 * 历史记录统一维护
	 * 
	 * @param version
	 * 
	 * @return 添加后的版本对应的优先级
	 */
	public static int addVersion(VersionBean version) {
		// Three calls give keys 1, 2 and 3. ver, releaseTime and author take the values from the
		// last call, so adding versions oldest first is what makes the header and banner show the
		// newest one.
		versionCnt++;
		historyVer.put(versionCnt, version);
		// 同步程序版本信息
		ver = version.getVer();
		releaseTime = version.getReleaseTime();
		author = version.getAuthor();

		return versionCnt;
	}

	/**
	 * 关闭文件流
	 * 
	 * @param fr
	 */
	private static void close(BufferedReader fr) {
		// Closing an already closed reader or writer has no effect, so these helpers can run in a
		// finally block after an explicit close; an IOException from close is printed and then
		// ignored.
		if (fr != null) {
			try {
				fr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭文件流
	 * 
	 * @param fw
	 */
	private static void close(FileWriter fw) {
		if (fw != null) {
			try {
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 生成交接包：原有版本文件备份为.bak文件<br>
	 * 目标路径：工作目录<br>
	 * 生成最新交接包
	 * 
	 * @return 是否生成成功
	 */
	private static boolean create() {
		StringBuffer sb = new StringBuffer();
		// 创建第一次文档记录
		int cnt = versionCnt;
		// 按照update.txt文档规范格式生成文档
		// 首先备份原始文件
		fileRename(versionFile, versionFile + ".bak");
		// 1、文档头文件信息
		sb.append(getProjectInfo());
		// 2、增量更新信息
		for (; cnt > 0; cnt--) {
			// Counts down from versionCnt to 1, so the newest version follows the header directly;
			// with no versions registered, only the header is written.
			sb.append(getVersionInfo(historyVer.get(cnt)));
		}
		return writerToFile(versionFile, sb.toString());
	}

	/**
	 * 文件重命名操作
	 * 
	 * @param oldFileName 原始文件名
	 * @param newFileName 目标文件名称
	 */
	private static boolean fileRename(String oldFileName, String newFileName) {
		if (oldFileName == null || newFileName == null) {
			return false;
		}
		File oldFile = new File(oldFileName);
		if (!oldFile.exists()) {
			return false;
		}
		File newFile = new File(newFileName);
		// Picks the first free target name: if update.txt.bak exists, the file goes to
		// update.txt.bak(1), then update.txt.bak(2), and so on.
		int i = 1;
		while (newFile.exists()) {
			newFile = new File(newFileName + "(" + i + ")");
			i++;
		}
		oldFile.renameTo(newFile);
		return true;
	}

	/**
	 * 获取支持功能版本信息
	 * 
	 * @return
	 */
	private static String getProjectInfo() {
		// String.replace swaps every occurrence of each placeholder. Fields still at their empty
		// default simply vanish from the text, and the version, time and author come from the last
		// addVersion call.
		return HEAD_MODEL.replace("#company#", company).replace("#procName#", procName).replace("#projectNote#", projectNote)
				.replace("#version#", ver).replace("#releaseTime#", releaseTime).replace("#author#", author);
	}

	/**
	 * 获取历史版本版本信息
	 * 
	 * @param vb 版本信息
	 * @return 版本字符串信息
	 */
	private static String getVersionInfo(VersionBean vb) {
		// String.replace rejects a null replacement, so each of the six VersionBean values read
		// here must be non-null; otherwise a NullPointerException ends the whole create or update.
		return VERSION_MODEL.replace("#version#", vb.getVer()).replace("#releaseTime#", vb.getReleaseTime())
				.replace("#author#", vb.getAuthor()).replace("#lastModifyContent#", vb.getLastModifyContent())
				.replace("#updateStep#", vb.getUpdateStep()).replace("#verifyStep#", vb.getVerifyStep());
	}

	/**
	 * 在控制台打印版本信息
	 */
	private static void print() {
		String result = "**************************************************" + lineSeparator;
		result += "*                                                *" + lineSeparator;
		String tmpStr = "*  模块名称   ：" + procName.trim();
		result += tmpStr;
		// Pads by byte length in the platform default charset, so the text plus padding takes 49
		// bytes before the closing *. With UTF-8, "*  版本号     ：V1.0" is 1+2+9+5+3+4 = 24 bytes, so
		// 25 spaces are added; a negative len adds none.
		int len = 49 - tmpStr.getBytes().length;
		for (int i = 0; i < len; i++) {
			result += " ";
		}
		result += "*" + lineSeparator;
		result += "*                                                *" + lineSeparator;
		tmpStr = "*  版本号     ：" + ver;
		result += tmpStr;
		len = 49 - tmpStr.getBytes().length;
		for (int i = 0; i < len; i++) {
			result += " ";
		}
		result += "*" + lineSeparator;
		result += "*                                                *" + lineSeparator;
		tmpStr = "*  定版时间   ：" + releaseTime;
		result += tmpStr;
		len = 49 - tmpStr.getBytes().length;
		for (int i = 0; i < len; i++) {
			result += " ";
		}
		result += "*" + lineSeparator;
		result += "*                                                *" + lineSeparator;
		tmpStr = "*  最后修改人 ：" + author;
		result += tmpStr;
		len = 49 - tmpStr.getBytes().length;
		for (int i = 0; i < len; i++) {
			result += " ";
		}
		result += "*" + lineSeparator;
		result += "*                                                *" + lineSeparator;
		result += "**************************************************" + lineSeparator;
		System.out.println(result);
	}

	/**
	 * 根据输入参数
	 * -u：更新版本常量<br>
	 * -c：创建文件常量<br>
	 * -v：版本信息打印<br>
	 * 
	 * @param args
	 */
	public static void show(String[] args) {
		if (args == null || args.length <= 0) {
			return;
		}
		for (String argument : args) {
			// Only arguments that start with - are read, and only their second character after
			// lower-casing counts, so -U acts as -u and -version as -v. Other letters are ignored,
			// and flags run in the order given: -c -v writes the file, then prints.
			if (!argument.startsWith("-")) {
				continue;
			}
			String result = null;
			switch (argument.toLowerCase().charAt(1)) {
			case 'u':
				result = "更新版本信息";
				result += (update() ? "成功" : "失败或不需要更新");
				System.out.println(result);
				break;
			case 'c':
				result = "生成版本信息";
				result += (create() ? "成功" : "失败");
				System.out.println(result);
				break;
			case 'v':
				print();
				break;
			}
		}
	}

	/**
	 * 更新版本信息
	 * 
	 * @return 更新结果
	 */
	private static boolean update() {
		boolean isSuccess = true;
		File fileOld = new File(versionFile);
		boolean isExists = fileOld.exists();
		boolean isNeedAppend = false;
		File fileNew = new File("temp_" + versionFile);
		FileWriter fw = null;
		BufferedReader reader = null;
		StringBuffer oldSB = new StringBuffer();
		String lastVersion = null;
		String head = null;
		StringBuffer appendSB = new StringBuffer();
		int cnt = versionCnt;
		// With no existing file there is nothing to merge, so the full file is generated instead.
		if (!isExists) {
			return create();
		}
		try {
			reader = new BufferedReader(new FileReader(fileOld));
			// 读取原始lastVersion：调整后追加新增版本数据
			// 头文件信息重新生成
			head = getProjectInfo();
			// 读取版本信息前需要读取文件的版本信息
			String line = null;
			while ((line = reader.readLine()) != null) {
				// 从第一个含#的行开始保留原有内容
				if (!isNeedAppend && line.contains("#")) {
					isNeedAppend = true;
				}
				// 获取文件中最新的版本信息
				if (isNeedAppend && lastVersion == null && line.contains("更新版本")) {
					lastVersion = line;
					// 与新增版本比较：按照版本降序追加文件中尚未记录的版本
					while (cnt > 0) {
						VersionBean vBean = historyVer.get(cnt--);
						// Matches by substring on that line. With V1.0 recorded and V1.0 and V1.1
						// registered, cnt 2 gives V1.1, which is not in the line, so it is
						// appended; cnt 1 finds V1.0 and stops. If no registered version matches,
						// every one is appended; if the file has no such line, none is.
						if (!line.contains(vBean.getVer())) {
							appendSB.append(getVersionInfo(vBean));
						} else {
							break;
						}
					}
				}
				if (isNeedAppend) {
					oldSB.append(line).append(lineSeparator);
				}
			}
			reader.close();
			reader = null;
			// The old file is removed first; the new text is written under the temp_ name and then
			// renamed into place.
			fileOld.delete();
			fw = new FileWriter(fileNew);
			fw.write(head);
			fw.write(appendSB.toString());
			// Two separators divide the new entries from the kept text; when nothing was appended,
			// the result is the new header followed by the old history.
			fw.write(lineSeparator + lineSeparator + oldSB.toString());
			fw.flush();
			fw.close();
			fileNew.renameTo(new File(versionFile));
		} catch (IOException e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			BaseVersion.close(reader);
			// reader was set to null after its explicit close, and a second close on fw has no
			// effect, so these calls only matter when an IOException cut the try block short.
			BaseVersion.close(fw);
		}

		// Returns false only after an IOException; a run that found nothing to append still
		// returns true.
		return isSuccess;
	}

	/**
	 * 输入文件
	 * 
	 * @param fileName 输出的文件
	 * @param content 输出的文件内容
	 * @return 是否输出成功
	 */
	private static boolean writerToFile(String fileName, String content) {
		boolean success = true;
		File file = null;
		FileWriter fw = null;
		try {
			file = new File(fileName);
			// FileWriter truncates any existing file and encodes with the platform default
			// charset, not scriptCharset.
			fw = new FileWriter(file);
			fw.write(content);
			fw.flush();
		} catch (IOException e) {
			success = false;
			e.printStackTrace();
		} finally {
			BaseVersion.close(fw);
		}

		return success;

	}

}
