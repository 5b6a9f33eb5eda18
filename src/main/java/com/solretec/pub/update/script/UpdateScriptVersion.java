/*
 * Loads the project's version class and checks whether automatic script updating can run.
 * readVersionClass tries the class name already in Common.versionClass; if that fails, it loads
 * the class named in the startup script from the project's lib directory. The new instance's
 * static values are then copied from BaseVersion into Common. execute returns true only after a
 * data source id, a script name and a connection are all present and the environment check has
 * run.
 */
package com.solretec.pub.update.script;

import com.solretec.pub.connector.version.BaseVersion;
import com.solretec.pub.db.DBTools;
import com.solretec.pub.db.DBType;
import com.solretec.util.io.FileUtils;
import com.solretec.util.io.JarLoaderUtils;
import com.solretec.util.lang.StrUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 版本号读写类(通过bat解析要执行的文件名,然后动态加载 Version.java文件)
 * 
 */
public class UpdateScriptVersion {

	/**
	 * 加载项目版本类并检查脚本自动更新的环境
	 * @return 是否可以进行脚本自动更新
	 */
	public static boolean execute(){

		// This must come before BaseVersion's fields are read below: creating the instance
		// initialises the subclass, whose static block (as in Version) assigns them.
		Common.ver = readVersionClass();
		if(Common.ver==null){
			Common.debug("加载项目 Version.java 失败，无法进行脚本自动更新！");
			return false;
		}
		BaseVersion.proPath = Common.proPath;

		Common.defDataSourceId = BaseVersion.defDataSourceId;
		Common.supportScriptName = BaseVersion.supportScriptName;
		// An empty data source id or script name returns false before any connection is requested.
		if(StrUtils.isEmpty(Common.defDataSourceId) || StrUtils.isEmpty(Common.supportScriptName)){
			Common.debug("项目 Version.java 未配置数据源和脚本名称，无法进行脚本自动更新！");
			return false;
		}
		if(EnvironmentCheck.getInstn().getConn() == null){
			Common.warn("获取数据源[" + Common.defDataSourceId + "]连接失败，无法进行脚本自动更新！");
			return false;
		}
		/*
		 * 进行环境判断检查
		 */
		DBType dbType = DBTools.judgeDBType(EnvironmentCheck.getInstn().getConn());
		EnvironmentCheck.getInstn().setDbType(dbType.getDesc());
		// 检查环境配置
		EnvironmentCheck.getInstn().checkEnvironment();
		return true;
	}


	/**
	 * 加载版本类，失败时从启动脚本解析类名并从 lib 目录动态加载
	 * @return 版本类实例，加载失败时为 null
	 */
	private static BaseVersion readVersionClass(){
		BaseVersion v = null;
		// A preset class name is tried first with the default class loader; any exception is
		// logged and leaves v null, so the lib-directory fallback runs.
		if(Common.versionClass != null && !"".equals(Common.versionClass)){  
			try {
				v = (BaseVersion) Class.forName(Common.versionClass).newInstance();
			} catch (Exception e) {
				Common.error(new StringBuilder("加载版本类[").append(Common.versionClass)
						.append("]失败,尝试动态加载版本类.").toString(), e); 
			}
		}
		if(v == null){
			String dir =new StringBuilder().append(Common.proPath).append(File.separator).append("lib").toString();
			String clazz = getClazz();
			URLClassLoader loader = null;
			try {
				loader = JarLoaderUtils.getURLClassLoader(dir);
				v = (BaseVersion) loader.loadClass(clazz).newInstance();
			} catch (Exception e) {
				Common.error("动态加载版本类失败！",e) ;
			}
			// The parsed name replaces Common.versionClass even when loading failed, and it is
			// empty if the script gave no match.
			Common.versionClass = clazz;
		}
		
		
		if(v != null){
			Common.debug(new StringBuilder().append("获取Version.java路径：").append(Common.versionClass).toString());
		}
		return v;
	}
	/**
	 * 从启动脚本(version.bat / version.sh)中解析 Version 类的全名
	 *
	 * @return 类名，未找到时为空字符串
	 */
	private static String getClazz(){
		String osName = System.getProperty("os.name");
		String filePath = "";
		if(osName.startsWith("Win"))
			filePath = new StringBuilder().append(Common.proPath).append(File.separator).append("version.bat").toString();
		else
			filePath = new StringBuilder().append(Common.proPath).append(File.separator).append("version.sh").toString();
		String str = "";
		String re = "";
		try {
			File file = new File(filePath);
			if(file.exists())
				str = FileUtils.readFileToString(file);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Captures the first non-space token after -cp and its classpath that ends in Version and
		// is followed by whitespace. For example, "java -cp lib/a.jar com.x.Version -c" yields
		// com.x.Version; a missing file or no match returns "".
		String regex = "\\-cp\\s\\S*\\s(\\S*Version)\\s";

		Pattern ptn = Pattern.compile(regex);
		Matcher mth = ptn.matcher(str);
		if(mth.find()){
			re = mth.group(1);
		}
		return re;
	}

}
