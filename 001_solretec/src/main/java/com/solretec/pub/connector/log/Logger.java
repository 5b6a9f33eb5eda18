package com.solretec.pub.connector.log;

import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

/**
 * 日志输出类. <br>
 * 主要负责日志记录相关类.共提供了以下几种类型的LOG:<br>
 * 1.LOG：用来记录程序的一般运行日志. <br>
 * 2.HEARTBEAT: 用来记录程序的心跳或相关统计信息日志. <br>
 * 3.EXCEPTION：用来记录程序的异常或超时信息日志. <br>
 * 4.SQL：用来记录SQL日志.
 * 
 */
public class Logger extends AbstractLogger {

	protected static org.slf4j.Logger CUS_LOG;
	
	/**
	 * Static initializers run in text order. Moving this block below the logger fields would
	 * create them before the configuration is loaded.
	 */
	static
	{
		// 系统初始化的时候加载日志配置文件,避免程序多处调用该类时加载多次.
		LogUtils.loadLogConfig();
		// This runs after the config load above. It must stay before the LOG, HEARTBEAT, EXCEPTION
		// and SQL fields so that those loggers are created only once the configuration is in
		// place.
		CUS_LOG = LoggerFactory.getLogger("com.solretec.pub.log");
	}
	
	/**
	 * 程序一般运行日志.
	 */
	public static final org.slf4j.Logger LOG = LoggerFactory.getLogger("com.solretec.pub.log");

	/**
	 * 系统统计相关日志.
	 */
	public static final org.slf4j.Logger HEARTBEAT = LoggerFactory.getLogger("com.solretec.pub.log");

	/**
	 * 异常日志,用于记录程序异常, 或程序处理过程中可能会引起系统运行效率降低的情况发生时的日志.
	 */
	public static final org.slf4j.Logger EXCEPTION = LoggerFactory.getLogger("com.solretec.pub.log");

	/**
	 * This uses its own name "sql", so SQL output can be routed or levelled apart from the general
	 * log.
	 */
	public static final org.slf4j.Logger SQL = LoggerFactory.getLogger("sql");

	/**
	 * Field initializers run before the constructor body, so these four fields hold the shared
	 * logger as it was before this constructor replaced it, not the one this constructor picks.
	 */
	public org.slf4j.Logger heartbeat = CUS_LOG;

	public org.slf4j.Logger exception = CUS_LOG;

	public org.slf4j.Logger log = CUS_LOG;
	
	public org.slf4j.Logger sql = CUS_LOG;

	/**
	 * 使用自定义名称的日志输出. 共享的日志实例将被替换.
	 * 
	 * @param customName
	 *            自定义日志名称
	 * @param type
	 *            日志类型(未使用)
	 * @param asAsync
	 *            未使用
	 */
	public Logger(String customName, CattLoggerType type, boolean asAsync) {
		// CUS_LOG is static, so this redirects every Logger instance, and every later call through
		// any of them, to customName. The last constructor run wins for the whole class.
		CUS_LOG = LoggerFactory.getLogger(customName);

	}

	/**
	 * 使用默认名称的日志输出, 参数未使用.
	 * 
	 * @param type
	 *            日志类型(未使用)
	 * @param LogMode
	 *            记录模式(未使用)
	 */
	public Logger(LoggerType type, CattLoggerType LogMode) {
		// This resets the shared logger for all instances, including one built earlier with a
		// custom name.
		CUS_LOG = LoggerFactory.getLogger("com.solretec.pub.log");
	}

	/**
	 * 使用默认名称的日志输出, 参数未使用.
	 * 
	 * @param custom
	 *            自定义LOG类名(未使用)
	 * @param type
	 *            日志类型(未使用)
	 */
	public Logger(String custom, CattLoggerType type) {
		CUS_LOG = LoggerFactory.getLogger("com.solretec.pub.log");
	}

	/**
	 * 使用默认名称的日志输出, 参数未使用.
	 * 
	 * @param type
	 *            日志类型(未使用)
	 */
	public Logger(CattLoggerType type) {
		CUS_LOG = LoggerFactory.getLogger("com.solretec.pub.log");
	}

	@Override
	public void debug(String msg) {
		// Every logging method reads CUS_LOG at call time rather than holding a reference, so a
		// logger built later changes where earlier instances write.
		CUS_LOG.debug(msg);

	}

	public void debug(String msg, Object arg) {
		CUS_LOG.debug(msg, arg);

	}

	/**
	 * In SLF4J, a Throwable passed as the last element of args with no matching placeholder is
	 * logged as the exception, with its stack trace.
	 */
	public void debug(String msg, final Object... args) {
		CUS_LOG.debug(msg, args);

	}

	@Override
	public void debug(String msg, Throwable t) {
		CUS_LOG.debug(msg, t);

	}

	public void debug(Marker marker, String msg) {
		CUS_LOG.debug(marker, msg);

	}

	public void debug(String msg, Object arg1, Object arg2) {
		CUS_LOG.debug(msg, arg1, arg2);

	}

	public void debug(Marker marker, String msg, Object arg) {
		CUS_LOG.debug(marker, msg, arg);

	}

	public void debug(Marker marker, String msg, Object... args) {
		CUS_LOG.debug(marker, msg, args);

	}

