/*
 * Holds logger settings as plain strings with no defaults, parsing or validation. Every field
 * stays null until its setter runs, and each setter stores its value as given, null included.
 */
package com.solretec.pub.connector.bean;

public class LoggerBean {
	private String timeform;
	private String interval;
	private String console;
	private String log;
	private String heartbeat;
	private String exception;
	private String sql;
	private String root;
	/**
	 * Stored as text like the other settings, so any numeric meaning is up to the caller.
	 */
	private String fileSplitSize;
	

	public String getFileSplitSize() {
		return fileSplitSize;
	}

	public void setFileSplitSize(String fileSplitSize) {
		this.fileSplitSize = fileSplitSize;
	}

	public String getTimeform() {
		return timeform;
	}

	public void setTimeform(String timeform) {
		this.timeform = timeform;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getHeartbeat() {
		return heartbeat;
	}

	public void setHeartbeat(String heartbeat) {
		this.heartbeat = heartbeat;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getConsole() {
		return console;
	}

	public void setConsole(String console) {
		this.console = console;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	@Override
	public String toString() {
		// Lists every field except fileSplitSize, and a field that was never set prints as "null".
		return "LoggerBean [timeform=" + timeform + ", interval=" + interval
				+ ", console=" + console + ", log=" + log + ", heartbeat="
				+ heartbeat + ", exception=" + exception + ", sql=" + sql
				+ ", root=" + root + "]";
	}
	
	
}
