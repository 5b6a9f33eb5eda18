package com.solretec.pub.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.db.splitsql2.SqlSplit;
import com.solretec.pub.db.splitsql5.Scanner;

public class DbTest {

	static final String SCRIPT = "create table t_split(id int, txt varchar(40));\n-- a comment;\n"
			+ "insert into t_split values(1, 'semi; colon');\nDELIMITER ;;\nCREATE PROCEDURE p_split()\nBEGIN\n  SELECT 1;\nEND ;;\n"
			+ "DELIMITER ;\ninsert into t_split values(2, \"double ; quoted\");\n";

	@BeforeClass
	public static void conf() throws Exception {
		DbTestConf.write("");
		DB.update("db", "drop table if exists t_db", new Object[0]);
		DB.update("db", "create table t_db(id int primary key, name varchar(20))", new Object[0]);
	}

	@Test
	public void queriesUpdatesAndBatchesByIdAndBean() throws Exception {
		assertEquals(1, DB.update("db", "insert into t_db values(?,?)", new Object[] { 1, "a" }));
		assertArrayEquals(new int[] { 1, 1 }, DB.batchUpdate("db", "insert into t_db values(?,?)", new Object[][] { { 2, "b" }, { 3, "c" } }));
		Connection conn = DB.getConnection("db");
		try {
			DB.transactionBatchUpdate(conn, new String[] { "update t_db set name='B' where id=2", "insert into t_db values(4,'d')" });
			DBUtils.execute(conn, "update t_db set name=? where id=?", new Object[] { "C", 3 });
			Map<String, String> kvs = DBUtils.queryKVS(conn, "select id, name from t_db");
			assertEquals("{1=a, 2=B, 3=C, 4=d}", kvs.toString());
		} finally {
			DB.close(conn);
		}
		DataSourceBean bean = new DataSourceBean();
		bean.setId("bean");
		bean.setDriver("com.mysql.cj.jdbc.Driver");
		bean.setIp(System.getProperty("db.host"));
		bean.setPort(System.getProperty("db.port"));
		bean.setDbname("test");
		bean.setUsername("root");
		bean.setPassword("");
		assertEquals("4", DB.query(bean, "select count(*) n from t_db", new Object[0]).get(0).get("n").toString());
		assertEquals("d", DBUtils.query("db", "select name from t_db where id=?", new Object[] { 4 }).get(0).get("name"));
	}

	@Test
	public void pooledConnectionsAndStatus() throws Exception {
		assertEquals("1", DB.query("pooled", "select 1 n", new Object[0]).get(0).get("n").toString());
		assertTrue(DBUtils.getProxoolStatus("pooled"), DBUtils.getProxoolStatus("pooled").endsWith("60(最大数)"));
	}

	@Test
	public void retryWrapperQueriesAndUpdates() throws Exception {
		DBReUtils re = new DBReUtils();
		assertEquals(0, re.update("db", "delete from t_db where id=?", new Object[] { 99 }));
		assertEquals(1, re.query("db", "select 1 n", new Object[0]).size());
	}

	@Test
	public void scriptRunsAndSplittersKeepQuotesCommentsAndDelimiterBlocks() throws Exception {
		DB.update("db", "drop table if exists t_split", new Object[0]);
		DB.update("db", "drop procedure if exists p_split", new Object[0]);
		Connection conn = DB.getConnection("db");
		try {
			DBTools.execSQLString(conn, SCRIPT);
			assertEquals("[{txt=semi; colon, id=1}, {txt=double ; quoted, id=2}]", DB.query(conn, "select txt, id from t_split order by id").toString());
		} finally {
			DB.close(conn);
		}
		File file = new File("split.sql");
		Files.write(file.toPath(), SCRIPT.getBytes("UTF-8"));
		List<String> two = SqlSplit.split(file.getPath());
		Scanner scanner = new Scanner(file.getPath(), "UTF-8");
		scanner.work();
		List<String> five = scanner.getSqls();
		for (List<String> sqls : Arrays.asList(two, five)) {
			assertEquals(sqls.toString(), 4, sqls.size());
			assertTrue(sqls.get(1).contains("'semi; colon'"));
			assertTrue(sqls.get(2).startsWith("CREATE PROCEDURE") && sqls.get(2).contains("SELECT 1;"));
			assertTrue(sqls.get(3).contains("\"double ; quoted\""));
		}
	}

	@Test
	public void insertSqlTextPerDialect() {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", 5);
		row.put("name", "o'k");
		row.put("created", new Date(0));
		String date = com.solretec.util.lang.DateUtils.format(new Date(0));
		assertEquals("INSERT INTO t(id, name, created) VALUES(5, 'o''k', '" + date + "')", DBUtils.createInsertSQL("t", row, 1));
		assertTrue(DBUtils.createInsertSQL("t", row, 2).endsWith("to_date('" + date + "', 'yyyy-MM-dd HH24:mi:ss'))"));
	}
}
