/*
 * Checked exception raised by the primary-key cache for bad input, an unsupported database or a
 * procedure call that returns nothing.
 */
package com.solretec.pub.db.pk;

/**
 * 方法调用异常
 * 
 *
 */
public class DBPKException extends Exception {

	private static final long serialVersionUID = -1558460635221503073L;

	public DBPKException(String message,Throwable cause) {
		super(message, cause);
	}
	public DBPKException(String expInfo) {
		super(expInfo);
	}
}
