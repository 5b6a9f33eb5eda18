/*
 * Tests the database object checks, the block-based primary key cache and bean source generation
 * against the MySQL datasource db that DbTestConf configures. Setup creates a table, trigger,
 * function and procedure. It also creates a same-named table with a different column in a second
 * database, test_other, which teardown drops. One connection is shared by every test and closed at
 * the end.
 */
package com.solretec.pub.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.solretec.pub.db.pk.PKCache;

public class DbObjectsTest {

	static Connection conn;

	@BeforeClass
	public static void objects() throws Exception {
		DbTestConf.write("");
		conn = DB.getConnection("db");
		// Each object is dropped before it is created, so a rerun starts from the same state; the
		// procedure body is a single statement, so no delimiter change is needed.
		for (String sql : new String[] { "drop table if exists t_obj", "create table t_obj(id int, user_name varchar(20), created datetime, photo blob)",
				"drop trigger if exists trg_obj", "create trigger trg_obj before insert on t_obj for each row set new.user_name = upper(new.user_name)",
				"drop function if exists fn_obj", "create function fn_obj(x int) returns int deterministic return x + 1",
				"drop procedure if exists pr_obj", "create procedure pr_obj(x int) select x",
				"create database if not exists test_other", "drop table if exists test_other.t_obj", "create table test_other.t_obj(id int, msg varchar(20))" }) {
			DB.update(conn, sql);
		}
	}

	@AfterClass
	public static void close() throws Exception {
		DB.update(conn, "drop database test_other");
		DB.close(conn);
	}

	@Test
	public void objectChecksAnswerForPresentAndMissingObjects() throws Exception {
		// The checks take SQL text rather than names: table and function names come from the
		// select, and the procedure name from the call.
		assertTrue(DBCheckUtils.tableExists(conn, "select id, user_name from t_obj"));
		assertFalse(DBCheckUtils.tableExists(conn, "select id from t_none"));
		// An existing table queried with an unknown column reports that column under the
		// lostColumns key.
		assertEquals("[nosuch]", DBCheckUtils.tableAndFieldExists(conn, "select id, nosuch from t_obj").get("lostColumns").toString());
		assertTrue(DBCheckUtils.triggerExists(conn, "trg_obj"));
		assertFalse(DBCheckUtils.triggerExists(conn, "trg_none"));
		assertTrue(DBCheckUtils.functionExists(conn, "select fn_obj(1)"));
		assertFalse(DBCheckUtils.functionExists(conn, "select fn_none(1)"));
		assertTrue(DBCheckUtils.storedProcedureExists(conn, "call pr_obj(1)"));
		assertFalse(DBCheckUtils.storedProcedureExists(conn, "call pr_none(1)"));
	}

	@Test
	public void pkCacheHandsOutIncreasingIdsAcrossBlocks() throws Exception {
		PKCache.createEnvironment(conn);
		// Clearing both rows makes each counter start from 1 again.
		DB.update(conn, "delete from T_SE_SEQ_ID where S_TABLE_NAME in ('t_obj', 'Global')");
		// With a block size of 2, ids 1 and 2 come from the first block and 3 from a second block
		// holding 3 and 4. A new cache then starts its own block at 5, so the reserved but unused
		// 4 is skipped.
		PKCache cache = new PKCache("db", 2);
		assertEquals(1, cache.getID("t_obj"));
		assertEquals(2, cache.getID("t_obj"));
		assertEquals(3, cache.getID("t_obj"));
		// The empty table name has its own counter, which starts at 1.
		assertEquals(1, new PKCache("db", 2).getID(""));
		assertEquals(5, new PKCache("db", 2).getID("t_obj"));
	}

	@Test
	public void beansFromTableAndPdmCompile() throws Exception {
		// The output folder is deleted first so that files from an earlier run cannot satisfy the
		// checks.
		File out = new File("gen");
		FileUtils.deleteDirectory(out);
		DBTools.getBeanFromDB(conn, "gen.bean", "gen", new String[] { "t_obj" });
		// A minimal model file with one table of four columns, using the a, c and o prefixes for
		// attributes, collections and objects.
		Files.write(new File("t.pdm").toPath(), ("<Model xmlns:a=\"attribute\" xmlns:c=\"collection\" xmlns:o=\"object\"><o:Table Id=\"o1\">"
				+ "<a:Code>T_PDM_USER</a:Code><c:Columns><o:Column Id=\"o2\"><a:Code>USER_ID</a:Code><a:Name>id</a:Name>"
				+ "<a:DataType>int</a:DataType></o:Column><o:Column Id=\"o3\"><a:Code>USER_NAME</a:Code><a:Name>name</a:Name>"
				+ "<a:DataType>varchar(20)</a:DataType><a:Comment>名称</a:Comment></o:Column><o:Column Id=\"o4\"><a:Code>AMOUNT</a:Code>"
				+ "<a:DataType>decimal(10,2)</a:DataType></o:Column><o:Column Id=\"o5\"><a:Code>TOTAL</a:Code><a:DataType>numeric(12)</a:DataType>"
				+ "</o:Column></c:Columns></o:Table></Model>").getBytes("UTF-8"));
		DBTools.getBeanFromPDM("t.pdm", "gen.bean", "gen", new String[] { "T_PDM_USER" });

		String pdmBean = new String(Files.readAllBytes(new File("gen/TPdmUser.java").toPath()), "UTF-8");
		// Column codes become camel-case properties, so USER_NAME gives setUserName, while the
		// single word TOTAL keeps its case and numeric(12) maps to BigDecimal.
		assertTrue(pdmBean.contains("public void setUserName(String userName)"));
		assertTrue(pdmBean.contains("public void setTOTAL(BigDecimal TOTAL)"));
		// only the current database's t_obj, not test_other's
		assertFalse(new String(Files.readAllBytes(new File("gen/TObj.java").toPath()), "UTF-8").contains("msg"));
		// Both sources must compile with the system compiler, which needs a JDK; a result of 0
		// means success.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", "gen", "gen/TObj.java", "gen/TPdmUser.java"));
	}
}
