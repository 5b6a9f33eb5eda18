/*
 * Log4j file appender that rolls its file when the timeForm period changes or the file reaches
 * splitFileThreshold bytes, then compresses the rolled file to a zip and deletes old zips.
 * Instances writing to one path share a time and a generation counter through a static map, and
 * each write runs under that shared object's lock. A roll increments the generation; any instance
 * whose own generation lags reopens the file before writing, so all instances follow the new file.
 */
package com.solretec.pub.log.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 按时间周期（timeForm）滚动并压缩的文件appender：周期变化或文件超过splitFileThreshold字节时，
 * 把文件改名为“文件名+datePattern日期”，压缩成同名.zip，删除超过fileReservePeriod天的压缩包。<br>
 * 静态参数由LoggerUtils按配置填写，在滚动时读取。多个实例可写同一个文件：同一路径共用一把锁，
 * 一个实例滚动后，其它实例在下一次写入前重新打开文件。
 */
public class DailyRollingZipFileAppender extends FileAppender {

	/** 滚动文件名的日期后缀 */
	public static String datePattern = ".yyyy-MM-dd";
	/** 压缩包保留天数 */
	public static int fileReservePeriod = 7;
	/** 按大小分割的阈值（字节），小于1不分割 */
	public static long splitFileThreshold = 0;
	/** 滚动周期，java.util.Calendar的字段 */
	public static int timeForm = Calendar.DATE;

	/** 同一文件的所有实例共用的状态；time是文件的时间：打开时的最后修改时间，或上次滚动的时间 */
	private static class Shared {
		long time;
		int generation;
	}

	/**
	 * Keyed by canonical path so that different spellings of one file share state; access is
	 * guarded by synchronizing on the map.
	 */
	private static final Map<String, Shared> SHARED = new HashMap<String, Shared>();

	private final Shared shared;
	/**
	 * Generation of the file this instance has open; it is compared with the shared value before
	 * each write.
	 */
	private int generation;

	public DailyRollingZipFileAppender(Layout layout, String filename, boolean append) throws IOException {
		super(layout, filename, append);
		File file = new File(filename);
		synchronized (SHARED) {
			String key = file.getCanonicalPath();
			Shared s = SHARED.get(key);
			if (s == null) {
				s = new Shared();
				// A non-empty existing file takes its last modified time, so a file left from an
				// earlier period rolls on the first write. An empty or missing file starts at the
				// current time.
				s.time = file.length() > 0 ? file.lastModified() : System.currentTimeMillis();
				SHARED.put(key, s);
			}
			shared = s;
		}
		synchronized (shared) {
			// Starting at the current generation stops a new instance from reopening a file it has
			// just opened.
			generation = shared.generation;
		}
	}

	/**
	 * 时间所在周期的开始时间
	 */
	static long periodStart(long time) {
		// Fields below the period are cleared. With DATE, 14:35:20.500 becomes 00:00:00.000 of the
		// same day; with HOUR it becomes 14:00:00.000. WEEK_OF_YEAR goes back to the locale's
		// first day of the week, MONTH goes to day 1, and any other value, such as YEAR, stops at
		// midnight like DATE.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int form = timeForm;
		c.set(Calendar.MILLISECOND, 0);
		if (form != Calendar.SECOND) {
			c.set(Calendar.SECOND, 0);
			if (form != Calendar.MINUTE) {
				c.set(Calendar.MINUTE, 0);
				if (form != Calendar.HOUR && form != Calendar.HOUR_OF_DAY) {
					c.set(Calendar.HOUR_OF_DAY, 0);
					if (form == Calendar.WEEK_OF_YEAR) {
						c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
					} else if (form == Calendar.MONTH) {
						c.set(Calendar.DAY_OF_MONTH, 1);
					}
				}
			}
		}
		return c.getTimeInMillis();
	}

	@Override
	protected void subAppend(LoggingEvent event) {
		synchronized (shared) {
			File file = new File(fileName);
			long now = System.currentTimeMillis();
			// A threshold of 0 or less turns size splitting off.
			boolean split = splitFileThreshold > 0 && file.length() >= splitFileThreshold;
			if (periodStart(now) != periodStart(shared.time) || split) {
				// The file is closed before renaming so no stream still points at it.
				closeFile();
				try {
					roll(file);
				} catch (IOException e) {
					errorHandler.error("滚动日志文件失败：" + fileName, e, 0);
				}
				// Time and generation advance even if rolling failed, so a failed roll is not
				// retried until the next period change or size trigger.
				shared.time = now;
				shared.generation++;
			}
			if (generation != shared.generation) {
				try {
					// Reopens in append mode; this includes the instance that just rolled, since
					// it closed its file above.
					setFile(fileName, true, bufferedIO, bufferSize);
				} catch (IOException e) {
					errorHandler.error("打开日志文件失败：" + fileName, e, 0);
					// The event is dropped and the generation is not updated, so the reopen is
					// tried again on the next event.
					return;
				}
				generation = shared.generation;
			}
			super.subAppend(event);
		}
	}

	/**
	 * 把文件改名并压缩，删除过期的压缩包
	 */
	private void roll(File file) throws IOException {
		// An empty file is not renamed or zipped, but old zips are still cleaned up.
		if (file.length() > 0) {
			// The suffix uses the period of the old content, not the current time, so with the
			// default pattern a daily roll names the file after the day it was written.
			String base = file.getPath() + new SimpleDateFormat(datePattern).format(periodStart(shared.time));
			String name = base;
			// If base.zip exists, as after a size split in the same period, the loop tries base.1,
			// base.2 and so on until a zip name is free.
			for (int i = 1; new File(name + ".zip").exists(); i++) {
				name = base + "." + i;
			}
			File rolled = new File(name);
			if (!file.renameTo(rolled)) {
				throw new IOException("无法改名为" + rolled);
			}
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(name + ".zip"));
			InputStream in = new FileInputStream(rolled);
			try {
				zip.putNextEntry(new ZipEntry(rolled.getName()));
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					zip.write(buf, 0, n);
				}
				zip.closeEntry();
			} finally {
				in.close();
				zip.close();
			}
			// Only the zip is kept.
			rolled.delete();
		}
		// The 24L keeps the arithmetic in long; 7 days is 604,800,000 ms. The cut-off is compared
		// with each zip's last modified time, which is when it was written.
		long oldest = System.currentTimeMillis() - fileReservePeriod * 24L * 3600 * 1000;
		File[] zips = file.getAbsoluteFile().getParentFile().listFiles();
		for (File f : zips == null ? new File[0] : zips) {
			// Any zip in the directory whose name starts with the log file name counts, including
			// zips of other logs whose names share that prefix.
			if (f.getName().startsWith(file.getName()) && f.getName().endsWith(".zip") && f.lastModified() < oldest) {
				f.delete();
			}
		}
	}
}
