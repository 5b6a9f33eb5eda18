package com.solretec.pub.connector.net.socket.nio.common.envm;

/**
 * <h3>Description: 操作平台分隔符枚举类 </h3>
 */
public enum OsDelimiter {
	WINDOWS("\r\n", "\\r\\n"), // WINDOWS
	DOS("\r\n", "\\r\\n"), // DOS
	LINUX("\n", "\\n"), // LINUX
	UNIX("\n", "\\n"), // UNIX
	MAC("\r", "\\r"), // MAC
	NUL("\0", "\\0"),
	/**
	 * DEFAULT takes the separator of the running JVM, so its value differs between platforms, and
	 * its desc is a label rather than an escaped form.
	 */
	DEFAULT(System.getProperty("line.separator"), "当前操作平台的分隔符");

	/**
	 * The second argument is the escaped, printable form of the separator, for example "\\r\\n"
	 * for CRLF.
	 */
	private OsDelimiter(String delimiter, String desc) {
		this.delimiter = delimiter;
		this.desc = desc;
	}

	public String delimiter; // 分隔符
	public String desc; // 描述
}
