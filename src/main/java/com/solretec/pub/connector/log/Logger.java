package com.solretec.pub.connector.log;

import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

public class Logger extends AbstractLogger {

	// This instance's delegate; the constructors set it
	protected org.slf4j.Logger CUS_LOG = LoggerFactory.getLogger("com.solretec.pub.log");
	/**
	 * Instance initializers run before the constructor body, so these four fields hold the default
	 * "com.solretec.pub.log" logger, whatever name the constructor sets.
	 */
	public org.slf4j.Logger heartbeat = CUS_LOG;
	public org.slf4j.Logger exception = CUS_LOG;
	public org.slf4j.Logger log = CUS_LOG;
	public org.slf4j.Logger sql = CUS_LOG;
	public static final org.slf4j.Logger LOG;
	public static final org.slf4j.Logger HEARTBEAT;
	public static final org.slf4j.Logger EXCEPTION;
	public static final org.slf4j.Logger SQL;
	
	static {
		// Log configuration is loaded before any logger is fetched, so the loggers below are
		// created under that configuration.
		LogUtils.loadLogConfig();
		LOG = LoggerFactory.getLogger("com.solretec.pub.log");
		HEARTBEAT = LoggerFactory.getLogger("com.solretec.pub.log");
		EXCEPTION = LoggerFactory.getLogger("com.solretec.pub.log");
		// SQL goes to its own "sql" logger; LOG, HEARTBEAT and EXCEPTION all share
		// "com.solretec.pub.log".
		SQL = LoggerFactory.getLogger("sql");
	}
	
	/**
	 * Only customName is used; type and flag have no effect.
	 */
	public Logger(String customName, CattLoggerType type, boolean flag) {
		CUS_LOG = LoggerFactory.getLogger(customName);
	}
	
	/**
	 * Both arguments are ignored; this instance logs to "com.solretec.pub.log".
	 */
	public Logger(LoggerType loggerType, CattLoggerType cattType) {
		CUS_LOG = LoggerFactory.getLogger("com.solretec.pub.log");
	}
	
	/**
	 * The custom name is not used here; only the three-argument constructor switches to a custom
	 * logger name.
	 */
	public Logger(String custom, CattLoggerType type) {
		CUS_LOG = LoggerFactory.getLogger("com.solretec.pub.log");
	}
	
	public Logger(CattLoggerType type) {
		CUS_LOG = LoggerFactory.getLogger("com.solretec.pub.log");
	}

	/**
	 * All logging methods go to this instance's CUS_LOG.
	 */
	public void debug(String message) {
		CUS_LOG.debug(message);
	}

	public void debug(String message, Object arg) {
		CUS_LOG.debug(message, arg);
	}

	public void debug(String message, Object... args) {
		CUS_LOG.debug(message, args);
	}

	public void debug(String message, Throwable throwable) {
		CUS_LOG.debug(message, throwable);
	}

	public void debug(Marker marker, String message) {
		CUS_LOG.debug(marker, message);
	}

	public void debug(String message, Object arg1, Object arg2) {
		CUS_LOG.debug(message, arg1, arg2);
	}

	public void debug(Marker marker, String message, Object arg) {
		CUS_LOG.debug(marker, message, arg);
	}

	public void debug(Marker marker, String message, Object... args) {
		CUS_LOG.debug(marker, message, args);
	}

	public void debug(Marker marker, String message, Throwable throwable) {
		CUS_LOG.debug(marker, message, throwable);
	}

	public void debug(Marker marker, String message, Object arg1, Object arg2) {
		CUS_LOG.debug(marker, message, arg1, arg2);
	}

	public void error(String message) {
		CUS_LOG.error(message);
	}

	public void error(String message, Object arg) {
		CUS_LOG.error(message, arg);
	}

	public void error(String message, Object... args) {
		CUS_LOG.error(message, args);
	}

	public void error(String message, Throwable throwable) {
		CUS_LOG.error(message, throwable);
	}

	public void error(Marker marker, String message) {
		CUS_LOG.error(marker, message);
	}

	public void error(String message, Object arg1, Object arg2) {
		CUS_LOG.error(message, arg1, arg2);
	}

	public void error(Marker marker, String message, Object arg) {
		CUS_LOG.error(marker, message, arg);
	}

	public void error(Marker marker, String message, Object... args) {
		CUS_LOG.error(marker, message, args);
	}

	public void error(Marker marker, String message, Throwable throwable) {
		CUS_LOG.error(marker, message, throwable);
	}

	public void error(Marker marker, String message, Object arg1, Object arg2) {
		CUS_LOG.error(marker, message, arg1, arg2);
	}

	/**
	 * Reports the name of the shared delegate, which may come from another instance's constructor.
	 */
	public String getName() {
		return CUS_LOG.getName();
	}

