/*
 * Wraps an SLF4J logger so that each trace, debug, info, warn and error call, and each level
 * check, is forwarded unchanged to the instance delegate cusLog, while fatal has no SLF4J level
 * and is sent to error. Loading the class first runs LogUtils.loadLogConfig() and then looks up
 * the static loggers, and since class initialization finishes before any instance exists, that
 * config call also precedes every instance's own logger lookup. The constructors choose the
 * delegate: only the three-argument one uses a caller-supplied name, and the others use
 * "com.solretec.pub.log".
 */
package com.solretec.pub.connector.log;

import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

/**
 * Besides the fatal overrides required by AbstractLogger, the public methods mirror the
 * org.slf4j.Logger signatures one for one, so callers can switch between the two with the same
 * calls.
 */
public class Logger extends AbstractLogger {

	// This instance's delegate; the constructors set it
	protected org.slf4j.Logger cusLog = LoggerFactory.getLogger("com.solretec.pub.log");
	/**
	 * Instance initializers run before the constructor body, so these four fields hold the default
	 * "com.solretec.pub.log" logger, whatever name the constructor sets.
	 */
	public org.slf4j.Logger heartbeat = cusLog;
	public org.slf4j.Logger exception = cusLog;
	public org.slf4j.Logger log = cusLog;
	/**
	 * This instance field is the default logger and is distinct from the static SQL field below,
	 * which is bound to the "sql" logger name.
	 */
	public org.slf4j.Logger sql = cusLog;
	/**
	 * Being static final, each of these four must be assigned exactly once, in the static block
	 * below.
	 */
	public static final org.slf4j.Logger LOG;
	public static final org.slf4j.Logger HEARTBEAT;
	public static final org.slf4j.Logger EXCEPTION;
	public static final org.slf4j.Logger SQL;
	
	static {
		// Runs before any getLogger call in this class, both the static lookups here and each
		// instance's cusLog lookup.
		LogUtils.loadLogConfig();
		// LOG, HEARTBEAT and EXCEPTION share one logger name, so any level or appender configured
		// for that name governs all three alike.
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
		// This replaces the delegate set by the field initializer, so getName() and every logging
		// call on this instance use customName.
		cusLog = LoggerFactory.getLogger(customName);
	}
	
	/**
	 * Both arguments are ignored; this instance logs to "com.solretec.pub.log".
	 */
	public Logger(LoggerType loggerType, CattLoggerType cattType) {
		// Reassigns the same name the field initializer already used, so the instance behaves
		// exactly as if no constructor had set it.
		cusLog = LoggerFactory.getLogger("com.solretec.pub.log");
	}
	
	/**
	 * The custom argument is not used here, unlike in the three-argument constructor, so every
	 * instance built this way logs to "com.solretec.pub.log".
	 */
	public Logger(String custom, CattLoggerType type) {
		cusLog = LoggerFactory.getLogger("com.solretec.pub.log");
	}
	
	/**
	 * The type argument is ignored, and the delegate stays the default "com.solretec.pub.log"
	 * logger.
	 */
	public Logger(CattLoggerType type) {
		cusLog = LoggerFactory.getLogger("com.solretec.pub.log");
	}

	/**
	 * All logging methods go to this instance's cusLog.
	 */
	public void debug(String message) {
		cusLog.debug(message);
	}

	public void debug(String message, Object arg) {
		cusLog.debug(message, arg);
	}

	/**
	 * Java chooses the fixed-arity overloads first: debug("a {} b {}", x, y) binds to
	 * debug(String, Object, Object), so this varargs form runs only for three or more arguments or
	 * an explicit array.
	 */
	public void debug(String message, Object... args) {
		cusLog.debug(message, args);
	}

	/**
	 * Selected only when the second argument's static type is Throwable, and SLF4J then logs it as
	 * an exception with its stack trace.
	 */
	public void debug(String message, Throwable throwable) {
		cusLog.debug(message, throwable);
	}

	public void debug(Marker marker, String message) {
		cusLog.debug(marker, message);
	}

	public void debug(String message, Object arg1, Object arg2) {
		cusLog.debug(message, arg1, arg2);
	}

	public void debug(Marker marker, String message, Object arg) {
		cusLog.debug(marker, message, arg);
	}

	public void debug(Marker marker, String message, Object... args) {
		cusLog.debug(marker, message, args);
	}

	public void debug(Marker marker, String message, Throwable throwable) {
		cusLog.debug(marker, message, throwable);
	}

	public void debug(Marker marker, String message, Object arg1, Object arg2) {
		cusLog.debug(marker, message, arg1, arg2);
	}

	public void error(String message) {
		cusLog.error(message);
	}

	public void error(String message, Object arg) {
		cusLog.error(message, arg);
	}

	public void error(String message, Object... args) {
		cusLog.error(message, args);
	}

	public void error(String message, Throwable throwable) {
		cusLog.error(message, throwable);
	}

	public void error(Marker marker, String message) {
		cusLog.error(marker, message);
	}

	public void error(String message, Object arg1, Object arg2) {
		cusLog.error(message, arg1, arg2);
	}

	public void error(Marker marker, String message, Object arg) {
		cusLog.error(marker, message, arg);
	}

