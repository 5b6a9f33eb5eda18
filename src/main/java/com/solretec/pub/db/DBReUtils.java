/*
 * Wraps the static DB helpers so that reads and writes can survive dropped connections. Each
 * attempt gets a fresh connection from getConnection, which falls back to reConnectDB's
 * sleep-and-retry loop; it runs one DB call and closes that connection itself. An SQLException
 * whose message isDisConnect recognises restarts the attempt, up to reExecuteCount extra times;
 * any other SQLException is logged with its SQL and rethrown. The batch methods remove each
 * executed chunk from their working list, so a retry resumes with only the unexecuted rest.
 * Overloads taking an id, or nothing, look the bean up in DB.dsMap.
 */
package com.solretec.pub.db;

import com.solretec.pub.connector.bean.DataSourceBean;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对DB的方法进行重连和sql重执行封装
 * 获取连接失败的时候，会重试连接（默认3次，每次间隔10秒）
 * sql执行因连接状态异常失败的时候，会重新执行sql（默认3次）
 * 每个方法对应的参数和异常和DB工具类一样
 * 而且返回结果也是相同才。
 */
public class DBReUtils {
	/**
	 * All retry and failure messages go to the logger named "sql", at error level.
	 */
	private Logger logger = LoggerFactory.getLogger("sql");
	//重连次数
	protected int reConnCount = 3;
	//重连间隔时间，单位是秒
	protected int reConnTime = 10;
	//sql重试次数
	protected int reExecuteCount = 3;
	
	public DBReUtils() {
		
	}
	/**
	 * Values are stored as given. A reConnCount of 0 means reConnectDB makes no attempt, and a
	 * reExecuteCount of 0 gives each operation exactly one try.
	 */
	public DBReUtils(int reConnCount,int reConnTime, int reExecuteCount) {
		this.reConnCount = reConnCount;
		this.reConnTime =reConnTime;
		this.reExecuteCount = reExecuteCount;
	}

	//判断异常是否属于联接异常的关键字
	private String[] exceptionInfoArray={
			"Communications link failure","No operations allowed",
			"Connection refused","连接已关闭","Io 异常","关闭的连接"};
	
	/**
	 * 获取一个连接
	 * 如果获取失败（抛出异常或得到空连接），则调用reConnectDB重新建立连接
	 * 
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Connection getConnection(DataSourceBean dsb) 
			throws SQLException,ClassNotFoundException {
		Connection conn = null;
		
		// Exceptions from this first try are dropped. Only a null result matters, and reConnectDB
		// then reports its own last exception.
		try {
			conn = DB.getConnection(dsb);
		} catch (SQLException e) {
		} catch (ClassNotFoundException e) {
		}
		
		try {
			// reConnectDB is entered only when the first try gives null, so a reachable source
			// costs no sleep.
			if (conn == null) {
				conn = reConnectDB(dsb);
			}
		} catch (SQLException e) {
			throw e;
		} catch (ClassNotFoundException e) {
			throw e;
		}
		return conn;
	}
	

	/**
	 * 重连次数在类属性中配置
	 * @return Connection 
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Connection reConnectDB(DataSourceBean dsb) throws SQLException,
	ClassNotFoundException {
		Connection conn = null;
		SQLException sqlException = null;
		ClassNotFoundException cnfException = null;

		// Each round sleeps before connecting, so even a first-round success costs reConnTime
		// seconds. With the defaults, a full failure waits 3 × 10 = 30 seconds.
		for (int i = 0; i < reConnCount; i++) {
			logger.error(
					new StringBuilder("数据库配置信息错误或者网络异常，url为").append(
							dsb.getUrl()).toString());
			logger.error(new StringBuilder("重连先睡眠").append(reConnTime)
					.append("秒......").toString());
			sleep(reConnTime);
			// Cleared each round so that only the final attempt's exception survives to be
			// rethrown.
			sqlException = null;
			cnfException = null;
			logger.error(new StringBuilder("重连").append(reConnCount).append("次，现重连")
					.append(i + 1).append("次，数据源ID：")
					.append(dsb.getId()).toString());
			try {
				conn = DB.getConnection(dsb);
			} catch (SQLException e) {
				sqlException = e;
			} catch (ClassNotFoundException e) {
				cnfException = e;
			}
			if (conn != null) {
				break;
			}
		}
		// On failure the last attempt's exception is rethrown. At most one of the two is set,
		// since each round stores whichever exception its single call threw.
		if (conn == null || conn.isClosed()) {
			logger.error(new StringBuilder("重连失败,数据源ID：").append(dsb.getId())
					.toString());
			if (sqlException != null) {
				throw sqlException;
			} else if (cnfException != null) {
				throw cnfException;
			}
		}

		logger.error(new StringBuilder("重连成功,数据源ID：").append(dsb.getId())
				.toString());
		return conn;
	}

	/**
	 * 传递一个异常信息，判断是否属于联接状态异常，如果是返回true，否则返回false
	 * 
	 * @param exceptionStr
	 */
	public boolean isDisConnect(String exceptionStr) {
		logger.error(new StringBuilder("异常信息为：").append(exceptionStr).toString());
		// Matching is a case-sensitive substring search against exceptionInfoArray. For example,
		// "Communications link failure during read" returns true at the first entry. Every call
		// logs the message, whatever the outcome.
		boolean b = false;
		for (String str : exceptionInfoArray) {
			if (exceptionStr.indexOf(str) != -1) {
				b = true;
				break;
			}
		}
		return b;
	}


