/*
 * Reads characters from a file at byte offsets through a RandomAccessFile, treating every
 * character as a fixed number of bytes chosen from the charset name. The constructor opens the
 * file and caches its length. getString and getCurrentString decode groups of that many bytes, and
 * the cursor methods move the same file pointer that getCurrentString reads from.
 */
package com.solretec.pub.db.splitsql5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

@Deprecated
public class RandomReader {

	private RandomAccessFile raf;

	private String charset = "UTF-8";

	/**
	 * Bytes per character: 3 for utf-8 or utf8, 2 for gbk and 1 for any other name, whatever the
	 * real width of the encoded text.
	 */
	private int step = 1;

	private long length;

	public RandomReader(String path, String charset) {
		this.charset = charset;
		if ("utf-8".equalsIgnoreCase(charset) || "utf8".equalsIgnoreCase(charset)) {
			step = 3;
		} else if ("gbk".equalsIgnoreCase(charset)) {
			step = 2;
		}
		RandomAccessFile raf = null;
		// If the open fails, the error is only printed, and raf stays null and length stays 0.
		try {
			raf = new RandomAccessFile(new File(path), "r");
			this.raf = raf;
			this.length = raf.length();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取当前字符串
	 */
	public String getCurrentString() {
		String str = "";
		try {
			// Reads one group at the current pointer and moves the pointer past it; at end of file
			// the unread bytes of b stay zero.
			byte[] b = new byte[step];
			raf.read(b);
			str = new String(b, charset);
			System.out.println("单个字符：" + str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return str;
	}

	public String getString(long start, long end) {
		StringBuffer str = new StringBuffer();
		// Bad ranges return an empty string after a message on stderr.
		if (start > end) {
			System.err.println("start bigger than end!");
			return str.toString();
		}
		if (end > length) {
			System.err.println("end bigger than max length!");
			return str.toString();
		}
		try {
			long len = end - start;
			long original = raf.getFilePointer();
			raf.seek(start);
			// Reads groups until len bytes are covered. With GBK, start 0 and end 161 give len 161
			// and i = 0, 2, ..., 160, which is 81 groups of 2 bytes.
			for (int i = 0; i < len; i += step) {
				byte[] b = new byte[step];
				raf.read(b);
				str.append(new String(b, charset));
			}
			// Puts the pointer back, so getString leaves the position used by getCurrentString
			// unchanged.
			raf.seek(original);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str.toString();
	}

	public RandomAccessFile getRandomAccessFile() {
		return raf;
	}

	public long getCursor() {
		try {
			return raf.getFilePointer();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also returned when getFilePointer fails, so 0 cannot tell an error from the start of the
		// file.
		return 0l;
	}

	public void setCursor(long cursor) {
		try {
			// Offsets past the cached length are ignored without notice.
			if (cursor <= length) {
				raf.seek(cursor);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public static void main(String[] args) {
		String path = System.getProperty("user.dir") + "/file/read.sql";
		RandomReader rr = new RandomReader(path, "GBK");
		System.out.println(rr.length);
		System.out.println(rr.getString(0, 161));

		System.out.println(rr.getCursor());
		System.out.println(rr.getCurrentString());
		System.out.println(rr.getCursor());
	}

}
