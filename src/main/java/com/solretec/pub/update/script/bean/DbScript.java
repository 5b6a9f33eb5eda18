/*
 * Maps one row of T_SE_DB_SCRIPT and provides insert, update, query and delete helpers on a
 * caller-supplied connection. There are two insert paths. insert binds all nine declared fields,
 * id included, through their getters. insertSQL leaves I_ID out and stamps the current time.
 * Updates come either from a raw set and where clause or from this object's fields keyed by id.
 * The find overloads return an open ResultSet or a list mapped through DBTools.
 */
package com.solretec.pub.update.script.bean;

import com.solretec.pub.db.DBTools;
import com.solretec.pub.db.DBUtils;
import com.solretec.util.lang.DateUtils;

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

public class DbScript {

	/**
	 * The nine fields are bound to the nine INSERT columns in the order getDeclaredFields returns
	 * them, so their count and order must match that column list.
	 */
	private Integer id;

	private Integer scriptHisId;

	private String updateFile;

	private String rollbackFile;

	private String updateScript;

	private String rollbackScript;

	private Integer scriptType;

	private String datasourceId;

	private Timestamp updateTime;

	/**
	 * Returns 0 without a query when conn is null; otherwise it returns the row count from
	 * DBUtils.update.
	 */
	public int insert(Connection conn) throws Exception {
		if(conn==null){
			return 0;
		}
		StringBuffer sb = new StringBuffer();
		List<Object> list = new ArrayList<Object>();
		if(this.getClass().getSimpleName() != null) {
			// One placeholder is added per declared field: nine fields give nine "?," pieces, and
			// the last comma is trimmed. Each field is read through its bean getter, so each needs
			// a getter and setter pair.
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
		String sql = "INSERT INTO T_SE_DB_SCRIPT(I_ID, I_SCRIPT_HIS_ID, S_UPDATE_FILE, S_ROLLBACK_FILE, S_UPDATE_SCRIPT, S_ROLLBACK_SCRIPT, S_SCRIPT_TYPE, S_DATASOURCE_ID, D_UPDATE_TIME) VALUES("+valueStr+")";
		
		return DBUtils.update(conn, sql, list);
	}

	/**
	 * Gives the nine-placeholder insert statement without reading any instance; the caller binds
	 * the values in the column order.
	 */
	public static String getPreInsertSQL() throws IllegalArgumentException, IntrospectionException, IllegalAccessException, InvocationTargetException {
		StringBuffer sb = new StringBuffer();
		Field[] fields = DbScript.class.getDeclaredFields();
		if(fields.length>0){
			for(int i=0;i<fields.length;i++) {
				sb.append("?,");
			}
		}
		String valueStr=sb.toString();
		if(valueStr.indexOf(",")!=-1){
			valueStr=valueStr.substring(0,valueStr.lastIndexOf(","));
		}
		return "INSERT INTO T_SE_DB_SCRIPT(I_ID, I_SCRIPT_HIS_ID, S_UPDATE_FILE, S_ROLLBACK_FILE, S_UPDATE_SCRIPT, S_ROLLBACK_SCRIPT, S_SCRIPT_TYPE, S_DATASOURCE_ID, D_UPDATE_TIME) VALUES("+valueStr+")";
	}
	public static int update(Connection conn,String setClause,String whereClause) throws Exception {
		if(conn==null){
			return 0;
		}		
		// Both clauses are appended as given, so the caller supplies them without the SET and
		// WHERE keywords.
		String sql = "UPDATE T_SE_DB_SCRIPT SET "+setClause+" WHERE "+whereClause;
		return DBUtils.update(conn, sql);
		
	}

	/**
	 * Writes every field except updateTime to the row with this id. It returns 0 without a query
	 * when conn or id is null or id is below 1.
	 */
	public int update(Connection conn) throws Exception {
		if(conn!=null&&id!=null&&id.intValue()>=1){
			List<Object> list = new ArrayList<Object>();
			list.add(scriptHisId);
			list.add(updateFile);
			list.add(rollbackFile);
			list.add(updateScript);
			list.add(rollbackScript);
			list.add(scriptType);
			list.add(datasourceId);
			// id goes last because it binds the WHERE I_ID placeholder that ends the statement.
			list.add(id);
			String sql = "UPDATE T_SE_DB_SCRIPT SET I_SCRIPT_HIS_ID = ?, S_UPDATE_FILE = ?, S_ROLLBACK_FILE = ?, S_UPDATE_SCRIPT = ?, S_ROLLBACK_SCRIPT = ?, S_SCRIPT_TYPE = ?, S_DATASOURCE_ID = ? WHERE I_ID = ?";
			
			return DBUtils.update(conn, sql, list);
		}
		return 0;
	}

	/**
	 * The ResultSet is returned still open, and the caller closes it and the statement. A null
	 * whereClause selects all rows.
	 */
	public static ResultSet find(Statement stm,String whereClause) throws SQLException, IntrospectionException {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT I_ID, I_SCRIPT_HIS_ID, S_UPDATE_FILE, S_ROLLBACK_FILE, S_UPDATE_SCRIPT, S_ROLLBACK_SCRIPT, S_SCRIPT_TYPE, S_DATASOURCE_ID, D_UPDATE_TIME FROM T_SE_DB_SCRIPT ");
		if(whereClause != null) {
			sb.append("WHERE " + whereClause.toString());
		}
		return stm.executeQuery(sb.toString());
	}

	/**
	 * Returns null for a null connection; otherwise it returns a possibly empty list, closing the
	 * statement and result set it opened in finally.
	 */
	public static List<DbScript> find(Connection conn,String whereClause,int maxRows) throws Exception{
		if(conn==null){
			return null;
		}
		List<DbScript> list=new ArrayList<DbScript>();
		
		Statement stm = null;
		ResultSet rs = null;
		
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT I_ID, I_SCRIPT_HIS_ID, S_UPDATE_FILE, S_ROLLBACK_FILE, S_UPDATE_SCRIPT, S_ROLLBACK_SCRIPT, S_SCRIPT_TYPE, S_DATASOURCE_ID, D_UPDATE_TIME FROM T_SE_DB_SCRIPT ");
			if(whereClause != null) {
				sb.append("WHERE " + whereClause.toString());
			}
			stm = conn.createStatement();
			rs = stm.executeQuery(sb.toString());
			while(rs.next()){
				DbScript obj = (DbScript)DBTools.getObjectValue(rs, DbScript.class);
				list.add(obj);
				// A maxRows of 0 reads every row; for example, maxRows 3 stops once three objects
				// are in the list.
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
	 * A null whereClause omits WHERE and removes every row of the table.
	 */
	public static int delete(Connection conn,String whereClause) throws Exception{
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM T_SE_DB_SCRIPT ");
		if(whereClause != null) {
			sb.append("WHERE " +whereClause);
		}
		return DBUtils.update(conn,sb.toString());
	}

	/**
	 * Calls the field's bean getter. A Date is turned into a Timestamp of the same milliseconds,
	 * and a null value stays null.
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
	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setScriptHisId(Integer scriptHisId) {
		this.scriptHisId = scriptHisId;
	}

	public Integer getScriptHisId() {
		return scriptHisId;
	}

	public void setUpdateFile(String updateFile) {
		this.updateFile = updateFile;
	}

	public String getUpdateFile() {
		return updateFile;
	}

	public void setRollbackScript(String rollbackScript) {
		this.rollbackScript = rollbackScript;
	}

	public String getRollbackScript() {
		return rollbackScript;
	}

	public void setScriptType(Integer scriptType) {
		this.scriptType = scriptType;
	}

	public Integer getScriptType() {
		return scriptType;
	}

	public void setRollbackFile(String rollbackFile) {
		this.rollbackFile = rollbackFile;
	}

	public String getRollbackFile() {
		return rollbackFile;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setDatasourceId(String datasourceId) {
		this.datasourceId = datasourceId;
	}

	public String getDatasourceId() {
		return datasourceId;
	}

	public void setUpdateScript(String updateScript) {
		this.updateScript = updateScript;
	}

	public String getUpdateScript() {
		return updateScript;
	}
	
	/**
	 * Unlike insert, this leaves I_ID out of the column list and sets D_UPDATE_TIME from
	 * DateUtils.getNowTime() instead of the updateTime field. The count from DBUtils.update is not
	 * returned.
	 */
	public void insertSQL(Connection conn) throws SQLException{
		String sql = "INSERT INTO T_SE_DB_SCRIPT(I_SCRIPT_HIS_ID, S_UPDATE_FILE, S_ROLLBACK_FILE, S_UPDATE_SCRIPT, S_ROLLBACK_SCRIPT, S_SCRIPT_TYPE, S_DATASOURCE_ID, D_UPDATE_TIME) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
		List<Object> list = new ArrayList<Object>();
		list.add(scriptHisId);
		list.add(updateFile);
		list.add(rollbackFile);
		list.add(updateScript);
		list.add(rollbackScript);
		list.add(scriptType);
		list.add(datasourceId);
		list.add(DateUtils.getNowTime());
		DBUtils.update(conn, sql, list);
	}


}