	public void info(String message) {
		CUS_LOG.info(message);
	}

	public void info(String message, Object arg) {
		CUS_LOG.info(message, arg);
	}

	public void info(String message, Object... args) {
		CUS_LOG.info(message, args);
	}

	public void info(String message, Throwable throwable) {
		CUS_LOG.info(message, throwable);
	}

	public void info(Marker marker, String message) {
		CUS_LOG.info(marker, message);
	}

	public void info(String message, Object arg1, Object arg2) {
		CUS_LOG.info(message, arg1, arg2);
	}

	public void info(Marker marker, String message, Object arg) {
		CUS_LOG.info(marker, message, arg);
	}

	public void info(Marker marker, String message, Object... args) {
		CUS_LOG.info(marker, message, args);
	}

	public void info(Marker marker, String message, Throwable throwable) {
		CUS_LOG.info(marker, message, throwable);
	}

	public void info(Marker marker, String message, Object arg1, Object arg2) {
		CUS_LOG.info(marker, message, arg1, arg2);
	}

	public boolean isDebugEnabled() {
		return CUS_LOG.isDebugEnabled();
	}

	public boolean isDebugEnabled(Marker marker) {
		return CUS_LOG.isDebugEnabled(marker);
	}

	public boolean isErrorEnabled() {
		return CUS_LOG.isErrorEnabled();
	}

	public boolean isErrorEnabled(Marker marker) {
		return CUS_LOG.isErrorEnabled(marker);
	}

	public boolean isInfoEnabled() {
		return CUS_LOG.isInfoEnabled();
	}

	public boolean isInfoEnabled(Marker marker) {
		return CUS_LOG.isInfoEnabled(marker);
	}

	public boolean isTraceEnabled() {
		return CUS_LOG.isTraceEnabled();
	}

	public boolean isTraceEnabled(Marker marker) {
		return CUS_LOG.isTraceEnabled(marker);
	}

	public boolean isWarnEnabled() {
		return CUS_LOG.isWarnEnabled();
	}

	public boolean isWarnEnabled(Marker marker) {
		return CUS_LOG.isWarnEnabled(marker);
	}

	public void trace(String message) {
		CUS_LOG.trace(message);
	}

	public void trace(String message, Object arg) {
		CUS_LOG.trace(message, arg);
	}

	public void trace(String message, Object... args) {
		CUS_LOG.trace(message, args);
	}

	public void trace(String message, Throwable throwable) {
		CUS_LOG.trace(message, throwable);
	}

	public void trace(Marker marker, String message) {
		CUS_LOG.trace(marker, message);
	}

	public void trace(String message, Object arg1, Object arg2) {
		CUS_LOG.trace(message, arg1, arg2);
	}

	public void trace(Marker marker, String message, Object arg) {
		CUS_LOG.trace(marker, message, arg);
	}

	public void trace(Marker marker, String message, Object... args) {
		CUS_LOG.trace(marker, message, args);
	}

	public void trace(Marker marker, String message, Throwable throwable) {
		CUS_LOG.trace(marker, message, throwable);
	}

	public void trace(Marker marker, String message, Object arg1, Object arg2) {
		CUS_LOG.trace(marker, message, arg1, arg2);
	}

	public void warn(String message) {
		CUS_LOG.warn(message);
	}

	public void warn(String message, Object arg) {
		CUS_LOG.warn(message, arg);
	}

	public void warn(String message, Object... args) {
		CUS_LOG.warn(message, args);
	}

	public void warn(String message, Throwable throwable) {
		CUS_LOG.warn(message, throwable);
	}

	public void warn(Marker marker, String message) {
		CUS_LOG.warn(marker, message);
	}

	public void warn(String message, Object arg1, Object arg2) {
		CUS_LOG.warn(message, arg1, arg2);
	}

	public void warn(Marker marker, String message, Object arg) {
		CUS_LOG.warn(marker, message, arg);
	}

	public void warn(Marker marker, String message, Object... args) {
		CUS_LOG.warn(marker, message, args);
	}

	public void warn(Marker marker, String message, Throwable throwable) {
		CUS_LOG.warn(marker, message, throwable);
	}

	public void warn(Marker marker, String message, Object arg1, Object arg2) {
		CUS_LOG.warn(marker, message, arg1, arg2);
	}

	/**
	 * SLF4J has no fatal level, so fatal messages are logged at error level and are filtered by
	 * the error threshold.
	 */
	@Override
	public void fatal(String message) {
		CUS_LOG.error(message);
	}

	@Override
	public void fatal(String message, Throwable t) {
		// The throwable is passed as the last argument so SLF4J logs its stack trace.
		CUS_LOG.error(message, t);
	}
}
