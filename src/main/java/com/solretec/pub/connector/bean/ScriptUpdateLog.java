/*
 * Maps rows of the T_SE_SCRIPT_UPDATE_LOG table to this bean and runs its insert, update, query
 * and delete statements. insert reads every declared field through its getter, turns each value
 * into SQL literal text and joins the results into a VALUES list. getPreInsertSQL builds the same
 * statement with one placeholder per field. update, find and delete paste caller-supplied clause
 * text into their SQL. The list form of find turns each row into a bean through
 * DBTools.getObjectValue.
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
 * T_SE_SCRIPT_UPDATE_LOG
 */
public class ScriptUpdateLog{

	/**
	 * insert pairs the values of the declared fields with its column list by position, so adding,
	 * removing or reordering fields here shifts the VALUES list against the columns.
	 */
	private Integer id;

	private Integer scriptHisId;

	/**
	 * Primitive, so it is never null; an unset version is 0.0 and insert writes 0.0.
	 */
	private double scriptVersion;

	private double scriptUpdateVersion;

	private Integer type;

	private String message;

	private Integer result;

	private Timestamp updateTime;

	/**
	 * Returns 0 without running SQL when conn is null, otherwise the count from DBUtils.update;
	 * e.g. id=5, scriptHisId=null, message "it's" give "5,null,...,'it''s',..." in the VALUES
	 * list.
	 */
	public int insert(Connection conn) throws Exception {
		if (conn == null)
			return 0;
		StringBuffer sb = new StringBuffer();
		if (this.getClass().getSimpleName() != null) {
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				Object value = getPropertyValueByObj(this, field);
				sb.append((value) + ",");
			}
		}
		String valueStr = sb.toString();
		// Drops the trailing separator, e.g. "5,null," becomes "5,null".
		if (valueStr != null && !"".equals(valueStr) && valueStr.indexOf(",")!=-1)
			valueStr = valueStr.substring(0, valueStr.lastIndexOf(","));
		String sql = "INSERT INTO T_SE_SCRIPT_UPDATE_LOG("
			+ "I_ID, I_SCRIPT_HIS_ID, I_SCRIPT_VERSION, I_SCRIPT_UPDATE_VERSION, I_TYPE, S_MESSAGE, I_RESULT, D_UPDATE_TIME"
			+ ") VALUES("
			+ valueStr + ")";
		return DBUtils.update(conn, sql);
	}

	/**
	 * Emits one "?" per declared field, eight here, so binding order follows the same column list
	 * as insert.
	 */
	public static String getPreInsertSQL() throws IllegalArgumentException, IntrospectionException, IllegalAccessException, InvocationTargetException {
		StringBuffer sb = new StringBuffer();
		Field[] fields = ScriptUpdateLog.class.getDeclaredFields();
		if (fields.length > 0)
			for (int i = 0; i < fields.length; i++)
				sb.append("?,");
		String valueStr = sb.toString();
		if (valueStr.indexOf(",")!=-1)
			valueStr = valueStr.substring(0, valueStr.lastIndexOf(","));
		String sql = "INSERT INTO T_SE_SCRIPT_UPDATE_LOG("
		+ "I_ID, I_SCRIPT_HIS_ID, I_SCRIPT_VERSION, I_SCRIPT_UPDATE_VERSION, I_TYPE, S_MESSAGE, I_RESULT, D_UPDATE_TIME"
		+ ") VALUES("
		+ valueStr + ")";
		return sql;
	}

	/**
	 * 修改
	 * @param conn
	 * @param setStr ( SET 子句),比如说传参数："K='xxxx'"
	 * @param whereStr ( WHERE 子句),比如说传参数："K='xxxx'"
	 * @throws Exception
	 */
	 public static int update(Connection conn,String setStr,String whereStr)throws Exception{
		if(conn == null)
			return 0;
		// Both clauses are inserted verbatim, so callers must quote their own values.
		String sql = "UPDATE T_SE_SCRIPT_UPDATE_LOG SET "+setStr+" WHERE "+whereStr;
		return DBUtils.update(conn, sql);
	}

	/**
	 * 根据 WHERE 子句查询返回结果集
	 * @param stm
	 * @param whereStr ( WHERE 子句), 比如说传参数："I_ID='11'", 如果为null,将查询所有结果集
	 */
	public static ResultSet find(Statement stm,String whereStr)throws SQLException,IntrospectionException {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT I_ID, I_SCRIPT_HIS_ID, I_SCRIPT_VERSION, I_SCRIPT_UPDATE_VERSION, I_TYPE, S_MESSAGE, I_RESULT, D_UPDATE_TIME FROM T_SE_SCRIPT_UPDATE_LOG ");
		// With a null whereStr no WHERE is added and every row is returned.
		if (whereStr != null)
			sb.append("WHERE " + whereStr.toString());
		return stm.executeQuery(sb.toString());
	}

	/**
	 * 根据 WHERE 子句查询返回符合结果集的 ScriptUpdateLog 实体
	 * @param conn
	 * @param whereStr ( WHERE 子句),比如说传参数："I_ID='11'"，如果传 null 将查询所有结果集
	 * @param maxRows 返回结果集的最大条数,0表示无限制
	 * @return
	 * @throws Exception
	 */
	public static List<ScriptUpdateLog> find(Connection conn,String whereStr, int maxRows) throws Exception {
		// Returns null, not an empty list, when conn is null.
		if (conn == null)
			return null;
		List<ScriptUpdateLog> list = new ArrayList<ScriptUpdateLog>();
		Statement stm = null;
		ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT I_ID, I_SCRIPT_HIS_ID, I_SCRIPT_VERSION, I_SCRIPT_UPDATE_VERSION, I_TYPE, S_MESSAGE, I_RESULT, D_UPDATE_TIME FROM T_SE_SCRIPT_UPDATE_LOG ");
			if (whereStr != null)
				sb.append("WHERE " + whereStr.toString());
			stm = conn.createStatement();
			rs = stm.executeQuery(sb.toString());
			while (rs.next()) {
				ScriptUpdateLog obj = (ScriptUpdateLog) DBTools.getObjectValue(rs, ScriptUpdateLog.class);
				list.add(obj);
				// maxRows 3 stops after the third row; 0 never triggers the break, and neither
				// does a negative value, because the size is at least 1 here.
				if (maxRows != 0 && list.size() == maxRows)
					break;
			}
		} finally {
			// The result set is closed before the statement that produced it, even when mapping a
			// row throws.
			DBUtils.close(rs);
			DBUtils.close(stm);
		}
		return list;
	}

	/**
	 * 根据 WHERE 子句删除数据,如果为null,将删除所有数据
	 * @param conn
	 * @param whereStr ( WHERE 子句),比如说传参数："I_ID='11'"
	 * @throws Exception
	 */
	public static int delete(Connection conn,String whereStr) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM T_SE_SCRIPT_UPDATE_LOG ");
		// A null whereStr leaves out the WHERE, so every row is deleted.
		if(whereStr!=null)
			sb.append("WHERE " + whereStr);
		return DBUtils.update(conn, sb.toString());
	}

	/**
	 * Finds the getter by the field name through PropertyDescriptor, so each declared field needs
	 * a matching get or is method, or an IntrospectionException is thrown.
	 */
	private static Object getPropertyValueByObj(Object obj,Field field) throws IntrospectionException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		Object returnObj = null;
		PropertyDescriptor  pd = new PropertyDescriptor(field.getName(), obj.getClass());
		Method getMethod = pd.getReadMethod();
		Object object = getMethod.invoke(obj);
		// A null value stays null, and insert appends it as the text null, which SQL reads as
		// NULL.
		if(object != null)
			if(object instanceof Date){
				Date d = (Date)object;
				returnObj = new java.sql.Timestamp(d.getTime());
				returnObj = "'"+returnObj+"'";
			}else if(object instanceof String){
				// quotes inside the text are doubled so the literal stays intact
				returnObj = "'"+((String)object).replace("'", "''")+"'";
			}else{
				// Numbers are appended through toString, e.g. a version of 1.5 becomes 1.5
				// unquoted.
				returnObj = object;
			}
		return returnObj;
	}

	/**
	 * The stored Timestamp is what insert quotes through the Date branch of getPropertyValueByObj.
	 */
	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setScriptUpdateVersion(double scriptUpdateVersion) {
		this.scriptUpdateVersion = scriptUpdateVersion;
	}

	public double getScriptUpdateVersion() {
		return scriptUpdateVersion;
	}

	public void setScriptHisId(Integer scriptHisId) {
		this.scriptHisId = scriptHisId;
	}

	public Integer getScriptHisId() {
		return scriptHisId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getType() {
		return type;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public Integer getResult() {
		return result;
	}

	public void setScriptVersion(double scriptVersion) {
		this.scriptVersion = scriptVersion;
	}

	public double getScriptVersion() {
		return scriptVersion;
	}
}
