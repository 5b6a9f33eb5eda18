/*
 * Maps rows of the script update log table (T_SE_SCRIPT_UPDATE_LOG) to objects and builds raw SQL
 * text to insert, update, select and delete them, running it through DBUtils or a caller's
 * Statement. insert reads each declared field through its bean getter, renders it as an SQL
 * literal and joins the literals in field order, so the field order must match the eight listed
 * columns. getPreInsertSQL gives the same insert with one placeholder per field. Set and where
 * clauses are appended verbatim, and a null where clause in find or delete covers the whole table.
 */
package com.solretec.pub.update.script;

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
 * T_SE_SCRIPT_UPDATE_LOG<br>
 * 包括:日志脚本
 * 
 */
public class ScriptUpdateLog {
	/** I_ID:主键 */
	private Integer id;

	/** I_SCRIPT_HIS_ID */
	private Integer scriptHisId;

	/** I_SCRIPT_VERSION */
	private double scriptVersion;

	/** I_SCRIPT_UPDATE_VERSION */
	private double scriptUpdateVersion;

	/** I_TYPE */
	private Integer type;

	/** S_MESSAGE */
	private String message;

	/** I_RESULT */
	private Integer result;

	/** D_UPDATE_TIME */
	private Timestamp updateTime;

	/**
	 * 
	 * insert(Connection)
	 * 
	 * @param conn
	 * @return int
	 * @throws Exception
	 */
	public int insert(Connection conn) throws Exception {
		// A null connection runs no SQL and reports 0 rows affected.
		if (conn == null) {
			return 0;
		}
		StringBuffer sb = new StringBuffer();
		if (getClass().getSimpleName() != null) {
			// Every declared field must have a getter and setter named after it, because
			// getPropertyValueByObj builds a PropertyDescriptor per field; adding a field also
			// adds a value that no column receives.
			Field[] fields = getClass().getDeclaredFields();
			for (Field field : fields) {
				Object value = getPropertyValueByObj(this, field);
				// A null value is appended as the text null, which SQL reads as NULL. For example,
				// id null and scriptHisId 3 start the list as "null,3,".
				sb.append(value + ",");
			}
		}
		String valueStr = sb.toString();
		if (valueStr != null && !"".equals(valueStr)) {
			// Drops the trailing comma. For example, "null,3,1.0," becomes "null,3,1.0".
			if (valueStr.indexOf(",") != -1) {
				valueStr = valueStr.substring(0, valueStr.lastIndexOf(","));
			}
		}
		String sql = "INSERT INTO T_SE_SCRIPT_UPDATE_LOG(I_ID, I_SCRIPT_HIS_ID, I_SCRIPT_VERSION, I_SCRIPT_UPDATE_VERSION, I_TYPE, S_MESSAGE, I_RESULT, D_UPDATE_TIME) VALUES("
				+ valueStr + ")";
		return DBUtils.update(conn, sql);
	}

	/**
	 * Eight declared fields give eight placeholders, "?,?,?,?,?,?,?,?". The caller binds values in
	 * the same column order.
	 */
	public static String getPreInsertSQL() throws IllegalArgumentException,
			IntrospectionException, IllegalAccessException,
			InvocationTargetException {

		StringBuffer sb = new StringBuffer();
		Field[] fields = ScriptUpdateLog.class.getDeclaredFields();
		if (fields.length > 0) {
			for (int i = 0; i < fields.length; i++) {
				sb.append("?,");
			}
		}
		String valueStr = sb.toString();
		if (valueStr.indexOf(",") != -1) {
			valueStr = valueStr.substring(0, valueStr.lastIndexOf(","));
		}

		return "INSERT INTO T_SE_SCRIPT_UPDATE_LOG(I_ID, I_SCRIPT_HIS_ID, I_SCRIPT_VERSION, I_SCRIPT_UPDATE_VERSION, I_TYPE, S_MESSAGE, I_RESULT, D_UPDATE_TIME) VALUES("
				+ valueStr + ")";
	}

	/**
	 * update(Connection, String, String)
	 * 
	 * @param conn
	 * @param setClause
	 * @param whereClause
	 * @return int
	 * @throws Exception
	 */
	public static int update(Connection conn, String setClause,
			String whereClause) throws Exception {
		if (conn == null) {
			return 0;
		}
		// Both clauses are required. A null clause is concatenated as the word null.
		String sql = "UPDATE T_SE_SCRIPT_UPDATE_LOG SET " + setClause
				+ " WHERE " + whereClause;
		return DBUtils.update(conn, sql);
	}

