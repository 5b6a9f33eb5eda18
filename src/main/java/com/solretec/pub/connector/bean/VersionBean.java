/*
 * Holds one release's metadata and its update and rollback script paths, grouped by datasource id.
 * ver, releaseTime and author are replaced on each set. lastModifyContent, updateStep and
 * verifyStep are appended to on each set, so repeated calls build up multi-line text. Every text
 * setter turns null into an empty string, so getters never return null.
 */
package com.solretec.pub.connector.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionBean {
	/**
	 * Read once per instance from the platform, so the appended text uses that platform's line
	 * ending.
	 */
	private String lineSeparator = System.getProperty("line.separator");
	private String lastModifyContent = "";
	private String ver = "";
	private String releaseTime= "";
	private String author= "";
	private String updateStep= "";
	private String verifyStep= "";
	
	private static String nullToEmpty(String value){
		return value == null ? "" : value;
	}

	public String getLastModifyContent(){
		return lastModifyContent;
	}
	public void setLastModifyContent(String lastModifyContent) {
		// Appends rather than replaces: on a system with "\n" line endings, setting "a" and then
		// "b" gives "a\nb\n", and a null argument adds just "\n".
		this.lastModifyContent += nullToEmpty(lastModifyContent)+lineSeparator;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = nullToEmpty(ver);
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = nullToEmpty(releaseTime);
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = nullToEmpty(author);
	}
	public String getUpdateStep() {
		return updateStep;
	}
	public void setUpdateStep(String updateStep) {
		this.updateStep += nullToEmpty(updateStep)+lineSeparator;
	}
	public String getVerifyStep() {
		return verifyStep;
	}
	public void setVerifyStep(String verifyStep) {
		this.verifyStep += nullToEmpty(verifyStep)+lineSeparator;
	}
	
	/**
	 * Maps each datasource id to its script paths in the order they were added, and the getters
	 * hand out these live maps.
	 */
	protected Map<String, List<String>> updates = new HashMap<String, List<String>>();
	protected Map<String, List<String>> rollbacks = new HashMap<String, List<String>>();
	private double scriptVersion;
	public Map<String, List<String>> getUpdates() {
		return updates;
	}
	public Map<String, List<String>> getRollbacks() {
		return rollbacks;
	}

	public void addUpdateScript(String datasourcesId, String scriptPath) {
		// The list is created on first use for an id, so later paths for the same id join that
		// list instead of replacing it.
		List<String> files = null;
		if (updates.containsKey(datasourcesId)) {
			files = updates.get(datasourcesId);
		} else {
			files = new ArrayList<String>();
		}
		files.add(scriptPath);
		updates.put(datasourcesId, files);
	}

	public void addRollbackScript(String datasourcesId, String scriptPath) {
		List<String> files = null;
		if (rollbacks.containsKey(datasourcesId)) {
			files = rollbacks.get(datasourcesId);
		} else {
			files = new ArrayList<String>();
		}
		files.add(scriptPath);
		rollbacks.put(datasourcesId, files);
	}

	// No validation is performed; scripts are always accepted.
	public boolean checkScript() {
		return true;
	}

	/**
	 * Stays 0.0 until setScriptVersion is called.
	 */
	public double getScriptVersion() {
		return scriptVersion;
	}

	public void setScriptVersion(double scriptVersion) {
		this.scriptVersion = scriptVersion;
	}
}
