/*
 * Selects the channel for the Basic loggers; UNKNOW means none chosen yet.
 */
package com.solretec.pub.connector.log;

/**
 * 日志包的基本类型
 *
 */
public enum CattLoggerType {
	LOG,
	HEARTBEAT,
	EXCEPTION,
	SQL,
	UNKNOW;
}
