/*
 * Routes the AbstractBasicLogger levels to one channel of an ICattLogger that is looked up by
 * reflection at construction, so this class names the logging library only by class name. The
 * CattLoggerType passed in picks the channel (LOG, HEARTBEAT, EXCEPTION or SQL), and each level
 * method switches on it to the matching method; for example, info with SQL calls sqlInfo. If the
 * lookup fails, type becomes UNKNOW and every later call falls to the default branch and writes
 * nothing.
 */
package com.solretec.pub.connector.log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * CATTLogger基础日志实现类
 *
 */
public class BasicCattLogger extends AbstractBasicLogger {
	private static final String CATTLOGGER = "com.solretec.pub.log.CattLogger";

	private static final String LOGGERUTILS = "com.solretec.pub.log.logtools.LoggerUtils";

	static {
		// Runs once when this class is loaded and sets CattLogger's public static field fqcn to
		// the name of this package's Logger class. getField finds only public fields, and set
		// ignores its first argument for a static field. Any failure, including an absent library,
		// is printed and class loading continues.
		try {
			Class classLogger = Class.forName(CATTLOGGER);
			Field field = classLogger.getField("fqcn");
			field.setAccessible(true);
			field.set(classLogger, Logger.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fixed at construction; it becomes UNKNOW only when the lookup failed.
	 */
	private CattLoggerType type;
	private ICattLogger logger;

	/**
	 * type must not be null, because each level method switches on it and a switch on null throws
	 * NullPointerException. getXmlLogger is invoked reflectively on the LoggerUtils class with
	 * name, and the result is cast to ICattLogger; a missing class or method or a failed cast all
	 * land in the catch.
	 */
	public BasicCattLogger(CattLoggerType type, String name) {
		try {
			this.type = type;
			Class classLog = Class.forName(LOGGERUTILS);
			Method method = classLog.getMethod("getXmlLogger", String.class);
			logger = (ICattLogger) method.invoke(classLog, name);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("没有找到相关日志包，请确认！");
			// UNKNOW makes every level method a no-op, so logger, still null, is never
			// dereferenced.
			this.type = CattLoggerType.UNKNOW;
		}
	}

	@Override
	public void debug(String message) {
		switch (type) {
		case LOG:
			logger.logDebug(message);
			break;
		case HEARTBEAT:
			logger.heartbeatDebug(message);
			break;
		case EXCEPTION:
			logger.exceptionDebug(message);
			break;
		case SQL:
			logger.sqlDebug(message);
			break;
		// Reached only with UNKNOW; the message is dropped.
		default:
			break;
		}

	}

	@Override
	public void info(String message) {
		switch (type) {
		case LOG:
			logger.logInfo(message);
			break;
		case HEARTBEAT:
			logger.heartbeatInfo(message);
			break;
		case EXCEPTION:
			logger.exceptionInfo(message);
			break;
		case SQL:
			logger.sqlInfo(message);
			break;
		default:
			break;
		}
	}

	@Override
	public void warn(String message) {
		switch (type) {
		case LOG:
			logger.logWarn(message);
			break;
		case HEARTBEAT:
			logger.heartbeatWarn(message);
			break;
		case EXCEPTION:
			logger.exceptionWarn(message);
			break;
		case SQL:
			logger.sqlWarn(message);
			break;
		default:
			break;
		}

	}

	@Override
	public void error(String message) {
		switch (type) {
		case LOG:
			logger.logError(message);
			break;
		case HEARTBEAT:
			logger.heartbeatError(message);
			break;
		case EXCEPTION:
			logger.exceptionError(message);
			break;
		case SQL:
			logger.sqlError(message);
			break;
		default:
			break;
		}

	}

	@Override
	public void fatal(String message) {
		switch (type) {
		case LOG:
			logger.logFatal(message);
			break;
		case HEARTBEAT:
			logger.heartbeatFatal(message);
			break;
		case EXCEPTION:
			logger.exceptionFatal(message);
			break;
		case SQL:
			logger.sqlFatal(message);
			break;
		default:
			break;
		}
	}

	@Override
	public void debug(String message, Throwable t) {
		switch (type) {
		case LOG:
			logger.logDebug(message, t);
			break;
		case HEARTBEAT:
			logger.heartbeatDebug(message, t);
			break;
		case EXCEPTION:
			logger.exceptionDebug(message, t);
			break;
		case SQL:
			logger.sqlDebug(message, t);
			break;
		default:
			break;
		}
	}

	@Override
	public void info(String message, Throwable t) {
		switch (type) {
		case LOG:
			logger.logInfo(message, t);
			break;
		case HEARTBEAT:
			logger.heartbeatInfo(message, t);
			break;
		case EXCEPTION:
			logger.exceptionInfo(message, t);
			break;
		case SQL:
			logger.sqlInfo(message, t);
			break;
		default:
			break;
		}
	}

	@Override
	public void warn(String message, Throwable t) {
		switch (type) {
		case LOG:
			logger.logWarn(message, t);
			break;
		case HEARTBEAT:
			logger.heartbeatWarn(message, t);
			break;
		case EXCEPTION:
			logger.exceptionWarn(message, t);
			break;
		case SQL:
			logger.sqlWarn(message, t);
			break;
		default:
			break;
		}
	}

	@Override
	public void error(String message, Throwable t) {
		switch (type) {
		case LOG:
			logger.logError(message, t);
			break;
		case HEARTBEAT:
			logger.heartbeatError(message, t);
			break;
		case EXCEPTION:
			logger.exceptionError(message, t);
			break;
		case SQL:
			logger.sqlError(message, t);
			break;
		default:
			break;
		}
	}

	@Override
	public void fatal(String message, Throwable t) {
		switch (type) {
		case LOG:
			logger.logFatal(message, t);
			break;
		case HEARTBEAT:
			logger.heartbeatFatal(message, t);
			break;
		case EXCEPTION:
			logger.exceptionFatal(message, t);
			break;
		case SQL:
			logger.sqlFatal(message, t);
			break;
		default:
			break;
		}
	}

}