	/**
	 * 睡眠方法
	 * 
	 * @param time 秒
	 */
	private void sleep(int time) {
		try {
			// Seconds become milliseconds as an int, so 10 gives 10000. An interrupt ends the wait
			// early and is only printed, and the retry goes ahead.
			Thread.sleep(time * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/*------------query----------------*/
	public List<Map<String, Object>> query(DataSourceBean dsb, String sql,
			Object[] params) throws SQLException, ClassNotFoundException {
		// null is the "no result yet" marker that the check after the loop relies on.
		List<Map<String, Object>> list = null;
		SQLException sqlException = null;
		
		//current re-execution count
		int recount = 0;
		// recount counts only disconnect retries, so the body runs at most reExecuteCount + 1
		// times: 4 with the default 3.
		while (recount <= reExecuteCount) {
			if (recount != 0) {
				logger.error(
						new StringBuilder("重试").append(reExecuteCount)
								.append("次，现重试").append(recount).append("次")
								.toString());
			}
			// A connection failure here propagates straight out, without the SQL being logged.
			Connection conn = getConnection(dsb);
			
			sqlException = null;
			try {
				list = DB.query(conn, sql, params);
			} catch (SQLException e) {
				sqlException = e;
				DB.close(conn);
				// Disconnect errors retry on a new connection. Anything else logs the SQL and
				// parameters and ends the loop, leaving list null so the exception is rethrown
				// below.
				if (isDisConnect(sqlException.getMessage())) {
					recount++;
					continue;
				}else{
					prntExSql(sql,new Object[][]{params});
					break;
				}
			} catch (Throwable e) {
				// Unchecked errors close the connection and propagate unchanged, with no retry.
				DB.close(conn);
				throw e;
			}
			// Closing follows a successful call too, so a connection never outlives one attempt.
			DB.close(conn);
			break;
		}
		// list is still null here either after a non-disconnect error or after the retries ran
		// out. In both cases the stored exception is the latest one.
		if (list == null) {
			throw sqlException;
		} else {
			return list;
		}
	}
	
	public List<Map<String, Object>> query(String dataSourceId, String sql,
			Object[] params) throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get(dataSourceId);
		return query(dsb, sql, params);
	}
	
	public List<Map<String, Object>> query(String sql,
			Object[] params) throws SQLException, ClassNotFoundException {
		// The key is "_defalut_datasource" exactly; every no-id overload uses this same key.
		DataSourceBean dsb = DB.dsMap.get("_defalut_datasource");
		return query(dsb, sql, params);
	}
	
	public List<Map<String, Object>> query(DataSourceBean dsb, String sql,
			List<Object> params) throws SQLException, ClassNotFoundException {
		return query(dsb, sql, params.toArray());
	}
	
	public List<Map<String, Object>> query(String dataSourceId, String sql,
			List<Object> params) throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get(dataSourceId);
		return query(dsb, sql, params.toArray());
	}
	
	public List<Map<String, Object>> query(String sql,
			List<Object> params) throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get("_defalut_datasource");
		return query(dsb, sql, params.toArray());
	}
	
