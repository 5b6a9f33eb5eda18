/*
 * Round-trips a database structure file, then runs every start check against things that do not
 * exist. The structure part records two tables in database test, parses the file back, and
 * compares it with the live schema before and after changing a column type. Dropping `t-sc` leaves
 * the recorded file describing a table that is gone. The second part then points every check at
 * missing targets and expects a failed entry for each named check.
 */
package com.solretec.pub.start.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.solretec.pub.conf.ConfTest;
import com.solretec.pub.db.DB;
import com.solretec.pub.db.DbTestConf;
import com.solretec.pub.db.structure.CompareBeanUtils;
import com.solretec.pub.db.structure.bean.DatabaseBean;
import com.solretec.pub.db.structure.impl.MysqlImpl;
import com.solretec.pub.db.structure.tofile.StringToBeanUtils;

/**
 * The structure file round trip, then a run where every check is pointed at something missing.
 */
public class StartCheckFailureTest {

	@Test
	public void structureFileRoundTripThenEveryCheckFailsOnBadInput() throws Exception {
		DbTestConf.write("");
		Connection conn = DB.getConnection("db");
		DB.update(conn, "drop table if exists t_sc, `t-sc`");
		DB.update(conn, "create table t_sc(a int)");
		// A hyphenated name needs backticks, so the file must record and parse back names that are
		// not plain identifiers.
		DB.update(conn, "create table `t-sc`(a int)");
		StartCheck.createFile(conn, "test", "script/autoDbFail.sql");
		DatabaseBean recorded = StringToBeanUtils.databaseBeanFormat("script/autoDbFail.sql");
		String text = new String(Files.readAllBytes(new File("script/autoDbFail.sql").toPath()), "UTF-8");
		// A copy without its first line must still parse and give the database name test.
		ConfTest.write("script/autoDbNoSep.sql", text.substring(text.indexOf('\n') + 1));
		assertEquals("test", StringToBeanUtils.databaseBeanFormat("script/autoDbNoSep.sql").getDbName());
		List<String> descs = new ArrayList<String>();
		assertTrue(CompareBeanUtils.compareTables(recorded.getTables(), new MysqlImpl().queryDatabaseBean("test", conn).getTables(), descs));
		DB.update(conn, "alter table t_sc modify a bigint");
		// Widening t_sc.a to bigint must fail the comparison with exactly one description, for
		// t_sc; the list is still empty here, since the previous call passed.
		assertFalse(CompareBeanUtils.compareTables(recorded.getTables(), new MysqlImpl().queryDatabaseBean("test", conn).getTables(), descs));
		assertEquals(1, descs.size());
		assertTrue(descs.get(0), descs.get(0).startsWith("t_sc表检查失败"));
		DB.update(conn, "drop table `t-sc`");
		DB.close(conn);

		// conf/none.xml, none.jar, t_none, port 1 and an unresolvable host are all missing, and
		// the structure file still lists the dropped `t-sc`.
		StartCheckTestConf.write("autoDbCheck,dbCheck,httpCheck,jmsCheck,socketCheck,pingCheck", "conf/none.xml", "none.jar",
				"select 1 from t_none", "http://127.0.0.1:1/", "tcp://localhost:1", 1, "no.such.host", "script/autoDbFail.sql");
		StartCheck check = StartCheck.getInstance();
		assertFalse(check.allCheck());
		String report = check.getReDesc();
		// Eight check names are expected, two more than options lists.
		for (String name : new String[] { "文件目录检查", "启动脚本检查", "自动数据库环境检查", "数据库环境检查", "Http/https连接测试", "JMS连接测试",
				"Socket连接测试", "Ping测试" }) {
			assertTrue(report, report.contains("【" + name + "】【不通过】"));
		}
	}
}
