/*
 * Gives each logger its own rolling zip log files under ./log/<thread name>/, one per category
 * (general log, heartbeat, exception, SQL), each created on the first message of that category.
 * Every logging method first calls addAppender with its category and then hands the message to
 * log4j with a category-specific CattLevel. The first such call binds the logger to the calling
 * thread, turns off additivity and attaches the root logger's Console appender. Each category's
 * file appender copies the layout and reuses the filter of the root appender of the same name.
 * getThreadLogger and getLogger ask log4j for named loggers through one shared
 * ThreadLoggerFactory.
 */
package com.solretec.pub.log;

import com.solretec.pub.connector.conf.IConfSubject;
import com.solretec.pub.connector.log.CattLoggerType;
import com.solretec.pub.connector.log.ICattLogger;
import com.solretec.pub.log.factory.ThreadLoggerFactory;
import com.solretec.pub.log.filter.ExceptionLevelRangeFilter;
import com.solretec.pub.log.filter.HeartbeatLevelRangeFilter;
import com.solretec.pub.log.filter.LogLevelRangeFilter;
import com.solretec.pub.log.filter.SQLLevelRangeFilter;
import com.solretec.pub.log.logtools.CattLevel;
import com.solretec.pub.log.zip.DailyRollingZipFileAppender;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.varia.LevelRangeFilter;

public class ThreadLogger extends Logger implements ICattLogger {

	/**
	 * Thread of the first addAppender call; null until then. Its name picks the directory for
	 * every file this logger later opens, even when later messages come from other threads.
	 */
	private Thread thread = null;
	/**
	 * Passed to log4j with every message so that caller location info skips frames of this class
	 * and points at the code that called into it.
	 */
	public static String fqcn = ThreadLogger.class.getName();
	private static ThreadLoggerFactory myFactory = new ThreadLoggerFactory();

	/**
	 * One flag per category, index 0 LOG, 1 HEARTBEAT, 2 EXCEPTION, 3 SQL, set once that
	 * category's file appender is attached so later messages skip setup. The failure path resets
	 * by type.ordinal(), so these indices must equal the constants' ordinals.
	 */
	private boolean[] levelAddAppenderBool = new boolean[4];

	/**
	 * Loaded by name in init, so this file has no compile-time reference to that class.
	 */
	private final static String UNITEDXML = "com.solretec.pub.conf.xml.CattUnitedXML";
	
	/**
	 * Static and shared by all instances; each key maps to the root logger's appender of that
	 * name, not to the per-thread file appenders, and repeated calls put the same value again.
	 */
	public static Map<String, Appender> map = new HashMap<String, Appender>();
	
	/*
	 * 注册所有的观察者
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void init() {
		// The method is looked up on the class and invoked with the Class object as receiver,
		// which works only if getUnitedXMLInstance is static. Any failure, including a missing
		// class, is only printed, so logging continues without observer registration.
		try {
			@SuppressWarnings("rawtypes")
			Class request = Class
					.forName(ThreadLogger.UNITEDXML);
			 Method method = request.getMethod("getUnitedXMLInstance");
			 IConfSubject conf = (IConfSubject) method.invoke(request);
			LogObserver.init(conf, "threadLogger");
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * No thread, appenders or additivity change are set here; all of that waits for the first
	 * addAppender call.
	 */
	public ThreadLogger(String name) {
		super(name);
	}

