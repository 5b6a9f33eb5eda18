/*
 * Unchecked exception raised when XML configuration cannot be read, optionally wrapping the
 * underlying cause.
 */
package com.solretec.pub.conf.xml;

/**
 * 类说明：XML配置读取异常
 */
public class XMLReadException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public XMLReadException(String message) {
		super(message);
	}
	
	public XMLReadException(String message,Exception e) {
		super(message,e);
	}

}
