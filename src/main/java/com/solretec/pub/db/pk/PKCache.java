/*
 * Hands out numeric IDs per table name from blocks reserved in the database, so most calls need no
 * database round trip. getID keeps a current and a highest ID per name in two maps. When a name is
 * new or its block is used up, init opens a connection on the stored data source and calls
 * getPKID, which runs the procedure SP_GET_SEQ_ID with the block size and yields the block's top
 * ID. createEnvironment loads a per-database SQL script from the classpath and runs its
 * statements.
 */
package com.solretec.pub.db.pk;

import com.solretec.pub.db.DB;
import com.solretec.pub.db.DBTools;
import com.solretec.pub.db.DBType;
import com.solretec.util.io.JarLoaderUtils;
import com.solretec.util.lang.StringUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 主建ID缓存类
 * 
 *
 */
public class PKCache {
	/**
	 * Per name, the top ID of the reserved block; written only by init.
	 */
	private Map<String,Long> maxIds = new Hashtable<String,Long>();
	/**
	 * Per name, the ID the next getID call returns; it has the same keys as maxIds because getID
	 * only updates names init already added.
	 */
	private Map<String,Long> curIds = new Hashtable<String,Long>();
	/**
	 * Block size reserved per database call; the constructor always replaces this default.
	 */
	private long cache = 100;// 缓存数
	private String dsId = null;

	
	public PKCache(String dsId,long cache) {
		this.cache = cache;
		this.dsId = dsId;
	}

	/**
	 * 获取下一个ID，多线程条件下调用同步
	 * 
	 * @return
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 * @throws DBPKException 
	 */
	public synchronized long getID(String tbName) throws SQLException, ClassNotFoundException, DBPKException {
		// A missing data source id fails before any map or database access.
		if(StringUtils.isEmpty(dsId)){
			throw new DBPKException("DataSources id is empty");
		}
		if(StringUtils.isEmpty(tbName)){
			// Null or empty names share the single "Global" sequence.
			tbName = "Global";
		}
		long id = 0;
		if(!curIds.containsKey(tbName)){
			this.init(tbName);
		}
		// Example with cache 100 and the procedure returning 200: max is 200 and cur is 101, so
		// calls return 101 through 199 while incrementing cur.
		long maxId = this.maxIds.get(tbName);
		long curId = curIds.get(tbName);
		id = curId;
		if(curId<maxId){
			this.curIds.put(tbName, id+1);
		}else if(curId==maxId){
			// When cur reaches max (200 in the example), 200 is still returned, and init reserves
			// the next block first.
			this.init(tbName);
		}else{
			throw new DBPKException("Multithreaded invoke exception");
		}
		return id;
	}

	/**
	 * 初始化ID，仅当ID全部使用完时候调用，多线程环境下由getId()方法加锁
	 * @param tbName
	 * @throws DBPKException 
	 * @throws ClassNotFoundException 
	 * @throws SQLException 
	 */
	private void init(String tbName) throws DBPKException, ClassNotFoundException, SQLException {
		Connection conn = null;
		try{
			conn = DB.getConnection(this.dsId);
			// The returned ID is treated as the last ID of the newly reserved block.
			long id = getPKID(conn,tbName,this.cache);
			this.maxIds.put(tbName, id);
			// Subtracting cache-1 makes the block hold exactly cache IDs, ending at id.
			this.curIds.put(tbName, id-this.cache+1);
		} catch (SQLException e) {
			// The exceptions pass through unchanged; the finally block closes the connection on
			// every path.
			throw e;
		} catch (ClassNotFoundException e) {
			throw e;
		} finally {
			DB.close(conn);
		}
	}

	/**
	 * 调用存储过程获取主建ID方法，适用多台应用服务器并发环境
	 * 
	 * @param conn
	 * @param tbName
	 * @return
	 * @throws SQLException
	 * @throws DBPKException 
	 */
	public static synchronized long getPKID(Connection conn, String tbName, long cache) throws SQLException, DBPKException {
		if(tbName == null){
			 throw new DBPKException("Table Name Is Null");
		}
		Object[] objs = new Object[]{tbName,cache};
		String proSql = "SP_GET_SEQ_ID(?, ?)";
		String re = null;
		long id = 0;
		// The call form and the way the result is read depend on the database type detected from
		// the connection.
		DBType type = DBTools.judgeDBType(conn);
		switch(type){
			case MYSQL:
				// For MySQL and Oracle the result comes back as a string, and Long.parseLong
				// throws NumberFormatException on non-numeric text.
				re = DB.callProcedure(conn, proSql, objs);
				id = Long.parseLong(re);
				break;
			case ORACLE:
				proSql = "SP_GET_SEQ_ID(?, ?, ?)";
				re = DB.callProcedure(conn, proSql, objs);
				id = Long.parseLong(re);
				break;
			case SYBASE:
				// Sybase returns a result set; the ID is read from the first row's I_CUR_SEQUENCE
				// column as a BigDecimal.
				List<Map<String,Object>> list = DB.callProcedureWithRS(conn, proSql, objs);
				if(list.size()>0){
					BigDecimal big = (BigDecimal)list.get(0).get("I_CUR_SEQUENCE");
					id = big.longValue();
				}else{
					// An empty result set gives no ID, so it is reported as an error rather than
					// returning 0.
					throw new DBPKException("Call " + proSql + " Error, No Return");
				}
				break;
			default:
				throw new DBPKException("Not Support DBType");
		}
		return id;
	}
	
	/**
	 * 创建缓存所需的表和存储过程，只需要初始化时执行一次
	 * 
	 * @throws DBPKException 
	 * @throws IOException 
	 * @throws SQLException 
	 */
	public static void createEnvironment(Connection conn) throws DBPKException, IOException, SQLException{
		
		 DBType type = DBTools.judgeDBType(conn);
		 // Script location inside the classpath or jar, read through JarLoaderUtils as UTF-8.
		 String path = "./com/solretec/pub/db/pk/";
		 String sqls = null;
		 boolean flag = false;
		 switch(type){
			case MYSQL:
				path = path+"mysql_pk.sql";
				break;
			case ORACLE:
				path = path+"oracle_pk.sql";
				// Only the Oracle script has its carriage returns stripped before running.
				flag = true;
				break;
			case SYBASE:
				path = path+"sybase_pk.sql";
				break;
			default:
				throw new DBPKException("Not Support DBType");
		}
		sqls = JarLoaderUtils.readJarFile(PKCache.class, path, "UTF-8");
		if(flag){
			sqls = sqls.replace("\r", "");
		}
		// The script is cut at every occurrence of the uppercase text GO, wherever it appears, and
		// each piece runs as one update.
		String[] datas = sqls.split("GO");
		for(String sql : datas){
			System.out.println("####"+sql);
			// Pieces that StringUtils.isEmpty reports as empty are skipped.
			if(!StringUtils.isEmpty(sql)){
				DB.update(conn,sql);
			}
		}
	}
}
