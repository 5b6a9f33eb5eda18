package com.solretec.pub.db.createsql;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractCreate {

	protected String dateFormat = "yyyy-MM-dd HH:mm:ss";
	protected String dateSQLFormat = "yyyy-MM-dd HH24:mi:ss";

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDateSQLFormat() {
		return dateSQLFormat;
	}

	public void setDateSQLFormat(String dateSQLFormat) {
		this.dateSQLFormat = dateSQLFormat;
	}
	
	public Object getAcInteger(Object obj){
		return obj;
	}
	
	public Object getAcDouble(Object obj){
		return obj;
	}
	
	public Object getAcLong(Object obj){
		return obj;
	}

	public abstract Object getAcString(Object obj);

	public Object getAcFloat(Object obj){
		return obj;
	}
	
	public abstract Object getAcDate(Object obj);

	public Object getAcBigDecimal(Object obj){
		return obj;
	}
	
	/**
	 * Returns the null as it is; appending it to a StringBuffer writes the text "null", which is
	 * the SQL NULL literal.
	 */
	public Object getAcNull(Object obj){
		return obj;
	}
	
	/**
	 * 根据对象类型获取对应的数据库SQL值
	 * @param obj
	 * @return
	 */
	public StringBuffer objectType(Object obj) {
		// A type not listed below is written as it is when it is a number or a boolean, else as
		// quoted text.
		StringBuffer buf = new StringBuffer();
		if (obj == null) {
			return buf.append(getAcNull(obj));
		}
		if (obj instanceof String) {
			return buf.append(getAcString(obj));
		}
		if (obj instanceof Integer) {
			return buf.append(getAcInteger(obj));
		}
		if (obj instanceof Long) {
			return buf.append(getAcLong(obj));
		}
		if (obj instanceof Double) {
			return buf.append(getAcDouble(obj));
		}
		if (obj instanceof Float) {
			return buf.append(getAcFloat(obj));
		}
		if (obj instanceof Date) {
			return buf.append(getAcDate(obj));
		}
		if (obj instanceof BigDecimal) {
			return buf.append(getAcBigDecimal(obj));
		}
		if (obj instanceof Number || obj instanceof Boolean) {
			return buf.append(obj);
		}
		return buf.append(getAcString(obj.toString()));
	}
	
	/**
	 * 创建插入语句
	 * @param tableName
	 * @param valuesList
	 * @return
	 */
	public List<String> createInsertSQLs(String tableName, List<Map<String, Object>> valuesList){
		List<String> sqlList = new ArrayList<String>();
		for (Iterator<Map<String, Object>> iterator = valuesList.iterator(); iterator.hasNext();) {
			Map<String, Object> valuesMap = iterator.next();
			sqlList.add(createInsertSQL(tableName, valuesMap));
		}
		return sqlList;
	}
	
	/**
	 * 创建插入语句
	 * @param tableName
	 * @param valuesMap
	 * @return
	 */
	public String createInsertSQL(String tableName, Map<String, Object> valuesMap){
		StringBuffer sqlBuffer1 = new StringBuffer();
		StringBuffer sqlBuffer2 = new StringBuffer();
		sqlBuffer1.append("INSERT INTO " + tableName + "(");
		sqlBuffer2.append(") VALUES(");
		boolean isFirst = true;
		for (Iterator<String> iterator = valuesMap.keySet().iterator(); iterator.hasNext();) {
			String columnName = iterator.next();
			Object values = valuesMap.get(columnName);
			StringBuffer valuesBuffer = objectType(values);
			if (isFirst) {
				sqlBuffer1.append(columnName);
				sqlBuffer2.append(valuesBuffer);
				isFirst = false;
			} else {
				sqlBuffer1.append(", " + columnName);
				// Every value after the first gets a ", " in front, so columns and values stay in
				// the same order as the map's key set.
				sqlBuffer2.append(valuesBuffer.insert(0, ", "));
			}
		}
		return sqlBuffer1.append(sqlBuffer2.append(")")).toString();
	}

	/**
	 * 创建插入语句
	 * @param insertSql
	 * @param objs
	 * @return
	 */
	public String createInsertSQL(String insertSql, Object[] objs) {
		// Placeholders are first changed to "#" and then replaced one at a time from the left,
		// each search starting after the value just written; objs needs at least as many entries
		// as there are placeholders, or the loop runs past the end of the array.
		insertSql = insertSql.replace("?", "#");
		int i = 0;
		int at = insertSql.indexOf("#");
		while(at != -1){
			String value = objectType(objs[i++]).toString();
			insertSql = insertSql.substring(0, at) + value + insertSql.substring(at + 1);
			at = insertSql.indexOf("#", at + value.length());
		}
		return insertSql;
	}
	
}
