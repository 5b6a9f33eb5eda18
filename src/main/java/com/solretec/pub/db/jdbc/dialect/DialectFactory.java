/*
 * Creates one instance of each of four dialect classes by reflection when the class loads, then
 * hands them out by domain name with oracle as the fallback. It also resets a domain's cached
 * primary-key counters in DialectCacheObjects.
 */
package com.solretec.pub.db.jdbc.dialect;

import com.solretec.pub.db.DBTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 方言 类的工场方法
*/
public class DialectFactory {
	/**
	 * Lookup is exact on lowercase keys, so a name such as "MySQL" finds nothing.
	 */
	private static Map<String,Dialect> dialects = new HashMap<String,Dialect>();
	static{
		// All four puts come after all four instantiations, so one failure leaves the map empty
		// and every lookup returns null.
		try {
			Dialect msDialect = (Dialect) Class.forName("com.solretec.pub.db.jdbc.dialect.MysqlDialect").newInstance();
			Dialect dsDialect = (Dialect) Class.forName("com.solretec.pub.db.jdbc.dialect.DB2Dialect").newInstance();
			Dialect sDialect = (Dialect) Class.forName("com.solretec.pub.db.jdbc.dialect.SybaseDialect").newInstance();
			Dialect oDialect = (Dialect) Class.forName("com.solretec.pub.db.jdbc.dialect.OracleDialect").newInstance();
			dialects.put("db2", dsDialect);
			dialects.put("mysql", msDialect);
			dialects.put("sybase", sDialect);
			dialects.put("oracle", oDialect);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据domain 返回相应的方言类，domain为空时返回Oracle 方言类
	 */
	public static Dialect getDialect(String domain){
		// An unknown but non-empty domain is not replaced and yields null.
		domain = DBTools.checkNotNull(domain)?domain:"oracle";
		return dialects.get(domain);
	}
	/**
	 * 该方法返回Oracle 方言类
	 */
	public static Dialect getDialect(){
		return dialects.get("oracle");
	}
	/**
	 * 重置domain已有的主键缓存
	 */
	public static void setPrimaryKeys(String domain,String curKey){
		Map<String,Long> temp = DialectCacheObjects.primaryKeys.get(domain);
		// Only a domain that already has an entry is reset. For example, curKey "1000" sets cnt to
		// 1 and curKey to 1000. Non-numeric text throws NumberFormatException.
		if(temp != null){
			temp.put("cnt", 1L);
			temp.put("curKey", Long.parseLong(curKey));
			DialectCacheObjects.primaryKeys.put(domain, temp);
		}
	}
	public static void main(String[] args) {
		
	}

}
