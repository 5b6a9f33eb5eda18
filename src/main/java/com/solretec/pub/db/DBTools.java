/*
 * Generates Java bean source files from a code template, using either live JDBC table metadata
 * (getBeanFromDB) or a PDM XML file (getBeanFromPDM, then getElementList and createPOJOPDM). Both
 * paths rename tables and columns to camel case with the shared removeTablePre list, fill template
 * placeholders, and call createFile then writeFile, which hand the output file through the static
 * file field, so that order is required. The class also builds JDBC URLs from a DataSourceBean,
 * runs SQL scripts either through a per-database splitter chosen by judgeDBType or through Ant's
 * SQLExec, and copies a ResultSet row into a bean by reflection.
 */
package com.solretec.pub.db;

import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.connector.bean.PdmColumn;
import com.solretec.pub.connector.bean.PdmTable;
import com.solretec.pub.db.exception.NoConfException;
import com.solretec.pub.db.splitsql.ISplitSQL;
import com.solretec.pub.db.splitsql.impl.SplitMySql;
import com.solretec.pub.db.splitsql.impl.SplitOracle;
import com.solretec.pub.db.splitsql.impl.SplitSybase;
import org.apache.commons.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.SQLExec;
import org.apache.tools.ant.types.EnumeratedAttribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;

/**
 * 数据库公用操作方法
 */
public class DBTools {

	/**
	 * Set by createFile and read by writeFile, so each writeFile writes to whichever file
	 * createFile named last.
	 */
	private static File file = null;
	/** 生成类名时需去除的表名前缀列表 */
	private static List<String> removeTablePre = new ArrayList<String>();

	/**
	 * Duplicates are kept; the list is shared by every later generation call.
	 */
	public static void addRemoveTablePre(String tablePre){
		removeTablePre.add(tablePre);
	}
	/**
	 * Entries are appended in array order, which sets their matching priority.
	 */
	public static void addRemoveTablePre(String[] tablePres){
		for(String tablePre:tablePres){
			removeTablePre.add(tablePre);
		}
	}
	/**
	 * List.remove(Object) drops only the first equal entry, so a prefix added twice needs two
	 * calls.
	 */
	public static void delRemoveTablePre(String tablePre){
		removeTablePre.remove(tablePre);
	}

	/**
	 * 对字符串首字母大写
	 * 
	 * @param source
	 * @return result
	 */
	protected static String firstWordToUp(String source) {
		String result = "";
		// An empty source throws StringIndexOutOfBoundsException here. Example: "userName" gives
		// "UserName", which getObjectValue turns into the setter name "setUserName".
		String first = source.substring(0, 1);
		String other = source.substring(1, source.length());
		result = first.toUpperCase() + other;
		return result;
	}

	/**
	 * 对数据库的字段类型转成对应JAVA支持的类型
	 * 
	 * @param source
	 * @return result
	 */
	protected static String dataBaseToJavaType(String source) {
		String result = null;
		// 将数据库原字段类型统一转换成小写，这样可以避免混判
		source = source.toLowerCase();
		// Order of tests matters because several use startsWith: "varchar(20)" and "longblob" both
		// give String, while "numeric(10,2)" gives the unqualified "BigDecimal" and
		// "decimal(10,2)" gives "java.math.BigDecimal". Exact tests such as "number" or "int" do
		// not match "number(10)" or "integer", which fall through. A null source throws
		// NullPointerException at toLowerCase.
		if (source.equals("float")) {
			result = "float";
		} else if (source.startsWith("varchar") || source.startsWith("char")
				|| source.startsWith("varchar2") || source.startsWith("long")
				|| source.startsWith("longtext") || source.startsWith("text")
				|| "enum".equals(source)) {
			result = "String";
		} else if (source.equals("int") || source.equals("smallint")
				|| source.equals("mediumint") || source.equals("tinyint")) {
			result = "Integer";
		} else if (source.equals("number")) {
			result = "Long";
		} else if (source.equals("date")) {
			result = "java.util.Date";
		} else if (source.equals("time")) {
			result = "java.sql.Time";
		} else if (source.equals("datetime") || source.equals("timestamp")) {
			result = "java.sql.Timestamp";
		} else if (source.equals("double")) {
			result = "double";
		} else if (source.startsWith("numeric")) {
			result = "BigDecimal";
		} else if (source.equals("bigint")) {
			result = "java.math.BigInteger";
		} else if (source.startsWith("decimal")) {
			result = "java.math.BigDecimal";
		}else if (source.equals("blob")) {
			result = "java.sql.Blob";
		}else if("clob".equals(source)){
			result = "java.sql.Clob";
		}
		// result stays null only when no branch matched; the message carries the lowercased type
		// name.
		if(checkNotNull(result)){
			return result;
		} else {
			throw new NoConfException("后台暂不支持该数据库类型转换成对应的java数据类型:" + source);
		}
	}

