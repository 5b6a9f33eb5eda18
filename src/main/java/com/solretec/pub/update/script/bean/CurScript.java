/*
 * Maps one row of T_SE_CUR_SCRIPT and provides helpers to insert, update, query and delete rows on
 * a connection the caller supplies. insert builds one placeholder per declared field and binds
 * each field's getter value. getPreInsertSQL returns the same statement text without values. The
 * find overloads either return an open ResultSet or map rows into objects through DBTools. Set and
 * where clauses are raw SQL text appended after SET or WHERE.
 */
package com.solretec.pub.update.script.bean;

import com.solretec.pub.db.DBTools;
import com.solretec.pub.db.DBUtils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CurScript {

	/**
	 * The five fields are bound, in the order getDeclaredFields returns them, to the five columns
	 * of the INSERT list, so adding, removing or reordering a field changes the statement.
	 */
	private Integer id;

	private String scriptName;

	private double scriptVersion;

	private Integer lock;

	private Timestamp lastUpdate;

	/**
	 * Returns 0 without touching the database when conn is null; otherwise it returns the count
	 * from DBUtils.update.
	 */
	public int insert(Connection conn) throws Exception {
		if(conn==null){
			return 0;
		}
		StringBuffer sb = new StringBuffer();
		List<Object> list = new ArrayList<Object>();
		if(this.getClass().getSimpleName() != null) {
			// One placeholder is added per field: five fields give "?,?,?,?,?," and the trailing
			// comma is cut below to "?,?,?,?,?". Every field needs a bean getter and setter, or
			// PropertyDescriptor throws.
			Field[] fields = this.getClass().getDeclaredFields();
			for(Field field : fields) {
				Object value = getPropertyValueByObj(this, field);
				list.add(value);
				sb.append("?,");
			}
		}
		String valueStr=sb.toString();
		if(valueStr!=null&&!"".equals(valueStr)){
			if(valueStr.indexOf(",")!=-1){
				valueStr=valueStr.substring(0,valueStr.lastIndexOf(","));
			}
		}
		String sql = "INSERT INTO T_SE_CUR_SCRIPT(I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, I_LOCK, D_LAST_UPDATE) VALUES("+valueStr+")";
		
		return DBUtils.update(conn, sql, list);
	}

	/**
	 * Produces the insert statement with five placeholders and binds nothing; the caller supplies
	 * values in the column order.
	 */
	public static String getPreInsertSQL() throws IllegalArgumentException, IntrospectionException, IllegalAccessException, InvocationTargetException {
		StringBuffer sb = new StringBuffer();
		Field[] fields = CurScript.class.getDeclaredFields();
		if(fields.length>0){
			for(int i=0;i<fields.length;i++) {
				sb.append("?,");
			}
		}
		String valueStr=sb.toString();
		if(valueStr.indexOf(",")!=-1){
			valueStr=valueStr.substring(0,valueStr.lastIndexOf(","));
		}
		return "INSERT INTO T_SE_CUR_SCRIPT(I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, I_LOCK, D_LAST_UPDATE) VALUES("+valueStr+")";
	}
	public static int update(Connection conn,String setClause,String whereClause) throws Exception {
		if(conn==null){
			return 0;
		}		
		// Both clauses are inserted verbatim, so the caller writes them without the SET and WHERE
		// keywords.
		String sql = "UPDATE T_SE_CUR_SCRIPT SET "+setClause+" WHERE "+whereClause;
		return DBUtils.update(conn, sql);
		
	}


	/**
	 * The returned ResultSet stays open; closing it and the statement is up to the caller. A null
	 * whereClause selects every row.
	 */
	public static ResultSet find(Statement stm,String whereClause) throws SQLException, IntrospectionException {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, I_LOCK, D_LAST_UPDATE FROM T_SE_CUR_SCRIPT ");
		if(whereClause != null) {
			sb.append("WHERE " + whereClause.toString());
		}
		return stm.executeQuery(sb.toString());
	}

	/**
	 * Returns null for a null connection, otherwise a list that is empty when no row matches; the
	 * statement and result set are closed in finally.
	 */
	public static List<CurScript> find(Connection conn,String whereClause,int maxRows) throws Exception{
		if(conn==null){
			return null;
		}
		List<CurScript> list=new ArrayList<CurScript>();
		
		Statement stm = null;
		ResultSet rs = null;
		
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, I_LOCK, D_LAST_UPDATE FROM T_SE_CUR_SCRIPT ");
			if(whereClause != null) {
				sb.append("WHERE " + whereClause.toString());
			}
			stm = conn.createStatement();
			rs = stm.executeQuery(sb.toString());
			while(rs.next()){
				CurScript obj = (CurScript)DBTools.getObjectValue(rs, CurScript.class);
				list.add(obj);
				// A maxRows of 0 means no limit; for example, maxRows 1 stops after the first
				// mapped row.
				if(maxRows!=0 && list.size()==maxRows){
					break;
				}
			}
		}finally{
			DBUtils.close(rs);
			DBUtils.close(stm);
		}
		return list;
	}

	/**
	 * A null whereClause leaves out WHERE, so every row of the table is deleted.
	 */
	public static int delete(Connection conn,String whereClause) throws Exception{
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM T_SE_CUR_SCRIPT ");
		if(whereClause != null) {
			sb.append("WHERE " +whereClause);
		}
		return DBUtils.update(conn,sb.toString());
	}

	/**
	 * Reads the field through its bean getter. A Date result is rewrapped as a Timestamp with the
	 * same milliseconds, and a null stays null.
	 */
	private static Object getPropertyValueByObj(Object obj,Field field) throws IntrospectionException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		Object returnObj=null;
		PropertyDescriptor pd=new PropertyDescriptor(field.getName(), obj.getClass());
		Method getMethod=pd.getReadMethod();
		Object object=getMethod.invoke(obj);
		if(object!=null){
			if(object instanceof Date){
				Date d = (Date)object;
				returnObj = new Timestamp(d.getTime());
			}else{
				returnObj=object;
			}
		}
		return returnObj;
	}
	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	public String getScriptName() {
		return scriptName;
	}

	public void setLock(Integer lock) {
		this.lock = lock;
	}

	public Integer getLock() {
		return lock;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setScriptVersion(double scriptVersion) {
		this.scriptVersion = scriptVersion;
	}

	public double getScriptVersion() {
		return scriptVersion;
	}

	public void setLastUpdate(Timestamp lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public Timestamp getLastUpdate() {
		return lastUpdate;
	}


}
