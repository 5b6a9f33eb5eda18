/*
 * Singleton that loads the startup-check XML and builds the ordered list of check class names that
 * StartCheck runs. load first reads the files into a new MultipleUtilityConf, then reads
 * checkPath, isEnable and options from it, resolving each check name to its class attribute. Paths
 * and app id set through the setters, and the static isLoadConfig, must be in place before load
 * runs.
 */
package com.solretec.pub.start.check;

import com.solretec.pub.conf2.MultipleUtilityConf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认处理类
 */
public class Config {
	private static final String SPE = File.separator;
	public static final String DEFAULT_CONF = System.getProperty("user.dir")
			+ SPE + "conf" + SPE + "startCheck_conf.xml";
	/**
	 * xml文件路径或请使用app的默认标识(绝对路径、相对路径、startCheck)
	 */
	private String appPath = DEFAULT_CONF;
	/**
	 * xml配置文件路径
	 */
	private String confPath = DEFAULT_CONF;
	/**
	 * 此应用的标识(xml中的节点名称)
	 */
	private String appId = APP_ID;
	/**
	 * 定义默认的工程标识
	 */
	public static final String APP_ID = "startCheck";
	/**
	 * 日志管理类
	 */
	protected static final Logger LOG = LoggerFactory
			.getLogger(Config.class);
	/**
	 * Set to false by StartCheck.getInstance(appId) so load uses configuration already held under
	 * the app id instead of reading files.
	 */
	protected static boolean isLoadConfig = true;
	/**
	 * 配置管理类
	 */
	private MultipleUtilityConf conf = null;
	private static Config config = null;
	/**
	 * 检查项(被检查的类：类路径)
	 */
	public static List<String> checkList = new ArrayList<String>();

	/**
	 * 默认执行检查项(检查节点名,次序执行,在配置文件中的检查项之前)
	 */
	public static final String DEFAULT_OPTIONS = 
			CheckTagName.XML_CONF_CHECK + "," +
			CheckTagName.FILE_AND_FOLDER_CHECK + "," +
			CheckTagName.JAR_CHECK + ",";
	private Config() {
	}

	public void load() {
		try {
			loadConfigFile();
		} catch (DocumentException e) {
			LOG.error("配置文件加载异常:" + appPath, e);
		}
		// Runs even when file loading failed, working on whatever the new conf holds.
		loadConfig();
	}

	/**
	 * 加载配置文件
	 * 
	 * @throws DocumentException
	 */
	private void loadConfigFile() throws DocumentException {
		conf = new MultipleUtilityConf(appId);
		if (isLoadConfig) {
			// When both paths are the same the file is read once; otherwise appPath is read before
			// confPath.
			if (appPath.equals(confPath)) {
				try {
					conf.addXMLFile(appPath);
				} catch (DocumentException e) {
					throw e;
				}
			} else {
				try {
					conf.addXMLFile(appPath);
				} catch (DocumentException e) {
					throw e;
				}
				try {
					conf.addXMLFile(confPath);
				} catch (DocumentException e) {
					throw e;
				}
			}
		} else {
			LOG.info("###使用内存配置，空间ID:"+appId);
		}
	}

	/**
	 * checkPath作为下面所有检查的相对路径（AbstractCheck.checkPath），默认当前项目路径
	 */
	public static String projectPath = System.getProperty("user.dir");
	public static boolean isEnable = true;

	/**
	 * 读取配置项并加载检查类
	 */
	private void loadConfig() {
		LOG.info("初始化配置文件");
		// Keys are read under APP_ID, not the appId field.
		String tmp = conf.getBaseValue(APP_ID, "checkPath");
		if (tmp != null && !"".equals(tmp)) {
			projectPath = tmp;
			AbstractCheck.checkPath = tmp;
		}
		LOG.info("启动环境检查项目路径：{}", projectPath);

		tmp = conf.getBaseValue(APP_ID, "isEnable");
		// Only true or false, in any letter case, change the flag; other values keep the current
		// setting.
		if (tmp != null && "true".equalsIgnoreCase(tmp)) {
			isEnable = true;
		} else if (tmp != null && "false".equalsIgnoreCase(tmp)) {
			isEnable = false;
		}
		LOG.info("启动环境检查开启状态：{}", isEnable);

		String check = DEFAULT_OPTIONS;
		tmp = conf.getBaseValue(APP_ID, "options");
		if (tmp != null && !"".equals(tmp)) {
			check += tmp;
		}
		LOG.info("启动环境检查项目：[{}]", check);
		String[] checks = check.split(",");
		Element element = null;
		String className = null;
		int len = checks.length;
		for (int i = 0; i < len; i++) {
			// A name is looked up as a top-level node first, then under startCheck/.
			element = conf.getElement(checks[i]);
			if (element == null) {
				element = conf.getElement("startCheck/" + checks[i]);
			}
			className = element.attributeValue("class");
			LOG.debug("加载{}检查类：{}", checks[i], className);
			// Each load call appends to this static list.
			checkList.add(className);
		}
		LOG.info("初始化配置文件：成功！");
	}

	public static Config getInstance() {
		if (config == null) {
			synchronized (Config.class) {
				if (config == null) {
					config = new Config();
				}
			}
		}
		return config;
	}

	/**
	 * 取配置管理类
	 * 
	 * @return
	 */
	public MultipleUtilityConf getConf() {
		return conf;
	}

	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public String getConfPath() {
		return confPath;
	}

	public void setConfPath(String confPath) {
		this.confPath = confPath;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
