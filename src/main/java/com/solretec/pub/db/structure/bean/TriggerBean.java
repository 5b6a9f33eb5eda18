/*
 * Describes one trigger: the inherited name, the event and timing that fire it, its table, when it
 * was created, its SQL mode, its create script, and the character set and collation settings.
 * Every field is text and nothing is validated.
 */
package com.solretec.pub.db.structure.bean;

/**
 * 触发器
 */
public class TriggerBean extends BaseBean {
	private String event;
	private String timing;
	/**
	 * The table is referenced by name only, so it is not linked to any TableBean in the same
	 * DatabaseBean.
	 */
	private String tableName;
	private String created;
	private String sqlMode;
	/**
	 * The trigger's script is held as one string.
	 */
	private String createScript;
	private String characterSetClient;
	private String collationConnection;
	private String databaseCollation;

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getSqlMode() {
		return sqlMode;
	}

	public void setSqlMode(String sqlMode) {
		this.sqlMode = sqlMode;
	}

	public String getCreateScript() {
		return createScript;
	}

	public void setCreateScript(String createScript) {
		this.createScript = createScript;
	}

	public String getCharacterSetClient() {
		return characterSetClient;
	}

	public void setCharacterSetClient(String characterSetClient) {
		this.characterSetClient = characterSetClient;
	}

	public String getCollationConnection() {
		return collationConnection;
	}

	public void setCollationConnection(String collationConnection) {
		this.collationConnection = collationConnection;
	}

	public String getDatabaseCollation() {
		return databaseCollation;
	}

	public void setDatabaseCollation(String databaseCollation) {
		this.databaseCollation = databaseCollation;
	}
}
