package com.solretec.pub.connector.log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Unlike BasicCattLogger, the backing logger is not fetched in the constructor but on the first
 * log call, via the default branch of each method.
 */
public class BasicCustomLogger extends AbstractBasicLogger{
	/**
	 * UNKNOW marks "not yet initialised"; typeBefore holds the type to switch to once the logger
	 * exists.
	 */
	private CattLoggerType type = CattLoggerType.UNKNOW;
	private CattLoggerType typeBefore = CattLoggerType.LOG;
	private String className;
	private String customName;
	private ICattLogger logger;
	private static final String CUTSOMLOGGER = "com.solretec.pub.log.CustomLogger";
	private static final String LOGGERUTILS = "com.solretec.pub.log.logtools.LoggerUtils";

	// Set the backing logger's fqcn to Logger so the wrapper frames are skipped
	static {
		try {
			Class classLogger = Class.forName(CUTSOMLOGGER);
			Field field = classLogger.getField("fqcn");
			field.setAccessible(true);	
			field.set(classLogger, Logger.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	public BasicCustomLogger(CattLoggerType type, String className,
			String customName) {
		// Only records the requested type; type stays UNKNOW until the first log call.
		typeBefore = type;
		this.className = className;
		this.customName = customName;
	}

	public void init(String className, String customName) {
		try {
			Class classLog = Class.forName(LOGGERUTILS);
			Method method = classLog.getMethod("getCustomLogger", String.class,
					String.class);
			// On failure logger stays null, yet callers still set type to typeBefore, so the
			// recursive call reaches a case that dereferences the null logger.
			logger = (ICattLogger) method.invoke(classLog, className, customName);
		} catch (Exception e) {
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
		// Runs once per instance: after init, type holds a known value and the recursive call
		// takes a real case. If typeBefore were UNKNOW the recursion would never end.
		default:
			init(className, customName);
			// type must be set before the recursive call, or the same default branch would run
			// again.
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
			init(className, customName);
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
			init(className, customName);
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
			init(className, customName);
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
			init(className, customName);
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
			init(className, customName);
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
			init(className, customName);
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
			init(className, customName);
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
			init(className, customName);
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
			init(className, customName);
			type = typeBefore;
			fatal(message, t);
			break;
		}	
	}		
}
