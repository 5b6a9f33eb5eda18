package com.solretec.pub.connector.log;

/**
 * Declares string-only overloads at five levels, including fatal, which org.slf4j.Logger does not
 * have; subclasses route each one to a backing logger.
 */
public abstract class AbstractLogger implements org.slf4j.Logger {

	public abstract void debug(String message);

	public abstract void debug(String message, Throwable t);

	public abstract void info(String message);

	public abstract void info(String message, Throwable t);

	public abstract void warn(String message, Throwable t);

	public abstract void warn(String message);

	public abstract void error(String message, Throwable t);

	public abstract void error(String message);

	public abstract void fatal(String message);

	public abstract void fatal(String message, Throwable t);

}
