/*
 * Maps one row of T_SE_SCRIPT_HIS (a script name, version and update time) and builds SQL for that
 * table, running it through DBUtils or a caller's Statement. insert reads every declared field
 * through its getter and binds each value to one placeholder, so the four fields and the
 * four-column INSERT list must stay in step. update, find and delete put caller-written clause
 * text into the SQL as given. find casts each row from DBTools.getObjectValue to ScriptHis.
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
 *    T_SE_SCRIPT_HIS Bean
 *
 */
public class ScriptHis {

	/**
	 * 主键id
	 */
	private Integer id;
	/**
	 * 脚本名称
	 */
	private String scriptName;
	/**
	 * 脚本版本
	 */
	private double scriptVersion;
	
	/**
	 * Maps to D_UPDATE_TIME; every declared field, static ones too, takes a placeholder in insert
	 * and getPreInsertSQL.
	 */
	private Timestamp updateTime;
	/**
	 *   Inserts this object, its field values bound as parameters.
	 */
	public int insert(Connection conn)throws Exception {
		if(conn == null){
            return(0);
        }
		StringBuffer sb = new StringBuffer();
		List<Object> list = new ArrayList<Object>();
		if(this.getClass().getSimpleName()!= null){
			// Values bind in getDeclaredFields order, which must match I_ID, S_SCRIPT_NAME,
			// I_SCRIPT_VERSION, D_UPDATE_TIME.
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
			// Four fields give "?,?,?,?,"; cutting at the last comma leaves "?,?,?,?".
			valueStr = valueStr.substring(0, valueStr.lastIndexOf(","));
		}
        String sql = "INSERT INTO T_SE_SCRIPT_HIS(I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, D_UPDATE_TIME) VALUES("+valueStr+")";
		return DBUtils.update(conn, sql, list);
	}

	/**
	 * 获取插入语句的预处理
	 * 
	 */
	public static String getPreInsertSQL()throws IllegalArgumentException, IntrospectionException, IllegalAccessException, InvocationTargetException{
		StringBuffer sb = new StringBuffer();
		Field[] fields = ScriptHis.class.getDeclaredFields();
		if(fields.length > 0){
			for(int i = 0; i < fields.length; i++){
				sb.append("?,");
			}
		}
		String valueStr = sb.toString();
		if(valueStr.indexOf(",") != -1){
			valueStr = valueStr.substring(0, valueStr.lastIndexOf(","));
		}
        String sql = "INSERT INTO T_SE_SCRIPT_HIS(I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, D_UPDATE_TIME) VALUES("+valueStr+")";
		return sql;
	}
	
	/**
	 *   Updates rows with the given SET and WHERE clauses.
	 */
	public static int update(Connection conn, String setClause, String whereClause)throws Exception {
		if(conn == null){
            return(0);
        }

        // Unlike find and delete, neither clause is checked for null; both go in as raw SQL text.
        String sql = "UPDATE T_SE_SCRIPT_HIS SET "+setClause+" WHERE "+whereClause;
		return DBUtils.update(conn, sql);
	}

	/**
	 *   Runs the select on the given statement.
	 */
	public static ResultSet find(Statement stm, String whereClause)throws SQLException, IntrospectionException {
		// Leaves stm and the returned ResultSet for the caller to close.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, D_UPDATE_TIME FROM T_SE_SCRIPT_HIS ");
        if(whereClause != null){
            sb.append("WHERE " + whereClause.toString());
        }
        return stm.executeQuery(sb.toString());
	}

	
	/**
	 *   Loads matching rows as objects.
	 *   
	 *   @param maxRows:0-无限制
	 * 
	 */
	public static List<ScriptHis> find(Connection conn, String whereClause, int maxRows)throws Exception {
		List<ScriptHis> list = new ArrayList<ScriptHis>();
		// Unlike CurScript.find and DbScript.find, a null connection here returns an empty list
		// rather than null.
		if(conn == null) return(list);

		Statement stm = null;
		ResultSet rs = null;
        try{
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT I_ID, S_SCRIPT_NAME, I_SCRIPT_VERSION, D_UPDATE_TIME FROM T_SE_SCRIPT_HIS ");
            if(whereClause != null){
                sb.append("WHERE " + whereClause.toString());
            }
            stm = conn.createStatement();
			rs = stm.executeQuery(sb.toString());
			while(rs.next()){
                ScriptHis obj = (ScriptHis)DBTools.getObjectValue(rs, ScriptHis.class);
                list.add(obj);
                // 0 means unlimited, and a negative maxRows never equals the size, so it reads all
                // rows too; maxRows 1 returns just the first match.
                if(maxRows != 0 && list.size() == maxRows) {
                    break;
                }
			}  
			
		}finally{
		    // Runs even when mapping a row throws; the connection stays open.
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
		sb.append("DELETE FROM T_SE_SCRIPT_HIS ");
        // Without a whereClause the DELETE has no WHERE and empties the table.
        if(whereClause != null) {
            sb.append("WHERE " + whereClause);
        }
        return DBUtils.update(conn, sb.toString());
	}

	private static Object getPropertyValueByObj(Object obj, Field field) throws IntrospectionException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		Object returnObj = null;
		// Needs a getter and a setter for the field name, e.g. getScriptVersion and
		// setScriptVersion, or it throws IntrospectionException; the double version comes back
		// boxed.
		PropertyDescriptor pd = new PropertyDescriptor(field.getName(), obj.getClass());
		Method getMethod = pd.getReadMethod();
		Object object = getMethod.invoke(obj);
		if(object != null){
			// A Date or Timestamp becomes a new java.sql.Timestamp with the same milliseconds;
			// other values and null pass through.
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
	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}
	public Timestamp getUpdateTime() {
		return updateTime;
	}
	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}
	public String getScriptName() {
		return scriptName;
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

}
