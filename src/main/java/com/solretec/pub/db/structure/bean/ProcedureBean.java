/*
 * Describes one stored procedure with the same text fields as FunctionBean. The two classes are
 * parallel but share only BaseBean, so a change to one is not reflected in the other.
 */
package com.solretec.pub.db.structure.bean;

/**
 * 存储过程
 */
public class ProcedureBean extends BaseBean {
	/**
	 * Name of the owning database, kept on the procedure itself.
	 */
	private String dbName;
	private String securityType;
	private String characterSetClient;
	private String collationConnection;
	private String databaseCollation;

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getSecurityType() {
		return securityType;
	}

	public void setSecurityType(String securityType) {
		this.securityType = securityType;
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