	protected static ResultSet checkDBType(DatabaseMetaData dmd)
			throws SQLException {
		// Only objects of type TABLE are listed. Oracle is filtered to the schema named by the
		// uppercased user, MySQL to the connection's current catalog, and ASE or "sqlserver" are
		// unfiltered. Any other product name returns null, and getBeanFromDB then throws at
		// tabs.next().
		ResultSet tabs = null;
		String[] types = { "TABLE" };
		String dbName = dmd.getDatabaseProductName();
		if (dbName.toLowerCase().equals("oracle")) {
			tabs = dmd.getTables(null, dmd.getUserName().toUpperCase(), null,
					types);
		} else if (dbName.toLowerCase().equals("mysql")) {
			tabs = dmd.getTables(dmd.getConnection().getCatalog(), null, null, types);
		} else if (dbName.equals("Adaptive Server Enterprise")) {
			tabs = dmd.getTables(null, null, null, types);
		} else if (dbName.toLowerCase().equals("sqlserver")) {
			tabs = dmd.getTables(null, null, null, types);
		}

		return tabs;
	}

	protected static ResultSet checkColumnsType(DatabaseMetaData dmd,
			String tblName) throws SQLException {
		ResultSet tabs = null;
		String dbName = dmd.getDatabaseProductName();
		// Null column pattern means all columns of tblName in the user's schema. A "sqlserver"
		// connection gets tables from checkDBType but null columns here.
		if (dbName.toLowerCase().equals("oracle")) {
			tabs = dmd.getColumns(null, dmd.getUserName().toUpperCase(),
					tblName, null);
		} else if (dbName.toLowerCase().equals("mysql")) {
			// MySQL reads the current catalog, any schema "%" and every column "%"; for other
			// products not listed the result is null.
			tabs = dmd.getColumns(dmd.getConnection().getCatalog(), "%", tblName, "%");
		} else if (dbName.equals("Adaptive Server Enterprise")) {
			tabs = dmd.getColumns(null, null, tblName, null);
		}

		return tabs;
	}

	protected static InputStream readInnerJarFile(Class<?> jarClass,
			String path) {
		// The path is resolved from the class loader root, so it has no leading slash; a missing
		// resource gives null.
		return jarClass.getClassLoader().getResourceAsStream(path);
	}

	protected static String readTemplate() throws IOException {
		InputStream is = readInnerJarFile(DBTools.class,
				"com/solretec/pub/db/template/bean.template");
		// If the resource is missing, is is null and InputStreamReader throws before the try. The
		// platform default charset is used, and every line is re-ended with "\r\n", so output
		// always has CRLF endings.
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuffer sb = new StringBuffer();
		String read = "";
		try {
			while ((read = reader.readLine()) != null) {
				sb.append(read + "\r\n");
			}
		} finally {
			if (is != null) {
				is.close();
			}
			if (reader != null) {
				reader.close();
			}
		}
		return sb.toString();
	}

	private static String subString(String str, String index) {
		// Returns the text between the first and last occurrence of index, e.g. "a#get#b" with "#"
		// gives "get". With the marker absent or present once, the end is below the start and
		// substring throws.
		return str.substring(str.indexOf(index) + 1, str.lastIndexOf(index));
	}

