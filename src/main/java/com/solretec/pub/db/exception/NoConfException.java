/*
 * Unchecked exception for missing configuration, so callers need not declare or catch it.
 */
package com.solretec.pub.db.exception;

/**
 * 缺少相应配置时抛出的异常
 */
public class NoConfException extends RuntimeException{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Keeps the underlying exception as the cause.
	 */
	public NoConfException(String message,Exception e){
		super(message, e);
	}
	
	public NoConfException(String message){
		super(message);
	}

}
