/*
 * Checks how the rolling appender zips and deletes its files. The period, date pattern, retention
 * and size limit are static fields shared by every instance, so each test sets the ones it relies
 * on. The @Before method empties log/zip, so each test only sees zip files it made itself.
 */
package com.solretec.pub.log.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Test;

public class DailyRollingZipFileAppenderTest {

	private final File dir = new File("log/zip");

	private static void write(DailyRollingZipFileAppender a, String msg) {
		// Sends one INFO event straight to the appender, bypassing any logger's appender list.
		a.doAppend(new LoggingEvent("t", Logger.getLogger("t"), Level.INFO, msg, null));
	}

	private String[] zips() {
		return dir.list((d, n) -> n.endsWith(".zip"));
	}

	@Before
	public void clean() throws Exception {
		FileUtils.deleteDirectory(dir);
	}

	@Test
	public void periodChangeRollsSharedFileIntoZipAndDropsOldZips() throws Exception {
		// A one-second period lets the test cross a period boundary with a short sleep instead of
		// waiting a day.
		DailyRollingZipFileAppender.timeForm = Calendar.SECOND;
		DailyRollingZipFileAppender.datePattern = ".yyyy-MM-dd-HH-mm-ss";
		DailyRollingZipFileAppender.fileReservePeriod = 7;
		File file = new File(dir, "a.log");
		DailyRollingZipFileAppender a = new DailyRollingZipFileAppender(new PatternLayout("%m%n"), file.getPath(), true);
		DailyRollingZipFileAppender b = new DailyRollingZipFileAppender(new PatternLayout("%m%n"), file.getPath(), true);
		File old = new File(dir, "a.log.2000-01-01.zip");
		old.createNewFile();
		// Eight days old against a retention of 7, so the roll must delete this zip.
		old.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);

		// Waits until just past a second boundary, so one and two are written in the same second
		// and the 1100 ms sleep lands them in the next.
		Thread.sleep(1010 - System.currentTimeMillis() % 1000);
		write(a, "one");
		write(b, "two");
		Thread.sleep(1100);
		write(b, "three");
		write(a, "four");

		assertEquals("three\nfour\n", new String(Files.readAllBytes(file.toPath())));
		assertFalse(old.exists());
		// Both appenders share a.log, yet only one zip may exist: it holds the earlier second's
		// lines, and the file keeps the later ones from both appenders.
		assertEquals(1, zips().length);
		ZipFile zip = new ZipFile(new File(dir, zips()[0]));
		assertEquals("one\ntwo\n", new String(org.apache.commons.io.IOUtils.toByteArray(zip.getInputStream(zip.entries().nextElement()))));
		zip.close();
		a.close();
		b.close();
	}

	@Test
	public void firstRollJudgesTheFileByItsOwnTimeAndTheCurrentPeriod() throws Exception {
		DailyRollingZipFileAppender.timeForm = Calendar.DATE;
		long twoHoursAgo = System.currentTimeMillis() - 2 * 3600 * 1000L;
		File old = new File(dir, "old.log");
		File fresh = new File(dir, "fresh.log");
		FileUtils.write(old, "earlier\n", "UTF-8");
		FileUtils.write(fresh, "this hour\n", "UTF-8");
		old.setLastModified(twoHoursAgo);
		// Both appenders are built while the period is a day. The period changes to an hour before
		// the first write, so the first roll must use the new period.
		DailyRollingZipFileAppender a = new DailyRollingZipFileAppender(new PatternLayout("%m%n"), old.getPath(), true);
		DailyRollingZipFileAppender b = new DailyRollingZipFileAppender(new PatternLayout("%m%n"), fresh.getPath(), true);
		// the configuration sets the period after the loggers built their appenders
		DailyRollingZipFileAppender.timeForm = Calendar.HOUR;
		DailyRollingZipFileAppender.datePattern = ".yyyy-MM-dd-HH";
		write(a, "now");
		write(b, "now");
		a.close();
		b.close();

		assertEquals("now\n", FileUtils.readFileToString(old, "UTF-8"));
		assertEquals("this hour\nnow\n", FileUtils.readFileToString(fresh, "UTF-8"));
		// The zip name comes from the old file's own modified time in the hour pattern, not from
		// the current time; the fresh file was written this hour, so it is not rolled.
		assertEquals("old.log" + new SimpleDateFormat(".yyyy-MM-dd-HH").format(twoHoursAgo) + ".zip", zips()[0]);
		assertEquals(1, zips().length);
	}

	@Test
	public void sizeThresholdSplits() throws Exception {
		DailyRollingZipFileAppender.timeForm = Calendar.DATE;
		// A limit of 10 bytes; "0123456789" plus its newline is 11, so the next write splits the
		// file.
		DailyRollingZipFileAppender.splitFileThreshold = 10;
		File file = new File(dir, "s.log");
		DailyRollingZipFileAppender a = new DailyRollingZipFileAppender(new PatternLayout("%m%n"), file.getPath(), true);
		write(a, "0123456789");
		write(a, "x");
		write(a, "y");
		// Reset before the assertions, so later tests do not inherit the 10-byte limit.
		DailyRollingZipFileAppender.splitFileThreshold = 0;
		// After the split only x and y remain, 4 bytes, under the limit, so y does not split
		// again.
		assertEquals("x\ny\n", new String(Files.readAllBytes(file.toPath())));
		assertEquals(1, zips().length);
		assertTrue(zips()[0].startsWith("s.log."));
		a.close();
	}
}