	/**
	 * 
	 * find(Statement, String)
	 * 
	 * @param stm
	 * @param whereClause
	 * @return ResultSet
	 * @throws SQLException
	 * @throws IntrospectionException
	 */
	public static ResultSet find(Statement stm, String whereClause)
			throws SQLException, IntrospectionException {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT I_ID, I_SCRIPT_HIS_ID, I_SCRIPT_VERSION, I_SCRIPT_UPDATE_VERSION, I_TYPE, S_MESSAGE, I_RESULT, D_UPDATE_TIME FROM T_SE_SCRIPT_UPDATE_LOG ");
		// Without a where clause every row is selected.
		if (whereClause != null) {
			sb.append("WHERE " + whereClause.toString());
		}
		// The caller owns the ResultSet and the Statement and must close them.
		return stm.executeQuery(sb.toString());
	}

	/**
	 * 
	 * find(Connection, String, int)
	 * 
	 * @param conn
	 * @param whereClause
	 * @param maxRows
	 *            最多返回的记录数，0表示不限制
	 * @return List<ScriptUpdateLog>
	 * @throws Exception
	 */
	public static List<ScriptUpdateLog> find(Connection conn,
			String whereClause, int maxRows) throws Exception {
		if (conn == null) {
			// A null connection returns null, not an empty list, so callers must check for null.
			return null;
		}
		List<ScriptUpdateLog> list = new ArrayList<ScriptUpdateLog>();
		Statement stm = null;
		ResultSet rs = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT I_ID, I_SCRIPT_HIS_ID, I_SCRIPT_VERSION, I_SCRIPT_UPDATE_VERSION, I_TYPE, S_MESSAGE, I_RESULT, D_UPDATE_TIME FROM T_SE_SCRIPT_UPDATE_LOG ");
			if (whereClause != null) {
				sb.append("WHERE " + whereClause.toString());
			}
			stm = conn.createStatement();
			rs = stm.executeQuery(sb.toString());
			while (rs.next()) {
				ScriptUpdateLog obj = (ScriptUpdateLog) DBTools.getObjectValue(
						rs, ScriptUpdateLog.class);
				list.add(obj);
				// A maxRows of 0 means no limit. With maxRows 2 the loop stops right after the
				// second row is added. A negative value never equals the size and so also imposes
				// no limit.
				if (maxRows != 0 && list.size() == maxRows) {
					break;
				}
			}
		} finally {
			// Runs in finally so the result set and statement are closed even if mapping a row
			// throws.
			DBUtils.close(rs);
			DBUtils.close(stm);
		}
		return list;
	}

	/**
	 * 
	 * delete(Connection, String)
	 * 
	 * @param conn
	 * @param whereClause
	 * @return int
	 * @throws Exception
	 */
	public static int delete(Connection conn, String whereClause)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM T_SE_SCRIPT_UPDATE_LOG ");
		// A null where clause deletes every row in the table.
		if (whereClause != null) {
			sb.append("WHERE " + whereClause);
		}
		return DBUtils.update(conn, sb.toString());
	}

	private static Object getPropertyValueByObj(Object obj, Field field)
			throws IntrospectionException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		Object returnObj = null;
		// Throws IntrospectionException when the field has no matching get/set pair on the class.
		PropertyDescriptor pd = new PropertyDescriptor(field.getName(),
				obj.getClass());
		Method getMethod = pd.getReadMethod();
		Object propValue = getMethod.invoke(obj);
		if (propValue != null) {
			// Timestamp is a Date subclass, so both are rendered through Timestamp.toString as a
			// quoted literal such as '2000-01-01 12:00:00.0'.
			if (propValue instanceof java.util.Date) {
				Date d = (Date) propValue;
				returnObj = new Timestamp(d.getTime());
				returnObj = "'" + returnObj + "'";
			} else if (propValue instanceof java.lang.String) {
				// 转义单引号，避免拼接SQL出错
				returnObj = "'" + ((String) propValue).replace("'", "''") + "'";
			} else {
				// Numbers are inserted unquoted through their toString. For example, a double
				// version becomes 1.0.
				returnObj = propValue;
			}

		}
		// A null property stays null, and insert writes it as the SQL keyword NULL.
		return returnObj;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	/**
	 * Primitive double, so an unset version is written as 0.0 rather than NULL.
	 */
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
