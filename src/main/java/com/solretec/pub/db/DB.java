/*
 * Holds a shared registry of data source beans and turns them into JDBC connections, plus static
 * helpers that run queries, updates, batches and stored procedures over those connections. At
 * class load the registry is filled from every configuration space. When a bean is used,
 * getConnection adds it to the registry, registers its pool once per id, and then opens either a
 * pooled connection through a proxool alias or a plain JDBC connection. The overloads that take an
 * id or a bean open a connection, pass it to the overload that takes a Connection, and close it in
 * finally. The overloads that take a Connection leave it open and close only their own statements
 * and result sets. Batch helpers send statements in chunks sized by batchNum, and the
 * transactional ones wrap those chunks in a single commit or rollback.
 */
package com.solretec.pub.db;

import com.solretec.pub.conf2.CattXMLSpace;
import com.solretec.pub.conf2.CattXMLSpaceBox;
import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.db.createsql.AbstractCreate;
import com.solretec.pub.db.createsql.MysqlCreate;
import com.solretec.pub.db.createsql.OracleCreate;
import com.solretec.pub.db.createsql.SybaseCreate;
import com.solretec.pub.db.pool.DBPoolConfTran;

import java.lang.reflect.InvocationTargetException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 数据库特殊操作类
 */
public class DB {
	// 动态数据源默认ID
	public static final String DEF_DATASOURCE_ID = "_defalut_datasource";

	// 单次批处理的句柄数量
	protected static int batchNum = 500;

	/**
	 * Per-id registration flag shared by all threads. A missing key is first stored as false, and
	 * it becomes true only after DBPoolConfTran.initConfig succeeds for that id. getConnection
	 * reads and writes it under its own lock.
	 */
	protected static Map<String, Boolean> checkMap = Collections.synchronizedMap(new HashMap<String, Boolean>());

	/**
	 * Compared case-insensitively with the bean's pool setting to choose the pooled branch in
	 * getConnection.
	 */
	private static final String POOLNAME = "proxool";

	/**
	 * Driver class loaded before a "proxool.<id>" URL is handed to DriverManager.
	 */
	private static final String POOLDRIVER = "org.logicalcobwebs.proxool.ProxoolDriver";

	/** dataSource 列表 */
	protected static volatile Map<String, DataSourceBean> dsMap = Collections.synchronizedMap(new HashMap<String, DataSourceBean>());

	static {
		// Runs once when the class is loaded, so dsMap already holds the configured sources before
		// any static method is called.
		DB.checkInit();
	}

	/**
	 * Every member is static, so instances are never needed.
	 */
	private DB() {
	}

	/**
	 * 初始化连接池
	 */
	private synchronized static void checkInit() {
		// The synchronized wrapper lets only one thread run the load at a time.
		DB.initPoolFromConf();
	}

	/**
	 * 从配置空间加载数据源（数据源列表为空时才加载）
	 */
	protected static void initPoolFromConf() {
		// Loading happens only while the registry is empty. Calling this again after any source is
		// present, whether from configuration or from getConnection, changes nothing.
		if (DB.dsMap.size() > 0)
			return;

		// Each configuration space in the box gives its own data source map.
		Iterator<CattXMLSpace> spaces = CattXMLSpaceBox.getInstn().getSpaceBox().values().iterator();
		while (spaces.hasNext()) {
			CattXMLSpace cxs = spaces.next();
			// putAll merges the maps in iteration order, so when two spaces share an id, the later
			// space's bean replaces the earlier one.
			DB.dsMap.putAll(cxs.getDataSources());
		}

	}

	/**
	 * 根据数据源ID获取数据库连接
	 * 
	 * @param dataSourceID
	 *            数据源ID
	 * @return
	 */
	public static Connection getConnection(String dataSourceID) throws SQLException, ClassNotFoundException {
		// An id that is not registered gives null here, and the bean overload then throws
		// SQLException instead of returning.
		DataSourceBean ds = dsMap.get(dataSourceID);
		return DB.getConnection(ds);
	}

	/**
	 * Resolves a bean to a live connection. Unknown beans are registered, a configured pool is
	 * initialised once per id, and the pool setting then decides between a proxool alias and a
	 * direct DriverManager URL. The caller owns the returned connection and must close it.
	 */
	public static Connection getConnection(DataSourceBean ds) throws SQLException, ClassNotFoundException {
		if (ds == null) {
			throw new SQLException("传入的数据源对象不能为空!");
		}

		// 新的数据源加入数据源列表
		if (!DB.dsMap.containsKey(ds.getId())) {
			// A bean whose id is already present does not replace the stored one. The registry
			// keeps the first bean seen for each id.
			DB.dsMap.put(ds.getId(), ds);
		}

		// 新的数据源默认为未注册
		boolean isAdd = DB.checkMap.containsKey(ds.getId());
		// Seeds a false flag for first-time ids, so the unboxing of `able` below never meets null.
		if (!isAdd)
			DB.checkMap.put(ds.getId(), false);

		Boolean able = DB.checkMap.get(ds.getId());

		// 如果尚未注册，则同步锁注册动向
		if (!able) {
			// This is a double-checked registration under the map's lock. The flag is read again
			// inside the block, so a source that was registered meanwhile is not initialised twice.
			synchronized (checkMap) {
				// 双重判断，如果已经进行过注册动作,则当前注册到此结束
				able = DB.checkMap.get(ds.getId());
				if (!able) {
					try {
						// Pool initialisation is attempted only when the bean names a pool. With
						// no pool the flag stays false, and each later call for that id takes the
						// lock again and repeats this check.
						if (DBTools.checkNotNull(ds.getPool())) {
							// Any exception from pool initialisation is wrapped in the
							// SQLException below, and the flag is left false, so the next call
							// tries again.
							DBPoolConfTran.initConfig(ds);
							// 标记注册成功
							DB.checkMap.put(ds.getId(), true);
						}
					} catch (Exception e) {
						throw new SQLException("注册连接池失败!", e);
					}
				}

			}
		}

		Connection conn = null;
		// Example: a pool value of "Proxool" or "PROXOOL" also takes this branch, while any other
		// value, including null, goes to plain JDBC.
		if (POOLNAME.equalsIgnoreCase(ds.getPool())) // 看连接池
		{
			Class.forName(POOLDRIVER);
			// A blank id falls back to DEF_DATASOURCE_ID, so the alias becomes
			// "proxool._defalut_datasource".
			String id = DBTools.checkNotNull(ds.getId()) ? ds.getId() : DEF_DATASOURCE_ID;

			// The alias must match the name under which DBPoolConfTran registered the pool for
			// this id.
			conn = DriverManager.getConnection("proxool." + id);
		} else {
			// （jdbc)
			// initURL first: it turns a cattDriver.* driver into the proxy driver class. The URL is
			// kept on the bean, since the rewritten driver no longer names the database.
			String URL = DBTools.initURL(ds);
			ds.setUrl(URL);
			// Loads the driver class named on the bean, which must be on the classpath; otherwise
			// ClassNotFoundException reaches the caller.
			Class.forName(ds.getDriver());
			conn = DriverManager.getConnection(URL, ds.getUsername(), ds.getPassword());
		}

		return conn;
	}

