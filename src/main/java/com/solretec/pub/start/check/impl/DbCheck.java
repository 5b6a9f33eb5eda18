/*
 * For each configured db element, gets a connection by data source ID and runs the
 * semicolon-separated tests for tables, functions, triggers and stored procedures. check() walks
 * the db elements in order. A missing ID or a failed connection marks the check failed and moves
 * on to the next element. DBCheckElement runs the tests for one element and reports each failing
 * statement, cut to 50 characters, through the outer check's addResult. The overall outcome is
 * recorded as 1 or 0. Two static helpers join a list into a string and classify the database
 * product.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.db.DBCheckUtils;
import com.solretec.pub.db.DBUtils;
import com.solretec.pub.start.check.AbstractCheck;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * 数据库源元素操作(针对对象：表，函数，存储过程，触发器)<br>
 * 配置信息例子：<br>
 * <code><pre>
 * &lt;dbCheck caption="数据库环境检查"&gt;
 * 	&lt;db id=""&gt;
 * 		&lt;table&gt; select count(*) from BIN-->BILLITEM &lt;/table&gt;
 * 		&lt;function&gt; int_trligger (测试id) &lt;/function&gt;
 * 		&lt;trigger&gt; trigger_func (int_a,int_b) &lt;/trigger&gt;
 * 		&lt;storedProces&gt; call int_sp(1, 2) &lt;/storedProces&gt;
 * 	&lt;/db&gt;
 * &lt;/dbCheck&gt;
 * </pre></code><br>
 * 注意：对象在脚本命令中分别以分号(;)分隔。
 */
public class DbCheck extends AbstractCheck {

	@Override
	public boolean check() {
		boolean flag = true;
		Iterator<Element> dbCheckIterator = this.getElement()
				.elementIterator("db");
		// Counts every db element, including those skipped, so messages number elements from 1 in
		// document order.
		int index = 0;
		while (dbCheckIterator.hasNext()) {
		    index++;
			Element dbCheckElement = dbCheckIterator.next();
			String dsId = dbCheckElement.attributeValue("id");
			if(dsId != null && !dsId.equals("")){
                Connection conn = null;
                // Any exception while connecting leaves conn null, and the null test below reports
                // that as a connection failure for this element.
                try {
                    conn = DBUtils.getConnection(dsId);
                } catch (SQLException e) {
                } catch (Exception e) {
                }
                if(conn == null){
                    flag = false;
                    addResult("第" + index+ "个检查项获取数据连接失败，请检查数据源配置");
                    continue;
                }
                DBCheckElement dce = new DBCheckElement(dsId, conn,
                        dbCheckElement);
                // A failing element clears the overall flag, but later elements are still checked.
                if (!dce.check(this)) {
                    flag = false;
                }
			}else{
                flag = false;
                addResult("第" + index+ "个检查项没有设置数据元ID");
            }
		}
		if (flag) {
		    this.addResult(1);
		} else {
		    this.addResult(0);
		}
		return flag;
	}

	@Override
	public String getElementName() {
        result.setName("数据库环境检查");
		return "dbCheck";
	}

