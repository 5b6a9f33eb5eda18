/*
 * Holds distinct integer codes from 1 to 7 for bean kinds, used as plain int constants.
 */
package com.solretec.pub.connector.bean;

public class BeansEnum {
	/** 数据源类型 */
	public static final int DATASOURCE_BEAN = 1;
	/**通讯类型 */ 
	public static final int SOCKET_BEAN = 2;
	/**枚举类型 */
	public static final int ENUM_BEAN = 3;
	public static final int JMS_BEAN = 4;
	public static final int BASE_BEAN = 5;
	/**项目类型 */
	public static final int PROJECT_BEAN = 6;
	/**日志类型 */
	public static final int LOGGER_BEAN = 7;
}
