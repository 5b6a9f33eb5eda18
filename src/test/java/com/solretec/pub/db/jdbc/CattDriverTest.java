/*
 * Checks that SQL written in the Oracle dialect comes out rewritten for each target database, and
 * that it runs through a live MariaDB. The first test calls SqlParse and DialectFactory directly
 * with a null connection, so it only compares strings. The second writes a configuration with a
 * plain data source for setup, and two cattDriver.mysql sources: one direct and one pooled through
 * proxool. It then runs the same SQL on both and compares the rows.
 */
package com.solretec.pub.db.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.TreeMap;

import org.junit.Test;

import com.solretec.pub.conf.ConfTest;
import com.solretec.pub.db.DB;
import com.solretec.pub.db.DBUtils;
import com.solretec.pub.db.DbTestConf;
import com.solretec.pub.db.jdbc.dialect.DialectFactory;

/**
 * SQL written in the Oracle dialect, rewritten per database, and run through cattDriver.mysql.
 */
public class CattDriverTest {

	/**
	 * Uses nvl, substr and to_char, the three functions each dialect rewrites, under a where
	 * clause the parser must carry through unchanged; against the rows the second test inserts it
	 * keeps ids 2 and 3.
	 */
	static final String SQL = "select id, nvl(note, 'none'), substr(name, 1, 3), to_char(created, 'hh24') from t_catt"
			+ " where id > 1 and id not in (4) and id not between 7 and 8";

	@Test
	public void rewritesEachFunctionPerDialect() throws Exception {
		// The parser keeps the where text as written, but pads WHERE with two spaces before and
		// after and adds a trailing space; every SELECT expectation below ends in this text.
		String where = " FROM t_catt  WHERE  id > 1 and id not in (4) and id not between 7 and 8 ";
		assertEquals("SELECT id,ifnull(note, 'none'),substring(name, 1, 3),date_format(created, '%H')" + where,
				new SqlParse("mysql").doParse(null, SQL));
		// For oracle no function is rewritten, yet keywords are still upper-cased and the spaces
		// after the select-list commas removed.
		assertEquals("SELECT id,nvl(note, 'none'),substr(name, 1, 3),to_char(created, 'hh24')" + where,
				new SqlParse("oracle").doParse(null, SQL));
		assertEquals("SELECT id,isnull(note, 'none'),substring(name, 1, 3),right('0' + convert(varchar(2), datepart(hh, created)), 2)"
				+ where, new SqlParse("sybase").doParse(null, SQL));
		// Page offset 20 and size 10 give an inner bound ROWNUM <= 30 (20 + 10) and an outer bound
		// RN_ > 20, so rows 21 to 30 are returned.
		assertEquals("SELECT * FROM (SELECT ROWNUM RN_, T_.* FROM (q) T_ WHERE ROWNUM <= 30) WHERE RN_ > 20",
				DialectFactory.getDialect("oracle").getDataByPageEoms(null, "q", 20, 10));
		// sqlDialect handles UPDATE and DELETE as well: the keywords are upper-cased, the spaces
		// around the assignment are removed, and nvl is still rewritten inside the SET and WHERE
		// parts.
		assertEquals("UPDATE t SET note=ifnull(x, 'a') WHERE id = 1",
				new SqlParse("mysql").sqlDialect(null, "update t set note = nvl(x,'a') where id = 1"));
		assertEquals("DELETE FROM t WHERE note = ifnull(x, 'a')", new SqlParse("mysql").sqlDialect(null, "delete from t where note = nvl(x,'a')"));
		String top = "select top 2 id, name from t where id > 1 group by id, name having count(id) > 0 order by id";
		// The first %s takes the row bound that oracle adds to the WHERE clause, and the second
		// takes the LIMIT that mysql appends at the end; both also add an explicit Asc to the
		// order by.
		String clauses = "SELECT id,name FROM t  WHERE  id > 1 %sgroup by id,name  HAVING count(id)>0 order by id Asc %s";
		assertEquals(String.format(clauses, "", " LIMIT 2"), new SqlParse("mysql").doParse(null, top));
		assertEquals(String.format(clauses, "AND ROWNUM <= 2 ", ""), new SqlParse("oracle").doParse(null, top));
		// For mssql, top is native, so the statement is returned untouched, lower case and all.
		assertEquals(top, new SqlParse("mssql").doParse(null, top));
		assertEquals("SELECT count(*) FROM t  WHERE  name LIKE ? ", new SqlParse("mysql").doParse(null, "select count(*) from t where name like ?"));
		// An insert is not reformatted: only nvl is rewritten and the space after the first comma
		// dropped.
		assertEquals("insert into t values(1,ifnull(x, 'a'))", new SqlParse("mysql").doParse(null, "insert into t values(1, nvl(x, 'a'))"));
		try {
			// A query with its own limit cannot be rewritten without a connection, so the null
			// connection must raise this exact message.
			new SqlParse("mysql").doParse(null, SQL + " limit 2");
			fail();
		} catch (SQLException e) {
			assertEquals("Connection can not be null!", e.getMessage());
		}
	}

