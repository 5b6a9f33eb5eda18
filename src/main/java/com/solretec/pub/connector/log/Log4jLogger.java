package com.solretec.pub.connector.log;

import org.apache.log4j.LogManager;

/**
 * 支持log4j的实现类
 *
 */
public class Log4jLogger extends org.apache.log4j.Logger implements I4jLogger {

	/**
	 * This name is written by reflection into the CATT logger classes, so it must stay public and
	 * static.
	 */
	public static String fqcn = Logger.class.getName();

	/**
	 * Protected, so instances come only from this package or subclasses, as Basic4jLogger does,
	 * bypassing LogManager caching. The logger still belongs to the default repository and logs
	 * through the root logger's level and appenders.
	 */
	protected Log4jLogger(String name) {
		super(name);
		repository = LogManager.getLoggerRepository();
		parent = repository.getRootLogger();
	}

	/**
	 * Explicit String overloads let this class satisfy I4jLogger while log4j itself takes Object
	 * arguments.
	 */
	public void debug(String message) {
		super.debug(message);
	}

	public void debug(String message, Throwable t) {
		super.debug(message, t);
	}

	public void info(String message) {
		super.info(message);
	}

	public void info(String message, Throwable t) {
		super.info(message, t);
	}

	public void warn(String message) {
		super.warn(message);
	}

	public void warn(String message, Throwable t) {
		super.warn(message, t);
	}

	public void error(String message) {
		super.error(message);
	}

	public void error(String message, Throwable t) {
		super.error(message, t);
	}

	public void fatal(String message) {
		super.fatal(message);
	}

	public void fatal(String message, Throwable t) {
		super.fatal(message, t);
	}
}