	public static void getBeanFromDB(Connection conn, String packageName,
			String path, String[] tableArray) throws SQLException, IOException {
		// Each selected table gets one file: read template, cut out the accessor block, fill
		// class-level placeholders, build fields and column lists from the column metadata, expand
		// the block once per column, then write.
		DatabaseMetaData dmd = conn.getMetaData();
		ResultSet tabs = checkDBType(dmd);
		while (tabs.next()) {
			String orgTableName = tabs.getObject("TABLE_NAME").toString();
			// Skips any table whose name contains "bin$" in any case, such as Oracle recycle-bin
			// entries.
			if(orgTableName.toLowerCase().indexOf("bin$") != -1) {
				continue;
			}
			// An empty tableArray selects every table; otherwise a name must match an entry
			// exactly, case included. A null tableArray throws in Arrays.asList.
			List<String> tabList = Arrays.asList(tableArray);
			if(tabList == null || tabList.size() <= 0 || tabList.contains(orgTableName)){ 
				// 每次开始循环截取模板中#之间的getset方法
				String clazzJava = readTemplate();
				// getSet must be captured before the replacements below, and the block between the
				// # markers must not contain $package$, $tableName$, $TableName$ or the property
				// placeholders; otherwise the replace at the end no longer finds it.
				String getSet = subString(clazzJava, "#");

				clazzJava = clazzJava.replace("$package$", packageName);
				
				// 将表名称改为大驼峰式的
				String humpTableName = getHumpTableName(orgTableName, removeTablePre);
				// String.replace is case-sensitive, so $tableName$ gets the camel-case class name
				// and $TableName$ the raw database name.
				clazzJava = clazzJava.replace("$tableName$",humpTableName);
				clazzJava = clazzJava.replace("$TableName$",orgTableName);

				StringBuffer property = new StringBuffer();
				StringBuffer propertys = new StringBuffer();
				StringBuffer updatePropertys = new StringBuffer();
				Map<String, String> columnMap = new HashMap<String, String>();
				// Null for unsupported products, which makes columns.next() throw.
				ResultSet columns = checkColumnsType(dmd, orgTableName);
				while (columns.next()) {
					// An unmapped type aborts the whole run with NoConfException; files for
					// earlier tables stay written.
					String columnType = dataBaseToJavaType(columns.getString("TYPE_NAME"));
					// Column 4 of DatabaseMetaData.getColumns is COLUMN_NAME.
					String columnName = columns.getString(4);

					// ==========刷新内部属性拼接=============
					property.append("    /** ").append(columnName).append(" */\r\n");
					property.append("    private ").append(columnType + " ");
					property.append(getHumpColumnName(columnName, false) + ";\r\n\r\n");
					// Builds "id, name, " and "id = ?, name = ?, "; getString removes the final
					// separator, giving "id, name".
					propertys.append(columnName + ", ");
					updatePropertys.append(columnName + " = ?, ");

					// 存储属性名称
					columnMap.put(columnName, columnType);
				}
				clazzJava = clazzJava.replace("$javaProperty$", property.toString());
				clazzJava = clazzJava.replace("$sqlPropertys$",getString(propertys, ", "));
				clazzJava = clazzJava.replace("$sqlUpdatePropertys$",getString(updatePropertys, ", "));

				// 获取字段名称集合
				Object[] objValueLst = columnMap.keySet().toArray();
				StringBuffer sb = new StringBuffer();
				String tmpGetSet = "";
				// 循环添加get/set方法
				for (Object colName : objValueLst) {
					// For column "user_name", $gsProperty$ becomes "UserName" and $gsproperty$
					// becomes "userName".
					tmpGetSet = getSet.replace("$gsType$",
							columnMap.get(colName + ""));
					tmpGetSet = tmpGetSet.replace("$gsProperty$",getHumpColumnName(colName + "", true));
					tmpGetSet = tmpGetSet.replace("$gsproperty$",getHumpColumnName(colName + "", false));
					sb.append("\t" + tmpGetSet + "\r\n\r\n");
				}
				// getSet still matches the text between the # markers, so the whole block is
				// swapped for the expanded accessors; the ^ and remaining # markers are then
				// removed.
				clazzJava = clazzJava.replace(getSet, sb.toString());
				clazzJava = clazzJava.replace("^", "");
				clazzJava = clazzJava.replace("#", "");
				// Must precede writeFile, which writes through the file field set here; an
				// existing file is truncated and overwritten.
				createFile(path + "/" + humpTableName + ".java",path);
				writeFile(clazzJava);
			}
		} // end while
	}

	public static void getBeanFromPDM(String pdmPath, String packageName,
			String path, List<String> tabList) {
		Object[] obj = tabList.toArray();
		// Copies into a String[] for the array overload; a null list throws NullPointerException.
		String[] array = Arrays.copyOf(obj, obj.length, String[].class);
		getBeanFromPDM(pdmPath, packageName, path, array);
	}

