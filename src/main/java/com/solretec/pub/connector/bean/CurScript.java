/*
 * Maps one row of T_SE_CUR_SCRIPT (script name, version, lock value, last-update time) and builds
 * SQL for that table, running it through DBUtils or a caller's Statement. insert reads every
 * declared field through its getter and binds each value to one placeholder, so the fields and the
 * five-column INSERT list must stay in step. update, find and delete splice caller-written clause
 * text into the statement as given. find casts each row returned by DBTools.getObjectValue to
 * CurScript.
 */
package com.solretec.pub.connector.bean;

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

/**
 *    T_SE_CUR_SCRIPT Bean
 *
 */
public class CurScript {

	/**
	 * 主键id
	 */
	private Integer id;
	/**
	 * 最近执行脚本名称
	 */
	private String scriptName;
	/**
	 * 最近执行的脚本版本号
	 */
	private double scriptVersion;
	/**
	 * 升级控制锁
	 */
	private Integer lock;
	
	/**
	 * Like every declared field, static ones included, this takes one placeholder in insert and
	 * getPreInsertSQL, so adding a field changes the count.
	 */
	private Timestamp lastUpdate;
	/**
	 *   Inserts this object, its field values bound as parameters.
	 */
	public int insert(Connection conn)throws Exception {
		if(conn == null) return(0);
		StringBuffer sb = new StringBuffer();
		List<Object> list = new ArrayList<Object>();
		if(this.getClass().getSimpleName()!= null){
			// Values bind in the order getDeclaredFields returns the fields, and that order must
			// match the column list for each value to land in its column.
			Field[] fields = this.getClass().getDeclaredFields();
			for(Field f : fields){
				Object value = getPropertyValueByObj(this, f);
				list.add(value);
				sb.append("?,");
			}
		}
		String valueStr = sb.toString();
		if(valueStr != null && !"".equals(valueStr)
				&& valueStr.indexOf(",") != -1){
			// Trims the trailing comma: five fields give "?,?,?,?,?," and then "?,?,?,?,?".
			valueStr = valueStr.substring(0, valueStr.lastIndexOf(","));
		}
        String sql = "INSERT INTO T_SE_CUR_SCRIPT(I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, I_LOCK, D_LAST_UPDATE) VALUES("+valueStr+")";
		return DBUtils.update(conn, sql, list);
	}

	/**
	 * 获取插入语句的预处理
	 * 
	 */
	public static String getPreInsertSQL()throws IllegalArgumentException, IntrospectionException, IllegalAccessException, InvocationTargetException{
		StringBuffer sb = new StringBuffer();
		Field[] fields = CurScript.class.getDeclaredFields();
		if(fields.length > 0){
			for(int i = 0; i < fields.length; i++){
				sb.append("?,");
			}
		}
		String valueStr = sb.toString();
		if(valueStr.indexOf(",") != -1){
			valueStr = valueStr.substring(0, valueStr.lastIndexOf(","));
		}
        String sql = "INSERT INTO T_SE_CUR_SCRIPT(I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, I_LOCK, D_LAST_UPDATE) VALUES("+valueStr+")";
		return sql;
	}
	
	/**
	 *   Updates rows with the given SET and WHERE clauses.
	 */
	public static int update(Connection conn, String setClause, String whereClause)throws Exception {
		if(conn == null) return(0);

        // Unlike find and delete there is no null check here, so both clauses must be given as SQL
        // text.
        String sql = "UPDATE T_SE_CUR_SCRIPT SET "+setClause+" WHERE "+whereClause;
		return DBUtils.update(conn, sql);
	}

	/**
	 *   Runs the select on the given statement.
	 */
	public static ResultSet find(Statement stm, String whereClause)throws SQLException, IntrospectionException {
		// The caller owns stm and the returned ResultSet and must close both.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, I_LOCK, D_LAST_UPDATE FROM T_SE_CUR_SCRIPT ");
        if(whereClause != null) sb.append("WHERE "+whereClause.toString());
        return stm.executeQuery(sb.toString());
	}

	
	/**
	 *   Loads matching rows as objects.
	 *   
	 *   @param maxRows:0-无限制
	 * 
	 */
	public static List<CurScript> find(Connection conn, String whereClause, int maxRows)throws Exception {
		// A null connection yields null, not an empty list.
		if(conn == null) return(null);
		List<CurScript> list = new ArrayList<CurScript>();

		Statement stm = null;
		ResultSet rs = null;
        try{
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, I_LOCK, D_LAST_UPDATE FROM T_SE_CUR_SCRIPT ");
            if(whereClause != null) sb.append("WHERE "+whereClause.toString());
            stm = conn.createStatement();
			rs = stm.executeQuery(sb.toString());
			while(rs.next()){
			    CurScript obj = (CurScript)DBTools.getObjectValue(rs, CurScript.class);
                list.add(obj);
                // maxRows 2 over five matching rows returns two objects; 0 or a negative value
                // never equals the size, so every row is read.
                if(maxRows != 0 && list.size() == maxRows) {
                    break;
                }
			}  
			
		}finally{
		    DBUtils.close(rs);
		    DBUtils.close(stm);
		}
		return(list);
	}
	
	/**
	 * 删除对象
	 */
	public static int delete(Connection conn, String whereClause)throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM T_SE_CUR_SCRIPT ");
        // A null whereClause leaves out WHERE and deletes every row.
        if(whereClause != null) sb.append("WHERE "+whereClause);
        return DBUtils.update(conn, sb.toString());
	}

	private static Object getPropertyValueByObj(Object obj, Field field) throws IntrospectionException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		Object returnObj = null;
		// Looks up the getter and setter for the field name, e.g. getScriptName and setScriptName
		// for scriptName; without both this throws IntrospectionException.
		PropertyDescriptor pd = new PropertyDescriptor(field.getName(), obj.getClass());
		Method getMethod = pd.getReadMethod();
		Object object = getMethod.invoke(obj);
		if(object != null){
			// Any Date, Timestamp included, becomes a new java.sql.Timestamp with the same
			// milliseconds; other values pass through and null stays null.
			if(object instanceof Date){
				Date d = (Date) object;
				returnObj = new java.sql.Timestamp(d.getTime());
			}else if(object instanceof String){
				returnObj = object;
			}else{
				returnObj = object;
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
