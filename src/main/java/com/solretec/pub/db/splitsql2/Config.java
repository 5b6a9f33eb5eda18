/*
 * Holds one eagerly built, shared set of MySQL splitting rules: syntax maps each opening token to
 * its closer, crudHead lists statement starts that end at ";", sqlHead adds begin and end, and
 * specialSyntax lists punctuation and comment tokens. Searcher and Separator take their rules
 * through getInstance, and each getter hands out a fresh copy, so callers may change what they get
 * without touching the shared instance.
 */
package com.solretec.pub.db.splitsql2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @Description:(config类)
 */
public class Config {
	
	private Map<String, String> syntax = new HashMap<String, String>();		//语法配置
	private Set<String> crudHead;
	private Set<String> sqlHead;
	private Set<String> specialSyntax;						
	private static Config instance = new Config();
	
	/**
	 * 该语法配置暂时只针对mysql数据库
	 */
	private Config(){
		syntax.put("insert into ", ";");
		syntax.put("create procedure ", "end");
		syntax.put("create table ", ";");
		syntax.put("select ", ";");
		syntax.put("update ", ";");
		syntax.put("drop ", ";");
		syntax.put("alter ", ";");
		syntax.put("set ", ";");
		syntax.put("begin", "end");
		
		// Searcher matches case-sensitively, so each statement keyword is listed in lower and
		// upper case; mixed case such as "Select " is not recognised.
		syntax.put("INSERT INTO ", ";");
		syntax.put("CREATE PROCEDURE ", "END");
		syntax.put("CREATE TABLE ", ";");
		syntax.put("SELECT ", ";");
		syntax.put("UPDATE ", ";");
		syntax.put("DROP ", ";");
		syntax.put("ALTER ", ";");
		syntax.put("SET ", ";");
		syntax.put("BEGIN", "END");
		
		// Quotes and comment markers pair with their closer so Separator can tell when a ";" sits
		// inside them; a line comment closes at "\n".
		syntax.put("(", ")");
		syntax.put("'", "'");
		syntax.put("--", "\n");
		syntax.put("/*", "*/");
		syntax.put("`", "`");
		syntax.put("\"", "\"");

		crudHead = new HashSet<String>();
		crudHead.add("insert into ");
		crudHead.add("create table ");
		crudHead.add("select ");
		crudHead.add("update ");
		crudHead.add("drop ");
		crudHead.add("alter ");
		crudHead.add("set ");
		
		sqlHead = new HashSet<String>();
		sqlHead.add("insert into ");
		sqlHead.add("create table ");
		sqlHead.add("select ");
		sqlHead.add("update ");
		sqlHead.add("drop ");
		sqlHead.add("alter ");
		sqlHead.add("set ");
		sqlHead.add("begin");
		sqlHead.add("end");
		
		specialSyntax = new HashSet<String>();
		specialSyntax.add("(");
		specialSyntax.add(")");
		specialSyntax.add("--");
		specialSyntax.add("\n");
		specialSyntax.add("/*");
		specialSyntax.add("*/");
		specialSyntax.add("'");
		specialSyntax.add("`");
		specialSyntax.add("\"");
		specialSyntax.add(";");
		
	}
	
	public static Config getInstance(){
		return instance;
	}
	
	public Map<String, String> getSyntax() {
		return new HashMap<String, String>(syntax);
	}
	
	public Set<String> getCrudHead() {
		return new HashSet<String>(crudHead);
	}

	public Set<String> getSqlHead() {
		return new HashSet<String>(sqlHead);
	}

	public Set<String> getSpecialSyntax() {
		return new HashSet<String>(specialSyntax);
	}
}
