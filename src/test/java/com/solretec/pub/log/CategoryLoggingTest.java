/*
 * Checks the category loggers from LoggerUtils and the connector logging wrappers against the
 * files they must write. files() runs once before the tests: it clears ./log and ./conf/log4j.xml,
 * writes all levels as debug, and writes a logback setup that sends slf4j output to log/slf4j.log.
 * The tests then log through each category and read the files back, or inspect the log4j appenders
 * directly. The last test rewrites conf.xml and forces a reload between log calls to show level
 * changes taking effect.
 */
package com.solretec.pub.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Enumeration;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.solretec.pub.conf.ConfTest;
import com.solretec.pub.conf.ConfUtils;
import com.solretec.pub.connector.log.Basic4jLogger;
import com.solretec.pub.connector.log.BasicCattLogger;
import com.solretec.pub.connector.log.BasicCustomLogger;
import com.solretec.pub.connector.log.BasicThreadLogger;
import com.solretec.pub.connector.log.CattLoggerType;
import com.solretec.pub.log.logtools.LoggerUtils;
import com.solretec.pub.log.zip.DailyRollingZipFileAppender;

/**
 * Category loggers write ./log files through the default ./conf/log4j.xml written from the class
 * path, and take their levels from the loggers section of ./conf/conf.xml.
 */
public class CategoryLoggingTest {

