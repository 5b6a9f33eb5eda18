/*
 * Requires a subclass to implement the whole org.slf4j.Logger interface plus fatal, a level SLF4J
 * lacks; the overloads repeated here as abstract add nothing beyond fatal.
 */
package com.solretec.pub.connector.log;

/**
 * 支持Slf4J的日志接口，并增加fatal级别
 *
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
