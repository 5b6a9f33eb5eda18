/*
 * Integration tests for the DB and DBUtils helpers, the SQL script splitters and the insert text
 * builders, run against the datasources DbTestConf configures, with db a MySQL database. SCRIPT is
 * shared: it is run as a script and also written to split.sql for both file splitters. Every
 * splitter is expected to return the same four statements. Tests that write files use the working
 * folder.
 */
package com.solretec.pub.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.db.createsql.MysqlCreate;
import com.solretec.pub.db.splitsql.impl.SplitMySql;
import com.solretec.pub.db.splitsql.impl.SplitOracle;
import com.solretec.pub.db.splitsql2.SqlSplit;
import com.solretec.pub.db.splitsql5.Scanner;

public class DbTest {

	/**
	 * Four statements with traps: a semicolon inside single quotes, a comment line ending in a
	 * semicolon, a procedure whose body holds a semicolon inside a DELIMITER ;; block, and a
	 * semicolon inside double quotes. Only the create table, the two inserts and the procedure
	 * count as statements.
	 */
	static final String SCRIPT = "create table t_split(id int, txt varchar(40));\n-- a comment;\n"
			+ "insert into t_split values(1, 'semi; colon');\nDELIMITER ;;\nCREATE PROCEDURE p_split()\nBEGIN\n  SELECT 1;\nEND ;;\n"
			+ "DELIMITER ;\ninsert into t_split values(2, \"double ; quoted\");\n";

	@BeforeClass
	public static void conf() throws Exception {
		DbTestConf.write("");
		// t_db is recreated empty before the tests, which then insert ids 1 to 4 and read them
		// back.
		DB.update("db", "drop table if exists t_db", new Object[0]);
		DB.update("db", "create table t_db(id int primary key, name varchar(20))", new Object[0]);
	}

	@Test
	public void queriesUpdatesAndBatchesByIdAndBean() throws Exception {
		assertEquals(1, DB.update("db", "insert into t_db values(?,?)", new Object[] { 1, "a" }));
		assertArrayEquals(new int[] { 1, 1 }, DB.batchUpdate("db", "insert into t_db values(?,?)", new Object[][] { { 2, "b" }, { 3, "c" } }));
		Connection conn = DB.getConnection("db");
		try {
			// Both statements run in one transaction: row 2 becomes B and row 4 is added.
			DB.transactionBatchUpdate(conn, new String[] { "update t_db set name='B' where id=2", "insert into t_db values(4,'d')" });
			DBUtils.execute(conn, "update t_db set name=? where id=?", new Object[] { "C", 3 });
			Map<String, String> kvs = DBUtils.queryKVS(conn, "select id, name from t_db");
			// queryKVS maps the first column to the second, giving 1=a, 2=B, 3=C, 4=d in row
			// order.
			assertEquals("{1=a, 2=B, 3=C, 4=d}", kvs.toString());
		} finally {
			DB.close(conn);
		}
		// A datasource bean is built by DbTestConf instead of being looked up by id; the four rows
		// give a count of 4.
		DataSourceBean bean = DbTestConf.bean("bean", "com.mysql.cj.jdbc.Driver", "root");
		assertEquals("4", DB.query(bean, "select count(*) n from t_db", new Object[0]).get(0).get("n").toString());
		assertEquals("d", DBUtils.query("db", "select name from t_db where id=?", new Object[] { 4 }).get(0).get("name"));
	}

	static Object threads(Connection conn) throws SQLException {
		// Threads_connected is the server-wide count of open client connections.
		return DB.query(conn, "show status like 'Threads_connected'").get(0).get("Value");
	}

