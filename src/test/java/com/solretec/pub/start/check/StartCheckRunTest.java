/*
 * Runs every start check against inputs that exist, then checks the command runner on heavy error
 * output. The structure file is deleted first, so the auto-db check must create it again. Local
 * HTTP and TCP servers from StartCheckTestConf give the HTTP, JMS and socket checks something to
 * reach, and ping targets 127.0.0.1.
 */
package com.solretec.pub.start.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.solretec.util.exec.OSCommandLine;


/**
 * A full run where every check is pointed at something that exists.
 */
public class StartCheckRunTest {

	@Test
	public void everyCheckPassesOnGoodInput() throws Exception {
		new File("script/autoDbRun.sql").delete();
		StartCheckTestConf.write("autoDbCheck,dbCheck,httpCheck,jmsCheck,socketCheck,pingCheck", "conf/conf.xml", "a.jar",
				"select 1 n from dual", "http://127.0.0.1:" + StartCheckTestConf.httpPort() + "/",
				"tcp://127.0.0.1:" + StartCheckTestConf.openPort(), StartCheckTestConf.openPort(), "127.0.0.1", "script/autoDbRun.sql");
		StartCheck check = StartCheck.getInstance();
		boolean ok = check.allCheck();
		String report = check.getReDesc();
		assertTrue(report, ok);
		assertTrue(report, report.startsWith("reCode 1"));
		assertFalse(report, report.contains("不通过"));
		// The ping check is the ninth entry in the report.
		assertTrue(report, report.contains("9.【Ping测试】【通过】"));
		assertTrue(new File("script/autoDbRun.sql").exists());
	}

	@Test(timeout = 20000)
	public void commandOutputIsReadWhileTheCommandWritesErrors() throws Exception {
		// Writes 200000 bytes to stderr before printing done. The 20-second timeout turns a stall,
		// if stderr were not read alongside stdout, into a failure instead of a hang.
		String out = OSCommandLine.execute("head -c 200000 /dev/zero | tr '\\0' x >&2; echo done");
		assertTrue(out.startsWith("done\n"));
		// Only stdout is returned, and it ends with a final line holding 0.
		assertTrue(out.endsWith("\n0"));
	}
}
