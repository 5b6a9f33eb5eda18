/*
 * Mutable holder for one socket endpoint's settings. type starts as "server" and every numeric
 * field starts at 0 unless it is set. Setters store their arguments unchecked: setType accepts any
 * string, not only server or client, and no port, buffer size or limit is range-checked.
 */
package com.solretec.pub.connector.bean;

import java.util.HashSet;
import java.util.Set;

/**
 * socket通讯配置，type为server或client
 */
public class SocketBean {
	/**
	 * 本次配置中出现的属性名，同id再次配置时只合并这些属性
	 */
	public Set<String> record = new HashSet<String>();
	private String id;
	/**
	 * The only non-null, non-zero starting value in the class, so a bean whose type is never set
	 * reports "server".
	 */
	private String type = "server";
	private String ip;
	private int port;
	private int blockTime;
	private int sleepTime;
	/**
	 * hbTime, overTime and waitDisconTime are long, while blockTime and sleepTime are int; this
	 * class does not fix their units.
	 */
	private long hbTime;
	private long overTime;
	private long waitDisconTime;
	private String recvCharset;
	private String sendCharset;
	private int readBuffSize;
	private int writeBuffSize;
	/**
	 * Delimiters, charsets and disconCmd are null, not empty, when they are not configured.
	 */
	private String recvDelimiter;
	private String sendDelimiter;
	private String disconCmd;
	private int maxClientLinkNum;
	private int maxEachClientTaskNum;
	/**
	 * Starts false, so multi-thread mode is off unless it is set.
	 */
	private boolean multiThreadMode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getBlockTime() {
		return blockTime;
	}

	public void setBlockTime(int blockTime) {
		this.blockTime = blockTime;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	public long getHbTime() {
		return hbTime;
	}

	public void setHbTime(long hbTime) {
		this.hbTime = hbTime;
	}

	public long getOverTime() {
		return overTime;
	}

	public void setOverTime(long overTime) {
		this.overTime = overTime;
	}

	public long getWaitDisconTime() {
		return waitDisconTime;
	}

	public void setWaitDisconTime(long waitDisconTime) {
		this.waitDisconTime = waitDisconTime;
	}

	public String getRecvCharset() {
		return recvCharset;
	}

	public void setRecvCharset(String recvCharset) {
		this.recvCharset = recvCharset;
	}

	public String getSendCharset() {
		return sendCharset;
	}

	public void setSendCharset(String sendCharset) {
		this.sendCharset = sendCharset;
	}

	public int getReadBuffSize() {
		return readBuffSize;
	}

	public void setReadBuffSize(int readBuffSize) {
		this.readBuffSize = readBuffSize;
	}

	public int getWriteBuffSize() {
		return writeBuffSize;
	}

	public void setWriteBuffSize(int writeBuffSize) {
		this.writeBuffSize = writeBuffSize;
	}

	public String getRecvDelimiter() {
		return recvDelimiter;
	}

	public void setRecvDelimiter(String recvDelimiter) {
		this.recvDelimiter = recvDelimiter;
	}

	public String getSendDelimiter() {
		return sendDelimiter;
	}

	public void setSendDelimiter(String sendDelimiter) {
		this.sendDelimiter = sendDelimiter;
	}

	public String getDisconCmd() {
		return disconCmd;
	}

	public void setDisconCmd(String disconCmd) {
		this.disconCmd = disconCmd;
	}

	public int getMaxClientLinkNum() {
		return maxClientLinkNum;
	}

	public void setMaxClientLinkNum(int maxClientLinkNum) {
		this.maxClientLinkNum = maxClientLinkNum;
	}

	public int getMaxEachClientTaskNum() {
		return maxEachClientTaskNum;
	}

	public void setMaxEachClientTaskNum(int maxEachClientTaskNum) {
		this.maxEachClientTaskNum = maxEachClientTaskNum;
	}

	public boolean isMultiThreadMode() {
		return multiThreadMode;
	}

	public void setMultiThreadMode(boolean multiThreadMode) {
		this.multiThreadMode = multiThreadMode;
	}
}