	@Test
	public void failedTransactionBatchRollsBackAndBatchesCloseTheirConnections() throws Exception {
		Connection conn = DB.getConnection("db");
		try {
			try {
				// The null third statement fails while statements are batched one at a time; the
				// cause must be a NullPointerException, and the first two inserts must be rolled
				// back.
				DB.transactionBatchUpdate(conn, Arrays.asList("insert into t_db values(10,'x')", "insert into t_db values(11,'y')", null), 1);
				fail();
			} catch (SQLException e) {
				assertTrue(e.getCause() instanceof NullPointerException);
			}
			assertEquals(0, DB.query(conn, "select * from t_db where id >= 10").size());
			// Ten batchUpdate calls through the datasource id must leave the connection count
			// unchanged, which holds only if each call closes its own connection.
			Object open = threads(conn);
			for (int i = 0; i < 5; i++) {
				DBUtils.batchUpdate("db", "update t_db set name=name where id=?", new Object[][] { { 1 } });
				DBUtils.batchUpdate("db", "update t_db set name=name where id=?", Arrays.<Object[]> asList(new Object[] { 1 }));
			}
			assertEquals(open, threads(conn));
		} finally {
			DB.close(conn);
		}
	}

	@Test
	public void observerFollowsChangedAndNewSourcesAndUrlChainKnowsProxyTypes() {
		// dsMap is static, so it is cleared to keep earlier state out of the checks.
		DbObserver.dsMap.clear();
		DataSourceBean a = new DataSourceBean();
		a.setId("a");
		a.setIp("1");
		new DbObserver().update(Arrays.<Object> asList(a));
		DataSourceBean changed = new DataSourceBean();
		changed.setId("a");
		changed.setIp("2");
		DataSourceBean added = new DataSourceBean();
		added.setId("b");
		// A known id with a new ip replaces the stored bean, and an unknown id is added.
		new DbObserver().update(Arrays.<Object> asList(changed, added));
		assertEquals("2", DbObserver.dsMap.get("a").getIp());
		assertTrue(DbObserver.dsMap.containsKey("b"));

		DataSourceBean sqlite = new DataSourceBean();
		sqlite.setDriver("cattDriver.sqlite");
		sqlite.setDbname("x.db");
		// A driver value starting with cattDriver. maps to a proxied JDBC URL built from the
		// dbname.
		assertEquals("cattproxy:jdbc:sqlite:x.db", DBUrlChain.getUrl(sqlite));
	}

	@Test
	public void pooledConnectionsAndStatus() throws Exception {
		assertEquals("1", DB.query("pooled", "select 1 n", new Object[0]).get(0).get("n").toString());
		// The status text is expected to end with 60 followed by 最大数.
		assertTrue(DBUtils.getProxoolStatus("pooled"), DBUtils.getProxoolStatus("pooled").endsWith("60(最大数)"));
	}

	@Test
	public void retryWrapperQueriesAndUpdates() throws Exception {
		DBReUtils re = new DBReUtils();
		// No row has id 99, so the delete reports 0.
		assertEquals(0, re.update("db", "delete from t_db where id=?", new Object[] { 99 }));
		assertEquals(1, re.query("db", "select 1 n", new Object[0]).size());
	}

