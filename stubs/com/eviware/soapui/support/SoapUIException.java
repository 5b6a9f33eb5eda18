package com.eviware.soapui.support;

/**
 * Stand-in for soapUI's SoapUIException, which no registry here serves. The project names it only in
 * the throws clause of the hand-run Console.main; nothing throws or catches it.
 */
public class SoapUIException extends Exception {

	private static final long serialVersionUID = 1L;
}
