/*
 * Adapts the AbstractBasicLogger levels to log4j: each instance builds its own Log4jLogger under
 * the given name, and every method hands the message, plus the Throwable when given, to the
 * same-named method on it.
 */
package com.solretec.pub.connector.log;

/**
 * 支持log4j的实现类
 *
 */
public class Basic4jLogger extends AbstractBasicLogger {
	/**
	 * Created once per instance in the constructor; protected and non-final, so a subclass may
	 * replace it.
	 */
	protected Log4jLogger log4jLogger;

	public Basic4jLogger(String name) {
		log4jLogger = new Log4jLogger(name);
	}

	@Override
	public void debug(String message) {
		log4jLogger.debug(message);
	}

	@Override
	public void info(String message) {
		log4jLogger.info(message);
	}

	@Override
	public void warn(String message) {
		log4jLogger.warn(message);
	}

	@Override
	public void error(String message) {
		log4jLogger.error(message);
	}

	@Override
	public void fatal(String message) {
		log4jLogger.fatal(message);
	}

	@Override
	public void debug(String message, Throwable t) {
		log4jLogger.debug(message, t);
	}

	@Override
	public void info(String message, Throwable t) {
		log4jLogger.info(message, t);

	}

	@Override
	public void warn(String message, Throwable t) {
		log4jLogger.warn(message, t);
	}

	@Override
	public void error(String message, Throwable t) {
		log4jLogger.error(message, t);
	}

	@Override
	public void fatal(String message, Throwable t) {
		log4jLogger.fatal(message, t);
	}

}