	@Test
	public void scriptRunsAndSplittersKeepQuotesCommentsAndDelimiterBlocks() throws Exception {
		// Both the table and the procedure are dropped first so that the script's creates succeed
		// on a rerun.
		DB.update("db", "drop table if exists t_split", new Object[0]);
		DB.update("db", "drop procedure if exists p_split", new Object[0]);
		Connection conn = DB.getConnection("db");
		try {
			DBTools.execSQLString(conn, SCRIPT);
			// Ids 1 and 2 carry the quoted texts with their semicolons intact.
			assertEquals("[{txt=semi; colon, id=1}, {txt=double ; quoted, id=2}]", DB.query(conn, "select txt, id from t_split order by id").toString());
		} finally {
			DB.close(conn);
		}
		File file = new File("split.sql");
		Files.write(file.toPath(), SCRIPT.getBytes("UTF-8"));
		// Two independent splitters read the same file. Each must put the single-quoted insert at
		// index 1, the whole procedure at index 2 and the double-quoted insert at index 3.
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
	public void splittersReadTheirCharsetAndReportMissingFiles() throws Exception {
		Files.write(new File("gbk.sql").toPath(), "set names gbk;\ninsert into t values('\u4e2d\u6587');\n".getBytes("GBK"));
		Scanner gbk = new Scanner("gbk.sql", "GBK");
		gbk.work();
		// The GBK bytes are decoded with the named charset, and trailing semicolons and line
		// breaks are not part of the statements.
		assertEquals("[set names gbk, insert into t values('\u4e2d\u6587')]", gbk.getSqls().toString());
		// the character's three bytes straddle the 3 MB read
		String text = new String(new char[3 * 1024 * 1024 - 1 - 8]).replace('\0', 'x');
		// "select '" is 8 bytes and the x's fill 3145719, so 3145727 bytes come before 中. Its 3
		// UTF-8 bytes therefore start at the last byte of the first 3145728-byte read and end 2
		// bytes into the next.
		Files.write(new File("big.sql").toPath(), ("select '" + text + "\u4e2d', 1;\n").getBytes("UTF-8"));
		Scanner big = new Scanner("big.sql", "UTF-8");
		big.work();
		// The character must come out whole, right after the last x.
		assertTrue(big.getSqls().get(0).endsWith("x\u4e2d', 1"));
		try {
			// A missing file surfaces as UncheckedIOException rather than as a checked exception.
			SqlSplit.split("no_such.sql");
			fail();
		} catch (UncheckedIOException e) {
		}
		Files.write(new File("end.sql").toPath(), "select 1;\nxa".getBytes("UTF-8"));
		Scanner end = new Scanner("end.sql", "UTF-8");
		end.work();
		// Text after the last semicolon, here xa, is not returned.
		assertEquals("[select 1]", end.getSqls().toString());
	}

	@Test
	public void oracleAndMySqlSplittersKeepTheirBlocks() {
		// Lines holding only / end statements, and blocks keep their inner semicolons.
		List<String> sqls = new SplitOracle().splitSQL("select a || b from t;\n/\nCREATE OR REPLACE PROCEDURE p AS\nBEGIN\n  x := 1;\nEND;\n/");
		assertEquals("select a || b from t", sqls.get(0));
		// The expected procedure text uses \r\n line ends and puts each semicolon on its own line
		// after its statement.
		assertEquals("CREATE OR REPLACE PROCEDURE p AS\r\nBEGIN\r\n  x := 1\r\n;\r\nEND\r\n;", sqls.get(2));
		// A trailing / after the last statement yields a final empty string.
		assertEquals("[create table a(x int), ]", new SplitOracle().splitSQL("create table a(x int);\n/").toString());
		// The MySQL splitter drops the DELIMITER line and the ;; terminator but keeps the
		// semicolon inside the body.
		assertEquals("[select 1, CREATE PROCEDURE p() BEGIN SELECT 1; END]",
				new SplitMySql().splitSQL("select 1;\nDELIMITER ;;\nCREATE PROCEDURE p() BEGIN SELECT 1; END;;\n").toString());
	}

	@Test
	public void insertSqlTextPerDialect() {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", 5);
		row.put("name", "o'k");
		row.put("created", new Date(0));
		String date = com.solretec.util.lang.DateUtils.format(new Date(0));
		// Dialect 1 writes plain literals: the quote in o'k is doubled and the date uses
		// DateUtils' default pattern. The expected date is computed the same way, so the time zone
		// does not matter.
		assertEquals("INSERT INTO t(id, name, created) VALUES(5, 'o''k', '" + date + "')", DBUtils.createInsertSQL("t", row, 1));
		// Dialect 2 wraps the date in to_date with a matching Oracle pattern.
		assertTrue(DBUtils.createInsertSQL("t", row, 2).endsWith("to_date('" + date + "', 'yyyy-MM-dd HH24:mi:ss'))"));
		// Each ? is replaced in order by a literal: the string is quoted with its # kept, and the
		// boolean is written as true.
		assertEquals("insert into t values('No #5', true)", new MysqlCreate().createInsertSQL("insert into t values(?, ?)", new Object[] { "No #5", true }));
	}
}
