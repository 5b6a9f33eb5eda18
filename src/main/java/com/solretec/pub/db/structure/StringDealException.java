/*
 * Checked exception that carries a message and, optionally, the cause it wraps.
 */
package com.solretec.pub.db.structure;

public class StringDealException extends Exception{

	private static final long serialVersionUID = -876063618025969982L;
	public StringDealException(String message, Throwable cause){
		super(message, cause);
	}
	public StringDealException(String expInfo){
		super(expInfo);
	}
}
