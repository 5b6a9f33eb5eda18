/*
 * Loads the logging configuration for the backend behind SLF4J; loadLogConfig probes the classpath
 * for the SLF4J log4j adapter class and picks log4j if found, logback otherwise.
 */
package com.solretec.pub.connector.log;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import java.io.File;
import java.net.URL;

import org.apache.log4j.xml.DOMConfigurator;
import org.slf4j.LoggerFactory;

/**
 * 工具类-静态化
 *
 */
public class LogUtils {
	public static final String LOG4J_PATH = "conf" + File.separator + "log4j.xml";
	public static final String LOGBACK_PATH = "conf" + File.separator + "logback.xml";

	/**
	 * LogBack缺省初始化
	 * 
	 */
	public static void loadLogBackConfig() {
		loadLogBackConfig(LOGBACK_PATH);
	}

	/**
	 * LogBack改变位置后的初始化
	 */
	public static void loadLogBackConfig(String path) {
		// The cast holds only when logback is the SLF4J binding; otherwise it throws
		// ClassCastException.
		LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
		JoranConfigurator configurator = new JoranConfigurator();
		configurator.setContext(lc);
		// Reset first so the old appenders are dropped before the file is read; a failure in
		// doConfigure is printed and not rethrown.
		lc.reset();
		try {
			configurator.doConfigure(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * log4j缺省初始化
	 */
	public static void loadLog4jConfig() {
		loadLog4jConfig(LOG4J_PATH);
	}

	/**
	 * log4j改变位置后的初始化
	 */
	public static void loadLog4jConfig(String path) {
		DOMConfigurator.configure(path);
	}

	/**
	 * 判断并初始化日志包
	 */
	public static void loadLogConfig() {
		URL url = LogUtils.class.getClassLoader().getResource("org/slf4j/impl/Log4jLoggerAdapter.class");
		if (url == null) {
			loadLogBackConfig();
		} else {
			loadLog4jConfig();
		}
	}
}
