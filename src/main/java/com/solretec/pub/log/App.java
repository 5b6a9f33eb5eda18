/*
 * Prints a fixed greeting to standard output and does no logging.
 */
package com.solretec.pub.log;

public class App {
	public static void main(String[] args) {

		System.out.println("Hello World!");
	}
}
