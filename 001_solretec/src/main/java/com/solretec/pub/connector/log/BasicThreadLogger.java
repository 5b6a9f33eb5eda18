package com.solretec.pub.connector.log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Like BasicCustomLogger, but the backing logger is bound to the thread that makes the first log
 * call, not the one that constructed it.
 */
public class BasicThreadLogger extends AbstractBasicLogger{
	/**
	 * UNKNOW marks "not yet initialised"; typeBefore holds the requested type.
	 */
	private CattLoggerType type = CattLoggerType.UNKNOW;
	private CattLoggerType typeBefore = CattLoggerType.LOG;
	private String name;
	private ICattLogger logger;
	private static final String THREADLOGGER = "com.solretec.pub.log.ThreadLogger";
	private static final String LOGGERUTILS = "com.solretec.pub.log.logtools.LoggerUtils";

	// Set the backing logger's fqcn to Logger so the wrapper frames are skipped
	static {
		try {
			Class classLogger = Class.forName(THREADLOGGER);
			Field field = classLogger.getField("fqcn");
			field.setAccessible(true);	
			field.set(classLogger, Logger.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Only stores the name and type; no lookup happens here.
	 */
	public BasicThreadLogger(CattLoggerType type, String name) {
		typeBefore = type;
		this.name = name;
	}

	// The logger key is "name|current thread name"
	public void init(String name) {
		try {
			Class classLog = Class.forName(LOGGERUTILS);
			Method method = classLog.getMethod("getThreadLogger", String.class);
			// For name "conn" on thread "main" the key is "conn|main"; a null name gives
			// "null|main" through String.valueOf.
			logger = (ICattLogger) method
					.invoke(classLog,
							new StringBuilder(String.valueOf(name)).append("|")
									.append(Thread.currentThread().getName())
									.toString());
		} catch (Exception e) {
			// A failed lookup leaves logger null, and the caller still sets type, so the following
			// call throws NullPointerException.
			e.printStackTrace();
		}
	}

	// The logger is created lazily on first use (type starts as UNKNOW)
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
		// Runs init once per instance. Later calls from other threads reuse the first thread's
		// logger, because the key is never rebuilt.
		default:
			init(name);
			// Set before the recursive call; if typeBefore were UNKNOW this branch would recurse
			// until the stack overflows.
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
			init(name);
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
			init(name);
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
			init(name);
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
			init(name);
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
		default:
			init(name);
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
			init(name);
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
			init(name);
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
			init(name);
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
			init(name);
			type = typeBefore;
			fatal(message, t);
			break;
		}
	}
}
