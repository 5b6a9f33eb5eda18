/*
 * Mutable holder for one JMS connection's settings: connection strings, three theme names, a
 * selector and client id, plus numeric and boolean options with fixed starting values. No setter
 * checks its argument, so any range checking is left to the code that reads these values. No
 * method here reads or changes the public record set.
 */
package com.solretec.pub.connector.bean;

import java.util.HashSet;
import java.util.Set;

/**
 * jms配置
 */
public class JmsBean {
	/**
	 * 本次配置中出现的属性名，同id再次配置时只合并这些属性
	 */
	public Set<String> record = new HashSet<String>();
	private String id;
	private String url;
	private String contextFactory;
	private String connectionFactory;
	private String user;
	private String password;
	/**
	 * The field is named getTheme, so its accessors come out as getGetTheme and setGetTheme.
	 */
	private String getTheme;
	private String sendTheme;
	private String replyTheme;
	private String clientID;
	private String selector;
	/**
	 * Both acknowledgement fields start at 1 and are independent; setting one leaves the other
	 * unchanged.
	 */
	private int iAcknowledgementMode = 1;
	private int acknowledgementMode = 1;
	/**
	 * type and priority start at 1, deliveryMode at 2 and timeToLive at 0, so a bean built without
	 * explicit settings still carries these numbers.
	 */
	private int type = 1;
	private int priority = 1;
	private int timeToLive;
	private int deliveryMode = 2;
	/**
	 * Both flags start false; the field and its accessors keep the spelling transcation.
	 */
	private boolean transcation;
	private boolean longConnection;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContextFactory() {
		return contextFactory;
	}

	public void setContextFactory(String contextFactory) {
		this.contextFactory = contextFactory;
	}

	public String getConnectionFactory() {
		return connectionFactory;
	}

	public void setConnectionFactory(String connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getGetTheme() {
		return getTheme;
	}

	public void setGetTheme(String getTheme) {
		this.getTheme = getTheme;
	}

	public String getSendTheme() {
		return sendTheme;
	}

	public void setSendTheme(String sendTheme) {
		this.sendTheme = sendTheme;
	}

	public String getReplyTheme() {
		return replyTheme;
	}

	public void setReplyTheme(String replyTheme) {
		this.replyTheme = replyTheme;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public String getSelector() {
		return selector;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}

	public int getIAcknowledgementMode() {
		return iAcknowledgementMode;
	}

	public void setIAcknowledgementMode(int iAcknowledgementMode) {
		this.iAcknowledgementMode = iAcknowledgementMode;
	}

	public int getAcknowledgementMode() {
		return acknowledgementMode;
	}

	public void setAcknowledgementMode(int acknowledgementMode) {
		this.acknowledgementMode = acknowledgementMode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getTimeToLive() {
		return timeToLive;
	}

	public void setTimeToLive(int timeToLive) {
		this.timeToLive = timeToLive;
	}

	public int getDeliveryMode() {
		return deliveryMode;
	}

	public void setDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public boolean isTranscation() {
		return transcation;
	}

	public void setTranscation(boolean transcation) {
		this.transcation = transcation;
	}

	public boolean isLongConnection() {
		return longConnection;
	}

	public void setLongConnection(boolean longConnection) {
		this.longConnection = longConnection;
	}
}
