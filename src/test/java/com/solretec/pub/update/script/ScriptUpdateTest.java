/*
 * Runs ScriptUpdateMain against the upd data source and the project folder upd, whose SQL scripts
 * the test writes as it goes. Versions live in BaseVersion's static state. The methods run in name
 * order because each builds on the database the one before left: a installs 1.0 and 1.1, and b
 * adds a failing 1.2 on top.
 */
package com.solretec.pub.update.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.solretec.pub.conf.ConfTest;
import com.solretec.pub.connector.bean.CurScript;
import com.solretec.pub.connector.bean.DbScript;
import com.solretec.pub.connector.bean.ScriptHis;
import com.solretec.pub.connector.bean.VersionBean;
import com.solretec.pub.connector.version.BaseVersion;
import com.solretec.pub.db.DB;
import com.solretec.pub.db.DbTestConf;

/**
 * The upgrade program on a project folder "upd" with its scripts, against MariaDB.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScriptUpdateTest {

	/**
	 * The static block runs once, when the class is first initialized. It sets the data source and
	 * script name and registers version 1.0, which creates T_UPD with one row.
	 */
	public static class V extends BaseVersion {
		static {
			defDataSourceId = "upd";
			supportScriptName = "UpdTest";
			add(1.0, "create", "CREATE TABLE T_UPD(I_ID INT);\nINSERT INTO T_UPD VALUES(1);\n", "DROP TABLE IF EXISTS T_UPD;\n");
		}
	}

	/**
	 * Writes kind_version.sql and rollback_version.sql under upd/script and registers them for
	 * data source upd. For example, add(1.1, "update", ...) gives update_1.1.sql, rollback_1.1.sql
	 * and version name V1.1.
	 */
	static void add(double version, String kind, String update, String rollback) {
		try {
			ConfTest.write("upd/script/" + kind + "_" + version + ".sql", update);
			ConfTest.write("upd/script/rollback_" + version + ".sql", rollback);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		VersionBean vb = new VersionBean();
		vb.setVer("V" + version);
		vb.setScriptVersion(version);
		vb.addUpdateScript("upd", "script/" + kind + "_" + version + ".sql");
		vb.addRollbackScript("upd", "script/rollback_" + version + ".sql");
		BaseVersion.addVersion(vb);
	}

	static Map<String, Object> current() throws Exception {
		// Reads the version and lock of the UpdTest row; get(0) throws if that row does not exist
		// yet.
		return DB.query("upd", "SELECT I_SCRIPT_VERSION, I_LOCK FROM T_SE_CUR_SCRIPT WHERE S_SCRIPT_NAME = 'UpdTest'", new Object[0]).get(0);
	}

	static List<Map<String, Object>> rows() throws Exception {
		return DB.query("upd", "SELECT * FROM T_UPD", new Object[0]);
	}

	/** another project, with its own script name, installs into the same database */
	static void otherProject() {
		// Saves the registered versions and their count, installs version 5.0 under script name
		// UpdOther, then restores all three, so later UpdTest updates see only their own versions.
		Map<Integer, VersionBean> versions = new HashMap<Integer, VersionBean>(BaseVersion.historyVer);
		int count = BaseVersion.versionCnt;
		BaseVersion.historyVer.clear();
		BaseVersion.versionCnt = 0;
		BaseVersion.supportScriptName = "UpdOther";
		add(5.0, "create", "CREATE TABLE T_UPD_B(I_ID INT);\n", "DROP TABLE IF EXISTS T_UPD_B;\n");
		assertTrue(ScriptUpdateMain.update(V.class.getName()));
		BaseVersion.historyVer.clear();
		BaseVersion.historyVer.putAll(versions);
		BaseVersion.versionCnt = count;
		BaseVersion.supportScriptName = "UpdTest";
	}

	@BeforeClass
	public static void project() throws Exception {
		ConfTest.write("conf/ScriptUpdate_conf.xml", "<ScriptUpdate><bases><base id=\"s\"><proPath>upd</proPath></base></bases><datasources>"
				+ DbTestConf.datasource("upd", "") + "</datasources></ScriptUpdate>");
		DbTestConf.write("");
		Common.initConf();
		// Dropping the bookkeeping and test tables makes every run start from an empty database.
		DB.update("db", "DROP TABLE IF EXISTS T_SE_SCRIPT_HIS, T_SE_DB_SCRIPT, T_SE_CUR_SCRIPT, T_SE_SCRIPT_UPDATE_LOG, T_UPD, T_UPD_B", new Object[0]);
	}

	@Test
	public void a_firstInstallThenIncrement() throws Exception {
		// Creating V initializes it, so its static block writes the good 1.0 script before the
		// next line overwrites it with a failing one.
		new V();
		ConfTest.write("upd/script/create_1.0.sql", "CREATE TABLE T_UPD(I_ID INT);\nINSERT INTO T_NO_SUCH VALUES(1);\n");
		// The insert into a missing table makes the first install fail.
		assertFalse(ScriptUpdateMain.update(V.class.getName()));
		otherProject();
		ConfTest.write("upd/script/create_1.0.sql", "CREATE TABLE T_UPD(I_ID INT);\nINSERT INTO T_UPD VALUES(1);\n");
		assertTrue(ScriptUpdateMain.update(V.class.getName()));
		assertEquals(1.0, current().get("I_SCRIPT_VERSION"));
		assertEquals(1, rows().size());

		// unreadable script files of an installed version keep what the history holds
		new File("upd/script/create_1.0.sql").delete();
		new File("upd/script/rollback_1.0.sql").delete();
		add(1.1, "update", "ALTER TABLE T_UPD ADD COLUMN S_NAME VARCHAR(20);\nUPDATE T_UPD SET S_NAME = 'x';\n",
				"ALTER TABLE T_UPD DROP COLUMN S_NAME;\n");
		assertTrue(ScriptUpdateMain.update(V.class.getName()));
		assertEquals(1.1, current().get("I_SCRIPT_VERSION"));
		assertEquals("[{I_ID=1, S_NAME=x}]", rows().toString());

		// A run with nothing newer to install leaves the version and the rows as they were.
		ScriptUpdateMain.update(V.class.getName());
		assertEquals(1.1, current().get("I_SCRIPT_VERSION"));
		assertEquals(1, rows().size());

	}

	@Test
	public void b_failingUpdateRunsRollbackAndKeepsVersion() throws Exception {
		add(1.2, "update", "ALTER TABLE T_UPD ADD COLUMN S_PHONE VARCHAR(20);\nINSERT INTO T_NO_SUCH VALUES(1);\n",
				"ALTER TABLE T_UPD DROP COLUMN S_PHONE;\n");
		// Version 1.2 adds S_PHONE and then fails, so its rollback must drop the column, the
		// version must stay at 1.1 and the lock must be released to 0.
		assertFalse(ScriptUpdateMain.update(V.class.getName()));
		assertEquals(1.1, current().get("I_SCRIPT_VERSION"));
		assertEquals(0, current().get("I_LOCK"));
		assertFalse(rows().get(0).containsKey("S_PHONE"));
	}

	@Test
	public void c_recordsKeepQuotedText() throws Exception {
		// Each record type is stored with a single quote in its text; the raw queries double the
		// quote to find them, so the text must be stored unchanged.
		Connection conn = DB.getConnection("upd");
		try {
			ScriptHis his = new ScriptHis();
			his.setScriptName("O'Brien");
			assertEquals(1, his.insert(conn));
			DbScript script = new DbScript();
			script.setScriptHisId(1);
			script.setUpdateScript("UPDATE T SET A = 'x';");
			assertEquals(1, script.insert(conn));
			CurScript cur = new CurScript();
			cur.setScriptName("O'Brien");
			cur.setLock(0);
			assertEquals(1, cur.insert(conn));
			assertEquals(1, DB.query(conn, "SELECT * FROM T_SE_SCRIPT_HIS WHERE S_SCRIPT_NAME = 'O''Brien'").size());
			List<DbScript> found = DbScript.find(conn, "S_UPDATE_SCRIPT = 'UPDATE T SET A = ''x'';'", 0);
			assertEquals(1, found.size());
			// The script type was never set, so it reads back as null.
			assertNull(found.get(0).getScriptType());
			assertEquals(1, DB.query(conn, "SELECT * FROM T_SE_CUR_SCRIPT WHERE S_SCRIPT_NAME = 'O''Brien'").size());
		} finally {
			DB.close(conn);
		}
	}
}
