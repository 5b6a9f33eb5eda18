package com.solretec.pub.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 此类的所有方法全部调用DBTools相同的方法，唯一区别就是多了自动日志记录，具体信息请参考DBTools类的方法
 */
public class LogDBTools{
	
	/**
	 * One logger per instance, named after this class.
	 */
	protected Logger logger = LoggerFactory.getLogger(LogDBTools.class);

	/**
	 * 生成bean类
	 * @param conn 数据库连接
	 * @param packageName bean类所在包名
	 * @param path bean类文件路径
	 * @param tableArray 要生成bean的表的集合
	 * @throws Exception
	 */
	public void getBeanFromDB(Connection conn, String packageName, String path, String[] tableArray) throws Exception {
		// Timing covers only the DBTools call. The metadata lookup and logging happen after
		// endTime is taken.
		long startTime = System.currentTimeMillis();
		
		DBTools.getBeanFromDB(conn, packageName, path, tableArray);
		
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		
		// The data source ID is resolved from the connection's URL, so the connection must still
		// be open after the call.
		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());	
		// The MD5 of the end time tags the log lines of one call so they can be matched up. Two
		// calls ending in the same millisecond share a tag.
		String md5Str = MD5Utils.md5(String.valueOf(endTime));
		logger.info(md5Str + "已成功执行，耗时：" + time + "毫秒");
		logger.info(md5Str + "数据源ID：" + id);
	}
	
	
	/**
	 * 通过pdm文件生成bean实体
	 * @param pdmPath PDM文件的路径，请含PDM完整文件名
	 * @param packageName 指定的包名，即生成的实体的完整包名，例如:com.solretec.pmweb.entity.pdmtest
	 * @param path 输出文件的目标路径，例如:c:\test
	 * @param tabList 要生成实体的表集合
	 * @throws Exception
	 */
	public void getBeanFromPDM(String pdmPath, String packageName, String path, List<String> tabList) throws Exception {
		long startTime = System.currentTimeMillis();
		
		DBTools.getBeanFromPDM(pdmPath, packageName, path, tabList);
		
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		
		String md5Str = MD5Utils.md5(String.valueOf(endTime));
		logger.info(md5Str + "已成功执行，耗时：" + time + "毫秒");
	}
	
	
	
	/**
	 * 执行一个sql文件，分批提交，batchNum为每批提交的记录数
	 * @param conn 数据库连接
	 * @param filePath sql文件的路径
	 * @param batchNum 根据这个值来分批提交
	 * @return int[] DBTools.execSQLFile的执行结果
	 * @throws Exception 
	 */
	public int[] execSQLFile(Connection conn, String filePath, int batchNum) throws Exception {
		long startTime = System.currentTimeMillis();
		
		int[] array = DBTools.execSQLFile(conn, filePath, batchNum);
		
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		
		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());	
		String md5Str = MD5Utils.md5(String.valueOf(endTime));
		logger.info(md5Str + "已成功执行，耗时：" + time + "毫秒");
		logger.info(md5Str + "数据源ID：" + id);
		
		return array;
	}
	
	
	/**
	 * 执行Sql语句，分批提交，batchNum为每批提交的记录数
	 * @param conn 数据库连接
	 * @param sqlString sql内容
	 * @param batchNum 根据这个值来分批提交
	 * @return int[] DBTools.execSQLString的执行结果
	 * @throws Exception 
	 */
	public int[] execSQLString(Connection conn, String sqlString, int batchNum) throws Exception {
		long startTime = System.currentTimeMillis();
		
		int[] array = DBTools.execSQLString(conn, sqlString, batchNum);
		
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;
		
		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());	
		String md5Str = MD5Utils.md5(String.valueOf(endTime));
		logger.info(md5Str + "已成功执行，耗时：" + time + "毫秒");
		logger.info(md5Str + "数据源ID：" + id);
		// The full SQL text is written to the info log.
		logger.info(md5Str + "执行的SQL：" + sqlString);
		
		return array;
	}
	
	
	

	/**
	 * 对于list进行非空判断，不提供空指针异常
	 * @param list
	 * @return boolean--如果list不为null且不为空则返回true
	 */
	public boolean checkNotNull(List<Object> list) {
		boolean flag = false;
		if(list != null && list.size() > 0) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 对于字串进行非空判断，不提供空指针异常
	 * @param str--需要判断的字串
	 * @return boolean--如果str有效则返回true
	 */
	public boolean checkNotNull(String str) {
		// Whitespace-only strings count as empty.
		if(str == null || "".equals(str.trim()))
			return false;
		else
			return true;
	}
	
	
	/**
	 * 对于对象进行非空判断，不提供空指针异常
	 * @param object --需要判断的对象
	 * @return boolean--如果object不为null则返回true
	 */
	public boolean checkNotNull(Object object) {
		if(object == null)
			return false;
		else
			return true;
	}
	
	
}
