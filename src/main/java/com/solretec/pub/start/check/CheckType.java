package com.solretec.pub.start.check;

/**
 * 检查类
 */
public final class CheckType {
	/**
	 * 自检查
	 */
	public static final String SELF_CHECK = "com.solretec.pub.start.check.impl.SelfCheck";
	/**
	 * XML配置检查
	 */
	public static final String XML_CONF_CHECK = "com.solretec.pub.start.check.impl.XmlConfCheck";
	/**
	 * 文件和目录检查
	 */
	public static final String FILE_AND_FOLDER_CHECK = "com.solretec.pub.start.check.impl.FileAndFolderCheck";
	/**
	 * 检查系统差异
	 */
	public static final String SYSTEM_CHECK = "com.solretec.pub.start.check.impl.SystemCheck";
	/**
	 * 自动数据库检查
	 */
	public static final String AUTO_DB_CHECK = "com.solretec.pub.start.check.impl.AutoDbCheck";
	/**
	 * 手动数据库检查
	 */
	public static final String DB_CHECK = "com.solretec.pub.start.check.impl.DbCheck";
	/**
	 * FTP连接检查
	 */
	public static final String FTP_CHECK = "com.solretec.pub.start.check.impl.FtpCheck";
	/**
	 * HTTP连接检查
	 */
	public static final String HTTP_CHECK = "com.solretec.pub.start.check.impl.HttpCheck";
	/**
	 * jar依赖检查
	 */
	public static final String JAR_CHECK = "com.solretec.pub.start.check.impl.JarCheck";
	/**
	 * JMS消息通信可用性检查
	 */
	public static final String JMS_CHECK = "com.solretec.pub.start.check.impl.JmsCheck";
	/**
	 * ping检查
	 */
	public static final String PING_CHECK = "com.solretec.pub.start.check.impl.PingCheck";
	/**
	 * socket检查
	 */
	public static final String SOCKET_CHECK = "com.solretec.pub.start.check.impl.SocketCheck";
}
