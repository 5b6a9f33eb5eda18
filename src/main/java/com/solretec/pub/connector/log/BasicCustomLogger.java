/*
 * Routes the AbstractBasicLogger levels to one channel of an ICattLogger obtained by reflection
 * from LoggerUtils.getCustomLogger, keyed by a class name and a custom name. The lookup is
 * deferred: type starts as UNKNOW and the wanted channel waits in typeBefore. The first call of
 * any level method therefore lands in the default branch, runs init, switches type and calls
 * itself once more. From then on each call goes straight to the matching method; for example, warn
 * with HEARTBEAT goes to heartbeatWarn.
 */
package com.solretec.pub.connector.log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * CustomLogger基础日志实现类
 *
 */
public class BasicCustomLogger extends AbstractBasicLogger {
	private static final String CUSTOMLOGGER = "com.solretec.pub.log.CustomLogger";

	private static final String LOGGERUTILS = "com.solretec.pub.log.logtools.LoggerUtils";

	static {
		// Performs the same one-time class-load step as BasicCattLogger, here on CustomLogger's
		// fqcn field; any failure is only printed.
		try {
			Class classLogger = Class.forName(CUSTOMLOGGER);
			Field field = classLogger.getField("fqcn");
			field.setAccessible(true);
			field.set(classLogger, Logger.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The active channel; it stays UNKNOW until init has produced a logger, then equals typeBefore
	 * for good.
	 */
	private CattLoggerType type = CattLoggerType.UNKNOW;
	/**
	 * The requested channel; it must not be UNKNOW, or the re-dispatch in each default branch
	 * would find UNKNOW again and recurse until the stack overflows.
	 */
	private CattLoggerType typeBefore = CattLoggerType.LOG;
	private ICattLogger logger;
	/**
	 * Kept so that every retry of init uses the same arguments.
	 */
	private String className;
	private String customName;

	/**
	 * Only stores its arguments; nothing from the logging library is touched until the first
	 * logging call.
	 */
	public BasicCustomLogger(CattLoggerType type, String className, String customName) {
		this.typeBefore = type;
		this.className = className;
		this.customName = customName;
	}

	/**
	 * On failure the error is printed and logger stays null; callers then drop the message and
	 * keep type as it was, so the next call tries again.
	 */
	public void init(String className, String customName) {
		// getCustomLogger is invoked on the LoggerUtils class with className then customName, and
		// a result that is not an ICattLogger fails the cast and is caught. Each success replaces
		// logger, and init is public, so an outside call can swap the backend.
		try {
			Class classLog = Class.forName(LOGGERUTILS);
			Method method = classLog.getMethod("getCustomLogger", String.class, String.class);
			logger = (ICattLogger) method.invoke(classLog, className, customName);
		} catch (Exception e) {
			e.printStackTrace();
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
		// Example: for an instance built with SQL, the first debug finds UNKNOW, init succeeds,
		// type becomes SQL, and the repeated debug reaches sqlDebug; each later call skips init.
		default:
			init(this.className, this.customName);
			if (logger == null)
				break;
			// Set before the recursive call so that call takes a channel branch instead of coming
			// back here.
			type = typeBefore;
			debug(message);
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
			init(this.className, this.customName);
			if (logger == null)
				break;
			type = typeBefore;
			info(message);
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
			init(this.className, this.customName);
			if (logger == null)
				break;
			type = typeBefore;
			warn(message);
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
			init(this.className, this.customName);
			if (logger == null)
				break;
			type = typeBefore;
			error(message);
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
			init(this.className, this.customName);
			if (logger == null)
				break;
			type = typeBefore;
			fatal(message);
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
		// Every level method repeats this default branch; the Throwable is passed unchanged into
		// the re-dispatched call.
		default:
			init(this.className, this.customName);
			if (logger == null)
				break;
			type = typeBefore;
			debug(message, t);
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
			init(this.className, this.customName);
			if (logger == null)
				break;
			type = typeBefore;
			info(message, t);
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
			init(this.className, this.customName);
			if (logger == null)
				break;
			type = typeBefore;
			warn(message, t);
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
			init(this.className, this.customName);
			if (logger == null)
				break;
			type = typeBefore;
			error(message, t);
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
			init(this.className, this.customName);
			if (logger == null)
				break;
			type = typeBefore;
			fatal(message, t);
			break;
		}
	}

}
