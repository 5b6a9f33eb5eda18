/*
 * Declares five message-only levels, debug through fatal; Log4jLogger implements each by
 * delegating to log4j.
 */
package com.solretec.pub.connector.log;

/**
 * 支持基础的Debug/Info/Warn/Error/Fatal日志接口
 *
 */
public interface I4jLogger {
	public void debug(String message);

	public void info(String message);

	public void warn(String message);

	public void error(String message);

	public void fatal(String message);
}
