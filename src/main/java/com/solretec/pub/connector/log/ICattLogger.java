/*
 * Declares forty logging entry points: four channels (log, heartbeat, exception and sql), each at
 * five levels from debug to fatal, with and without a Throwable. BasicCattLogger,
 * BasicCustomLogger and BasicThreadLogger obtain an implementation by reflection and pick one
 * channel from their CattLoggerType, so one instance calls only the ten methods of that channel.
 * Each method name is the channel prefix followed by the level.
 */
package com.solretec.pub.connector.log;

/**
 * 支持基础日志包的接口
 *
 */
public interface ICattLogger {
	/**
	 * <B>debug/info/warn/error/fatal级别入口</B>
	 */
	public void logDebug(String message);

	public void logDebug(String message, Throwable t);

	public void logInfo(String message);

	public void logInfo(String message, Throwable t);

	public void logWarn(String message);

	public void logWarn(String message, Throwable t);

	public void logError(String message);

	public void logError(String message, Throwable t);

	public void logFatal(String message);

	public void logFatal(String message, Throwable t);

	/**
	 * <B>debug/info/warn/error/fatal级别入口</B>
	 */
	public void heartbeatDebug(String message);

	/**
	 * Reached through the HEARTBEAT type; the Throwable overloads receive the caller's Throwable
	 * as given.
	 */
	public void heartbeatDebug(String message, Throwable t);

	public void heartbeatInfo(String message);

	public void heartbeatInfo(String message, Throwable t);

	public void heartbeatWarn(String message);

	public void heartbeatWarn(String message, Throwable t);

	public void heartbeatError(String message);

	public void heartbeatError(String message, Throwable t);

	public void heartbeatFatal(String message);

	public void heartbeatFatal(String message, Throwable t);

	/**
	 * <B>debug/info/warn/error/fatal级别入口</B>
	 */
	public void exceptionDebug(String message);

	public void exceptionDebug(String message, Throwable t);

	public void exceptionInfo(String message);

	public void exceptionInfo(String message, Throwable t);

	public void exceptionWarn(String message);

	public void exceptionWarn(String message, Throwable t);

	public void exceptionError(String message);

	public void exceptionError(String message, Throwable t);

	public void exceptionFatal(String message);

	public void exceptionFatal(String message, Throwable t);

	/**
	 * <B>debug/info/warn/error/fatal级别入口</B>
	 */
	public void sqlDebug(String message);

	/**
	 * A Basic logger built with CattLoggerType.SQL sends all its output to these ten methods.
	 */
	public void sqlDebug(String message, Throwable t);

	public void sqlInfo(String message);

	public void sqlInfo(String message, Throwable t);

	public void sqlWarn(String message);

	public void sqlWarn(String message, Throwable t);

	public void sqlError(String message);

	public void sqlError(String message, Throwable t);

	public void sqlFatal(String message);

	public void sqlFatal(String message, Throwable t);

}