	/**
	 * Called before every message, so after a category's first successful call it only checks its
	 * flag and returns. Requires the root logger to hold appenders named Console, log, heartbeat,
	 * exception and sql, the last four with filters of the matching LevelRangeFilter subclass;
	 * otherwise the cast or a null dereference throws.
	 */
	public void addAppender(CattLoggerType type) {
		/**
		 * 检验日志重复！
		 */
		if (thread == null) {
			// With additivity off, messages stop reaching the root logger's appenders, so Console
			// is attached directly to keep console output.
			this.thread = Thread.currentThread();
			this.setAdditivity(false);
			Appender consoleAppender = Logger.getRootLogger().getAppender(
					"Console");
			map.put("Console", consoleAppender);
			super.addAppender(consoleAppender);
		}
		Appender appender = null;
		Layout layout = null;
		LevelRangeFilter filter = null;
		String logFilePath = "";
		switch (type) {
		case LOG:
			if (this.levelAddAppenderBool[0])
				return;
			this.levelAddAppenderBool[0] = true;
			// Example: for a thread named worker-1 this yields ./log/worker-1/log.log.
			logFilePath = logFilePath + "./log/" + thread.getName() + "/"
					+ "log.log";
			appender = Logger.getRootLogger().getAppender("log");
			// This is the root appender's own filter object, not a copy, so its level range
			// governs both the root appender and this logger's file.
			filter = (LogLevelRangeFilter) appender
					.getFilter();
			filter.setLevelMin(((LogLevelRangeFilter) appender
					.getFilter()).getLevelMin());
			filter.setLevelMax(((LogLevelRangeFilter) appender
					.getFilter()).getLevelMax());
			map.put("log", appender);
			break;
		case HEARTBEAT:
			if (this.levelAddAppenderBool[1])
				return;
			this.levelAddAppenderBool[1] = true;
			logFilePath = logFilePath + "./log/" + thread.getName() + "/"
					+ "run.log";
			appender = Logger.getRootLogger().getAppender("heartbeat");
			filter = (HeartbeatLevelRangeFilter) appender
					.getFilter();
			filter.setLevelMin(((HeartbeatLevelRangeFilter) appender
					.getFilter()).getLevelMin());
			filter.setLevelMax(((HeartbeatLevelRangeFilter) appender
					.getFilter()).getLevelMax());
			map.put("heartbeat", appender);
			break;
		case EXCEPTION:
			if (this.levelAddAppenderBool[2])
				return;
			this.levelAddAppenderBool[2] = true;
			logFilePath = logFilePath + "./log/" + thread.getName() + "/"
					+ "exception.log";
			appender = Logger.getRootLogger().getAppender("exception");
			filter = (ExceptionLevelRangeFilter) appender
					.getFilter();
			filter.setLevelMin(((ExceptionLevelRangeFilter) appender
					.getFilter()).getLevelMin());
			filter.setLevelMax(((ExceptionLevelRangeFilter) appender
					.getFilter()).getLevelMax());
			map.put("exception", appender);
			break;
		case SQL:
			if (this.levelAddAppenderBool[3])
				return;
			this.levelAddAppenderBool[3] = true;
			logFilePath = logFilePath + "./log/" + thread.getName() + "/"
					+ "SQL.log";
			appender = Logger.getRootLogger().getAppender("sql");
			filter = (SQLLevelRangeFilter) appender
					.getFilter();
			filter.setLevelMin(((SQLLevelRangeFilter) appender
					.getFilter()).getLevelMin());
			filter.setLevelMax(((SQLLevelRangeFilter) appender
					.getFilter()).getLevelMax());
			map.put("sql", appender);
			break;
		default:
			return;
		}

		// The root appender picked in the switch supplies the layout, so file lines match its
		// format.
		layout = appender.getLayout();

		FileAppender fileAppender = null;
		try {
			// Opened in append mode, so a later logger whose first thread has the same name adds
			// to the existing file.
			fileAppender = new DailyRollingZipFileAppender(layout,
					logFilePath, true);
		} catch (IOException e) {
			// The category stays without a file and is tried again on its next use.
			e.printStackTrace();
			this.levelAddAppenderBool[type.ordinal()] = false;
			return;
		}
		fileAppender.addFilter(filter);
		super.addAppender(fileAppender);
		// Runs after each successful file attach, so up to four times per logger.
		this.init();
	}

	public void logDebug(String message) {
		this.addAppender(CattLoggerType.LOG);
		// Every file attached so far, plus Console, receives this event; each file's level range
		// filter decides whether it is written, so the category split depends on the CattLevel
		// values falling inside the right ranges.
		super.log(fqcn, CattLevel.LOG_DEBUG, message, null);
	}