	/**
	 * Returns true when the SQL prepares and executes without SQLException. Otherwise the database
	 * error message is added to the results and false is returned.
	 */
	public boolean tableExists(Connection conn, String sql) {

		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.executeQuery();
			return true;
		} catch (SQLException e) {
		    addResult(e.getMessage());
			return false;
		}
	}

	/**
	 * 数据元元素对象(针对对象：表，函数，存储过程，触发器)
	 * 
	 * 
	 */
	class DBCheckElement {
		protected String id;
		protected Connection conn;
		protected Element dbElement;
		protected String error;

		public DBCheckElement(String dbId, Connection conn, Element dbElement) {
			this.id = dbId;
			this.conn = conn;
			this.dbElement = dbElement;
		}

		public boolean check(DbCheck dbCheck) {
			// midResult holds the latest test's outcome; result becomes false as soon as any
			// statement of any object type fails.
			boolean midResult = false;
			boolean result = true;
			String tmpSql = null;
			// 1. 检查错误的表
			Element dbTable = dbElement.element("table");
			if (dbTable != null) {
				String sqls = dbTable.getTextTrim();
				// Splits on semicolons, trims each piece and skips blanks. For example, "select 1;
				// select 2;" yields two statements, and the trailing semicolon adds nothing.
				String[] allSql = sqls.split(";");
				int sqlSize = allSql.length;
				for (int i = 0; i < sqlSize; i++) {
					tmpSql = allSql[i].trim();
					if (tmpSql == null || "".equals(tmpSql))
						continue;
					midResult = DBCheckUtils.tableExists(conn, tmpSql);
					if (!midResult) {
						// The message uses the untrimmed piece, cut to its first 50 characters.
						dbCheck.addResult("False SQL: ["+subString(allSql[i], 50) + "]");
						result = false;
					}
				}
			}
			// 2. 检查错误的函数
			Element dbFunction = dbElement.element("function");
			if (dbFunction != null) {
				String functions = dbFunction.getTextTrim();
				String[] allFunctions = functions.split(";");
				int functionSize = allFunctions.length;
				for (int i = 0; i < functionSize; i++) {
					tmpSql = allFunctions[i].trim();
					if (tmpSql == null || "".equals(tmpSql))
						continue;
					try {
						midResult = DBCheckUtils.functionExists(conn, tmpSql);
					} catch (Exception e) {
					}
					if (!midResult) {
						dbCheck.addResult("False Function: ["+subString(allFunctions[i], 50) + "]");
						result = false;
					}
				}
			}
			// 3. 检查错误的触发器
			Element dbTrigger = dbElement.element("trigger");
			if (dbTrigger != null) {
				String triggers = dbTrigger.getTextTrim();
				String[] allTriggers = triggers.split(";");
				int triggerSize = allTriggers.length;
				for (int i = 0; i < triggerSize; i++) {
					tmpSql = allTriggers[i].trim();
					if (tmpSql == null || "".equals(tmpSql))
						continue;
					try {
						midResult = DBCheckUtils.triggerExists(conn, tmpSql);
					} catch (Exception e) {
					}
					if (!midResult) {
						dbCheck.addResult("False Trigger: ["+subString(allTriggers[i], 50) + "]");
						result = false;
					}
				}
			}
			//4. 检查错误的保存过程
			Element dbProcedures = dbElement.element("storedProces");
			if(dbProcedures != null){
				String sProcedures = dbProcedures.getTextTrim();
				String[] allProcedures = sProcedures.split(";");
				int spSize = allProcedures.length;
				for (int i = 0; i < spSize; i++) {
					tmpSql = allProcedures[i].trim();
					if (tmpSql == null || "".equals(tmpSql))
						continue;
					try {
						midResult = DBCheckUtils.storedProcedureExists(conn, tmpSql);
					} catch (Exception e) {
					}
					if (!midResult) {
						dbCheck.addResult("False Producure: ["+subString(allProcedures[i], 50) + "]");
						result = false;
					}
				}
				
				
			}
			return result;
		}
		/**
		 * 获取指定字符串前的N个子字符串
		 * @param str 原字符串
		 * @param maxLen 最大字符串长度
		 * @return
		 */
		private String subString(String str,int maxLen){
			// Returns the first maxLen characters, or the whole string when it is shorter. For
			// example, an 80-character string with maxLen 50 gives its first 50 characters. Null
			// or empty input gives "".
			String subStr = "";
			if(str == null || "".equals(str))
				return subStr;
			int len = str.length();
			maxLen = maxLen>len?len:maxLen;
			subStr = str.substring(0,maxLen);
			return subStr;
		}
	}

	/**
	 * 将list转化为以“,”分隔的string
	 * 
	 * @param list
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static String listToString(List list) {

		// A null list gives "". Otherwise each element's string form is followed by a comma and
		// the last comma is removed, so [a, b] gives "a,b" and an empty list gives "".
		if (list == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			sb.append(list.get(i) + ",");
		}
		// 去掉末尾的分隔符
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	}

	/**
	 * 获取数据库类型：mysql|oracle|sybase
	 * 
	 * @param conn
	 * @return
	 */
	public static String getDataBaseType(Connection conn) {

		try {
			// Matches by substring of the product name. Anything unrecognised, or a metadata
			// SQLException, gives "unknow".
			String dbProduct = conn.getMetaData().getDatabaseProductName();

			if (dbProduct.contains("MySQL")) {
				return "mysql";
			} else if (dbProduct.contains("Oracle")) {
				return "oracle";
			} else if (dbProduct.contains("Adaptive Server Enterprise")) {
				return "sybase";
			} else {
				return "unknow";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "unknow";
	}
}
