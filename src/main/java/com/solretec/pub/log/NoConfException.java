/*
 * Unchecked exception for missing or invalid logging configuration, with an optional cause.
 */
package com.solretec.pub.log;

public class NoConfException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public NoConfException(String message , Exception e){
		super(message, e);
	}
	
	public NoConfException(String message){
		super(message);
	}
}
