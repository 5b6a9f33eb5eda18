/*
 * Lists three logger kinds, and the shown Logger constructor ignores its LoggerType argument.
 */
package com.solretec.pub.connector.log;

public enum LoggerType {
	THREAD, CATTLOG, CUSTOM;
}