	public void error(Marker marker, String message, Object... args) {
		cusLog.error(marker, message, args);
	}

	public void error(Marker marker, String message, Throwable throwable) {
		cusLog.error(marker, message, throwable);
	}

	public void error(Marker marker, String message, Object arg1, Object arg2) {
		cusLog.error(marker, message, arg1, arg2);
	}

	/**
	 * Returns the delegate's name, so instances built with the two-argument constructor report the
	 * default name whatever was passed.
	 */
	public String getName() {
		return cusLog.getName();
	}

	public void info(String message) {
		cusLog.info(message);
	}

	public void info(String message, Object arg) {
		cusLog.info(message, arg);
	}

	public void info(String message, Object... args) {
		cusLog.info(message, args);
	}

	public void info(String message, Throwable throwable) {
		cusLog.info(message, throwable);
	}

	public void info(Marker marker, String message) {
		cusLog.info(marker, message);
	}

	public void info(String message, Object arg1, Object arg2) {
		cusLog.info(message, arg1, arg2);
	}

	public void info(Marker marker, String message, Object arg) {
		cusLog.info(marker, message, arg);
	}

	public void info(Marker marker, String message, Object... args) {
		cusLog.info(marker, message, args);
	}

	public void info(Marker marker, String message, Throwable throwable) {
		cusLog.info(marker, message, throwable);
	}

	public void info(Marker marker, String message, Object arg1, Object arg2) {
		cusLog.info(marker, message, arg1, arg2);
	}

	/**
	 * The check reads cusLog's level, not the level of the public heartbeat, exception, log or sql
	 * fields, which may be configured differently.
	 */
	public boolean isDebugEnabled() {
		return cusLog.isDebugEnabled();
	}

	public boolean isDebugEnabled(Marker marker) {
		return cusLog.isDebugEnabled(marker);
	}

	public boolean isErrorEnabled() {
		return cusLog.isErrorEnabled();
	}

	public boolean isErrorEnabled(Marker marker) {
		return cusLog.isErrorEnabled(marker);
	}

	public boolean isInfoEnabled() {
		return cusLog.isInfoEnabled();
	}

	public boolean isInfoEnabled(Marker marker) {
		return cusLog.isInfoEnabled(marker);
	}

	/**
	 * Callers can guard costly message building with this and the other is*Enabled checks before
	 * calling the matching level method.
	 */
	public boolean isTraceEnabled() {
		return cusLog.isTraceEnabled();
	}

	public boolean isTraceEnabled(Marker marker) {
		return cusLog.isTraceEnabled(marker);
	}

	public boolean isWarnEnabled() {
		return cusLog.isWarnEnabled();
	}

	public boolean isWarnEnabled(Marker marker) {
		return cusLog.isWarnEnabled(marker);
	}

	public void trace(String message) {
		cusLog.trace(message);
	}

	public void trace(String message, Object arg) {
		cusLog.trace(message, arg);
	}

	public void trace(String message, Object... args) {
		cusLog.trace(message, args);
	}

	public void trace(String message, Throwable throwable) {
		cusLog.trace(message, throwable);
	}

	public void trace(Marker marker, String message) {
		cusLog.trace(marker, message);
	}

	public void trace(String message, Object arg1, Object arg2) {
		cusLog.trace(message, arg1, arg2);
	}

	public void trace(Marker marker, String message, Object arg) {
		cusLog.trace(marker, message, arg);
	}

	public void trace(Marker marker, String message, Object... args) {
		cusLog.trace(marker, message, args);
	}

	public void trace(Marker marker, String message, Throwable throwable) {
		cusLog.trace(marker, message, throwable);
	}

	public void trace(Marker marker, String message, Object arg1, Object arg2) {
		cusLog.trace(marker, message, arg1, arg2);
	}

	/**
	 * Each warn overload is dispatched to the SLF4J warn overload with the same parameter shape.
	 */
	public void warn(String message) {
		cusLog.warn(message);
	}

	public void warn(String message, Object arg) {
		cusLog.warn(message, arg);
	}

	public void warn(String message, Object... args) {
		cusLog.warn(message, args);
	}

	public void warn(String message, Throwable throwable) {
		cusLog.warn(message, throwable);
	}

	public void warn(Marker marker, String message) {
		cusLog.warn(marker, message);
	}

	public void warn(String message, Object arg1, Object arg2) {
		cusLog.warn(message, arg1, arg2);
	}

	public void warn(Marker marker, String message, Object arg) {
		cusLog.warn(marker, message, arg);
	}

	public void warn(Marker marker, String message, Object... args) {
		cusLog.warn(marker, message, args);
	}

	public void warn(Marker marker, String message, Throwable throwable) {
		cusLog.warn(marker, message, throwable);
	}

	public void warn(Marker marker, String message, Object arg1, Object arg2) {
		cusLog.warn(marker, message, arg1, arg2);
	}

	@Override
	public void fatal(String message) {
		// SLF4J has no fatal level, so fatal messages appear at error level and are suppressed
		// whenever isErrorEnabled() is false.
		cusLog.error(message);
	}

	@Override
	public void fatal(String message, Throwable t) {
		// The throwable is passed through, so its stack trace is logged at error level.
		cusLog.error(message, t);
	}
}
