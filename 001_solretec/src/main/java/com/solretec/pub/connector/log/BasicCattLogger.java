package com.solretec.pub.connector.log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Wraps an ICattLogger found by reflection, so this class compiles and loads even when the
 * com.solretec.pub.log package is absent.
 */
public class BasicCattLogger extends AbstractBasicLogger{
	private CattLoggerType type;
	private static final String CATTLOGGER = "com.solretec.pub.log.CattLogger";
	private static final String LOGGERUTILS = "com.solretec.pub.log.logtools.LoggerUtils";
	private ICattLogger logger;

	// Set the backing logger's fqcn to Logger so the wrapper frames are skipped
	static {
		try {
			Class classLogger = Class.forName(CATTLOGGER);
			Field field = classLogger.getField("fqcn");
			field.setAccessible(true);	
			// The target is a public static field, so the object passed to set is ignored; Logger
			// here is the class from this package, not the slf4j one.
			field.set(classLogger, Logger.class.getName());
		} catch (Exception e) {
			// A missing logging package only prints a stack trace here; the class still loads and
			// the constructor handles the absence.
			e.printStackTrace();
		}	
	}
	
	/**
	 * The backing logger is fetched once, at construction, and keyed only by name.
	 */
	public BasicCattLogger(CattLoggerType type, String name) {
		// Without the logging package the type becomes UNKNOW and nothing is logged
		try {
			this.type = type;
			Class classLog = Class.forName(LOGGERUTILS);
			Method method = classLog.getMethod("getXmlLogger", String.class);
			// getXmlLogger is static, so the Class passed as the target is ignored by invoke.
			logger = (ICattLogger) method.invoke(classLog, name);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("没有找到相关日志包，请确认！");
			// With UNKNOW no case matches in any switch below, so every call is a silent no-op and
			// the null logger is never touched.
			this.type = CattLoggerType.UNKNOW;
		}
	}

	@Override
	public void debug(String message) {
		// Each type picks its own family of methods on the backing logger; UNKNOW falls through
		// with no default and logs nothing.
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
		}
	}	
}
