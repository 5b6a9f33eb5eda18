/*
 * A log4j Logger that writes four message categories (general log, heartbeat, exception and SQL)
 * to separate daily rolling zip files under ./log/<name>/. The name is the part of the logger name
 * after '|'. Every logging method first calls addAppender for its category. On first use this
 * attaches the root logger's Console appender once, then builds a file appender that takes the
 * root appender's layout and the very same filter object. The root appender is kept in the static
 * map, so a LogObserver registered by init can later change the level ranges these files accept.
 * Instances come from getCustomLogger or getLogger through the shared factory.
 */
package com.solretec.pub.log;

import com.solretec.pub.connector.conf.IConfSubject;
import com.solretec.pub.connector.log.CattLoggerType;
import com.solretec.pub.connector.log.ICattLogger;
import com.solretec.pub.log.factory.CustomLoggerFactory;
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

public class CustomLogger extends Logger implements ICattLogger{

	/**
	 * The part of the logger name after '|', naming the folder this logger's files go into.
	 */
	private String customName = null;
	/**
	 * Passed as the caller class name to Logger.log, so log4j's location info skips this class's
	 * frames and reports the code that called the logging method.
	 */
	public static String fqcn = CustomLogger.class.getName();
	/**
	 * One flag per category, indexed LOG 0, HEARTBEAT 1, EXCEPTION 2, SQL 3, set once that
	 * category's file appender is attached; the failure path resets by type.ordinal(), so
	 * CattLoggerType's declaration order must match these indices.
	 */
	private boolean[] levelAddAppenderBool = new boolean[4]; 
	/**
	 * Makes the Console setup in addAppender run once per instance.
	 */
	private boolean isInitConsole = false;
	/**
	 * Handed to log4j with each lookup; log4j uses it only for a name not yet in its repository
	 * and otherwise returns the existing logger.
	 */
	private static CustomLoggerFactory myFactory = new CustomLoggerFactory();
	/**
	 * Shared by all instances: holds the root logger's appenders under Console, log, heartbeat,
	 * exception and sql, which LogObserver reads for the customLogger type to reach their filters;
	 * later puts store the same root appender again.
	 */
	public static Map<String, Appender> map = new HashMap<String, Appender>();
	
	/**
	 * Resolved by reflection in init.
	 */
	private static final String UNITEDXML = "com.solretec.pub.conf.xml.CattUnitedXML";
	//在这个logger中。需要一个单独的LogObserver进行监听，和CattLogger中的不能冲突，所以传入了一个新的值"customLogger"，用于区分
	private void init(){
		try {
			Class<?> unitedClass = Class.forName(UNITEDXML);
			Method method = unitedClass.getMethod("getUnitedXMLInstance");
			// getUnitedXMLInstance is invoked with the Class object as receiver, which only works
			// because a static method ignores its receiver.
			IConfSubject confSubject = (IConfSubject)method.invoke(unitedClass);
			LogObserver.init(confSubject, "customLogger");
		} catch (Exception e) {
			// Any failure, including the class being absent, is only printed; logging continues,
			// but no observer is registered and the filter ranges stay as they are.
			e.printStackTrace();
		}
	}
	
	
	public CustomLogger(String customName) {
		super(customName);
		// Example: "com.a.B|orders" gives customName "orders"; a name without '|' gives indexOf
		// -1, so the whole name is kept.
		this.customName = customName.substring(customName.indexOf('|') + 1);
	}
	
