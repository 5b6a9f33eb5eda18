/*
 * Declares the common logging type of the Basic loggers here: five levels, debug to fatal, each
 * with and without a Throwable, all abstract so every subclass chooses its own backend.
 */
package com.solretec.pub.connector.log;

/**
 * 支持基础日志包的接口的抽象类
 *
 */
public abstract class AbstractBasicLogger {
	public abstract void debug(String message);

	public abstract void debug(String message, Throwable t);

	public abstract void info(String message);

	public abstract void info(String message, Throwable t);

	public abstract void warn(String message);

	public abstract void warn(String message, Throwable t);

	public abstract void error(String message);

	public abstract void error(String message, Throwable t);

	public abstract void fatal(String message);

	public abstract void fatal(String message, Throwable t);
}
