/*
 * Runs SQL for the rest of the program through static helpers, mostly by handing each call to DB
 * and logging what ran. getConn finds a connection by trying the pool first, then plain JDBC, and
 * sleeps between failed rounds. The query, update and batchUpdate wrappers time only the DB call.
 * They then log the SQL, the elapsed milliseconds, the data-source id and a statement count, each
 * line prefixed with a tag made from the end time. The queryKV*, queryFirst*, queryColumn,
 * queryInt/Long and execute helpers use JDBC directly on the caller's connection, log any failure
 * and return a default instead of throwing.
 */
package com.solretec.pub.db;

import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.db.pool.DBPoolConfTran;
import com.solretec.util.sys.ThreadUtils;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.admin.SnapshotIF;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库操作主类
 * 
 */
public class DBUtils {

	/**
	 * Every log line in this class goes to the logger named "sql" rather than one named after the
	 * class, so its level and output can be set apart from other logging.
	 */
	protected static Logger log = LoggerFactory.getLogger("sql");

	/**
	 * Milliseconds getConn sleeps after each failed round. With the default limit, up to ten
	 * sleeps of ten seconds can pass before it gives up.
	 */
	private static final long RECONN_INTERVAL = 10000L;
	/**
	 * Default number of rounds used by the one-argument getConn.
	 */
	private static final int RECONN_LIMIT = 10;
	private static final int INTVALUE = 100;
	/**
	 * Prefix put before each statement's result in the per-statement debug lines of
	 * transactionBatchUpdate.
	 */
	private static final String RESULT = "执行结果:";
	private static boolean querydebug = false;

	/*
	 * 连接管理
	 */

	/**
	 * 获取ds 引用的数据库链接，默认重试10次。
	 * 
	 * @param ds
	 * @return
	 */
	public static Connection getConn(DataSourceBean ds) {

		// Uses the default limit, so this call can block for about 100 seconds when no connection
		// can be made.
		return getConn(ds, RECONN_LIMIT);
	}

	/**
	 * 获取ds 引用的数据库链接.
	 * 
	 * @param ds
	 * @param retry
	 *            重试次数
	 * @return
	 */
	public static Connection getConn(DataSourceBean ds, int retry) {

		// A null ds returns null at once, with no attempt and no sleep.
		Connection conn = null;
		if (null == ds) {
			return conn;
		}

		int cnt = 0;
		// The do-while makes at least one attempt for any retry value. retry 0 or 1 gives one
		// attempt; retry 3 gives attempts at cnt 0, 1 and 2, then stops when cnt reaches 3. A
		// negative retry loops until a connection is obtained.
		do {
			conn = _getConn(ds);
			if (null != conn) {
				return conn;
			}

			cnt++;
			// The sleep also follows the last failed attempt, so retry 3 with no database costs
			// three attempts plus 30 seconds before null is returned.
			ThreadUtils.tSleep(RECONN_INTERVAL);
		} while (retry < 0 || cnt < retry);

		// Reached only after every attempt failed, so the value returned here is always null.
		return conn;
	}

	/**
	 * One round: the pool is tried first, and a direct DriverManager connection is opened only
	 * when the pool gives null, either because it failed or because DB.getConnection returned
	 * null.
	 */
	private static Connection _getConn(DataSourceBean ds) {

		Connection conn = getConnByPool(ds);
		if (null == conn) {
			conn = getConnByJDBC(ds);
		}

		return conn;
	}

	public static Connection getConnByPool(DataSourceBean ds) {
		Connection conn = null;

		if (null != ds) {
			try {
				// Any Throwable, Errors included, is caught and logged, so a pool failure becomes
				// a null that lets _getConn fall back to JDBC and getConn retry.
				conn = DB.getConnection(ds);
			} catch (Throwable e) {
				log.error("获取数据库 [{}] 连接失败.", ds.getDbname(), e);
			}
		}

		return conn;
	}

	public static Connection getConnByJDBC(DataSourceBean ds) {

		Connection conn = null;
		if (null != ds) {
			try {
				// Loads the driver class named by the bean before asking DriverManager, so a
				// driver name that cannot be found is logged and turns into a null return.
				Class.forName(ds.getDriver());
				conn = DriverManager.getConnection(ds.getUrl(),
						ds.getUsername(), ds.getPassword());
			} catch (Throwable e) {
				log.error("获取数据库 [{}] 连接失败.", ds.getDbname(), e);
			}
		}

		return conn;
	}

	/**
	 * 根据数据源id获取数据库连接
	 * 
	 * @param dataSourceID
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static Connection getConnection(String dataSourceID)
			throws SQLException, ClassNotFoundException {
		// The tag in the debug line comes from the start time, unlike the execution wrappers,
		// which use the end time. Exceptions from DB.getConnection pass straight to the caller.
		long time = System.currentTimeMillis();

		Connection conn = DB.getConnection(dataSourceID);
		if (conn != null) {
			log.debug(MD5Utils.md5(time + "") + "已获取数据库连接，数据源ID："
					+ dataSourceID);
			return conn;
		} else {
			return null;
		}
	}

	/**
	 * 根据数据源信息获取数据库连接
	 * 
	 * @param ds
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static Connection getConnection(DataSourceBean ds)
			throws SQLException, ClassNotFoundException {
		long time = System.currentTimeMillis();

		Connection conn = DB.getConnection(ds);
		if (conn != null) {
			log.debug(MD5Utils.md5(time + "") + "已获取数据库连接，数据源ID:"
					+ ds.getId());
			return conn;
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 获取默认数据库连接
	 * 
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static Connection getConnection() throws SQLException,
			ClassNotFoundException {
		long time = System.currentTimeMillis();

		Connection conn = DB.getConnection();
		if (conn != null) {
			log.debug(MD5Utils.md5(time + "") + "已获取数据库连接，数据源ID:"
					+ "_defalut_datasource");
			return conn;
		} else {
			return null;
		}
	}

	/*
	 * 公共方法
	 */

