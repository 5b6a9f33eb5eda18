/*
 * Routes the AbstractBasicLogger levels to one channel of an ICattLogger fetched by reflection
 * from LoggerUtils.getThreadLogger. The lookup key is built from the given name and the name of
 * the thread that makes the logging call. The lookup is deferred: type starts as UNKNOW while the
 * wanted channel waits in typeBefore, and a level method that finds UNKNOW runs init, adopts
 * typeBefore and calls itself again. After that, each call maps level and channel to one method;
 * for example, error with EXCEPTION goes to exceptionError.
 */
package com.solretec.pub.connector.log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * ThreadLogger基础日志实现类
 *
 */
public class BasicThreadLogger extends AbstractBasicLogger {
	private static final String THREADLOGGER = "com.solretec.pub.log.ThreadLogger";

	private static final String LOGGERUTILS = "com.solretec.pub.log.logtools.LoggerUtils";

	static {
		// Runs once at class load and sets ThreadLogger's public static fqcn to the name of this
		// package's Logger class; failures are printed and ignored.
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
	 * UNKNOW until init first yields a logger, then fixed at typeBefore.
	 */
	private CattLoggerType type = CattLoggerType.UNKNOW;
	/**
	 * The requested channel from the constructor; it is never changed afterwards.
	 */
	private CattLoggerType typeBefore = CattLoggerType.LOG;
	private ICattLogger logger;
	/**
	 * The base of the lookup key; init appends the thread part.
	 */
	private String name;

	/**
	 * Stores the type and name only; no reflection happens here.
	 */
	public BasicThreadLogger(CattLoggerType type, String name) {
		this.typeBefore = type;
		this.name = name;
	}

	/**
	 * Public, and each success replaces logger; a call with another name rebinds the backend
	 * without touching type.
	 */
	public void init(String name) {
		try {
			Class classLog = Class.forName(LOGGERUTILS);
			Method method = classLog.getMethod("getThreadLogger", String.class);
			// The key is name, a bar, then the current thread name; for example, name orders on
			// thread main gives orders|main, and a null name becomes the text null. Once a fetch
			// succeeds the logger is kept, so later calls from other threads still write through
			// the first thread's logger.
			logger = (ICattLogger) method.invoke(classLog, name + "|" + Thread.currentThread().getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void debug(String message) {
		switch (type) {
		case LOG:
			// Reached only after a successful init, so logger is not null here.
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
		default:
			// Lazy init on the first call, then one re-dispatch with the real channel; passing
			// UNKNOW as the type would recurse without end; after a failed init the message is
			// dropped and the next call tries again.
			init(this.name);
			// init never assigns null, so logger is null only while no fetch has succeeded.
			if (logger == null)
				break;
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
			init(this.name);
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
			init(this.name);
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
			init(this.name);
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
			init(this.name);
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
		default:
			init(this.name);
			if (logger == null)
				break;
			type = typeBefore;
			// The Throwable travels unchanged into the re-dispatched call, as in every
			// two-argument level method.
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
			init(this.name);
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
			init(this.name);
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
			init(this.name);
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
			init(this.name);
			if (logger == null)
				break;
			type = typeBefore;
			fatal(message, t);
			break;
		}
	}

}
