package com.solretec.pub.start.check;

/**
 * 检查节点
 */
public final class CheckTagName {
	/**
	 * 自检查
	 */
	public static final String SELF_CHECK = "selfCheck";
	/**
	 * XML配置检查
	 */
	public static final String XML_CONF_CHECK = "xmlConfCheck";
	/**
	 * 文件和目录检查
	 */
	public static final String FILE_AND_FOLDER_CHECK = "fileAndFolderCheck";
	/**
	 * 检查系统差异
	 */
	public static final String SYSTEM_CHECK = "systemCheck";
	/**
	 * 自动(产生/SQL/优化)数据库检查
	 */
	public static final String AUTO_DB_CHECK = "autoDbCheck";
	/**
	 * 手动数据库检查
	 */
	public static final String DB_CHECK = "dbCheck";
	/**
	 * FTP连接检查
	 */
	public static final String FTP_CHECK = "httpConnection";
	/**
	 * HTTP连接检查
	 */
	public static final String HTTP_CHECK = "httpCheck";
	/**
	 * jar依赖检查
	 */
	public static final String JAR_CHECK = "jarCheck";
	/**
	 * JMS消息通信可用性检查
	 */
	public static final String JMS_CHECK = "jmsCheck";
	/**
	 * ping检查
	 */
	public static final String PING_CHECK = "pingCheck";
	/**
	 * socket检查
	 */
	public static final String SOCKET_CHECK = "socketCheck";
}