	/**
	 * 由PDM文件生成Bean java 文件
	 * @param pdmPath 文件路径
	 * @param packageName 生成出来的package名称
	 * @param path 生成bean的java 文件所在路径
	 * @param tableArray 生成bean的表名称
	 */
	public static void getBeanFromPDM(String pdmPath, String packageName,
			String path, String[] tableArray) {
		List<PdmTable> tableList = new ArrayList<PdmTable>();
		Map<String, String> xmlnsMap = new HashMap<String, String>();
		// Binds prefix "o" to namespace URI "object" so the XPath "//o:Table" below matches Table
		// elements in that namespace.
		xmlnsMap.put("o", "object");
		SAXReader saxReader = new SAXReader();
		Reader reader = null;
		Document document = null;
		try {
			// 禁止解析外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// 保证以UTF-8读取文件
			reader = new InputStreamReader(new FileInputStream(pdmPath),"UTF-8");
			document = saxReader.read(reader);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Parse failures above are only printed, leaving document null, so this call then throws
		// NullPointerException.
		XPath x = document.createXPath("//o:Table");
		x.setNamespaceURIs(xmlnsMap);
		List<Element> tem = x.selectNodes(document);
		Iterator<Element> iter = tem.iterator();
		while (iter.hasNext()) {
			Element tables = iter.next();
			PdmTable table = new PdmTable();
			// The table name is the text of the Code child.
			table.setTableName(tables.elementText("Code"));
			Iterator<Element> innerChild = tables.elementIterator();
			while (innerChild.hasNext()) {
				Element elements = innerChild.next();
				// getElementList returns the same table object for every child, filling columns
				// only for a Columns child, so tableList holds that table once per child element
				// and createPOJOPDM writes its file that many times.
				PdmTable newTable = getElementList(table, elements);
				tableList.add(newTable);
			}
		} // end while
		// A null tableArray throws here; an empty one yields an empty list, which selects no
		// table.
		List list = Arrays.asList(tableArray);
		createPOJOPDM(tableList, packageName, path, list);
	}

	protected static void createPOJOPDM(List<PdmTable> pdmTables,
			String packageName, String path, List<String> tabList) {
		Iterator<PdmTable> iter = pdmTables.iterator();
		while (iter.hasNext()) {
			PdmTable table = iter.next();
			// Unlike getBeanFromDB, only a null list means every table; an empty list skips all.
			if (tabList != null
					&& !tabList.contains(table.getTableName().toString())) {
				continue;
			}
			String clazzJava = null;
			try {
				// A read failure is only printed, and subString then throws NullPointerException
				// on the null template.
				clazzJava = readTemplate();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String getSet = subString(clazzJava, "#");

			clazzJava = clazzJava.replace("$package$", packageName);
			String orgTableName = table.getTableName().toString();
			String humpTableName = getHumpTableName(orgTableName, removeTablePre);
			// 将表名称改为大驼峰式的
			clazzJava = clazzJava
					.replace("$tableName$", humpTableName);
			clazzJava = clazzJava
					.replace("$TableName$", orgTableName);

			StringBuffer property = new StringBuffer();
			StringBuffer propertys = new StringBuffer();
			StringBuffer updatePropertys = new StringBuffer();
			Map<String, String> columnMap = new HashMap<String, String>();
			// Column types were already converted to Java types by getElementList.
			List<PdmColumn> columns = table.getColumnList();
			Iterator<PdmColumn> colIter = columns.iterator();
	
			while (colIter.hasNext()) {
				PdmColumn column = colIter.next();
				String columnType = column.getColumnType();
				String columnName = column.getColumn();

				// ==========刷新内部属性拼接=============
				property.append("    /** ");
				//优先使用注释备注字段，注解不存在时，使用代码字段
				String comment = column.getComment();
				// A blank or whitespace-only comment counts as absent, because
				// checkNotNull(String) trims.
				if(checkNotNull(comment)){
					property.append(comment);
				} else {
					property.append(columnName);
				}
				property.append(" */\r\n");

				property.append("    private ");
				property.append(columnType + " ");
				property.append(getHumpColumnName(columnName, false) + ";\r\n\r\n");
				propertys.append(columnName + ", ");
				updatePropertys.append(columnName + " = ?, ");
		
				// 存储属性名称
				columnMap.put(columnName, columnType);
			}
			clazzJava = clazzJava.replace("$javaProperty$",property.toString());
			clazzJava = clazzJava.replace("$sqlPropertys$",getString(propertys, ", "));
			clazzJava = clazzJava.replace("$sqlUpdatePropertys$",getString(updatePropertys, ", "));
	
			// 获取字段名称集合
			Object[] objValueLst = columnMap.keySet().toArray();
			StringBuffer sb = new StringBuffer();
			String tmpGetSet = "";
			// 循环添加get/set方法
			for (Object colName : objValueLst) {
				tmpGetSet = getSet.replace("$gsType$",
						columnMap.get(colName + ""));
				tmpGetSet = tmpGetSet.replace("$gsProperty$",
						getHumpColumnName(colName + "", true));
				tmpGetSet = tmpGetSet.replace("$gsproperty$",
						getHumpColumnName(colName + "", false));
				sb.append("\t" + tmpGetSet + "\r\n\r\n");
			}
	
			clazzJava = clazzJava.replace(getSet, sb.toString());
			// Only # markers are stripped here; a ^ in the template is left in the output of this
			// path.
			clazzJava = clazzJava.replace("#", "");
	
			// Same createFile-then-writeFile order as the database path, sharing the file field.
			createFile(path + "/" + humpTableName + ".java",path);
			writeFile(clazzJava);
		} // end while
	}
	
	/**
	 * 获取首字母大写的驼峰式表名称（除第一个前缀）
	 * @param tableName
	 * @return
	 */
	private static String getHumpTableName(String tableName,
			List<String> firstRemove) {
		String tmpName = tableName;
		// Names without an underscore are returned untouched, with no prefix removal or
		// capitalization: "user" stays "user". With no prefixes, "t_sys_user" becomes "TSysUser".
		if(tmpName != null && tmpName.contains("_")){
			StringBuffer sb = new StringBuffer();
			// 去掉前缀的下划线"_"
			while (tmpName.startsWith("_")) {
				tmpName = tmpName.substring(1);
			}
			// 去掉后缀的下划线"_"
			while (tmpName.endsWith("_")) {
				tmpName = tmpName.substring(0, tmpName.length() - 1);
			}
			// 去掉第一前缀包含项
			for(String str:firstRemove){
				if (tmpName.startsWith(str)) {
					tmpName = tmpName.substring(str.length());
					break;
				}
			}
			// 去掉第一前缀的下划线"_"
			while (tmpName.startsWith("_")) {
				tmpName = tmpName.substring(1);
			}
			// If prefix removal leaves nothing, as with "t_" and prefix "t", charArray is empty
			// and charArray[0] throws.
			tmpName = tmpName.toLowerCase();
			char[] charArray = tmpName.toCharArray();
			// Subtracting 32 turns a lowercase ASCII letter into its uppercase form.
			sb.append((char) (charArray[0] - 32));
			for (int i = 1; i < charArray.length; i++) {
				// Trailing underscores were stripped earlier, so the character after an underscore
				// always exists.
				if (charArray[i] == '_') {
					i++;
					sb.append((char) (charArray[i] - 32));
				} else {
					sb.append(charArray[i]);
				}
			}
			tmpName = sb.toString();
			return tmpName;
		}
		return tmpName;
	}
	
	/**
	 * 将字段名转换成驼峰式，消除下划线，后对应字母大写
	 */
	public static String getHumpColumnName(String columnName, boolean firstUpper){
		String tmpName = columnName;
		// Names without an underscore come back unchanged even when firstUpper is true, so "name"
		// stays "name".
		if(tmpName != null && tmpName.contains("_")){
			StringBuffer sb = new StringBuffer();
			// 去掉前缀的下划线"_"
			while (tmpName.startsWith("_")) {
				tmpName = tmpName.substring(1);
			}
			// 第二个字符为下划线时（如"t_"前缀），去掉前两个字符
			if(tmpName.charAt(1) == '_'){
				tmpName = tmpName.substring(2);
			}
			// 去掉后缀的下划线"_"
			while (tmpName.endsWith("_")) {
				tmpName = tmpName.substring(0, tmpName.length() - 1);
			}
			tmpName = tmpName.toLowerCase();
			char[] charArray = tmpName.toCharArray();
			if(firstUpper){
				sb.append((char) (charArray[0] - 32));
			} else {
				sb.append(charArray[0]);
			}
			for (int i = 1; i < charArray.length; i++) {
				if (charArray[i] == '_') {
					i++;
					sb.append((char) (charArray[i] - 32));
				} else {
					sb.append(charArray[i]);
				}
			}
			tmpName = sb.toString();
			return tmpName;
		}
		return tmpName;
	}

	private static String getString(StringBuffer sb, String index) {
		String pro = sb.toString();
		// Removes one trailing separator: "id, name, " gives "id, name"; an empty buffer gives "".
		if (pro.endsWith(index)) {
			return pro.substring(0, pro.lastIndexOf(index));
		} else {
			return pro;
		}
	}

	/**
	 * 获取有效参数 对table的字段进行填充
	 * @param table
	 * @param elements
	 */
	public static PdmTable getElementList(PdmTable table, Element elements) {
		// Only a Columns child changes the table; each call replaces its column list, so a later
		// Columns child would win.
		if (elements.getName().equals("Columns")) {
			List<PdmColumn> columnList = new ArrayList<PdmColumn>();
			@SuppressWarnings("unchecked")
			Iterator<Element> columnChild = elements.elementIterator();
	
			while (columnChild.hasNext()) {
				Element columns = columnChild.next();
				PdmColumn pdmColumn = new PdmColumn();
				pdmColumn.setColumn(columns.elementText("Code"));
				pdmColumn.setColumnName(columns.elementText("Name"));
				// An unmapped DataType throws NoConfException, and a missing DataType child gives
				// null and a NullPointerException.
				pdmColumn.setColumnType(dataBaseToJavaType(columns.elementText("DataType")));
				pdmColumn.setComment(columns.elementText("Comment"));

				columnList.add(pdmColumn);
			}
			table.setColumnList(columnList);
			return table;
		} else {
			return table;
		}
	}

	private static void createFile(String filename,String path) {
		File tempfile = new File(path);
		if (!tempfile.exists()) {
			// mkdir creates only the last directory level; if parents are missing the file is not
			// created and writeFile then throws NoConfException.
			tempfile.mkdir();
		}
		file = new File(filename);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static void writeFile(String buf) {
		try {
			// FileOutputStream truncates the file; the text is written as UTF-8.
			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			osw.write(buf.toCharArray());
			osw.flush();
			osw.close();
		} catch (IOException e) {
			// The IOException itself is not attached to the thrown exception.
			throw new NoConfException("生成javabean文件时出错！");
		}
	}

	
	protected static List<Object> getRsList(ResultSet rs){
		// Stays null for a null or empty result set, so callers get null rather than an empty
		// list. Each row is a Vector of column strings, column 1 at index 0; a SQLException
		// mid-way returns the rows read so far.
		List<Object> row = null;
		if (rs != null) {
			try {
				while (rs.next()) {
					if(row == null){
						row = new ArrayList<Object>();
					}
					Vector<Object> column = new Vector<Object>(); // 存储对应行的各个列
					ResultSetMetaData rsmd = rs.getMetaData();
					int count = rsmd.getColumnCount();
					for(int i=1;i<=count;i++){
						column.add(rs.getString(i));
					}
					row.add(column);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return row;
	}
	
	/** 
	 * 根据数据类型，获取连接的url协议 
	 * @param ds 数据源配置 
	 * @return 连接的url协议 
	 */  
	public static String initURL(DataSourceBean ds) {  
		String url = null;
		// A non-blank explicit URL is used as is and the driver is left unchanged.
		if(checkNotNull(ds.getUrl())){
			url = ds.getUrl();
		} else {
			if (ds.getDriver().contains("cattDriver")) {
				// The second dot-separated part of the driver picks the database:
				// "a.mysql.cattDriver" gives "mysql". A driver without a dot throws
				// ArrayIndexOutOfBoundsException.
				String subDriver = ds.getDriver().split("\\.")[1];
				if (subDriver.contains("mysql")) {
					url = "cattproxy:jdbc:mysql://" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname();
					String charSet = ds.getCharset();
					// Only the MySQL URL defaults the charset to UTF-8; for Sybase a null charset
					// is written as "charset=null".
					String str = checkNotNull(charSet) ? charSet : "UTF-8";
					url = url + "?autoReconnect=true&useUnicode=true&characterEncoding=" + str;
				} else if (subDriver.contains("oracle")) {
					url = "cattproxy:jdbc:oracle:thin:@" + ds.getIp() + ":" + ds.getPort() + ":" + ds.getDbname();
				} else if (subDriver.contains("sybase")) {
					url = "cattproxy:jdbc:sybase:Tds:" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname() 
							+ "?charset=" + ds.getCharset() + "&jconnect_version=" + ds.getJconnectVersion();
				} else if (subDriver.contains("mssql")) {
					url = "cattproxy:jdbc:microsoft:sqlserver://" + ds.getIp() + ":" + ds.getPort() + ";DatabaseName=" + ds.getDbname();
				} else if (subDriver.contains("postgresql")) {
					url = "cattproxy:jdbc:postgresql://" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname();
				} else if (ds.getDriver().contains("access")) {
					url = "cattproxy:jdbc:rmi://" + ds.getIp() + "/jdbc:odbc:" + ds.getDbname();
				}
				
				// After building a proxy URL the driver is rewritten on the passed bean; the
				// rewritten driver no longer names the database, so callers keep the URL.
				ds.setDriver("com.solretec.pub.db.jdbc.CattDriver");
			} else {
				if (ds.getDriver().contains("mysql")) {
					url = "jdbc:mysql://" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname();
					String charSet = ds.getCharset();
					String str = checkNotNull(charSet) ? charSet : "UTF-8";
					url = url + "?autoReconnect=true&useUnicode=true&characterEncoding=" + str;
				} else if (ds.getDriver().contains("oracle")) {
					url = "jdbc:oracle:thin:@" + ds.getIp() + ":" + ds.getPort() + ":" + ds.getDbname();
				} else if (ds.getDriver().contains("sybase")) {
					url = "jdbc:sybase:Tds:" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname() 
							+ "?charset=" + ds.getCharset() + "&jconnect_version=" + ds.getJconnectVersion();
				} else if (ds.getDriver().contains("mssql")) {
					url = "jdbc:microsoft:sqlserver://" + ds.getIp() + ":" + ds.getPort() + ";DatabaseName=" + ds.getDbname();
				} else if (ds.getDriver().contains("postgresql")) {
					url = "jdbc:postgresql://" + ds.getIp() + ":" + ds.getPort() + "/" + ds.getDbname();
				} else if (ds.getDriver().contains("rmijdbc")) {
					url = "jdbc:rmi://" + ds.getIp() + "/jdbc:odbc:" + ds.getDbname();
				}
			}
		}
		return url;
	}  
	
	/**
	 * 执行sql文件
	 * @param conn
	 * @param filePath
	 * @param batchNum
	 * @throws IOException
	 * @throws SQLException
	 */
	public static int[] execSQLFile(Connection conn, String filePath, int batchNum) throws IOException, SQLException{
		// The whole file is read as UTF-8 and handed on with batchNum unchanged.
		String sqls = FileUtils.readFileToString(new File(filePath), "utf-8");
		return execSQLString(conn, sqls, batchNum);
	} 
	
	/**
	 * 执行sql文件
	 * @param bean 数据库配置
	 * @param filePath
	 */
	public static void execSQLFile(DataSourceBean bean, String filePath){
		SQLExec sqlExec = new SQLExec();

		// 设置数据库参数
		sqlExec.setDriver(bean.getDriver());
		// setDriver above has already taken the driver string, so a rewrite of the bean's driver
		// inside initURL does not reach SQLExec.
		sqlExec.setUrl(initURL(bean));
		sqlExec.setUserid(bean.getUsername());
		sqlExec.setPassword(bean.getPassword());
		// 要执行的脚本
		sqlExec.setSrc(new File(filePath));
		// 有出错的语句该如何处理
		sqlExec.setOnerror((SQLExec.OnError) (EnumeratedAttribute
				.getInstance(SQLExec.OnError.class, "abort")));
		// 输出
		sqlExec.setPrint(true);
		// 输出到文件 sql.out 中
		new File("./log").mkdirs();
		// The ./log directory is created first so the output file can be opened; both paths are
		// relative to the working directory.
		sqlExec.setOutput(new File("./log/sql.out"));
		// Ant tasks need an owning Project before execute.
		sqlExec.setProject(new Project());
		sqlExec.execute();
	}
	
	/**
	 * 执行sql语句，按分号分割后批量执行
	 * @param conn 数据源
	 * @param sqlString 字符串
	 * @return
	 * @throws SQLException
	 */
	@Deprecated
	public static int[] execSQLString2(Connection conn, String sqlString) throws SQLException{
		// Splits on every semicolon, including ones inside quoted text; trimming first and
		// String.split dropping trailing empty strings keep a final ";" from adding an empty
		// statement.
		String[] sqls = sqlString.trim().split(";");
		return DBUtils.batchUpdate(conn, sqls);
	}
	
	/**
	 * 执行sql语句，带输入数据库检测
	 * @param conn 数据源
	 * @param sqlString 字符串
	 * @return
	 * @throws SQLException
	 */
	public static int[] execSQLString(Connection conn, String sqlString) throws SQLException{
		// Delegates with batchNum 0.
		return execSQLString(conn, sqlString, 0);
	}
	
	
	/**
	 * 执行sql语句，带输入数据库检测
	 * @param conn 数据源
	 * @param sqlString 字符串
	 * @return
	 * @throws SQLException
	 */
	public static int[] execSQLString(Connection conn, String sqlString, int batchNum) throws SQLException{
		ISplitSQL split = null;
		// Only MySQL, Oracle and Sybase have a splitter; every other type from judgeDBType ends in
		// the SQLException below.
		switch(DBTools.judgeDBType(conn)){
			case MYSQL: 
				split = new SplitMySql();
				break;
			case ORACLE: 
				split = new SplitOracle();
				break;
			case SYBASE: 
				split = new SplitSybase();
				break;
		}
		if(split == null){
			throw new SQLException("不支持数据库类型！");
		}
		List<String> list = null;
		// The splitter must accept the script first; otherwise the SQLException reports that
		// connection type and script type differ.
		if(split.isTrue(sqlString)){
			list = split.splitSQL(sqlString);
			return DBUtils.batchUpdate(conn, list, batchNum);
		}else{
			throw new SQLException("数据库连接类型和脚本类型不一致！");
		}
	}

	/** The value just read, or null when the column was SQL NULL. */
	private static Object nullable(ResultSet rs, Object value) throws SQLException {
		// wasNull reports on the last column read, so value must come from a getter called on rs
		// just before.
		return rs.wasNull() ? null : value;
	}

	/**
	 * 获得数据库的值，把值装载到对象中，返回对象
	 * @param rs
	 * @param clazz
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws SQLException
	 */
	public static Object getObjectValue(ResultSet rs, Class clazz) throws InstantiationException, IllegalAccessException,
	SecurityException, NoSuchMethodException, IllegalArgumentException,
	InvocationTargetException, SQLException {
		// Field i is read from column i+1, so declared fields must line up with the result
		// columns. Every declared field, static ones included, needs a public setter taking
		// exactly its type, or getMethod throws NoSuchMethodException.
		Field[] field = clazz.getDeclaredFields();
		// Needs an accessible no-argument constructor.
		Object info = clazz.newInstance();
		
		for (int i = 0; i < field.length; i++) {
			String name = field[i].getName();
			name = "set" + DBTools.firstWordToUp(name);
			Class c = field[i].getType();
			Method method = clazz.getMethod(name,c);
			// Date is java.sql.Date here; a java.util.Date field falls through to the getObject
			// branch.
			if(c == Date.class){
				method.invoke(info, rs.getDate(i+1));
			}else if(c == Long.class){
				// getLong and the other primitive getters return 0 or false for SQL NULL, so the
				// boxed fields get null through wasNull.
				method.invoke(info, nullable(rs, rs.getLong(i+1)));
			}else if(c == String.class){
				method.invoke(info, rs.getString(i+1));
			}else if(c == Boolean.class){
				method.invoke(info, nullable(rs, rs.getBoolean(i+1)));
			}else if(c == Double.class){
				method.invoke(info, nullable(rs, rs.getDouble(i+1)));
			}else if(c == Byte.class){
				method.invoke(info, nullable(rs, rs.getByte(i+1)));
			}else if(c == Float.class){
				method.invoke(info, nullable(rs, rs.getFloat(i+1)));
			}else if(c == Integer.class){
				method.invoke(info, nullable(rs, rs.getInt(i+1)));
			}else if(c == BigDecimal.class){
				method.invoke(info, rs.getBigDecimal(i+1));
			}else if(c == Blob.class){
				method.invoke(info, rs.getBlob(i+1));
			}else if(c == Timestamp.class){
				method.invoke(info, rs.getTimestamp(i+1));
			}else if(c == Time.class){
				method.invoke(info, rs.getTime(i+1));
			}else{
				// Covers primitives and any other type; a BigDecimal is narrowed first, e.g. 12.9
				// gives int 12, while other values go to invoke as returned, and a null into a
				// primitive setter throws IllegalArgumentException.
				String typeName = c.getName();                                    
				Object o = rs.getObject(i+1);
				if (typeName.equals("int")) {                                     
					if (o instanceof BigDecimal) { //BigDecimal 取 int            
						method.invoke(info, ((BigDecimal)o).intValue());              
					} else {                                                      
						method.invoke(info, o);                                     
					}                                                                 
			    } else if (typeName.equals("long")) {                                 
			    	if (o instanceof BigDecimal) { //BigDecimal 取 long           
			    		method.invoke(info, ((BigDecimal)o).longValue());             
			    	} else {                                                      
			    		method.invoke(info, o);                                     
			    	}                                                                 
			    } else if (typeName.equals("float")) {                                
			    	if (o instanceof BigDecimal) { //BigDecimal 取 float          
			    		method.invoke(info, ((BigDecimal)o).floatValue());            
			    	} else{                                                      
			    		method.invoke(info, o);                                     
			    	}                                                                 
				} else if (typeName.equals("short")) {                                
					if (o instanceof BigDecimal) { //BigDecimal 取 short          
						method.invoke(info, ((BigDecimal)o).shortValue());            
					} else {                                                      
						method.invoke(info, o);                                     
					}                                                                 	
				} else if (typeName.equals("byte")) {                                 
					if (o instanceof BigDecimal) { //BigDecimal 取 byte           
						method.invoke(info, ((BigDecimal)o).byteValue());             
					} else {                                                      
						method.invoke(info, o);                                     
					}                                                                 
				} else if (typeName.equals("double")) {                               
					if (o instanceof BigDecimal) { //BigDecimal 取 double         
						method.invoke(info, ((BigDecimal)o).doubleValue());           
					} else {                                                      
						method.invoke(info, o);                                     
					}                                                                 
				} else {                                                              
					method.invoke(info, o);                                         
				}                                                                     
			}
		}
		return info;
	}
	
	//公共方法
	public static boolean checkNotNull(List<Object> list){
		// Because generics are invariant, a List<String> argument binds to checkNotNull(Object)
		// instead and is true even when empty.
		if(list == null || list.size() <= 0){
			return false;
		}
		return true;
	}
	
	public static boolean checkNotNull(String param){
		boolean bool = true;
		// Whitespace-only text such as "  " counts as empty.
		if(param == null || "".equals(param.trim())){
			bool = false;
		}
		return bool;
	}
	public static boolean checkNotNull(Object obj){
		boolean bool = true;
		// Only null is rejected; empty strings and collections pass.
		if(obj == null){
			bool = false;
		}
		return bool;
	}

	/**
	 * 判断 数据类型
	 * @param conn
	 * @return 0:未知 1:mysql 2:oracle 3:sybase 4:sqlserver 5:postgresql 6:rmijdbc 7:db2
	 */
	public static DBType judgeDBType(Connection conn){
		// A null connection gives UNKNOW without touching metadata.
		if(conn == null) {return DBType.UNKNOW;}
		String driver = null;
		// type indexes DBType.values(), so the enum's constant order must match the numbers in the
		// javadoc; a metadata failure also yields index 0.
		int type = 0;
		try {
			driver = conn.getMetaData().getDatabaseProductName();
			// Tests run in order on the uppercased product name, and the first contained keyword
			// wins.
			if(driver.toUpperCase().contains("MYSQL")){
				type = 1;
			} else if(driver.toUpperCase().contains("ORACLE")){
				type = 2;
			} else if(driver.toUpperCase().contains("ADAPTIVE SERVER ENTERPRISE")){
				type = 3;
			} else if(driver.toUpperCase().contains("SQLSERVER")){
				type = 4;
			} else if(driver.toUpperCase().contains("POSTGRESQL")){
				type = 5;
			} else if(driver.toUpperCase().contains("RMIJDBC") || driver.toUpperCase().contains("OBJECTWEB")){
				type = 6;
			} else if(driver.toUpperCase().contains("DB2")){
				type = 7;
			} else {
				type = 0;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			type = 0;
		}
		return DBType.values()[type];
	}

	/**
	 * 依次拼接各个字符串，null拼为"null"
	 */
	public static String concat(String... strs){
		// No arguments give ""; passing a null array throws NullPointerException.
		StringBuilder sb = new StringBuilder();
		for(String str : strs){
			sb.append(str);
		}
		return sb.toString();
	}
	
}