	/**
	 * Returns early once a category's flag is set, so after the first call per category it costs
	 * only a check. Requires the root logger to have appenders named log, heartbeat, exception and
	 * sql whose filters are the matching LevelRangeFilter subclasses, otherwise the lookup or cast
	 * fails on first use of that category.
	 */
	public void addAppender(CattLoggerType type){
		if(!isInitConsole){
			isInitConsole = true;
			// With additivity off, events no longer also reach the root logger's appenders, so the
			// console receives them once, through the appender added here.
			setAdditivity(false);
			Appender consoleAppender = Logger.getRootLogger().getAppender("Console");
			map.put("Console", consoleAppender);
			super.addAppender(consoleAppender);
		}
		Appender rootAppender = null;
		Layout layout = null;
		LevelRangeFilter filter = null;
		String path = "";
		switch (type) {
		case LOG:
			if (!levelAddAppenderBool[0]) {
				levelAddAppenderBool[0] = true;
				// Example: customName "orders" gives ./log/orders/log.log; the other cases differ
				// only in file name.
				path = path+"./log/" + customName + "/log.log";
				rootAppender = Logger.getRootLogger().getAppender("log");
				// The file appender below receives this same filter object, so any change made to
				// the root appender's filter also changes which levels reach this file.
				filter = (LogLevelRangeFilter)rootAppender.getFilter();
				filter.setLevelMin(((LogLevelRangeFilter)rootAppender.getFilter()).getLevelMin());
				filter.setLevelMax(((LogLevelRangeFilter)rootAppender.getFilter()).getLevelMax());
				map.put("log", rootAppender);
			}
			else{ 
				return;
			}
			break;
		case HEARTBEAT:
			if (!levelAddAppenderBool[1]) {
				levelAddAppenderBool[1] = true;
				path = path+"./log/" + customName + "/run.log";
				rootAppender = Logger.getRootLogger().getAppender("heartbeat");
				filter = (HeartbeatLevelRangeFilter)rootAppender.getFilter();
				filter.setLevelMin(((HeartbeatLevelRangeFilter)rootAppender.getFilter()).getLevelMin());
				filter.setLevelMax(((HeartbeatLevelRangeFilter)rootAppender.getFilter()).getLevelMax());
				map.put("heartbeat", rootAppender);
			}
			else{
				return;
			}
			break;
		case EXCEPTION:
			if (!levelAddAppenderBool[2]) { 
				levelAddAppenderBool[2] = true;
				path = path+"./log/" + customName + "/exception.log";
				rootAppender = Logger.getRootLogger().getAppender("exception");
				filter = (ExceptionLevelRangeFilter)rootAppender.getFilter();
				filter.setLevelMin(((ExceptionLevelRangeFilter)rootAppender.getFilter()).getLevelMin());
				filter.setLevelMax(((ExceptionLevelRangeFilter)rootAppender.getFilter()).getLevelMax());
				map.put("exception", rootAppender);
			}
			else{
				return;
			}
			break;
		case SQL:
			if (!levelAddAppenderBool[3]) {
				levelAddAppenderBool[3] = true;
				path = path+"./log/" + customName + "/SQL.log";
				rootAppender = Logger.getRootLogger().getAppender("sql");
				filter = (SQLLevelRangeFilter)rootAppender.getFilter();
				filter.setLevelMin(((SQLLevelRangeFilter)rootAppender.getFilter()).getLevelMin());
				filter.setLevelMax(((SQLLevelRangeFilter)rootAppender.getFilter()).getLevelMax());
				map.put("sql", rootAppender);
			}
			else{
				return;
			}
			break;
		// Any other type returns before a file appender is built.
		default: 
			return;
		}
		
		// Taken from the root appender, so this logger's file lines are formatted like the root
		// logger's.
		layout = rootAppender.getLayout(); 
		FileAppender appender = null;
		try {
			appender = new DailyRollingZipFileAppender(layout, path, true);
		} catch (IOException e) { 
			// The category stays without a file and is tried again on its next use.
			e.printStackTrace();
			levelAddAppenderBool[type.ordinal()] = false;
			return;
		}
		appender.addFilter(filter);
		super.addAppender(appender);
		// Runs after each successfully attached category, so LogObserver.init is called, and a new
		// observer created, once per category this logger uses.
		init();
	}

	@Override
	public void logDebug(String message) {
		addAppender(CattLoggerType.LOG);
		// Calls log with fqcn directly so the custom CattLevel is used and location info points at
		// this method's caller.
		super.log(fqcn, CattLevel.LOG_DEBUG, message, null);
	}

