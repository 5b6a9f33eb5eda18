package com.solretec.pub.db.splitsql2;

/**
 * 
 * @Description:(语法关键字类)
 */
public class Syntax {
	/**
	 * These tokens repeat the special keys held in Config; changing one here does not change the
	 * search.
	 */
	public static final String L_BRACKET = "(";		//左括号
	public static final String R_BRACKET = ")";		//右括号
	
	public static final String L_LINE_COMMENT = "--";	//单行注释开始
	public static final String R_LINE_COMMENT = "\n";	//单行注释结束
	
	public static final String L_MULTI_COMMENT = "/*";	//左多行注释
	public static final String R_MULTI_COMMENT = "*/";	//右多行注释
	
	public static final String QUOTE = "'";			//单引号
	public static final String ANTIQUOTE = "`";		//反单引号
	
	public static final String DQUOTES = "\"";			//双引号
	
	public static final String SEMICOLON = ";";		//分号
	
	/**
	 * Matches the backslash that Searcher checks before a quote to treat it as escaped.
	 */
	public static final String BACKSLASH = "\\";			//转义
}
