package com.solretec.pub.tbox.wsclient;

/**
 * 主体类
 *
 */
public class Main {

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Same entry point as FrmMain.
		FrmMain.main(args);
	}
}