	/**
	 * 获取默认数据源连接
	 * 
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static Connection getConnection() throws SQLException, ClassNotFoundException {
		// Uses the source registered under DEF_DATASOURCE_ID. If none is registered the bean is
		// null and getConnection throws SQLException.
		DataSourceBean bean = dsMap.get(DEF_DATASOURCE_ID);
		return DB.getConnection(bean);
	}

	/**
	 * 查询，获得resultSet对象的列名称及对应的值 存放在List内的Map中
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            sql语句
	 * @return List<Map<得到的查询结构列名称,值...>>
	 */
	public static List<Map<String, Object>> query(Connection conn, String sql) throws SQLException {
		// An empty parameter array means setParams binds nothing, so the SQL must contain no '?'
		// placeholders.
		return query(conn, sql, new Object[0]);
	}

	/**
	 * 查询，获得resultSet对象的列名称及对应的值 存放在List内的Map中
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            sql语句
	 * @param params
	 *            执行sql语句时的查询条件，按照顺序从1开始，依次放入一个Object里。
	 *            可用于防止sql注入
	 * @return List<Map<得到的查询结构列名称,值...>>
	 */
	public static List<Map<String, Object>> query(Connection conn, String sql, Object[] params) throws SQLException {
		// A null connection yields null rather than an empty list, so callers must tell the two
		// apart.
		if (conn == null) {
			return null;
		}

		PreparedStatement pstm = null;
		ResultSet rs = null;
		// One HashMap per row, keyed by column label. When two columns share a label, the later
		// column overwrites the earlier one in that row's map.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		try {
			pstm = conn.prepareStatement(sql.toString());
			setParams(pstm, params);
			rs = pstm.executeQuery();
			ResultSetMetaData rsmd = null;

			while (rs.next()) {
				Map<String, Object> columnMap = new HashMap<String, Object>();
				// Metadata is read again for every row. The column count is the same for each row
				// of one result set.
				rsmd = rs.getMetaData();
				int count = rsmd.getColumnCount();

				for (int i = 1; i <= count; i++) {
					columnMap.put(rsmd.getColumnLabel(i), rs.getObject(i));
				}
				list.add(columnMap);
			}
			// Only the result set and statement are closed in finally. The connection stays open
			// for the caller.
			return list;
		} finally {
			DB.close(rs);
			DB.close(pstm);
		}
	}

	/**
	 * 查询，获得resultSet对象的列名称及对应的值 存放在List内的Map中，用完后关闭连接
	 * 
	 * @param dataSourceId
	 *            数据源ID
	 * @param sql
	 *            sql语句
	 * @param params
	 *            执行sql语句时的查询条件，按照顺序从1开始，依次放入一个Object里。
	 *            可用于防止sql注入
	 * @return List<Map<得到的查询结构列名称,值...>>
	 */
	public static List<Map<String, Object>> query(String dataSourceId, String sql, Object[] params) throws SQLException,
			ClassNotFoundException {
		Connection conn = null;
		try {
			// Only null is rejected here. An unknown id still reaches getConnection, which throws
			// because the bean lookup returns null.
			if (dataSourceId == null) {
				throw new SQLException("数据源对象不能为空！");
			}
			// The connection opened here is owned by this method and is always closed in finally,
			// even when the query throws.
			conn = DB.getConnection(dataSourceId);
			if (conn == null)
				throw new SQLException("数据库连接不能为空！");
			return DB.query(conn, sql, params);
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 查询，获得resultSet对象的列名称及对应的值 存放在List内的Map中，用完后关闭连接
	 * 
	 * @param bean
	 *            数据源
	 * @param sql
	 *            sql语句
	 * @param params
	 *            执行sql语句时的查询条件，按照顺序从1开始，依次放入一个Object里。
	 *            可用于防止sql注入
	 * @return List<Map<得到的查询结构列名称,值...>>
	 */
	public static List<Map<String, Object>> query(DataSourceBean bean, String sql, Object[] params) throws SQLException,
			ClassNotFoundException {
		Connection conn = null;
		try {
			// A null bean fails fast with a message before any registration or connection attempt.
			if (bean == null) {
				throw new SQLException("数据源对象不能为空！");
			}
			conn = DB.getConnection(bean);
			if (conn == null)
				throw new SQLException("数据库连接不能为空！");
			return DB.query(conn, sql, params);
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 查询，获得resultSet对象的列名称及对应的值 存放在List内的Map中，用完后关闭连接
	 * 
	 * @param bean
	 *            数据源
	 * @param sql
	 *            sql语句
	 * @param params
	 *            执行sql语句时的查询条件，按照顺序依次放入集合。
	 *            可用于防止sql注入
	 * @return List<Map<得到的查询结构列名称,值...>>
	 */
	public static List<Map<String, Object>> query(DataSourceBean bean, String sql, List<Object> params)
			throws SQLException, ClassNotFoundException {
		// Converts the list to the array form. A null list throws NullPointerException from
		// toArray before any connection is opened.
		Object[] arrays = params.toArray();
		return query(bean, sql, arrays);
	}

	public static List<Map<String, Object>> query(Connection conn, String sql, List<Object> params) throws SQLException {
		// Delegates to the Connection and array overload, which returns null for a null
		// connection.
		Object[] arrays = params.toArray();
		return query(conn, sql, arrays);
	}

	public static List<Map<String, Object>> query(String dataSourceId, String sql, List<Object> params)
			throws SQLException, ClassNotFoundException {
		// Delegates to the id overload, which opens and closes its own connection.
		Object[] arrays = params.toArray();
		return query(dataSourceId, sql, arrays);
	}

	/**
	 * 查询，获得resultSet对象的列名称及对应的值 存放在List内的Map中
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            sql语句
	 * @return List<Map<得到的查询结构列名称,值...>>
	 */
	public static List<Map<String, Object>> queryKvs(Connection conn, String sql) throws Exception {

		// Binds no parameters, so the SQL must be complete as given. Rows are mapped by column
		// label as in query, but into a LinkedList, and the connection stays with the caller.
		List<Map<String, Object>> kvsList = new LinkedList<Map<String, Object>>();
		ResultSet rs;

		try {
			// The statement and result set are closed only after all rows have been read.
			PreparedStatement pstm = conn.prepareStatement(sql);
			rs = pstm.executeQuery();
			ResultSetMetaData rsmd = null;
			while (rs.next()) {
				Map<String, Object> kvs = new HashMap<String, Object>();

				rsmd = rs.getMetaData();
				int count = rsmd.getColumnCount();

				for (int i = 1; i <= count; i++) {
					kvs.put(rsmd.getColumnLabel(i), rs.getObject(i));
				}
				kvsList.add(kvs);
			}
			rs.close();
			pstm.close();
		} catch (Exception e) {
			throw e;
		}
		return kvsList;
	}

	/**
	 * 查询后返回第一行第一列的整数值，无结果时返回-1
	 * 
	 * @param conn
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public static int queryNum(Connection conn, String sql) throws Exception {
		// -1 is the result when the query returns no rows.
		int num = -1;
		ResultSet rs;
		try {
			PreparedStatement pstm = conn.prepareStatement(sql);
			rs = pstm.executeQuery();
			if (rs.next()) {
				// Only the first column of the first row is read. An SQL NULL there comes back
				// from getInt as 0, not -1.
				num = rs.getInt(1);
			}
			rs.close();
			pstm.close();
		} catch (Exception e) {
			throw e;
		}
		return num;
	}

	/**
	 * 批量更新 开启事务，设置每个批次执行的方法
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sqlArray
	 *            sql语句数组
	 * @return
	 * @throws SQLException
	 */

	public static int[] transactionBatchUpdate(Connection conn, String[] sqlArray) throws SQLException {
		// Runs raw SQL strings in chunks inside one transaction and returns one update count per
		// statement, in input order. A null connection returns null with no work done.
		if (conn == null) {
			return null;
		}

		int[] allResult = null;
		int[] updateResult = null;
		int[] batchResult = null;
		Statement stmt = null;
		// The current class-wide chunk size is captured once, so a concurrent setBatchNum does not
		// change it partway through.
		int batchNum = DB.batchNum;
		int num = 0;

		try {
			stmt = conn.createStatement();
			allResult = new int[sqlArray.length];
			// Autocommit is turned off so that every chunk sent below stays in the same
			// transaction until the commit.
			conn.setAutoCommit(false);

			for (int i = 0; i < sqlArray.length; ++i) {
				stmt.addBatch(sqlArray[i]);
				// Flushes happen when the index is a multiple of batchNum. With 1200 statements
				// and batchNum 500, the flushes run at indices 0, 500 and 1000, sending 1, 500 and
				// 500 statements, and the final executeBatch sends the remaining 199.
				if (i % batchNum == 0) {
					batchResult = stmt.executeBatch();
					stmt.clearBatch();

					System.arraycopy(batchResult, 0, allResult, num, batchResult.length);
					num += batchResult.length;
				}
			}
			// Sends whatever has been added since the last flush, then commits all chunks
			// together.
			updateResult = stmt.executeBatch();
			conn.commit();

			// batchResult is non-null once any flush has run, and then num marks where the tail
			// counts go. Example: after chunks of 1 and 500, num is 501.
			if (batchResult != null) {
				System.arraycopy(updateResult, 0, allResult, num, updateResult.length);
			} else {
				System.arraycopy(updateResult, 0, allResult, 0, updateResult.length);
			}
			return allResult;
		} catch (SQLException e) {
			// Any SQLException undoes every chunk already sent, because none were committed.
			conn.rollback();
			throw e;
		} finally {
			// Autocommit is switched back on here whatever its state was before this call.
			conn.setAutoCommit(true);
			DB.close(stmt);
		}
	}

	/**
	 * 批量更新
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sqlArray
	 *            sql语句数组
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchUpdate(Connection conn, String[] sqlArray) throws SQLException {
		if (conn == null) {
			return null;
		}

		// Arrays.asList wraps the array without copying, then delegates to the List overload with
		// the class-wide chunk size.
		List<String> list = Arrays.asList(sqlArray);
		return DB.batchUpdate(conn, list);
	}

	public static int[] batchUpdate(String dataSourceId, String[] sqlArray) throws ClassNotFoundException, SQLException {
		Connection conn = null;
		int[] result = null;
		try {
			// A blank id is reported as ClassNotFoundException here, while the bean overloads use
			// SQLException for the same kind of check.
			if (!DBTools.checkNotNull(dataSourceId))
				throw new ClassNotFoundException("数据源对象不能为空！");
			// An id that resolves to no bean makes getConnection throw SQLException before any
			// batch work.
			conn = DB.getConnection(dataSourceId);
			if (conn == null)
				throw new ClassNotFoundException("数据库连接不能为空！");
			result = DB.batchUpdate(conn, sqlArray);
			return result;
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 批量更新
	 * 
	 * @param bean
	 *            数据源
	 * @param sqlArray
	 *            sql语句数组
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */

	public static int[] batchUpdate(DataSourceBean bean, String[] sqlArray) throws ClassNotFoundException, SQLException {
		Connection conn = null;
		int[] result = null;
		try {
			if (bean == null) {
				throw new SQLException("数据源对象不能为空！");
			}
			conn = DB.getConnection(bean);
			if (conn == null) {
				throw new SQLException("数据库连接不能为空！");
			}
			result = DB.batchUpdate(conn, sqlArray);
			return result;
		} finally {
			DB.close(conn);
		}

	}

	/**
	 * 批量更新
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sqlList
	 *            sql语句集合
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchUpdate(Connection conn, List<String> sqlList) throws SQLException {
		// Uses the class-wide chunk size, default 500, changeable through setBatchNum.
		return DB.batchUpdate(conn, sqlList, DB.batchNum);
	}

	/**
	 * 批量更新 
	 * @param conn 数据库连接
	 * @param sqlList sql语句集合
	 * @param batchNum 单次批处理的句柄数量
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchUpdate(Connection conn, List<String> sqlList, int batchNum) throws SQLException {
		if (conn == null) {
			throw new SQLException("数据库连接不能为空！");
		}

		int[] allResult = null;
		int[] updateResult = null;
		int[] batchResult = null;
		Statement stmt = null;
		int size = sqlList.size();
		int num = 0;
		// A chunk size of 0 falls back to the class-wide value. Other values are used as given.
		if (batchNum == 0) {
			batchNum = DB.batchNum;
		}

		try {
			stmt = conn.createStatement();
			allResult = new int[size];

			for (int i = 0; i < size; ++i) {
				// Each entry is trimmed, and a null entry throws NullPointerException from
				// toString.
				String sql = sqlList.get(i).toString().trim();
				// Blank entries are skipped. The flush test below still uses the list index, so a
				// chunk is sent only when the entry at a multiple of batchNum is itself non-blank.
				if (DBTools.checkNotNull(sql)) {
					stmt.addBatch(sql);
					// Same flush points as the array version. Example: batchNum 2 over four
					// non-blank entries sends 1 statement at index 0 and 2 at index 2, and the
					// last one goes in the final executeBatch.
					if (i % batchNum == 0) {
						batchResult = stmt.executeBatch();
						stmt.clearBatch();

						System.arraycopy(batchResult, 0, allResult, num, batchResult.length);
						num += batchResult.length;
					}
				}
			}
			// Runs without a transaction, so chunks already sent stay applied under the
			// connection's current autocommit setting if a later chunk fails.
			updateResult = stmt.executeBatch();
			// Results are packed in the order they were sent. When blank entries were skipped, the
			// array still has one slot per list entry, and the unused trailing slots stay 0.
			if (batchResult != null) {
				System.arraycopy(updateResult, 0, allResult, num, updateResult.length);
			} else {
				System.arraycopy(updateResult, 0, allResult, 0, updateResult.length);
			}
			return allResult;
		} finally {
			DB.close(stmt);
		}
	}

	/**
	 * Transactional form of the List batch. Chunking and skipping of blank entries are the same,
	 * but everything commits together or rolls back together. The connection is used without a
	 * null check.
	 */
	public static int[] transactionBatchUpdate(Connection conn, List<String> sqlList, int batchNum) throws SQLException {
		int[] allResult = null;
		int[] updateResult = null;
		int[] batchResult = null;
		Statement stmt = null;
		int size = sqlList.size();
		int num = 0;
		if (batchNum == 0) {
			batchNum = DB.batchNum;
		}

		try {
			// Autocommit is disabled before the statement is created, so the first flush at index
			// 0 is already inside the transaction.
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			allResult = new int[size];

			for (int i = 0; i < size; ++i) {
				String sql = sqlList.get(i).toString().trim();
				if (DBTools.checkNotNull(sql)) {
					stmt.addBatch(sql);
					if (i % batchNum == 0) {
						batchResult = stmt.executeBatch();
						stmt.clearBatch();

						System.arraycopy(batchResult, 0, allResult, num, batchResult.length);
						num += batchResult.length;
					}
				}
			}
			updateResult = stmt.executeBatch();
			conn.commit();
			if (batchResult != null) {
				System.arraycopy(updateResult, 0, allResult, num, updateResult.length);
			} else {
				System.arraycopy(updateResult, 0, allResult, 0, updateResult.length);
			}
			return allResult;

		} catch (SQLException e) {
			// Rolls back every chunk sent so far before rethrowing the original SQLException.
			conn.rollback();
			throw e;
		} catch (Exception e) {
			// Non-SQL exceptions roll back too and are rethrown as an SQLException with this message.
			conn.rollback();
			SQLException sql = new SQLException("Io 异常", e);
			throw sql;
		} finally {

			DB.close(stmt);
			try {
				// Autocommit is restored to true, and failures while restoring it are ignored, so
				// they cannot hide an exception already being thrown.
				conn.setAutoCommit(true);
			} catch (SQLException e) {
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 批量更新
	 * 
	 * @param bean
	 *            数据源
	 * @param list
	 *            sql语句集合
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int[] batchUpdate(DataSourceBean bean, List<String> list) throws ClassNotFoundException, SQLException {
		Connection conn = null;
		try {

			if (bean == null) {
				throw new ClassNotFoundException("数据源对象不能为空！");

			}
			conn = DB.getConnection(bean);
			return DB.batchUpdate(conn, list);
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 该方法为批量更新，并关闭获取的数据库连接
	 * 
	 * @param dataSourceID
	 * @param list
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int[] batchUpdate(String dataSourceID, List<String> list) throws SQLException, ClassNotFoundException {
		Connection conn = null;
		try {
			if (!DBTools.checkNotNull(dataSourceID))
				throw new ClassNotFoundException("数据源对象不能为空！");
			conn = DB.getConnection(dataSourceID);
			if (conn == null)
				throw new ClassNotFoundException("数据库连接不能为空！");
			return DB.batchUpdate(conn, list);
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 批量更新
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            数据库语句模板
	 * @param params
	 *            数据库语句模板参数
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchUpdate(Connection conn, String sql, List<Object[]> params) throws SQLException {
		// Copies the list into an array of rows without copying the rows, then uses the array
		// overload.
		int size = params.size();
		Object[][] temp = new Object[size][];
		for (int i = 0; i < size; i++) {
			temp[i] = params.get(i);
		}
		return DB.batchUpdate(conn, sql, temp);
	}

	/**
	 * 批量更新
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            数据库语句模板
	 * @param params
	 *            数据库语句模板参数
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchUpdate(Connection conn, String sql, Object[][] params) throws SQLException {
		// A null connection or null row array returns null rather than throwing.
		if (conn == null || params == null)
			return null;
		int[] allResult = null;// 结果集合
		int[] updateResult = null;// 处理剩下的插入
		int[] batchResult = null;// 处理符合插入的
		PreparedStatement pstmt = null;
		int num = 0;
		int cnt = 0;// 计数到达一个阀值就开始插入数据
		try {
			pstmt = conn.prepareStatement(sql);

			// One result slot per parameter row, filled in the order the rows were batched.
			allResult = new int[params.length];

			for (Object[] p : params) {
				setParams(pstmt, p);
				pstmt.addBatch();
				// Chunks here are counted by rows added, not by index. With 1200 rows and batchNum
				// 500, chunks of 500 and 500 are sent in the loop and the final executeBatch sends
				// 200.
				cnt++;
				// 假如到达阀值就开始添加数据库并且清空
				if (cnt == DB.batchNum) {
					cnt = 0;
					batchResult = pstmt.executeBatch();
					pstmt.clearBatch();

					System.arraycopy(batchResult, 0, allResult, num, batchResult.length);
					num += batchResult.length;
				}
			}

			// 批量更新
			updateResult = pstmt.executeBatch();
			// Clears the prepared statement's batch after the tail is sent. The statement is then
			// closed in finally.
			pstmt.clearBatch();
			if (batchResult != null) {
				System.arraycopy(updateResult, 0, allResult, num, updateResult.length);
			} else {
				System.arraycopy(updateResult, 0, allResult, 0, updateResult.length);
			}
			return allResult;
		} finally {
			DB.close(pstmt);
		}
	}

	/**
	 * Transactional form of the prepared-statement batch. It binds each row, flushes every
	 * batchNum rows, commits once after the tail, and rolls back everything on any failure.
	 */
	public static int[] transactionBatchUpdate(Connection conn, String sql, Object[][] params) throws SQLException {
		if (conn == null || params == null)
			return null;
		int[] allResult = null;// 结果集合
		int[] updateResult = null;// 处理剩下的插入
		int[] batchResult = null;// 处理符合插入的
		PreparedStatement pstmt = null;
		int num = 0;
		int cnt = 0;// 计数到达一个阀值就开始插入数据
		try {
			// Autocommit is turned off before preparing, so the first chunk is already inside the
			// transaction.
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement(sql);

			allResult = new int[params.length];

			for (Object[] p : params) {
				setParams(pstmt, p);
				pstmt.addBatch();
				cnt++;
				// 假如到达阀值就开始添加数据库并且清空
				if (cnt == DB.batchNum) {
					cnt = 0;
					batchResult = pstmt.executeBatch();
					pstmt.clearBatch();

					System.arraycopy(batchResult, 0, allResult, num, batchResult.length);
					num += batchResult.length;
				}
			}

			// 批量更新
			updateResult = pstmt.executeBatch();
			pstmt.clearBatch();
			// The commit comes after the tail is sent, so a failure in any chunk leaves nothing
			// committed.
			conn.commit();

			if (batchResult != null) {
				System.arraycopy(updateResult, 0, allResult, num, updateResult.length);
			} else {
				System.arraycopy(updateResult, 0, allResult, 0, updateResult.length);
			}
			return allResult;
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} catch (Exception e) {
			// Non-SQL exceptions, such as a NullPointerException from a null row, roll back too and
			// surface as an SQLException with this message.
			conn.rollback();
			SQLException sqlException = new SQLException("Io 异常", e);
			throw sqlException;
		} finally {

			DB.close(pstmt);
			try {
				conn.setAutoCommit(true);
			} catch (SQLException e) {
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 批量更新
	 * 
	 * @param datasourceId
	 *            数据源ID
	 * @param sql
	 *            数据库语句模板
	 * @param params
	 *            数据库语句模板参数
	 * @return
	 * @throws SQLException
	 */
	public static int[] batchUpdate(String datasourceId, String sql, Object[][] params) throws SQLException,
			ClassNotFoundException {
		Connection conn = null;
		try {
			// The id is not checked here. A null or unknown id reaches getConnection, which throws
			// SQLException for the missing bean.
			conn = DB.getConnection(datasourceId);
			return DB.batchUpdate(conn, sql, params);
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 该方法进行批量更新，并关闭数据库连接
	 * 
	 * @param datasourceId
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int[] batchUpdate(String datasourceId, String sql, List<Object[]> params) throws SQLException,
			ClassNotFoundException {
		Connection conn = null;
		try {
			conn = DB.getConnection(datasourceId);
			return DB.batchUpdate(conn, sql, params);
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * Binds values to positions 1..n in array order. A null array binds nothing. A null element is
	 * bound with setString(i, null), so the database receives a NULL whose declared type is
	 * string.
	 */
	protected static void setParams(PreparedStatement pstmt, Object[] o) throws SQLException {
		if (o != null)
			for (int i = 1; i <= o.length; i++) {
				// Positions are 1-based while the array is 0-based. Example: o[0] is bound at
				// position 1.
				if (o[i - 1] == null) {
					pstmt.setString(i, null);
				} else {
					pstmt.setObject(i, o[i - 1]);
				}
			}
	}

	/**
	 * 进行数据(增、删、改)操作
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            数据库语句
	 * @return
	 */
	public static int update(Connection conn, String sql) throws SQLException {
		// A null connection returns 0, which looks the same as a statement that changed no rows.
		if (conn == null) {
			return 0;
		}
		int num = 0;

		Statement stm = null;
		try {
			stm = conn.createStatement();
			num = stm.executeUpdate(sql);
		} finally {
			DB.close(stm);
		}
		return num;
	}

	public static int update(String dataSourceId, String sql) throws SQLException, ClassNotFoundException {
		Connection conn = null;
		try {
			if (!DBTools.checkNotNull(dataSourceId))
				throw new SQLException("数据源对象不能为空！");
			conn = DB.getConnection(dataSourceId);
			if (conn == null)
				throw new SQLException("数据库连接不能为空！");
			return DB.update(conn, sql);
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 进行数据(增、删、改)操作
	 * 
	 * @param bean
	 *            数据源
	 * @param sql
	 *            数据库语句
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int update(DataSourceBean bean, String sql) throws SQLException, ClassNotFoundException {
		Connection conn = null;
		try {
			if (bean == null) {
				throw new SQLException("数据源对象不能为空！");
			}
			conn = DB.getConnection(bean);
			if (conn == null) {
				throw new SQLException("数据库连接不能为空！");
			}
			return DB.update(conn, sql);
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 进行数据(增、删、改)操作
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            数据库语句模板
	 * @param params
	 *            数据库语句模板参数
	 */
	public static int update(Connection conn, String sql, Object[] params) throws SQLException {
		if (conn == null) {
			return 0;
		}
		int num = 0;

		PreparedStatement pstm = null;

		try {
			pstm = conn.prepareStatement(sql);
			// Null elements are bound with setString(i + 1, null), the same rule setParams uses.
			if (params != null && params.length > 0) {
				for (int i = 0; i < params.length; i++) {
					if (params[i] != null) {
						pstm.setObject(i + 1, params[i]);
					} else {
						pstm.setString(i + 1, null);
					}
				}
			}
			num = pstm.executeUpdate();
		} finally {
			DB.close(pstm);
		}

		return num;
	}

	public static int update(String dataSourceId, String sql, Object[] params) throws SQLException,
			ClassNotFoundException {
		Connection conn = null;
		try {
			// Only null is rejected. An unknown id throws SQLException from getConnection, and a
			// blank one passes this check too.
			if (dataSourceId == null)
				throw new SQLException("数据源对象不能为空！");
			conn = DB.getConnection(dataSourceId);
			if (conn == null)
				throw new SQLException("数据库连接不能为空！");
			return DB.update(conn, sql, params);
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 该方法是进行对数据库(增、删、改)操作，并关闭获取的数据库连接
	 * 
	 * @param bean
	 * @param sql
	 * @param params
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int update(DataSourceBean bean, String sql, Object[] params) throws SQLException,
			ClassNotFoundException {
		Connection conn = null;
		try {
			if (bean == null)
				throw new SQLException("数据源对象不能为空！");
			conn = DB.getConnection(bean);
			if (conn == null)
				throw new SQLException("数据库连接不能为空！");
			return DB.update(conn, sql, params);
		} catch (SQLException e) {
			throw e;
		} catch (ClassNotFoundException e) {
			throw e;
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 进行数据(增、删、改)操作
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            数据库语句模板
	 * @param list
	 *            数据库语句模板参数
	 */
	public static int update(Connection conn, String sql, List<Object> list) throws SQLException {
		// The connection is checked before toArray, so a null connection returns 0 even when the
		// list is null.
		if (conn == null) {
			return 0;
		}
		Object[] arrays = list.toArray();
		return DB.update(conn, sql, arrays);
	}

	/**
	 * 该方法为进行对数据库(增、删、改)操作，并关闭获取的数据库连接
	 * 
	 * @param bean
	 * @param sql
	 * @param list
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static int update(DataSourceBean bean, String sql, List<Object> list) throws SQLException,
			ClassNotFoundException {
		Connection conn = null;
		try {
			if (bean == null)
				throw new SQLException("数据源对象不能为空！");
			conn = DB.getConnection(bean);
			if (conn == null)
				throw new SQLException("数据库连接不能为空！");
			return DB.update(conn, sql, list);
		} finally {
			DB.close(conn);
		}
	}

	public static int update(String dataSourceId, String sql, List<Object> list) throws SQLException,
			ClassNotFoundException {
		Connection conn = null;
		try {
			// A blank id is rejected here before any lookup or connection attempt.
			if (!DBTools.checkNotNull(dataSourceId))
				throw new SQLException("数据源对象不能为空！");
			conn = DB.getConnection(dataSourceId);
			if (conn == null)
				throw new SQLException("数据库连接不能为空！");
			return DB.update(conn, sql, list);
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 以同一sql语句模板批量执行多组参数，每组参数对应一次执行；
	 * 空值参数按空值设置
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            数据库语句模板
	 * @param array
	 *            数据库语句模板参数
	 * @return
	 * @throws SQLException
	 */
	public static int[] update(Connection conn, String sql, Object[][] array) throws SQLException {
		// Runs one SQL template once per parameter row in chunks and returns an update count per
		// batched row. A null connection returns null.
		if (conn == null) {
			return null;
		}

		int[] allResult = null;
		int[] updateResult = null;
		int[] batchResult = null;
		int num = 0;

		PreparedStatement pstm = null;

		// Takes a snapshot of the class-wide chunk size for the whole run.
		int batchNum = DB.batchNum;
		try {
			pstm = conn.prepareStatement(sql.toString());
			allResult = new int[array.length];

			for (int i = 0; i < array.length; ++i) {
				Object[] params = array[i];
				// A null or empty row is not added to the batch, but its index still counts in the
				// flush test below.
				if (params != null && params.length > 0) {
					for (int j = 0; j < params.length; ++j) {
						// Values that DBTools.checkNotNull rejects are bound as NULL with INTEGER
						// type instead of through setObject.
						if (DBTools.checkNotNull(params[j])) {
							pstm.setObject(j + 1, params[j]);
						} else {
							pstm.setNull(j + 1, Types.INTEGER);
						}
					}
					pstm.addBatch();
				}

				// Flushes at indices 0, batchNum, 2×batchNum and so on, as in
				// transactionBatchUpdate. Example: 3 rows with batchNum 2 send 1 row at index 0
				// and 2 rows at index 2, and the final executeBatch then has nothing left.
				if (i % batchNum == 0) {
					batchResult = pstm.executeBatch();
					pstm.clearBatch();

					System.arraycopy(batchResult, 0, allResult, num, batchResult.length);
					num += batchResult.length;
				}
			}

			// Counts from the final flush land after num. Because skipped rows produce no count,
			// unused trailing slots stay 0.
			updateResult = pstm.executeBatch();
			if (batchResult != null) {
				System.arraycopy(updateResult, 0, allResult, num, updateResult.length);
			} else {
				System.arraycopy(updateResult, 0, allResult, 0, updateResult.length);
			}

			return allResult;

		} finally {
			DB.close(pstm);
		}
	}

	/**
	 * 查询，将每一行结果转换为指定类型的对象后存放在List中
	 * 
	 * @param conn
	 *            数据库连接
	 * @param sql
	 *            sql语句
	 * @param params
	 *            执行sql语句时的查询条件，按照顺序从1开始，依次放入一个Object里。
	 *            可用于防止sql注入
	 * @param clazz
	 *            存放结果的javaBean类型，其属性名要与sql语句所查询的字段名对应
	 * @return 转换后的对象集合
	 */
	public static List<Object> queryObjectList(Connection conn, String sql, Object[] params, Class<?> clazz)
			throws SQLException, SecurityException, IllegalArgumentException, InstantiationException,
			IllegalAccessException, NoSuchMethodException, InvocationTargetException {

		// A null connection returns null instead of an empty list.
		if (conn == null) {
			return null;
		}

		List<Object> list = new ArrayList<Object>();
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			pstm = conn.prepareStatement(sql);

			if (params != null && params.length > 0) {
				for (int i = 1; i <= params.length; i++) {
					// Every value, null included, is bound through setObject. This differs from
					// setParams, which binds null through setString.
					pstm.setObject(i, params[i - 1]);
				}
			}

			rs = pstm.executeQuery();

			while (rs.next()) {
				// DBTools.getObjectValue builds one instance of clazz from the current row, and
				// reflection failures propagate through the declared exceptions.
				Object obj = DBTools.getObjectValue(rs, clazz);
				list.add(obj);
			}

		} finally {
			DB.close(rs);
			DB.close(pstm);
		}

		return list;
	}

	/**
	 * 调用MYSQL、SYBASE 存储过程，返回结果集（过程中最好只一次select,否则只取最后一个结果集）
	 * 
	 * @param conn
	 *            数据库连接
	 * @param proSql
	 *            调用过程的sql语句
	 * @param paramList
	 *            参数集合
	 * @return List<Map<String, Object>> 列名为key，对应的值为value
	 * @throws SQLException
	 */
	public static List<Map<String, Object>> callProcedureWithRS(Connection conn, String proSql, List<Object> paramList)
			throws SQLException {
		// A null list becomes a null array, which the callee treats as zero parameters.
		Object[] params = null;
		if (paramList != null)
			params = paramList.toArray();
		return DB.callProcedureWithRS(conn, proSql, params);
	}

	/**
	 * 调用MYSQL、SYBASE 存储过程，返回结果集（过程中最好只一次select,否则只取最后一个结果集）
	 * (调用语句会自动包装为"{ CALL [过程名] }"，开头的 call / exec 关键字会被去掉)
	 * 
	 * @param conn
	 *            数据库连接
	 * @param proSql
	 *            调用过程的sql语句
	 * @param params
	 *            参数数组
	 * @return List<Map<String, Object>> 列名为key，对应的值为value
	 * @throws SQLException
	 */
	public static List<Map<String, Object>> callProcedureWithRS(Connection conn, String proSql, Object[] params)
			throws SQLException {

		List<Map<String, Object>> proRtnVal = new LinkedList<Map<String, Object>>();

		if (conn == null) {
			throw new SQLException("DB connection is closed.");
		}
		if (proSql == null) {
			throw new SQLException("Procedure Sql is null.");
		}

		// The database type is taken from the connection, and only MySQL and Sybase are accepted
		// for this call form.
		DBType dbType = DBTools.judgeDBType(conn);

		if (dbType != DBType.MYSQL && dbType != DBType.SYBASE) {
			throw new SQLException("Unsupport database types.");
		}

		// Every '?' in the text is counted, including any inside literals, and the count must
		// equal the number of parameters. Example: "p(?, ?)" with two parameters passes, and with
		// one parameter it throws.
		int paramNum = (params == null) ? 0 : params.length;
		int placeNum = 0;
		char[] chars = proSql.toCharArray();

		for (char c : chars) {
			if (c == '?')
				++placeNum;
		}
		if (placeNum - paramNum != 0) {
			throw new SQLException("execute procedure [" + proSql + "] fail: '?' count doesn't match params count.");
		}

		CallableStatement cstmt = null;
		ResultSet rs = null;
		try {

			// 存储过程支持exec 关键字
			proSql = proSql.trim();
			// The pattern needs "call" or "exec" followed by one space. Both keywords are four
			// letters, so substring(5) removes the keyword and the space. Example: "EXEC p_q ?, ?"
			// becomes "p_q ?, ?".
			if (proSql.matches("^(?i)((call)|(exec)) .*$")) {
				proSql = proSql.substring(5);
			}
			// The remaining text is placed inside JDBC escape syntax. Example: "{ CALL p_q ?, ?
			// }".
			cstmt = conn.prepareCall("{ CALL " + proSql + " }");

			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					cstmt.setObject((i + 1), params[i]);
				}
			}

			// The return value of executeQuery is not used. Rows are read through getResultSet in
			// the loop below.
			cstmt.executeQuery();

			do {
				rs = cstmt.getResultSet();
				if (rs != null) {
					// The list is cleared for each result set that is present, so only the rows of
					// the last result set are returned.
					proRtnVal.clear();
					ResultSetMetaData rsmd = rs.getMetaData();
					int colCnt = rsmd.getColumnCount();
					Map<String, Object> rowMap = null;
					while (rs.next()) {
						rowMap = new HashMap<String, Object>();
						for (int i = 1; i <= colCnt; i++) {
							rowMap.put(rsmd.getColumnLabel(i), rs.getObject(i));
						}
						proRtnVal.add(rowMap);
					}
				}
			} while (cstmt.getMoreResults());

		} catch (SQLException e) {
			throw e;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException e) {
			}
		}
		return proRtnVal;
	}

	/**
	 * ORACLE 调用过程(调用时最后默认有个带返回结果集的参数)，返回 List<Map<String,Object>>
	 * ('?'的个数必须比参数个数多一个，最后一个为输出结果集参数) 举例：
	 * create or replace procedure p_query_ffrj(i_staff_num varchar2,
	 * i_input_time_from varchar2,i_input_time_to varchar2, io_ffrj
	 * out sys_refcursor )
	 * 
	 * @param conn
	 *            数据库连接
	 * @param proSql
	 *            调用过程的sql语句
	 * @param params
	 *            参数数组
	 * @return List<Map<String, Object>> 列名为key，对应的值为value
	 * @throws SQLException
	 */
	public static List<Map<String, Object>> callOracleProWithRS(Connection conn, String proSql, Object[] params)
			throws SQLException {
		// Fills a list with the rows of the cursor that the Oracle procedure returns through its
		// last parameter, which is an output parameter. Each row is a map keyed by column label.
		List<Map<String, Object>> proRtnVal = new LinkedList<Map<String, Object>>();

		if (conn == null) {
			throw new SQLException("DB connection is closed.");
		}
		if (proSql == null) {
			throw new SQLException("Procedure Sql is null.");
		}

		int paramNum = (params == null) ? 0 : params.length;
		int placeNum = 0;

		char[] chars = proSql.toCharArray();
		for (char c : chars) {
			if (c == '?')
				++placeNum;
		}
		int diff = placeNum - paramNum;

		// Exactly one '?' more than the parameters is required, because the last placeholder is
		// the output cursor. Example: "p(?, ?, ?, ?)" needs three parameters.
		if (diff != 1) {
			throw new SQLException("execute procedure [" + proSql + "] fail: '?' count doesn't match params count.");
		}

		CallableStatement cstmt = null;
		ResultSet rs = null;

		try {
			proSql = proSql.trim();
			if (proSql.matches("^(?i)((call)|(exec)) .*$")) {
				proSql = proSql.substring(5);
			}
			cstmt = conn.prepareCall("{ CALL " + proSql + " }");

			int i = 0;
			if (params != null) {
				for (i = 0; i < params.length; ++i) {
					cstmt.setObject((i + 1), params[i]);
				}
			}

			// 注册输出参数 最后一个输出的一般是返回结构集（-10 为Oracle游标类型）
			++i;
			// After the loop, i equals the number of parameters, so the increment points at the
			// last placeholder. Example: three parameters put the cursor at index 4, and none puts
			// it at index 1.
			cstmt.registerOutParameter(i, -10);

			cstmt.execute();

			// The rows come back through the output cursor.
			rs = (ResultSet) cstmt.getObject(i);

			// Rows are copied into maps while the cursor is open. The cursor and the statement are
			// then closed in finally.
			if (rs != null) {
				ResultSetMetaData rsmd = rs.getMetaData();
				int colCnt = rsmd.getColumnCount();
				Map<String, Object> rowMap = null;
				while (rs.next()) {
					rowMap = new HashMap<String, Object>();
					for (i = 1; i <= colCnt; i++) {
						rowMap.put(rsmd.getColumnLabel(i), rs.getObject(i));
					}
					proRtnVal.add(rowMap);
				}
			}

		} catch (SQLException e) {
			throw e;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException e) {
			}
		}
		return proRtnVal;

	}

	/**
	 * 调用 MYSQL、SYBASE、ORACLE 存储过程
	 * 
	 * @param conn
	 *            数据库连接
	 * @param proSql
	 *            调用过程的sql语句
	 * @param paramList
	 *            参数集合
	 * @return 过程返回的值
	 * @throws SQLException
	 */
	public static String callProcedure(Connection conn, String proSql, List<Object> paramList) throws SQLException {
		Object[] params = null;
		if (paramList != null)
			params = paramList.toArray();
		return DB.callProcedure(conn, proSql, params);
	}

	/**
	 * 调用 MYSQL、SYBASE、ORACLE 存储过程
	 * (调用语句会自动包装为"{ CALL [过程名] }"，开头的 call / exec 关键字会被去掉)
	 * 
	 * @param conn
	 *            数据库连接
	 * @param proSql
	 *            调用过程的sql语句
	 * @param params
	 *            参数数组
	 * @return 过程返回的值
	 * @throws SQLException
	 */
	public static String callProcedure(Connection conn, String proSql, Object[] params) throws SQLException {

		// Runs a stored procedure and returns a single value as a String. The database type of the
		// connection decides which helper builds and reads the call.
		if (conn == null) {
			throw new SQLException("DB connection is closed.");
		}

		String proRtnVal = null;

		/* 判断数据库类型 */
		DBType dbType = DBTools.judgeDBType(conn);

		/* 根据数据库类型进行调用存储过程 */
		switch (dbType) {
		// For Oracle the value comes from a trailing output parameter when there is one.
		case ORACLE:
			proRtnVal = callOraclePro(conn, proSql, params);
			break;
		case MYSQL:
			proRtnVal = callMysqlPro(conn, proSql, params);
			break;
		case SYBASE:
			proRtnVal = callSybasePro(conn, proSql, params);
			break;
		default:
			throw new SQLException("Unsupport database types.");
		}

		return proRtnVal;

	}

	/**
	 * 调用mysql的存储过程，返回结果集第一行第一列的值
	 * 
	 * @param conn
	 *            数据库连接
	 * @param proSql
	 *            调用过程的sql语句
	 * @param params
	 *            参数数组 (注意： 传入参数数组个数必须与？一致)
	 * @return 过程返回的值
	 * @throws SQLException
	 */

	private static String callMysqlPro(Connection conn, String proSql, Object[] params) throws SQLException {

		// For MySQL the value is read from a result set, not from an output parameter.
		String proRtnVal = null;

		if (conn == null) {
			throw new SQLException("DB connection is closed.");
		}
		if (proSql == null) {
			throw new SQLException("Procedure Sql is null.");
		}

		int paramNum = (params == null) ? 0 : params.length;
		int placeNum = 0;

		char[] chars = proSql.toCharArray();
		for (char c : chars) {
			if (c == '?')
				++placeNum;
		}

		if (placeNum - paramNum != 0) {
			throw new SQLException("execute procedure [" + proSql + "] fail: '?' count doesn't match params count.");
		}

		CallableStatement cstmt = null;
		ResultSet rs = null;

		try {
			// 存储过程支持exec 关键字
			proSql = proSql.trim();
			if (proSql.matches("^(?i)((call)|(exec)) .*$")) {
				proSql = proSql.substring(5);
			}
			cstmt = conn.prepareCall("{ CALL " + proSql + " }");

			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					// Null arguments are bound as NULL with INTEGER type.
					if ((params[i] == null)) {
						cstmt.setNull(i + 1, Types.INTEGER);
					} else {
						cstmt.setObject(i + 1, params[i]);
					}
				}
			}

			cstmt.executeQuery();

			// Every result set is visited. Each one that has a row overwrites the value, so the
			// first column of the first row of the last non-empty result set is returned.
			do {
				rs = cstmt.getResultSet();
				if (rs != null && rs.next()) {
					// getString returns the column as text, and an SQL NULL there gives null.
					proRtnVal = rs.getString(1);
				}
			} while (cstmt.getMoreResults());

		} catch (SQLException e) {
			throw e;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException e) {
			}
		}
		return proRtnVal;
	}

	/**
	 * 调用sybase的存储过程(调用语句会自动包装为 "{ ? = CALL [过程名] }"，返回值为第一个参数)
	 * 
	 * @param conn
	 *            数据库连接
	 * @param proSql
	 *            调用过程的sql语句
	 * @param params
	 *            参数数组 (注意： 传入参数数组个数必须与proSql中的？一致)
	 * @return 过程返回的值
	 * @throws SQLException
	 */
	private static String callSybasePro(Connection conn, String proSql, Object[] params) throws SQLException {

		String proRtnVal = null;

		if (conn == null) {
			throw new SQLException("DB connection is closed.");
		}
		if (proSql == null) {
			throw new SQLException("Procedure Sql is null.");
		}

		int paramNum = (params == null) ? 0 : params.length;
		int placeNum = 0;

		char[] chars = proSql.toCharArray();
		for (char c : chars) {
			if (c == '?')
				++placeNum;
		}

		if (placeNum - paramNum != 0) {
			throw new SQLException("execute procedure [" + proSql + "] fail: '?' count doesn't match params count.");
		}

		CallableStatement cstmt = null;

		try {
			// 存储过程支持exec 关键字
			proSql = proSql.trim();
			if (proSql.matches("^(?i)((call)|(exec)) .*$")) {
				proSql = proSql.substring(5);
			}
			// The wrapper adds a '?' for the return value that the caller does not count, so the
			// caller's '?' count must equal the number of parameters.
			cstmt = conn.prepareCall("{ ? = CALL " + proSql + " }");
			// Position 1 is registered for output before any input is bound, which is why inputs
			// start at position 2.
			cstmt.registerOutParameter(1, Types.JAVA_OBJECT);

			// 默认的返回值参数序号是1，入参从2开始
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					if ((params[i] == null)) {
						cstmt.setNull(i + 2, Types.INTEGER);
					} else {
						cstmt.setObject(i + 2, params[i]);
					}
				}
			}

			cstmt.execute();

			// The procedure's return value is read back as a String.
			proRtnVal = cstmt.getString(1);

		} catch (SQLException e) {
			throw e;
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException e) {
			}
		}
		return proRtnVal;
	}

	/**
	 * 调用Oracle的存储过程 注意：返回值参数须放在参数的最后
	 * 
	 * @param conn
	 *            数据库连接
	 * @param proSql
	 *            调用过程的sql语句
	 * @param params
	 *            参数数组( ？的个数等于参数个数，或多一个作为最后的返回参数) example:
	 *            "CALL [procedure_name] (?, ?, ?) //procedure_name表示过程名"
	 * @return 过程返回的值,(?的个数与参数个数之差不为0或1则抛异常，差为0时返回null)
	 * @throws SQLException
	 */
	private static String callOraclePro(Connection conn, String proSql, Object[] params) throws SQLException {

		String proRtnVal = null;

		if (conn == null) {
			throw new SQLException("DB connection is closed.");
		}
		if (proSql == null) {
			throw new SQLException("Procedure Sql is null.");
		}

		int paramNum = (params == null) ? 0 : params.length;
		int placeNum = 0;

		char[] chars = proSql.toCharArray();
		for (char c : chars) {
			if (c == '?')
				++placeNum;
		}

		// A difference of 0 means every placeholder is an input. A difference of 1 means the last
		// placeholder is a VARCHAR output parameter.
		int diff = placeNum - paramNum;

		// 允许 0 或者 1 的差
		if (diff != 0 && diff != 1) {
			throw new SQLException("execute procedure [" + proSql + "] fail: '?' count doesn't match params count.");
		}

		CallableStatement cstmt = null;

		try {
			// 存储过程支持exec 关键字
			proSql = proSql.trim();
			if (proSql.matches("^(?i)((call)|(exec)) .*$")) {
				proSql = proSql.substring(5);
			}

			cstmt = conn.prepareCall("{ CALL " + proSql + " }");
			int i = 0;

			if (params != null) {
				for (i = 0; i < params.length; ++i) {
					if ((params[i] == null)) {
						cstmt.setNull(i + 1, Types.INTEGER);
					} else {
						cstmt.setObject(i + 1, params[i]);
					}
				}
			}

			// 差是1时，过程的最后一个参数为返回参数
			if (diff == 1) {
				// After the loop, i equals the number of parameters. Example: two parameters put
				// the output at index 3, and none puts it at index 1.
				i = i == 0 ? 1 : ++i;
				cstmt.registerOutParameter(i, Types.VARCHAR);
			}

			cstmt.execute();

			// Returns null whenever no output parameter was registered.
			proRtnVal = (diff == 1) ? cstmt.getString(i) : null;
		} catch (SQLException e) {
			throw e;
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException e) {
			}
		}
		return proRtnVal;
	}

	/**
	 * 关闭结果集、语句和数据库连接
	 * 
	 * @param conn
	 * @param stmt
	 * @param rs
	 */
	public static void closeAll(Connection conn, Statement stmt, ResultSet rs) {
		// Closes the result set, then the statement, then the connection. Each close ignores null
		// and logs its own failure, so a failure in one does not stop the others.
		DB.close(rs);
		DB.close(stmt);
		DB.close(conn);
	}

	/**
	 * 关闭语句
	 * 
	 * @param stmt
	 */
	public static void close(Statement stmt) {
		// Close failures are printed and not rethrown, so this can be called safely in finally
		// blocks.
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stmt = null;
	}

	/**
	 * 关闭结果集
	 * 
	 * @param rs
	 */
	public static void close(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		rs = null;
	}

	/**
	 * 关闭数据库连接
	 * 
	 * @param conn
	 */
	public static void close(Connection conn) {
		try {
			// The connection is checked with isClosed first, so closing it a second time does
			// nothing.
			if (conn != null && !conn.isClosed())
				conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		conn = null;
	}

	/**
	 * 根据url获取这个url对应的数据源对象ID
	 * 
	 * @param url
	 * @return
	 */
	protected static String getIdByUrl(String url) {
		// Iterates over a copy of the values so that concurrent puts to the synchronized map do
		// not disturb the loop. It returns "" when no bean matches.
		Iterator iterator = new ArrayList<DataSourceBean>(DB.dsMap.values()).iterator();
		DataSourceBean ds;
		String dsURL;
		do {
			if (!iterator.hasNext())
				return "";
			ds = (DataSourceBean) iterator.next();
			dsURL = ds.getUrl();
			// A bean with no stored URL is compared using the URL that DBTools.initURL builds from
			// its other fields. The bean itself is not updated here.
			if (!DBTools.checkNotNull(ds.getUrl()))
				dsURL = DBTools.initURL(ds);
		} while (!url.equalsIgnoreCase(dsURL));

		// The comparison ignores case, and the first match in iteration order wins when several
		// beans share a URL.
		return ds.getId();
	}

	public static int getBatchNum() {
		return batchNum;
	}

	/**
	 * 设置单次批更新的句柄数量 该值须大于0
	 * 
	 * @param batchNum
	 */
	public static void setBatchNum(int batchNum) {
		// Zero and negative values are ignored, so the chunk size stays positive, which the modulo
		// tests in the batch helpers need.
		if (batchNum > 0)
			DB.batchNum = batchNum;
	}

	/**
	 * Code 1 or any unrecognised code uses MysqlCreate, 2 uses OracleCreate and 3 uses
	 * SybaseCreate. The chosen builder turns each map into one INSERT statement for the table.
	 */
	public static List<String> createInsertSQLList(String tableName, List<Map<String, Object>> valuesList, int dbType) {
		AbstractCreate create = null;
		if (dbType == 1) {
			create = new MysqlCreate();
		} else if (dbType == 2) {
			create = new OracleCreate();
		} else if (dbType == 3) {
			create = new SybaseCreate();
		} else {
			create = new MysqlCreate();
		}

		return create.createInsertSQLs(tableName, valuesList);
	}

	/**
	 * Chooses a builder by the same codes as createInsertSQLList and returns one INSERT statement
	 * built from a single column map.
	 */
	public static String createInsertSQL(String tableName, Map<String, Object> valuesMap, int dbType) {
		AbstractCreate create = null;
		if (dbType == 1) {
			create = new MysqlCreate();
		} else if (dbType == 2) {
			create = new OracleCreate();
		} else if (dbType == 3) {
			create = new SybaseCreate();
		} else {
			create = new MysqlCreate();
		}

		return create.createInsertSQL(tableName, valuesMap);
	}

	/**
	 * 更换proxool配置文件
	 * @param file
	 */
	@Deprecated
	public static void setProxoolConfigFile(String file) {
		// Passes the file straight to DBPoolConfTran. Pools already registered in checkMap are not
		// set up again by this call.
		DBPoolConfTran.setProxoolFile(file);
	}

}
