package com.solretec.pub.connector.log;

/**
 * A log4j Logger that also implements I4jLogger; each override only delegates to the log4j
 * implementation.
 */
public class Log4jLogger extends org.apache.log4j.Logger implements I4jLogger{

	/**
	 * Public, static and mutable. It names this package's Logger class, apparently the caller
	 * boundary for location lookup like the fqcn fields set by reflection elsewhere.
	 */
	public static String fqcn = Logger.class.getName();

	/**
	 * Protected, so instances come from subclasses or a factory in this package, not from outside
	 * callers.
	 */
	protected Log4jLogger(String name) {
		super(name);
	}

	@Override
	public void debug(String message) {
		super.debug(message);
	}

	@Override
	public void debug(String message, Throwable t) {
		super.debug(message, t);
	}

	@Override
	public void info(String message) {
		super.info(message);
	}

	@Override
	public void info(String message, Throwable t) {
		super.info(message, t);
	}

	@Override
	public void warn(String message) {
		super.warn(message);
	}

	@Override
	public void warn(String message, Throwable t) {
		super.warn(message, t);
	}

	@Override
	public void error(String message) {
		super.error(message);
	}

	@Override
	public void error(String message, Throwable t) {
		super.error(message, t);
	}

	@Override
	public void fatal(String message) {
		super.fatal(message);
	}

	@Override
	public void fatal(String message, Throwable t) {
		super.fatal(message, t);
	}
}