	public void logDebug(String message, Throwable t) {
		this.addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_DEBUG, message, t);
	}

	public void logInfo(String message) {
		this.addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_INFO, message, null);
	}

	public void logInfo(String message, Throwable t) {
		this.addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_INFO, message, t);
	}

	public void logWarn(String message) {
		this.addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_WARN, message, null);
	}

	public void logWarn(String message, Throwable t) {
		this.addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_WARN, message, t);
	}

	public void logError(String message) {
		this.addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_ERROR, message, null);
	}

	public void logError(String message, Throwable t) {
		this.addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_ERROR, message, t);
	}

	public void logFatal(String message) {
		this.addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_FATAL, message, null);
	}

	public void logFatal(String message, Throwable t) {
		this.addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_FATAL, message, t);
	}

	/**
	 * Same pattern as the LOG methods, using HEARTBEAT levels and run.log.
	 */
	public void heartbeatDebug(String message) {
		this.addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_DEBUG, message, null);
	}

	public void heartbeatDebug(String message, Throwable t) {
		this.addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_DEBUG, message, t);
	}

	public void heartbeatInfo(String message) {
		this.addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_INFO, message, null);
	}

	public void heartbeatInfo(String message, Throwable t) {
		this.addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_INFO, message, t);
	}

	public void heartbeatWarn(String message) {
		this.addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_WARN, message, null);
	}

	public void heartbeatWarn(String message, Throwable t) {
		this.addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_WARN, message, t);
	}

	public void heartbeatError(String message) {
		this.addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_ERROR, message, null);
	}

	public void heartbeatError(String message, Throwable t) {
		this.addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_ERROR, message, t);
	}

	public void heartbeatFatal(String message) {
		this.addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_FATAL, message, null);
	}

	public void heartbeatFatal(String message, Throwable t) {
		this.addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_FATAL, message, t);
	}

	/**
	 * Same pattern, using EXCEPTION levels and exception.log.
	 */
	public void exceptionDebug(String message) {
		this.addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_DEBUG, message, null);
	}

	public void exceptionDebug(String message, Throwable t) {
		this.addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_DEBUG, message, t);
	}

	public void exceptionInfo(String message) {
		this.addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_INFO, message, null);
	}

	public void exceptionInfo(String message, Throwable t) {
		this.addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_INFO, message, t);
	}

	public void exceptionWarn(String message) {
		this.addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_WARN, message, null);
	}

	public void exceptionWarn(String message, Throwable t) {
		this.addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_WARN, message, t);
	}

	public void exceptionError(String message) {
		this.addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_ERROR, message, null);
	}

	public void exceptionError(String message, Throwable t) {
		this.addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_ERROR, message, t);
	}

	public void exceptionFatal(String message) {
		this.addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_FATAL, message, null);
	}

	public void exceptionFatal(String message, Throwable t) {
		this.addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_FATAL, message, t);
	}

	/**
	 * Same pattern, using SQL levels and SQL.log.
	 */
	public void sqlDebug(String message) {
		this.addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_DEBUG, message, null);
	}

	public void sqlDebug(String message, Throwable t) {
		this.addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_DEBUG, message, t);
	}

	public void sqlInfo(String message) {
		this.addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_INFO, message, null);
	}

	public void sqlInfo(String message, Throwable t) {
		this.addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_INFO, message, t);
	}

	public void sqlWarn(String message) {
		this.addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_WARN, message, null);
	}

	public void sqlWarn(String message, Throwable t) {
		this.addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_WARN, message, t);
	}

	public void sqlError(String message) {
		this.addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_ERROR, message, null);
	}

	public void sqlError(String message, Throwable t) {
		this.addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_ERROR, message, t);
	}

	public void sqlFatal(String message) {
		this.addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_FATAL, message, null);
	}

	public void sqlFatal(String message, Throwable t) {
		this.addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_FATAL, message, t);
	}

	/**
	 * These String overloads win over log4j's Object versions for String arguments and route to
	 * the LOG category; a non-String argument still reaches log4j's own method, which does not
	 * call addAppender.
	 */
	public void debug(String message) {
		this.logDebug(message);
	}

	public void debug(String message, Throwable t) {
		this.logDebug(message, t);
	}

	public void info(String message) {
		this.logInfo(message);
	}

	public void info(String message, Throwable t) {
		this.logInfo(message, t);
	}

	public void warn(String message) {
		this.logWarn(message);
	}

	public void warn(String message, Throwable t) {
		this.logWarn(message, t);
	}

	public void error(String message) {
		this.logError(message);
	}

	public void error(String message, Throwable t) {
		this.logError(message, t);
	}

	public void fatal(String message) {
		this.logFatal(message);
	}

	public void fatal(String message, Throwable t) {
		this.logFatal(message, t);
	}

	/**
	 * log4j returns any logger already registered under this name, so the cast throws
	 * ClassCastException if that name was first created without this factory.
	 */
	public static ThreadLogger getThreadLogger(String name) {
		Logger logger =  Logger.getLogger(name, myFactory);
		return  (ThreadLogger) logger;
	}
	/**
	 * Same lookup as getThreadLogger but returned as a plain Logger, so no cast can fail here.
	 */
	public static Logger getLogger(String name) {
		return Logger.getLogger(name, myFactory);
	}
}