	@Override
	public void logDebug(String message, Throwable t) {
		addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_DEBUG, message, t);
	}

	@Override
	public void logInfo(String message) {
		addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_INFO, message, null);
	}

	@Override
	public void logInfo(String message, Throwable t) {
		addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_INFO, message, t);
	}

	@Override
	public void logWarn(String message) {
		addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_WARN, message, null);
	}

	@Override
	public void logWarn(String message, Throwable t) {
		addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_WARN, message, t);
	}

	@Override
	public void logError(String message) {
		addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_ERROR, message, null);
	}

	@Override
	public void logError(String message, Throwable t) {
		addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_ERROR, message, t);
	}

	@Override
	public void logFatal(String message) {
		addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_FATAL, message, null);
	}

	@Override
	public void logFatal(String message, Throwable t) {
		addAppender(CattLoggerType.LOG);
		super.log(fqcn, CattLevel.LOG_FATAL, message, t);
	}

	/**
	 * Heartbeat methods use the HEARTBEAT category and so write through the heartbeat filter to
	 * run.log.
	 */
	@Override
	public void heartbeatDebug(String message) {
		addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_DEBUG, message, null);
	}

	@Override
	public void heartbeatDebug(String message, Throwable t) {
		addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_DEBUG, message, t);
	}

	@Override
	public void heartbeatInfo(String message) {
		addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_INFO, message, null);
	}

	@Override
	public void heartbeatInfo(String message, Throwable t) {
		addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_INFO, message, t);
	}

	@Override
	public void heartbeatWarn(String message) {
		addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_WARN, message, null);
	}

	@Override
	public void heartbeatWarn(String message, Throwable t) { 
		addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_WARN, message, t);
	}

	@Override
	public void heartbeatError(String message) {
		addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_ERROR, message, null);
	}

	@Override
	public void heartbeatError(String message, Throwable t) { 
		addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_ERROR, message, t);
	}

	@Override
	public void heartbeatFatal(String message) { 
		addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_FATAL, message, null);
	}

	@Override
	public void heartbeatFatal(String message, Throwable t) { 
		addAppender(CattLoggerType.HEARTBEAT);
		super.log(fqcn, CattLevel.HEARTBEAT_FATAL, message, t);
	}

	/**
	 * Exception methods use the EXCEPTION category and so write to exception.log.
	 */
	@Override
	public void exceptionDebug(String message) { 
		addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_DEBUG, message, null);
	}

	@Override
	public void exceptionDebug(String message, Throwable t) { 
		addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_DEBUG, message, t);
	}

	@Override
	public void exceptionInfo(String message) { 
		addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_INFO, message, null);
	}

	@Override
	public void exceptionInfo(String message, Throwable t) { 
		addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_INFO, message, t);
	}

	@Override
	public void exceptionWarn(String message) { 
		addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_WARN, message, null);
	}

	@Override
	public void exceptionWarn(String message, Throwable t) { 
		addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_WARN, message, t);
	}

	@Override
	public void exceptionError(String message) { 
		addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_ERROR, message, null);
	}

	@Override
	public void exceptionError(String message, Throwable t) { 
		addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_ERROR, message, t);
	}

	@Override
	public void exceptionFatal(String message) { 
		addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_FATAL, message, null);
	}

	@Override
	public void exceptionFatal(String message, Throwable t) { 
		addAppender(CattLoggerType.EXCEPTION);
		super.log(fqcn, CattLevel.EXCEPTION_FATAL, message, t);
	}

	/**
	 * SQL methods use the SQL category and so write to SQL.log.
	 */
	@Override
	public void sqlDebug(String message) { 
		addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_DEBUG, message, null);
	}

	@Override
	public void sqlDebug(String message, Throwable t) { 
		addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_DEBUG, message, t);
	}

	@Override
	public void sqlInfo(String message) { 
		addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_INFO, message, null);
	}

	@Override
	public void sqlInfo(String message, Throwable t) { 
		addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_INFO, message, t);
	}

	@Override
	public void sqlWarn(String message) { 
		addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_WARN, message, null);
	}

	@Override
	public void sqlWarn(String message, Throwable t) { 
		addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_WARN, message, t);
	}

	@Override
	public void sqlError(String message) { 
		addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_ERROR, message, null);
	}

	@Override
	public void sqlError(String message, Throwable t) { 
		addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_ERROR, message, t);
	}

	@Override
	public void sqlFatal(String message) { 
		addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_FATAL, message, null);
	}

	@Override
	public void sqlFatal(String message, Throwable t) {
		addAppender(CattLoggerType.SQL);
		super.log(fqcn, CattLevel.SQL_FATAL, message, t);
	}
	
	/**
	 * These String overloads are chosen over log4j's debug(Object) and similar whenever the
	 * argument's static type is String, routing such calls to the LOG category with CattLevel
	 * levels; an Object-typed argument still reaches log4j's own methods.
	 */
	public void debug(String message) {
		logDebug(message);
	}

	
	public void debug(String message, Throwable t) {
		logDebug(message, t);
	}

	
	public void info(String message) {
		logInfo(message);
	}

	
	public void info(String message, Throwable t) {
		logInfo(message, t);
	}

	
	public void warn(String message) {
		logWarn(message);
	}

	
	public void warn(String message, Throwable t) {
		logWarn(message, t);
	}

	
	public void error(String message) {
		logError(message);
	}

	
	public void error(String message, Throwable t) {
		logError(message, t);
	}

	
	public void fatal(String message) {
		logFatal(message);
	}

	
	public void fatal(String message, Throwable t) {
		logFatal(message, t);
	}
	
	/**
	 * The constructor takes customName from the part after '|'. log4j caches loggers by full name,
	 * so a repeated name returns the existing instance. The cast fails if another factory created
	 * a logger under that name first.
	 */
	public static CustomLogger getCustomLogger(String className, String cName) {
		// Example: ("com.a.B", "orders") requests "com.a.B|orders", whose files go to
		// ./log/orders/.
		Logger logger = Logger.getLogger(className + "|" + cName,
				myFactory);
		return (CustomLogger) logger;
	}

	/**
	 * The name has no '|', so the whole class name becomes the folder, e.g. ./log/com.a.B/; the
	 * result is a plain Logger and is not cast.
	 */
	public static Logger getLogger(String className) {
		return Logger.getLogger(className, myFactory);
	}

}
