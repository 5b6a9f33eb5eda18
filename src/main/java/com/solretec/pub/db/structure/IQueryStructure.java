package com.solretec.pub.db.structure;

import com.solretec.pub.db.structure.bean.DatabaseBean;
import com.solretec.pub.db.structure.bean.FieldBean;
import com.solretec.pub.db.structure.bean.FunctionBean;
import com.solretec.pub.db.structure.bean.ProcedureBean;
import com.solretec.pub.db.structure.bean.TableBean;
import com.solretec.pub.db.structure.bean.TriggerBean;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * 从数据库中获取数据结构
 * <p>设计该接口的实现类，需要从数据库中获取到数据库结构的数据：表、视图、字段，触发器等等
 * 
 */
public interface IQueryStructure {
	
	/**
	 * 获取数据库版本
	 * <P>
	 * 获取数据库版本
	 * @param conn 数据库连接
	 * @return 数据库版本
	 * @throws SQLException 
	 */
	public abstract String queryVersion(Connection conn) throws SQLException;
	/**
	 * 查询数据库所有的表结构
	 * <P>
	 * 查询数据库结构包括具体的字段
	 * @param conn 数据库连接
	 * @return 所有的表结构列表
	 * @throws SQLException 
	 */
	public abstract List<TableBean> queryTableStructures(Connection conn) throws SQLException;
	/**
	 * 查询数据库所有的视图结构
	 * <P>
	 * 查询数据库结构包括具体的字段
	 * @param conn 数据库连接
	 * @return 所有的视图结构列表
	 * @throws SQLException 
	 */
	public abstract List<TableBean> queryViewStructures(Connection conn) throws SQLException;
	/**
	 * 查询指定的表结构
	 * <P>
	 * 查询所指定的表结构及所含的字段
	 * @param conn 数据库连接
	 * @param tableName 表名称
	 * @return 所指定的表的结构
	 * @throws SQLException 
	 */
	public abstract TableBean queryTableStructure(Connection conn,String tableName) throws SQLException;
	/**
	 * 查询指定的视图结构
	 * <P>
	 * 查询所指定的视图结构及所含的字段
	 * @param conn 数据库连接
	 * @param viewName 视图名称
	 * @return 所指定的视图的结构
	 * @throws SQLException 
	 */
	public abstract TableBean queryViewStructure(Connection conn,String viewName) throws SQLException;
	/**
	 * 查询指定的表结构所含的字段列表
	 * <P>
	 * 查询所指定的表结构所含的字段
	 * @param conn 数据库连接
	 * @param tableName 表名称
	 * @return 所指定的表的所含的字段结构列表
	 * @throws SQLException 
	 */
	public abstract List<FieldBean> queryFieldStructures(Connection conn, String tableName) throws SQLException;
	
	/**
	 * 查询数据库所有的触发器结构
	 * <P>
	 * 查询所指定的数据库的全部触发器
	 * @param conn 数据库连接
	 * @return 所指定的触发器结构列表
	 * @throws SQLException 
	 */
	public abstract List<TriggerBean> queryTriggerStructures(Connection conn) throws SQLException;
	/**
	 * 查询指定的触发器结构
	 * <P>
	 * 查询所指定的触发器结构
	 * @param conn 数据库连接
	 * @param triggerName 触发器名称
	 * @return 所指定的触发器结构
	 * @throws SQLException 
	 */
	public abstract TriggerBean queryTriggerStructure(Connection conn,String triggerName) throws SQLException;
	
	/**
	 * 查询数据库所有的函数结构
	 * <P>
	 * 查询所指定的数据库的全部函数
	 * @param conn 数据库连接
	 * @return 所指定的函数结构列表
	 * @throws SQLException 
	 */
	public abstract List<FunctionBean> queryFunctionStructures(Connection conn, String dbName) throws SQLException;
	/**
	 * 查询指定的函数结构
	 * <P>
	 * 查询所指定的函数的结构
	 * @param dbName 要查询数据库的名称，如果实现方式中函数不区分数据库范围，方法中可忽略该字段
	 * @param conn 数据库连接
	 * @param functionName 要查询的函数名称
	 * @return 所指定的函数结构
	 * @throws SQLException 
	 */
	public abstract FunctionBean queryFunctionStructure(Connection conn,String functionName, String dbName) throws SQLException;
	/**
	 * 查询数据库所有的存储过程结构
	 * <P>
	 * 查询所指定的数据库的全部存储过程
	 * @param conn 数据库连接
	 * @param dbName 要查询数据库的名称，如果实现方式中存储过程不区分数据库范围，方法中可忽略该字段
	 * 
	 * @return 所指定的存储过程结构列表
	 * @throws SQLException 
	 */
	public abstract List<ProcedureBean> queryProcedureStructures(Connection conn,String dbName) throws SQLException;
	
	/**
	 * 查询指定的存储过程结构
	 * <P>
	 * 查询所指定的存储过程的结构
	 * @param conn 数据库连接
	 * @param procedureName 要查询的存储过程名称
	 * @param dbName 要查询数据库的名称，如果实现方式中存储过程不区分数据库范围，方法中可忽略该字段
	 * @return 所指定的存储过程结构
	 * @throws SQLException 
	 */
	public abstract ProcedureBean queryProcedureStructure(Connection conn, String procedureName, String dbName) throws SQLException;
	
	/**
	 * 查询数据库的主要数据结构信息
	 * <p>
	 * 查询数据库的表、视图、触发器、存储过程、函数及版本
	 * 
	 * @param dbName 要查询数据库的名称，如果实现方式中存储过程不区分数据库范围，方法中可忽略该字段
	 * @param conn 数据库连接
	 * @return 包含数据库的主要结构信息的数据库对象
	 * @throws SQLException 
	 */
	public abstract DatabaseBean queryDatabaseBean(String dbName, Connection conn) throws SQLException;
}