	private static void printExecInfo(String md5String, long time, String id,
			String sql, List<String> list) {
		// The count is the list size when DBTools.checkNotNull accepts the list, and 1 otherwise.
		// The query and update wrappers pass null here, and the batch wrappers pass their
		// statement list.
		if (DBTools.checkNotNull((Object) list)) {
			printExecInfo(md5String, time, id, sql, list.size());
		} else {
			printExecInfo(md5String, time, id, sql, 1);
		}
	}

	private static void printExecInfo(String md5, long time, String id,
			String sql, int size) {
		// Batch wrappers pass null sql, so for them this info line is skipped and the statements
		// show up only in the debug lines written by printDetail.
		if (DBTools.checkNotNull(sql)) {
			log.info(md5 + " 执行的SQL：" + sql);
		}
		// All three lines share the same tag, which is how a reader of the log matches the SQL,
		// the time taken and the count of one call. Two calls that end in the same millisecond get
		// the same tag.
		log.info(md5 + " 执行耗时：" + time + "毫秒,数据源ID：" + id);
		log.info(md5 + " 成功执行的SQL共:" + size + "条");
	}

	private static void printDetail(String[] sqls, String md5String) {
		if (sqls != null) {
			// Writes one debug line per statement. A null array writes nothing.
			for (String sql : sqls)
				log.debug(md5String + " 执行的SQL：" + sql);
		} else {
			return;
		}
	}

	private static void printDetail(Object[][] sqls, String md5String) {
		if (sqls != null) {
			// Writes one debug line per parameter row, each value followed by a comma; the row {7,
			// "a"} logs as "7,a,". Null rows are skipped.
			for (Object[] sql : sqls) {
				StringBuffer sb = new StringBuffer();
				if (sql != null) {
					for (Object obj : sql) {
						sb.append(obj).append(",");
					}

					log.debug(md5String + " 执行的SQL参数：" + sb.toString());
				}
			}
		} else {
			return;
		}
	}