	/*------------batchUpdateSQL--------------*/
	public int[] batchUpdateSQL(DataSourceBean dsb, List<String> list)
			throws ClassNotFoundException, SQLException {
		int[] returnArray = null;
		// Sized to the statement count on entry. Each finished chunk's results are appended at
		// offset successNum, which keeps its value across retries.
		int[] tempArray = new int[list.size()];
		SQLException sqlException = null;
		List<String> tempList = new ArrayList<String>();
		int successNum = 0;
		
		//current re-execution count
		int recount = 0;
		while (recount <= reExecuteCount) {
			if (recount != 0) {
				logger.error(
						new StringBuilder("重试").append(reExecuteCount)
								.append("次，现重试").append(recount).append("次")
								.toString());
			}
			Connection conn = null;
			sqlException = null;
			// A connection failure logs every statement still pending and rethrows, with no
			// further retry.
			try {
				conn = getConnection(dsb);
			} catch (SQLException e) {
				prntExSql(list.toArray());
				throw e;
			} catch (ClassNotFoundException e) {
				prntExSql(list.toArray());
				throw e;
			}
			
			try {
				while (true) {
					if (list.size() == 0) {
						break;
					}
					int batchNum;
					// Chunks hold DB.batchNum statements, the last one fewer: 250 statements with
					// batchNum 100 run as 100, 100, 50.
					if (list.size() < DB.batchNum) {
						batchNum = list.size();
					} else {
						batchNum = DB.batchNum;
					}
					// The chunk is copied into tempList before execution because the subList view
					// is cleared right afterwards.
					tempList.clear();
					tempList.addAll(list.subList(0, batchNum));
					returnArray = DB.transactionBatchUpdate(conn, tempList,
							batchNum);
					// Clearing the view removes the executed chunk from the list passed in. If the
					// next chunk hits a disconnect, the retry starts with only the rest, for
					// example the last 150 of 250.
					list.subList(0, batchNum).clear();
					// successNum is the write offset: after chunks of 100 and 100, the third
					// chunk's results land at index 200.
					System.arraycopy(returnArray, 0, tempArray, successNum,
							returnArray.length);
					successNum = successNum + returnArray.length;
				}
			} catch (SQLException e) {
				sqlException = e;
				DB.close(conn);
				//连接异常时重连，并继续执行未运行的部分
				if(isDisConnect(sqlException.getMessage())){
					recount++;
					continue;
				}
				// Any other SQLException ends the loop with statements still in list, and the
				// check below turns that into a rethrow.
				break;
			} catch (Throwable e) {
				DB.close(conn);
				throw e;
			}
			DB.close(conn);
			break;
		}
		// Leftover statements mean failure: they are logged and the last SQLException is thrown.
		// The list passed in then holds exactly the unexecuted statements.
		if (list.size() != 0) {
			prntExSql(list.toArray());
			throw sqlException;
		} else {
			// The result is trimmed to successNum. An empty input gives an empty array, after
			// opening and closing one connection.
			returnArray = new int[successNum];
			System.arraycopy(tempArray, 0, returnArray, 0, returnArray.length);
			return returnArray;
		}
	}