	@Test
	public void queriesThroughTheDriverAndThroughThePool() throws Exception {
		// Uses the same MariaDB settings as db, with the driver name prefixed so that connections
		// go through the rewriting driver.
		String catt = DbTestConf.datasource("catt", "").replace("<driver>mysql", "<driver>cattDriver.mysql");
		// The pooled copy is made by renaming the id and filling the empty pool element, which
		// turns <pool></pool> into <pool>proxool</pool>.
		ConfTest.write("conf/conf.xml", "<config><datasources>" + DbTestConf.datasource("db", "") + catt
				+ catt.replace("\"catt\"><pool>", "\"catt_pool\"><pool>proxool") + "</datasources></config>");
		DB.update("db", "drop table if exists t_catt", new Object[0]);
		DB.update("db", "create table t_catt(id int, name varchar(20), note varchar(20), created datetime)", new Object[0]);
		DB.batchUpdate("db", "insert into t_catt values(?,?,?,?)", new Object[][] { { 1, "alpha", null, "2026-12-01 08:15:00" },
				{ 2, "beta", "b", "2026-12-01 13:30:00" }, { 3, "gamma", null, "2026-12-02 21:00:00" }, { 4, "delta", "d", "2026-12-03 09:00:00" } });
		// Of ids 2 and 3, offset 1 keeps only row 3: null note becomes none, gamma becomes gam,
		// 21:00 becomes 21. The column labels are the MySQL forms, which shows the rewritten SQL
		// is what ran.
		String expected = "[{ifnull(note, 'none')=none, id=3, substring(name, 1, 3)=gam, date_format(created, '%H')=21}]";
		// Each source is queried twice, so a repeated statement on the same driver or pool must
		// give the same result.
		for (String id : new String[] { "catt", "catt", "catt_pool", "catt_pool" }) {
			assertEquals(id, expected, DB.query(id, SQL + " limit 1, 1", new Object[0]).toString());
		}
		// top 2 becomes a LIMIT, so under descending order the driver returns ids 4 and 3.
		assertEquals("[{id=4}, {id=3}]", DB.query("catt", "select top 2 id from t_catt where id > 1 order by id desc", new Object[0]).toString());
		try {
			DB.getConnection(DbTestConf.bean("wrong", "cattDriver.mysql", "no_such_user"));
			fail();
		} catch (SQLException e) {
			// the real driver's error, not a fixed network message
			assertTrue(e.getMessage(), !e.getMessage().startsWith("网络故障"));
		}
		for (String id : new String[] { "catt", "catt_pool" }) {
			Connection conn = DB.getConnection(id);
			// With null notes replaced by nil, all four rows come back as id to note pairs; a
			// TreeMap orders them by id for the comparison.
			assertEquals(id, "{1=nil, 2=b, 3=nil, 4=d}", new TreeMap<>(DBUtils.queryKVS(conn, "select id, nvl(note, 'nil') from t_catt")).toString());
			// Statements prepared straight on the driver's connection are rewritten too, and
			// executeUpdate still reports all four rows as changed.
			assertEquals(id, 4, conn.prepareStatement("update t_catt set id = id + 10").executeUpdate());
			assertEquals(id, 4, conn.prepareStatement("delete from t_catt").executeUpdate());
			conn.close();
			// Restores the four rows through the plain source, so the pooled pass sees the same
			// data as the direct one.
			DB.batchUpdate("db", "insert into t_catt(id, note) values(?,?)", new Object[][] { { 1, null }, { 2, "b" }, { 3, null }, { 4, "d" } });
		}
	}
}