	/**
	 * Returns an empty string for a missing file, so a check on a file never written fails its
	 * contains assertion instead of throwing.
	 */
	static String read(String path) throws Exception {
		File f = new File(path);
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	/**
	 * Sets only the log category's level from the argument; console, heartbeat, exception and sql
	 * stay at debug.
	 */
	static String conf(String logLevel) {
		return "<config><loggers><logger><console>debug</console><log>" + logLevel
				+ "</log><heartbeat>debug</heartbeat><exception>debug</exception><sql>debug</sql></logger></loggers></config>";
	}

	@BeforeClass
	public static void files() throws Exception {
		FileUtils.deleteDirectory(new File("log"));
		// With the old file gone, the library must write a fresh default log4j.xml, which is then
		// checked for its level-range filter.
		new File("conf/log4j.xml").delete();
		ConfTest.write("conf/conf.xml", conf("debug"));
		ConfTest.write("conf/logback.xml", "<configuration><appender name=\"f\" class=\"ch.qos.logback.core.FileAppender\">"
				+ "<file>log/slf4j.log</file><encoder><pattern>%msg%n</pattern></encoder></appender>"
				+ "<root level=\"INFO\"><appender-ref ref=\"f\"/></root></configuration>");
	}

	/**
	 * Finds the zip appender whose file ends in log.log among the logger's own appenders; null if
	 * none is attached.
	 */
	static Object logFile(org.apache.log4j.Logger logger) {
		for (Enumeration<?> e = logger.getAllAppenders(); e.hasMoreElements();) {
			Object a = e.nextElement();
			if (a instanceof DailyRollingZipFileAppender && ((FileAppender) a).getFile().endsWith("log.log")) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void categoriesGoToTheirFilesAndCustomKeepsTheLoggerWorking() throws Exception {
		CattLogger l = LoggerUtils.getXmlLogger("t.A");
		l.logInfo("log-line");
		l.heartbeatInfo("hb-line");
		l.exceptionError("ex-line");
		l.sqlDebug("sql-line");
		// custom sends one line to its own file; the next logInfo checks that the logger still
		// writes to log.log afterwards.
		l.custom("own-line", "log/own.log");
		l.logInfo("after-custom");
		CustomLogger c1 = LoggerUtils.getCustomLogger("t.B", "job1");
		LoggerUtils.getCustomLogger("t.C", "job2");
		c1.logInfo("job1-line");
		LoggerUtils.getThreadLogger("t.T").logWarn("thread-line");
		CattLogger other = LoggerUtils.getXmlLogger("t.A2");
		other.logInfo("other-line");
		assertNotNull(logFile(l));
		// Two XML loggers with different names must share one appender instance for log.log, not
		// open the file twice.
		assertSame(logFile(l), logFile(other));
		// a folder that cannot be made leaves the category without a file until it can
		FileUtils.deleteDirectory(new File("log/job5"));
		// A plain file at the path of the job folder stops the folder from being created, so the
		// first line is lost. Once the file is deleted, the next call creates the folder and
		// writes.
		ConfTest.write("log/job5", "");
		CustomLogger blocked = LoggerUtils.getCustomLogger("t.D", "job5");
		blocked.logInfo("lost-line");
		new File("log/job5").delete();
		blocked.logInfo("job5-line");
		assertTrue(read("log/job5/log.log").contains("job5-line"));

		assertTrue(read("conf/log4j.xml").contains("LogLevelRangeFilter"));
		assertTrue(read("log/log.log").contains("log-line"));
		assertTrue(read("log/log.log").contains("after-custom"));
		assertTrue(read("log/run.log").contains("hb-line"));
		assertTrue(read("log/exception.log").contains("ex-line"));
		assertTrue(read("log/SQL.log").contains("sql-line"));
		assertTrue(read("log/own.log").contains("own-line"));
		assertTrue(read("log/job1/log.log").contains("job1-line"));
		// A thread logger writes under a folder named after the current thread.
		assertTrue(read("log/" + Thread.currentThread().getName() + "/log.log").contains("thread-line"));
	}

	@Test
	public void connectorWrappersAndFacadeLogThroughTheirBackends() throws Exception {
		new BasicCattLogger(CattLoggerType.SQL, "t.W").info("wrapper-sql");
		new BasicCustomLogger(CattLoggerType.LOG, "t.W", "job3").warn("wrapper-custom");
		new BasicThreadLogger(CattLoggerType.HEARTBEAT, "t.W").info("wrapper-thread");
		StringWriter out = new StringWriter();
		// Catches whatever reaches the log4j root with a bare %m layout, so only the plain
		// logger's message should appear, with no decoration.
		org.apache.log4j.Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%m"), out));
		new Basic4jLogger("t.plain").info("plain-line");
		com.solretec.pub.connector.log.Logger.LOG.info("slf4j-line");
		com.solretec.pub.connector.log.Logger named = new com.solretec.pub.connector.log.Logger("t.named", CattLoggerType.LOG, true);
		// A second named Logger is created before the appender is attached; named.info must still
		// produce exactly one event on t.named.
		new com.solretec.pub.connector.log.Logger("t.other", CattLoggerType.LOG, true);
		ListAppender<ILoggingEvent> events = new ListAppender<ILoggingEvent>();
		events.start();
		((ch.qos.logback.classic.Logger) LoggerFactory.getLogger("t.named")).addAppender(events);
		named.info("named-line");
		assertEquals(1, events.list.size());

		assertTrue(read("log/SQL.log").contains("wrapper-sql"));
		assertTrue(read("log/job3/log.log").contains("wrapper-custom"));
		assertTrue(read("log/" + Thread.currentThread().getName() + "/run.log").contains("wrapper-thread"));
		assertEquals("plain-line", out.toString());
		// Logger.LOG goes through slf4j, so its line lands in the file set up in logback.xml.
		assertTrue(read("log/slf4j.log").contains("slf4j-line"));
	}

	@Test
	public void levelFromConfigurationAppliesAfterReload() throws Exception {
		CattLogger l = LoggerUtils.getXmlLogger("t.L");
		l.logDebug("debug-before");
		ConfTest.write("conf/conf.xml", conf("warn"));
		// Each rewrite moves the modified time further into the future (5, 10, then 15 seconds),
		// so every refresh sees a newer file and reloads it.
		new File("conf/conf.xml").setLastModified(System.currentTimeMillis() + 5000);
		ConfUtils.refresh();
		l.logInfo("info-after");
		l.logWarn("warn-after");
		// a second family registers its observer last; root must still reach CattLogger's categories
		l.heartbeatInfo("hb-before");
		// Builds a custom logger after the first reload, so its family registers its observer
		// after CattLogger's.
		LoggerUtils.getCustomLogger("t.M", "job4").sqlInfo("custom-sql");
		// Root set to error must override the debug categories: the warn lines to log.log and
		// run.log that follow are both dropped.
		ConfTest.write("conf/conf.xml", conf("debug").replace("<logger>", "<logger><root>error</root>"));
		new File("conf/conf.xml").setLastModified(System.currentTimeMillis() + 10000);
		ConfUtils.refresh();
		l.logWarn("warn-under-root");
		l.heartbeatWarn("hb-under-root");
		// Puts every category back to debug, so the later tests are not affected by this one's
		// levels.
		ConfTest.write("conf/conf.xml", conf("debug"));
		new File("conf/conf.xml").setLastModified(System.currentTimeMillis() + 15000);
		ConfUtils.refresh();

		String log = read("log/log.log");
		assertTrue(log.contains("debug-before"));
		assertTrue(!log.contains("info-after"));
		assertTrue(log.contains("warn-after"));
		assertTrue(!log.contains("warn-under-root"));
		assertTrue(read("log/run.log").contains("hb-before"));
		assertTrue(!read("log/run.log").contains("hb-under-root"));
	}
}