	/**
	 * 根据sql查询数据库, 返回查询结果.
	 * 
	 * @param conn
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public static List<Map<String, Object>> query(Connection conn, String sql)
			throws SQLException {
		// Only the DB.query call falls between the two clock readings, so the logged time leaves
		// out the metadata lookup and the logging that follow.
		long startTime = System.currentTimeMillis();
		List<Map<String, Object>> list = DB.query(conn, sql);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		// The connection's URL is read only to find the id for the log, and DB.getIdByUrl decides
		// what is written. The connection is not closed here and stays with the caller.
		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());

		String md5String = MD5Utils.md5(endTime + "");
		printExecInfo(md5String, time, id, sql, null);
		if (querydebug) {
			for (int i = 0; i < list.size(); i++) {
				log.debug(MD5Utils.md5(endTime + "") + RESULT
						+ list.get(i).toString());
				if (list.size() > INTVALUE && i == INTVALUE) {
					return list;
				}
			}
		}
		return list;
	}

	/**
	 * 根据sql和参数执行一次性查询.
	 * 
	 * @param conn
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 */
	public static List<Map<String, Object>> query(Connection conn, String sql,
			Object[] params) throws SQLException {
		long startTime = System.currentTimeMillis();
		// Same flow as the overload without parameters. The array goes to DB.query unchanged and
		// is not logged.
		List<Map<String, Object>> list = DB.query(conn, sql, params);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());
		String md5String = MD5Utils.md5(endTime + "");
		printExecInfo(md5String, time, id, sql, null);
		if (querydebug) {
			for (int i = 0; i < list.size(); i++) {
				log.debug(MD5Utils.md5(endTime + "") + RESULT
						+ list.get(i).toString());
				if (list.size() > INTVALUE && i == INTVALUE) {
					return list;
				}
			}
		}
		return list;
	}

	/**
	 * 根据数据源id和sql、参数进行一次性查询.
	 * 
	 * @param dataSourceId
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static List<Map<String, Object>> query(String dataSourceId,
			String sql, Object[] params) throws SQLException,
			ClassNotFoundException {
		long startTime = System.currentTimeMillis();
		// No connection is passed in here; DB.query works from the id, and that id is logged as
		// given, without a URL lookup.
		List<Map<String, Object>> list = DB.query(dataSourceId, sql, params);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		printExecInfo(md5String, time, dataSourceId, sql, null);
		if (querydebug) {
			for (int i = 0; i < list.size(); i++) {
				log.debug(MD5Utils.md5(endTime + "") + RESULT
						+ list.get(i).toString());
				if (list.size() > INTVALUE && i == INTVALUE) {
					return list;
				}
			}
		}
		return list;
	}

	public static List<Map<String, Object>> query(DataSourceBean bean,
			String sql, Object[] params) throws SQLException,
			ClassNotFoundException {
		long startTime = System.currentTimeMillis();
		List<Map<String, Object>> list = DB.query(bean, sql, params);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		// bean.getId() is read only after the query has run, so a null bean surfaces from DB.query
		// first.
		printExecInfo(md5String, time, bean.getId(), sql, null);
		if (querydebug) {
			for (int i = 0; i < list.size(); i++) {
				log.debug(MD5Utils.md5(endTime + "") + RESULT
						+ list.get(i).toString());
				if (list.size() > INTVALUE && i == INTVALUE) {
					return list;
				}
			}
		}
		return list;
	}

	/**
	 * 根据数据源和sql、列表参数进行一次性查询.
	 * 
	 * @param bean
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static List<Map<String, Object>> query(DataSourceBean bean,
			String sql, List<Object> params) throws SQLException,
			ClassNotFoundException {
		long startTime = System.currentTimeMillis();
		// The List form of the parameters goes to DB.query as it is, with no conversion to an
		// array.
		List<Map<String, Object>> list = DB.query(bean, sql, params);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		printExecInfo(md5String, time, bean.getId(), sql, null);
		if (querydebug) {
			for (int i = 0; i < list.size(); i++) {
				log.debug(MD5Utils.md5(endTime + "") + RESULT
						+ list.get(i).toString());
				if (list.size() > INTVALUE && i == INTVALUE) {
					return list;
				}
			}
		}
		return list;
	}

	/**
	 * 根据参数化的sql执行一次性查询.
	 * 
	 * @param conn
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 */
	public static List<Map<String, Object>> query(Connection conn, String sql,
			List<String> params) throws SQLException {
		// The list is turned into an Object[] so it can reach the array overload of DB.query. A
		// null list throws before any SQL runs.
		Object[] arrays = (Object[]) params.toArray();
		long startTime = System.currentTimeMillis();
		List<Map<String, Object>> list = DB.query(conn, sql, arrays);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());

		String md5String = MD5Utils.md5(endTime + "");

		printExecInfo(md5String, time, id, sql, null);
		if (querydebug) {
			for (int i = 0; i < list.size(); i++) {
				log.debug(MD5Utils.md5(endTime + "") + RESULT
						+ list.get(i).toString());
				if (list.size() > INTVALUE && i == INTVALUE) {
					return list;
				}
			}
		}
		return list;
	}

	/**
	 * 根据数据源id和sql、列表参数执行一次性查询.
	 * 
	 * @param dataSourceId
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static List<Map<String, Object>> query(String dataSourceId,
			String sql, List<String> params) throws SQLException,
			ClassNotFoundException {
		// The list becomes a String[] of the same size, so every parameter is passed as text.
		String[] arrays = params.toArray(new String[params.size()]);

		long startTime = System.currentTimeMillis();
		List<Map<String, Object>> list = DB.query(dataSourceId, sql, arrays);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		printExecInfo(md5String, time, dataSourceId, sql, null);
		if (querydebug) {
			for (int i = 0; i < list.size(); i++) {
				log.debug(MD5Utils.md5(endTime + "") + RESULT
						+ list.get(i).toString());
				if (list.size() > INTVALUE && i == INTVALUE) {
					return list;
				}
			}
		}
		return list;
	}

	/**
	 * 事务批量更新
	 * 
	 * @param conn
	 * @param sqlArray
	 * @return
	 * @throws SQLException
	 */
	public static int[] transactionBatchUpdate(Connection conn, String[] sqlArray)
			throws SQLException {
		long startTime = System.currentTimeMillis();
		// The wrapper passes the array straight to DB.transactionBatchUpdate, logs the statement
		// count as sqlArray's length and adds no extra transaction handling of its own.
		int[] array = DB.transactionBatchUpdate(conn, sqlArray);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");

		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());

		printExecInfo(md5String, time, id, null, Arrays.asList(sqlArray));
		// Pairs each statement with the result at the same index. For {"A","B"} with results
		// {1,0}, it logs "A" with 1 and "B" with 0.
		for (int i = 0; i < array.length; i++) {
			log.debug(MD5Utils.md5(endTime + "") + "执行的SQL："
					+ sqlArray[i].toString() + "," + RESULT + array[i]);
		}
		return array;
	}

	/**
	 * 根据传入的连接及SQL批量执行
	 * 
	 * @param conn
	 * @param sqlArray
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchUpdate(Connection conn, String[] sqlArray)
			throws SQLException {
		long startTime = System.currentTimeMillis();
		int[] array = DB.batchUpdate(conn, sqlArray);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");

		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());

		// The per-statement debug lines come first, then the summary whose count is
		// sqlArray.length.
		printDetail(sqlArray, md5String);

		printExecInfo(md5String, time, id, null, Arrays.asList(sqlArray));

		return array;
	}

	/**
	 * 根据数据源id和SQL批量执行
	 * 
	 * @param dataSourceId
	 * @param sqlArray
	 * @return
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public static int[] batchUpdate(String dataSourceId, String[] sqlArray)
			throws ClassNotFoundException, SQLException {
		long startTime = System.currentTimeMillis();
		// Same logging as the Connection form, except the given id is logged instead of one looked
		// up from the URL.
		int[] array = DB.batchUpdate(dataSourceId, sqlArray);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");

		printDetail(sqlArray, md5String);

		printExecInfo(md5String, time, dataSourceId, null, Arrays.asList(sqlArray));

		return array;
	}

	/**
	 * 根据数据源和SQL批量执行
	 * 
	 * @param bean
	 * @param sqlArray
	 * @return
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public static int[] batchUpdate(DataSourceBean bean, String[] sqlArray)
			throws ClassNotFoundException, SQLException {
		long startTime = System.currentTimeMillis();
		int[] array = DB.batchUpdate(bean, sqlArray);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");

		printDetail(sqlArray, md5String);

		printExecInfo(md5String, time, bean.getId(), null, Arrays.asList(sqlArray));

		return array;
	}

	/**
	 * 根据传入的连接及SQL集合批量执行
	 * 
	 * @param conn
	 * @param list
	 * @param batchNum
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchUpdate(Connection conn, List<String> list,
			int batchNum) throws SQLException {
		long startTime = System.currentTimeMillis();
		// batchNum goes to DB.batchUpdate unchanged; this wrapper does not split the list itself.
		int[] array = DB.batchUpdate(conn, list, batchNum);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());

		// The list is copied into an array only so printDetail can log it. The summary count is
		// still taken from the list.
		String[] printString = new String[list.size()];
		list.toArray(printString);

		printDetail(printString, md5String);

		printExecInfo(md5String, time, id, null, list);
		return array;
	}

	/**
	 * 根据数据源和SQL列表批量执行
	 * 
	 * @param bean
	 * @param list
	 * @return
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public static int[] batchUpdate(DataSourceBean bean, List<String> list)
			throws ClassNotFoundException, SQLException {
		long startTime = System.currentTimeMillis();
		int[] array = DB.batchUpdate(bean, list);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		String[] printString = new String[list.size()];
		list.toArray(printString);

		printDetail(printString, md5String);

		printExecInfo(md5String, time, bean.getId(), null, list);

		return array;
	}

	/**
	 * 根据数据源id和SQL列表批量执行
	 * 
	 * @param dataSourceID
	 * @param list
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int[] batchUpdate(String dataSourceID, List<String> list)
			throws SQLException, ClassNotFoundException {
		long startTime = System.currentTimeMillis();
		int[] array = DB.batchUpdate(dataSourceID, list);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		String[] printString = new String[list.size()];
		list.toArray(printString);

		printDetail(printString, md5String);

		printExecInfo(md5String, time, dataSourceID, null, list);

		return array;
	}

	/**
	 * 直接使用静态SQL执行更新
	 * 
	 * @param conn
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public static int update(Connection conn, String sql) throws SQLException {
		long startTime = System.currentTimeMillis();
		// Single-statement updates pass null as the list, so the count comes from printExecInfo's
		// null handling, not from the number of rows changed, which is returned in num.
		int num = DB.update(conn, sql);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());

		printExecInfo(md5String, time, id, sql, null);
		return num;
	}

	/**
	 * 直接使用静态SQL执行更新
	 * 
	 * @param dataSourceId
	 * @param sql
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int update(String dataSourceId, String sql)
			throws SQLException, ClassNotFoundException {
		long startTime = System.currentTimeMillis();
		int num = DB.update(dataSourceId, sql);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		printExecInfo(md5String, time, dataSourceId, sql, null);
		return num;
	}

	/**
	 * 直接使用静态SQL执行更新
	 * 
	 * @param bean
	 * @param sql
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int update(DataSourceBean bean, String sql)
			throws SQLException, ClassNotFoundException {
		long startTime = System.currentTimeMillis();
		int num = DB.update(bean, sql);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		printExecInfo(md5String, time, bean.getId(), sql, null);
		return num;
	}

	/**
	 * 直接使用参数化SQL执行更新
	 * 
	 * @param conn
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 */
	public static int update(Connection conn, String sql, Object[] params)
			throws SQLException {
		long startTime = System.currentTimeMillis();
		// The parameters go to DB.update but are not logged. Only the SQL text, time, id and count
		// appear.
		int num = DB.update(conn, sql, params);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());
		printExecInfo(md5String, time, id, sql, null);
		return num;
	}

	/**
	 * 直接使用参数化SQL执行更新
	 * 
	 * @param dataSourceId
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int update(String dataSourceId, String sql, Object[] params)
			throws SQLException, ClassNotFoundException {
		long startTime = System.currentTimeMillis();
		int num = DB.update(dataSourceId, sql, params);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");

		printExecInfo(md5String, time, dataSourceId, sql, null);

		return num;
	}

	/**
	 * 直接使用参数化SQL执行更新
	 * 
	 * @param bean
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int update(DataSourceBean bean, String sql, Object[] params)
			throws SQLException, ClassNotFoundException {
		long startTime = System.currentTimeMillis();
		int num = DB.update(bean, sql, params);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		printExecInfo(md5String, time, bean.getId(), sql, null);
		return num;
	}

	/**
	 * 直接使用参数化SQL执行更新
	 * 
	 * @param conn
	 * @param sql
	 * @param list
	 * @return
	 * @throws SQLException
	 */
	public static int update(Connection conn, String sql, List<Object> list)
			throws SQLException {
		long startTime = System.currentTimeMillis();
		// Same as the array form, with the List passed on unchanged.
		int num = DB.update(conn, sql, list);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());
		printExecInfo(md5String, time, id, sql, null);
		return num;
	}

	/**
	 * 直接使用参数化SQL执行更新
	 * 
	 * @param bean
	 * @param sql
	 * @param list
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int update(DataSourceBean bean, String sql, List<Object> list)
			throws SQLException, ClassNotFoundException {
		long startTime = System.currentTimeMillis();
		int num = DB.update(bean, sql, list);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		printExecInfo(md5String, time, bean.getId(), sql, null);
		return num;
	}

	/**
	 * 直接使用参数化SQL执行更新
	 * 
	 * @param dataSourceId
	 * @param sql
	 * @param list
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int update(String dataSourceId, String sql, List<Object> list)
			throws SQLException, ClassNotFoundException {
		long startTime = System.currentTimeMillis();
		int num = DB.update(dataSourceId, sql, list);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		printExecInfo(md5String, time, dataSourceId, sql, null);
		return num;
	}

	/**
	 * 使用同一个PreparedStatement执行多次批量更新
	 * 
	 * @param conn
	 * @param sql
	 * @param array
	 * @return
	 * @throws SQLException
	 */
	public static int[] update(Connection conn, String sql, Object[][] array)
			throws SQLException {
		long startTime = System.currentTimeMillis();
		// One SQL text with many parameter rows. The logged count is the number of rows, so array
		// {{1},{2},{3}} logs 3, and the int[] holds the per-row results DB.update returns.
		int[] num = DB.update(conn, sql, array);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());
		printExecInfo(md5String, time, id, sql, array.length);
		return num;
	}

	/**
	 * 根据查询返回对象列表
	 * 
	 * @param conn
	 * @param sql
	 * @param params
	 * @param clazz
	 * @return
	 * @throws SQLException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public static List<Object> queryObjectList(Connection conn, String sql,
			Object[] params, Class<?> clazz) throws SQLException,
			SecurityException, IllegalArgumentException, InstantiationException,
			IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		long startTime = System.currentTimeMillis();
		// Turning rows into objects of clazz is left to DB.queryObjectList, and its reflection
		// exceptions are passed to the caller unchanged.
		List<Object> list = DB.queryObjectList(conn, sql, params, clazz);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");
		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());
		// The size is read before logging, so a null list from DB.queryObjectList would throw here
		// even though the query has already run.
		int size = list.size();

		printExecInfo(md5String, time, id, sql, null);
		if (querydebug) {
			for (int i = 0; i < size; i++) {
				log.debug(md5String + " 执行的SQL：" + sql + "," + RESULT
						+ list.get(i).toString());
			}
			return list;
		}
		return list;
	}

	/*
	 * 批量添加
	 */
	/**
	 * 使用参数列表批量执行参数化SQL
	 * 
	 * @param conn
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchUpdate(Connection conn, String sql,
			List<Object[]> params) throws SQLException {
		// The list is copied into an Object[][] with one slot per row, so three rows become
		// Object[3][] and keep their order.
		Object[][] objects = new Object[params.size()][];
		params.toArray(objects);
		return batchUpdate(conn, sql, objects);
	}

	/**
	 * 使用参数数组批量执行参数化SQL
	 * 
	 * @param conn
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchUpdate(Connection conn, String sql,
			Object[][] params) throws SQLException {
		long startTime = System.currentTimeMillis();
		int[] array = DB.batchUpdate(conn, sql, params);
		long endTime = System.currentTimeMillis();
		long time = endTime - startTime;

		String md5String = MD5Utils.md5(endTime + "");

		DatabaseMetaData dbmd = conn.getMetaData();
		String id = DB.getIdByUrl(dbmd.getURL());

		// Each parameter row is logged at debug level before the summary. The logged count is the
		// number of rows, or 0 when params is null.
		printDetail(params, md5String);

		printExecInfo(md5String, time, id, null, (params == null ? 0
				: params.length));

		return array;
	}

	/**
	 * 根据datasource 使用参数数组批量执行参数化SQL
	 * 
	 * @param datasourceId
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int[] batchUpdate(String datasourceId, String sql,
			Object[][] params) throws SQLException, ClassNotFoundException {
		// The connection is taken from the data source here, handed to the overload below and closed.
		Connection conn = DB.getConnection(datasourceId);
		// Closing in finally means the connection is released both after a normal return and when
		// batchUpdate throws.
		try {
			return batchUpdate(conn, sql, params);
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 根据datasource 使用参数列表批量执行参数化SQL
	 * 
	 * @param datasourceId
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int[] batchUpdate(String datasourceId, String sql,
			List<Object[]> params) throws SQLException, ClassNotFoundException {
		// Converts the list the same way as the Connection overload and hands it to the
		// data-source-id form, which also closes the connection it opens.
		Object[][] objects = new Object[params.size()][];
		params.toArray(objects);
		return batchUpdate(datasourceId, sql, objects);
	}

	/*
	 * 存储过程相关
	 */
	/**
	 * 调用含有返回结果的存储过程
	 * 
	 * @param conn
	 * @param proSql
	 * @param paramList
	 * @return
	 * @throws SQLException
	 */
	public static List<Map<String, Object>> callProcedureWithRS(
			Connection conn, String proSql, List<Object> paramList)
			throws SQLException {
		// Pure delegation with no timing or logging, unlike the query and update wrappers above.
		return DB.callProcedureWithRS(conn, proSql, paramList);
	}

	/**
	 * 调用含有返回结果的并且参数定义在proSql中的SQL
	 * 
	 * @param conn
	 * @param proSql
	 * @param params
	 * @return
	 */
	public List<Map<String, Object>> callProcedureWithRS(Connection conn,
			String proSql, Object[] params) throws SQLException {
		// This overload and the two callProcedure methods are instance methods, so calling them
		// needs a DBUtils object, while everything else here is static.
		return DB.callProcedureWithRS(conn, proSql, params);
	}

	/**
	 * 调用存储过程
	 * 
	 * @param conn
	 * @param proSql
	 * @param paramList
	 * @return
	 * @throws SQLException
	 */
	public String callProcedure(Connection conn, String proSql,
			List<Object> paramList) throws SQLException {
		return DB.callProcedure(conn, proSql, paramList);
	}

	/**
	 * 调用存储过程
	 * 
	 * @param conn
	 * @param proSql
	 * @param params
	 * @return
	 * @throws SQLException
	 */
	public String callProcedure(Connection conn, String proSql, Object[] params)
			throws SQLException {
		return DB.callProcedure(conn, proSql, params);
	}

	/*
	 * 资源释放相关
	 */
	/**
	 * 关闭Connection，Statement，ResultSet资源
	 * 
	 * @param conn
	 * @param stmt
	 * @param rs
	 */
	public static void closeAll(Connection conn, Statement stmt, ResultSet rs) {
		// Closes in the reverse order of creation. Each close logs its own failure instead of
		// throwing, so a failure on rs still lets stmt and conn be closed.
		close(rs);
		close(stmt);
		close(conn);
	}

	/**
	 * 关闭Statement,CallableStatement资源
	 * 
	 * @param stmt
	 */
	public static void close(Statement stmt) {

		// A null statement is ignored, and a failure on close is logged and swallowed, so this
		// never throws.
		try {
			if (null != stmt) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception e) {
			log.error("Statement对象关闭异常!", e);
		}

	}

	/**
	 * 关闭ResultSet资源
	 * 
	 * @param rs
	 */
	public static void close(ResultSet rs) {

		try {
			if (null != rs) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
			log.error("ResultSet对象关闭异常!", e);
		}
	}

	/**
	 * 关闭Connection资源
	 * 
	 * @param conn
	 */
	public static void close(Connection conn) {

		// The connection is closed by calling close() on it, so what happens next depends on its
		// type. The method never throws.
		try {
			if (null != conn) {
				conn.close();
				conn = null;
			}
		} catch (Exception e) {
			log.error("数据库连接关闭异常!", e);
		}
	}

	/*
	 * 状态监控
	 */
	/**
	 * 获得连接池状态，三个参数从左至右 CurActiveCount 当前活动数，AvailableCount 可用数，MaxCount
	 * 最大数。
	 * 
	 * @param datasourceId
	 * @return
	 */
	public static String getProxoolStatus(String datasourceId) {
		try {
			// Any failure, such as an unknown pool id, is caught below and turned into the failure
			// text. With 3 active, 7 available and 10 maximum, the result reads "3(活动数)  7(可用数)
			// 10(最大数)".
			SnapshotIF snapshot = ProxoolFacade.getSnapshot(datasourceId, true);
			int curActiveCount = snapshot.getActiveConnectionCount();
			int availableCount = snapshot.getAvailableConnectionCount();
			int maxCount = snapshot.getMaximumConnectionCount();
			return curActiveCount + "(活动数)" + "  " + availableCount
					+ "(可用数)" + "  " + maxCount + "(最大数)";
		} catch (Exception e) {
			log.error("不存在该连接池或者获取连接池状态失败", e);
			return "获取失败。";
		}
	}

	/*
	 * 对外扩展
	 */
	/**
	 * 设置Proxool配置文件路径
	 * 
	 * @param file
	 */
	public static void setProxoolConfigFile(String file) {
		// Only stores the path through DBPoolConfTran. Nothing here reads or checks the file.
		DBPoolConfTran.setProxoolFile(file);
	}

	/**
	 * 通过表名和Map结构拼装Insert SQL表达式
	 * 
	 * @param tableName
	 * @param valuesList
	 * @param dbType
	 * @return
	 */
	public static List<String> createInsertSQLList(String tableName,
			List<Map<String, Object>> valuesList, int dbType) {
		// dbType is passed on unchanged. Building the statements is left entirely to
		// DB.createInsertSQLList, and nothing is run against a database.
		return DB.createInsertSQLList(tableName, valuesList, dbType);
	}

	/**
	 * 通过表名和Map结构拼装Insert SQL表达式
	 * 
	 * @param tableName
	 * @param valuesMap
	 * @param dbType
	 * @return
	 */
	public static String createInsertSQL(String tableName,
			Map<String, Object> valuesMap, int dbType) {
		return DB.createInsertSQL(tableName, valuesMap, dbType);
	}

	/**
	 * 查询sql, 以每行第一列为key、第二列为value返回key-value对.
	 * 
	 * @param conn
	 * @param sql
	 * @return
	 */
	public static Map<String, String> queryKVS(Connection conn, String sql) {

		// The caller's connection is neither closed nor committed here. Any Throwable is logged
		// and ends the loop, and the map is returned with whatever rows were read before the
		// failure.
		Map<String, String> kvo = new HashMap<>();
		try {
			PreparedStatement pstm = conn.prepareStatement(sql);
			ResultSet rs = pstm.executeQuery();
			ResultSetMetaData rsmd = null;
			while (rs.next()) {
				rsmd = rs.getMetaData();
				int count = rsmd.getColumnCount();
				// With fewer than two columns, the loop stops on the first row, so the result is
				// an empty map rather than an error.
				if (count < 2) {
					break;
				}
				// Both columns are read as strings. If the key repeats, a later row replaces an
				// earlier one, so rows (a,1),(a,2) give {a=2}.
				kvo.put(rs.getString(1), rs.getString(2));
			}
			rs.close();
			pstm.close();

		} catch (Throwable e) {
			log.error("执行sql失败: [{}].", sql, e);
		}
		return kvo;
	}

	/**
	 * 查询sql, 返回所有行的key-value集合.
	 * 
	 * @param conn
	 * @param sql
	 * @return
	 */
	public static List<Map<String, String>> queryKVSs(Connection conn,
			String sql) {

		// The statement and result set are closed only on the normal path. On failure the rows
		// already added are returned.
		List<Map<String, String>> kvsList = new LinkedList<>();
		try {
			PreparedStatement pstm = conn.prepareStatement(sql);
			ResultSet rs = pstm.executeQuery();
			ResultSetMetaData rsmd = null;
			Map<String, String> kvs = null;
			while (rs.next()) {
				kvs = new HashMap<>();
				rsmd = rs.getMetaData();
				int count = rsmd.getColumnCount();
				for (int i = 1; i <= count; i++) {
					// Keys are column labels, which gives aliases from the SQL. If two columns
					// share a label, the later one's value wins.
					kvs.put(rsmd.getColumnLabel(i), rs.getString(i));
				}
				kvsList.add(kvs);
			}
			rs.close();
			pstm.close();

		} catch (Throwable e) {
			log.error("执行sql失败: [{}].", sql, e);
		}
		return kvsList;
	}

	/**
	 * 查询sql, 以每行第一列为key、第二列为value返回key-value对.
	 * 
	 * @param conn
	 * @param sql
	 * @return
	 */
	public static Map<String, Object> queryKVO(Connection conn, String sql) {

		Map<String, Object> kvo = new HashMap<>();
		try {
			PreparedStatement pstm = conn.prepareStatement(sql);
			ResultSet rs = pstm.executeQuery();
			ResultSetMetaData rsmd = null;
			while (rs.next()) {
				rsmd = rs.getMetaData();
				int count = rsmd.getColumnCount();
				if (count < 2) {
					break;
				}
				// Same as queryKVS, except the second column keeps its JDBC object type instead of
				// being turned into a string.
				kvo.put(rs.getString(1), rs.getObject(2));
			}
			rs.close();
			pstm.close();

		} catch (Throwable e) {
			log.error("执行sql失败: [{}].", sql, e);
		}
		return kvo;
	}

	/**
	 * 查询sql, 返回所有行的key-value集合.
	 * 
	 * @param conn
	 * @param sql
	 * @return
	 */
	public static List<Map<String, Object>> queryKVOs(Connection conn,
			String sql) {

		List<Map<String, Object>> kvsList = new LinkedList<>();
		try {
			PreparedStatement pstm = conn.prepareStatement(sql);
			ResultSet rs = pstm.executeQuery();
			ResultSetMetaData rsmd = null;
			Map<String, Object> kvs = null;
			while (rs.next()) {
				kvs = new HashMap<>();
				rsmd = rs.getMetaData();
				int count = rsmd.getColumnCount();
				for (int i = 1; i <= count; i++) {
					// Values keep their JDBC object types, and each row is its own HashMap in
					// result-set order.
					kvs.put(rsmd.getColumnLabel(i), rs.getObject(i));
				}
				kvsList.add(kvs);
			}
			rs.close();
			pstm.close();

		} catch (Throwable e) {
			log.error("执行sql失败: [{}].", sql, e);
		}
		return kvsList;
	}

	/**
	 * 查询sql, 返回所有行的bean集合.
	 * 
	 * @param clazz
	 * @param conn
	 * @param sql
	 * @return
	 */
	public static <BEAN> List<BEAN> query(Class<BEAN> clazz, Connection conn,
			String sql) {

		List<BEAN> beans = new LinkedList<>();
		try {
			QueryRunner runner = new QueryRunner();
			// BeanListHandler builds one bean per row by matching columns to clazz properties.
			// QueryRunner.query with a Connection leaves it open. On failure, the empty list
			// created above is returned.
			beans = runner.query(conn, sql, new BeanListHandler<BEAN>(clazz));
		} catch (Throwable e) {
			log.error("执行sql失败: [{}].", sql, e);
		}
		return beans;
	}

	/**
	 * 查询sql, 返回第一行第一列的值.
	 * 
	 * @param conn
	 * @param sql
	 * @return
	 */
	public static Object queryFirstCell(Connection conn, String sql) {

		Object cell = null;
		try {
			PreparedStatement pstm = conn.prepareStatement(sql);
			ResultSet rs = pstm.executeQuery();
			// The result is null when there is no row, no column, a SQL NULL in the first cell or
			// a failure, and these four cases cannot be told apart.
			if (rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				if (rsmd.getColumnCount() > 0) {
					cell = rs.getObject(1);
				}
			}
			rs.close();
			pstm.close();

		} catch (Throwable e) {
			log.error("执行sql失败: [{}].", sql, e);
		}
		return cell;
	}

	/**
	 * 查询sql, 返回第一行的值.
	 * 
	 * @param conn
	 * @param sql
	 * @return
	 */
	public static Map<String, Object> queryFirstRow(Connection conn, String sql) {
		Map<String, Object> row = new HashMap<>();
		try {
			PreparedStatement pstm = conn.prepareStatement(sql);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				ResultSetMetaData rsmd = rs.getMetaData();
				// Only the first row is read, keyed by column label. No row or a failure returns
				// an empty map.
				int count = rs.getMetaData().getColumnCount();
				for (int i = 1; i <= count; i++) {
					row.put(rsmd.getColumnLabel(i), rs.getObject(i));
				}
			}
			rs.close();
			pstm.close();

		} catch (Throwable e) {
			log.error("执行sql失败: [{}].", sql, e);
		}
		return row;
	}

	/**
	 * 查询sql, 返回结果集对应的值集合.
	 * 
	 * @param conn
	 * @param sql
	 * @param col
	 * @return
	 */
	public static List<Object> queryColumn(Connection conn, String sql, int col) {

		List<Object> vals = new LinkedList<>();
		// col is 1-based and clamped on both ends: 0 or below becomes 1, and with 3 columns a col
		// of 5 becomes 3, so an out-of-range index reads the nearest column.
		col = col <= 0 ? 1 : col;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			pstm = conn.prepareStatement(sql);
			rs = pstm.executeQuery();
			int count = rs.getMetaData().getColumnCount();
			col = col >= count ? count : col;
			while (rs.next()) {
				vals.add(rs.getObject(col));
			}
			rs.close();
			pstm.close();

		} catch (Exception e) {
			log.error("执行sql失败: [{}].", sql, e);
		}

		return vals;
	}

	/**
	 * 查询sql, 返回第一行第一列的int值.
	 * 
	 * @param conn
	 * @param sql
	 * @return 未转换该对象为成功则返回-1
	 */
	public static int queryInt(Connection conn, String sql) {

		// -1 marks no row or a failure, but a real value of -1 looks the same. By JDBC, getInt
		// returns 0 for a SQL NULL.
		int num = -1;
		try {
			PreparedStatement pstm = conn.prepareStatement(sql);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				num = rs.getInt(1);
			}
			rs.close();
			pstm.close();

		} catch (Throwable e) {
			log.error("执行sql失败: [{}].", sql, e);
		}
		return num;
	}

	/**
	 * 查询sql, 返回第一行第一列的long值.
	 * 
	 * @param conn
	 * @param sql
	 * @return 未转换该对象为成功则返回-1
	 */
	public static long queryLong(Connection conn, String sql) {

		// Same rules as queryInt: -1 for no row or a failure, and 0 for a SQL NULL in the first
		// cell.
		long num = -1L;
		try {
			PreparedStatement pstm = conn.prepareStatement(sql);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				num = rs.getLong(1);
			}
			rs.close();
			pstm.close();

		} catch (Throwable e) {
			log.error("执行sql失败: [{}].", sql, e);
		}
		return num;
	}

	/**
	 * 执行预编译sql, 设置参数, 返回语句执行结果.
	 * 
	 * @param conn
	 * @param preSql
	 * @param params
	 * @return
	 */
	public static boolean execute(Connection conn, String preSql, Object[] params) {
		// The result is what PreparedStatement.execute returns: true only when the first result is
		// a ResultSet. An update and a failure both give false.
		boolean rst = false;
		try {
			PreparedStatement pstm = conn.prepareStatement(preSql);
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					// A null is bound as a string-typed SQL NULL with setString instead of
					// setObject, because setObject has no type to use for a null. JDBC indexes
					// start at 1, so params[0] binds to the first placeholder.
					if (params[i] == null) {
						pstm.setString(i + 1, null);
					} else {
						pstm.setObject(i + 1, params[i]);
					}
				}
			}
			rst = pstm.execute();
			pstm.close();

		} catch (Exception e) {
			log.error("执行sql失败: [{}].", preSql, e);
		}
		return rst;
	}

	/**
	 * 执行静态sql, 返回执行结果.
	 * 
	 * @param conn
	 * @param sql
	 * @return
	 */
	public static boolean execute(Connection conn, String sql) {
		// Unlike the overload with parameters, true here means only that no exception was thrown,
		// whatever kind of result the statement produced.
		boolean isOk = false;
		PreparedStatement pstm = null;
		try {
			pstm = conn.prepareStatement(sql);
			pstm.execute();
			pstm.close();
			isOk = true;

		} catch (Exception e) {
			log.error("执行sql失败: [{}].", sql, e);
		}
		return isOk;
	}

}