	public void debug(Marker marker, String msg, Throwable t) {
		CUS_LOG.debug(marker, msg, t);

	}

	public void debug(Marker marker, String msg, Object arg1, Object arg2) {
		CUS_LOG.debug(marker, msg, arg1, arg2);

	}

	@Override
	public void error(String msg) {
		CUS_LOG.error(msg);

	}

	public void error(String msg, Object arg) {
		CUS_LOG.error(msg, arg);

	}

	public void error(String msg, Object... args) {
		CUS_LOG.error(msg, args);

	}

	@Override
	public void error(String msg, Throwable t) {
		CUS_LOG.error(msg, t);

	}

	public void error(Marker marker, String msg) {
		CUS_LOG.error(marker, msg);

	}

	public void error(String msg, Object arg1, Object arg2) {
		CUS_LOG.error(msg, arg1, arg2);

	}

	public void error(Marker marker, String msg, Object arg) {
		CUS_LOG.error(marker, msg, arg);

	}

	public void error(Marker marker, String msg, Object... args) {
		CUS_LOG.error(marker, msg, args);

	}

	public void error(Marker marker, String msg, Throwable t) {
		CUS_LOG.error(marker, msg, t);

	}

	public void error(Marker marker, String msg, Object arg1, Object arg2) {
		CUS_LOG.error(marker, msg, arg1, arg2);

	}

	/**
	 * This returns the name of whichever logger is currently shared, which may differ from the one
	 * in use when this instance was built.
	 */
	public String getName() {
		return CUS_LOG.getName();
	}

	@Override
	public void info(String msg) {
		CUS_LOG.info(msg);
	}

	public void info(String msg, Object arg) {
		CUS_LOG.info(msg, arg);
	}

	public void info(String msg, Object... args) {
		CUS_LOG.info(msg, args);
	}

	@Override
	public void info(String msg, Throwable t) {
		CUS_LOG.info(msg, t);
	}

	public void info(Marker marker, String msg) {
		CUS_LOG.info(marker, msg);
	}

	public void info(String msg, Object arg1, Object arg2) {
		CUS_LOG.info(msg, arg1, arg2);
	}

	public void info(Marker marker, String msg, Object arg) {
		CUS_LOG.info(marker, msg, arg);
	}

	public void info(Marker marker, String msg, Object... args) {
		CUS_LOG.info(marker, msg, args);
	}

	public void info(Marker marker, String msg, Throwable t) {
		CUS_LOG.info(marker, msg, t);
	}

	public void info(Marker marker, String msg, Object arg1, Object arg2) {
		CUS_LOG.info(marker, msg, arg1, arg2);
	}

	/**
	 * Level checks also use the current shared logger. A guard checked before another Logger is
	 * constructed may not match the logger used afterwards.
	 */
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

	public void trace(String msg) {
		CUS_LOG.trace(msg);

	}

	public void trace(String msg, Object arg) {
		CUS_LOG.trace(msg, arg);

	}

	public void trace(String msg, Object... args) {
		CUS_LOG.trace(msg, args);

	}

	public void trace(String msg, Throwable t) {
		CUS_LOG.trace(msg, t);

	}

	public void trace(Marker marker, String msg) {
		CUS_LOG.trace(marker, msg);

	}

	public void trace(String msg, Object arg1, Object arg2) {
		CUS_LOG.trace(msg, arg1, arg2);

	}

	public void trace(Marker marker, String msg, Object arg) {
		CUS_LOG.trace(marker, msg, arg);

	}

	public void trace(Marker marker, String msg, Object... args) {
		CUS_LOG.trace(marker, msg, args);

	}

	public void trace(Marker marker, String msg, Throwable t) {
		CUS_LOG.trace(marker, msg, t);

	}

	public void trace(Marker marker, String msg, Object arg1, Object arg2) {
		CUS_LOG.trace(marker, msg, arg1, arg2);
	}

	@Override
	public void warn(String msg) {
		CUS_LOG.warn(msg);

	}

	public void warn(String msg, Object arg) {
		CUS_LOG.warn(msg, arg);

	}

	public void warn(String msg, Object... args) {
		CUS_LOG.warn(msg, args);

	}

	@Override
	public void warn(String msg, Throwable t) {
		CUS_LOG.warn(msg, t);

	}

	public void warn(Marker marker, String msg) {
		CUS_LOG.warn(marker, msg);

	}

	public void warn(String msg, Object arg1, Object arg2) {
		CUS_LOG.warn(msg, arg1, arg2);

	}

	public void warn(Marker marker, String msg, Object arg) {
		CUS_LOG.warn(marker, msg, arg);

	}

	public void warn(Marker marker, String msg, Object... args) {
		CUS_LOG.warn(marker, msg, args);

	}

	public void warn(Marker marker, String msg, Throwable t) {
		CUS_LOG.warn(marker, msg, t);

	}

	public void warn(Marker marker, String msg, Object arg1, Object arg2) {
		CUS_LOG.warn(marker, msg, arg1, arg2);

	}

	/**
	 * SLF4J has no fatal level, so fatal messages are written at error level and cannot be
	 * filtered apart from ordinary errors.
	 */
	@Override
	public void fatal(String message) {
		CUS_LOG.error(message);

	}

	@Override
	public void fatal(String message, Throwable throwable) {
		CUS_LOG.error(message, throwable);

	}

}