	public int[] batchUpdateSQL(String dataSourceId, List<String> list)
			throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get(dataSourceId);
		return batchUpdateSQL(dsb, list);
	}

	public int[] batchUpdateSQL(List<String> list) throws SQLException,
			ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get("_defalut_datasource");
		return batchUpdateSQL(dsb, list);
	}
	
	public int[] batchUpdateSQL(DataSourceBean dsb, String[] sqlArray) 
			throws ClassNotFoundException, SQLException {
		List<String> list = new ArrayList<String>();
		// The array is copied into a fresh ArrayList. Arrays.asList alone is fixed-size and would
		// reject the subList clear, and this way the caller's array stays unchanged.
		list.addAll(Arrays.asList(sqlArray));
		return batchUpdateSQL(dsb, list);
	}

	public int[] batchUpdateSQL(String dataSourceId, String[] sqlArray )
			throws ClassNotFoundException, SQLException {
		DataSourceBean dsb = DB.dsMap.get(dataSourceId);
		return batchUpdateSQL(dsb, sqlArray);
	}
	
	public int[] batchUpdateSQL( String[] sqlArray )
			throws ClassNotFoundException, SQLException {
		DataSourceBean dsb = DB.dsMap.get("_defalut_datasource");
		return batchUpdateSQL(dsb,sqlArray);
	}
	
	/*------------update with Array------------*/

	public int update(DataSourceBean dsb, String sql, Object[] params)
			throws SQLException, ClassNotFoundException {
		// An Integer is used so that null can mean "no result", which an int could not tell apart
		// from an update count of 0.
		Integer num = null;
		SQLException sqlException = null;
		
		//current re-execution count
		int recount = 0;
		while (recount <= reExecuteCount) {
			if (recount != 0) {
				logger.error(
						new StringBuilder("重试").append(reExecuteCount)
								.append("次，现重试").append(recount).append("次")
								.toString());
			}
			
			Connection conn = getConnection(dsb);
			sqlException = null;
			try {
				if (params == null) {
					num = DB.update(conn, sql);
				} else {
					num = DB.update(conn, sql, params);
				}
			} catch (SQLException e) {
				sqlException = e;
				DB.close(conn);
				if (isDisConnect(sqlException.getMessage())) {
					recount++;
					continue;
				}else{
					prntExSql(sql, new Object[][]{params});
					break;
				}
			} catch (Throwable e) {
				DB.close(conn);
				throw e;
			}
			DB.close(conn);
			break;
		}
		if (num == null) {
			throw sqlException;
		} else {
			return num.intValue();
		}
	}
	
	public int update(String dataSourceId, String sql, Object[] params)
			throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get(dataSourceId);
		return update(dsb, sql, params);
	}
	
	public int update(String sql, Object[] params)
			throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get("_defalut_datasource");
		return update(dsb, sql, params);
	}
	
	/*------------update with List------------*/
	public int update(DataSourceBean dsb, String sql, List<Object> list)
			throws SQLException, ClassNotFoundException {
		return update(dsb, sql, list.toArray());
	}

	public int update(String dataSourceId, String sql, List<Object> list)
			throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get(dataSourceId);
		return update(dsb, sql, list.toArray());
	}
	
	public int update(String sql, List<Object> list)
			throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get("_defalut_datasource");
		return update(dsb, sql, list.toArray());
	}
	
	/*------------update with None------------*/
	public int update(DataSourceBean dsb, String sql)
			throws SQLException, ClassNotFoundException {
		// Declared as Object[] so the call binds to the array overload. A bare null literal would
		// match both the Object[] and the List<Object> versions and would not compile.
		Object[] noParams = null;
		return update(dsb, sql, noParams);
	}

	public int update(String dataSourceId, String sql)
			throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get(dataSourceId);
		Object[] noParams = null;
		return update(dsb, sql, noParams);
	}
	
	public int update(String sql)
			throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get("_defalut_datasource");
		Object[] noParams = null;
		return update(dsb, sql, noParams);
	}
	
	
	/*------------batchUpdate----------------*/
	public int[] batchUpdate(DataSourceBean dsb, String sql,
			List<Object[]> params) throws SQLException, ClassNotFoundException {
		int[] returnArray = null;
		int[] tempArray = new int[params.size()];
		SQLException sqlException = null;
		List<Object[]> tempList = new ArrayList<Object[]>();
		int successNum = 0;
		Object[][] objects = null;

		//current re-execution count
		int recount = 0;
		while (recount <= reExecuteCount) {
			if (recount != 0) {
				logger.error(
						new StringBuilder("重试").append(reExecuteCount)
								.append("次，现重试").append(recount).append("次")
								.toString());
			}
			Connection conn = null;
			sqlException = null;
			try {
				conn = getConnection(dsb);
			} catch (SQLException e) {
				// A connection failure logs the SQL with every pending parameter row and rethrows.
				objects = new Object[params.size()][];
				params.toArray(objects);
				prntExSql(sql,objects);
				throw e;
			} catch (ClassNotFoundException e) {
				objects = new Object[params.size()][];
				params.toArray(objects);
				prntExSql(sql,objects);
				throw e;
			}
			try {
				while (true) {
					if (params.size() == 0) {
						break;
					}
					int batchNum;
					if (params.size() < DB.batchNum) {
						batchNum = params.size();
					} else {
						batchNum = DB.batchNum;
					}
					tempList.clear();
					// 将一部分参数放入临时临时列表中
					tempList.addAll(params.subList(0, batchNum));
					// Rows are copied into a sized Object[][] for DB.transactionBatchUpdate. With
					// batchNum 100 and 230 rows, the sizes are 100, 100, 30.
					objects = new Object[batchNum][];
					tempList.toArray(objects);
					returnArray = DB.transactionBatchUpdate(conn, sql, objects);
					// 从父列表中将已经执行过的参数去掉
					params.removeAll(tempList);
					System.arraycopy(returnArray, 0, tempArray, successNum,
							returnArray.length);
					successNum = successNum + returnArray.length;
				}
			} catch (SQLException e) {
				sqlException = e;
				DB.close(conn);
				//连接异常时重连，并继续执行未运行的部分
				if (isDisConnect(sqlException.getMessage())){
					recount++;
					continue;
				}
				break;
			} catch (Throwable e) {
				DB.close(conn);
				throw e;
			}
			DB.close(conn);
			break;
			
		}
		// Remaining rows are logged with the SQL before the last SQLException is rethrown, and the
		// list passed in keeps those rows.
		if (params.size() != 0) {
			objects = new Object[params.size()][];
			params.toArray(objects);
			prntExSql(sql,objects);
			throw sqlException;
		} else {
			returnArray = new int[successNum];
			System.arraycopy(tempArray, 0, returnArray, 0, returnArray.length);
			return returnArray;
		}
	}
	
	public int[] batchUpdate(String dataSourceId, String sql, List<Object[]> params)
			throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get(dataSourceId);
		return batchUpdate(dsb, sql, params);
	}
	
	public int[] batchUpdate(String sql, List<Object[]> params)
			throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get("_defalut_datasource");
		return batchUpdate(dsb, sql, params);
	}

	public int[] batchUpdate(DataSourceBean dsb, String sql, Object[][] params)
			throws SQLException, ClassNotFoundException {
		List<Object[]> list = new ArrayList<Object[]>();
		// Copied into a growable list for the same reason as in batchUpdateSQL, leaving the
		// caller's array intact.
		list.addAll(Arrays.asList(params));
		return batchUpdate(dsb, sql, list);
	}
	
	public int[] batchUpdate(String dataSourceId, String sql, Object[][] params)
			throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get(dataSourceId);
		return batchUpdate(dsb, sql, params);
	}
	
	public int[] batchUpdate(String sql, Object[][] params)
			throws SQLException, ClassNotFoundException {
		DataSourceBean dsb = DB.dsMap.get("_defalut_datasource");
		return batchUpdate(dsb, sql, params);
	}
	
	/*------------queryObjectList--------------*/
	public List<Object> queryObjectList(DataSourceBean dsb, String sql,
			Object[] params, Class<?> clazz) throws SQLException,
			ClassNotFoundException, SecurityException,
			IllegalArgumentException, InstantiationException,
			IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {

		List<Object> list = null;
		SQLException sqlException = null;
		
		//current re-execution count
		int recount = 0;
		// Same retry scheme as query. clazz goes to DB.queryObjectList unchanged, and reflection
		// exceptions close the connection and propagate without retry.
		while (recount <= reExecuteCount) {
			if (recount != 0) {
				logger.error(
						new StringBuilder("重试").append(reExecuteCount)
								.append("次，现重试").append(recount).append("次")
								.toString());
			}
			
			Connection conn = getConnection(dsb);
			sqlException = null;
			try {
				list = DB.queryObjectList(conn, sql, params, clazz);
			} catch (SQLException e) {
				sqlException = e;
				DB.close(conn);
				if (isDisConnect(sqlException.getMessage())) {
					recount++;
					continue;
				}else{
					prntExSql(sql,new Object[][]{params});
					break;
				}	
			} catch (Throwable e) {
				DB.close(conn);
				throw e;
			}
			DB.close(conn);
			break;
		}
		if (list == null) {
			throw sqlException;
		} else {
			return list;
		}
	}

	

	/**
	 * Logs the SQL once, then each parameter row on its own line via Arrays.toString.
	 * Single-statement callers wrap their params as a one-row array.
	 */
	private void prntExSql(String sql,Object[][] array){
		logger.error(new StringBuilder("sql：").append(sql).toString());
		logger.error(new StringBuilder("参数如下：").toString());
		for(Object[] row:array){
			logger.error(Arrays.toString(row));
		}		
	}
	
	/**
	 * Each element is cast to String, matching the statement lists that batchUpdateSQL passes in.
	 */
	private void prntExSql(Object[] sqlArray){
		logger.error("sql如下：");
		for(Object sql:sqlArray){
			logger.error((String) sql);
		}		
	}
}
