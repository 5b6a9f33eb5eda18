/*
 * Finds every occurrence in one SQL text of each token from Config's syntax, openers and closers
 * alike, and returns them as Keyword entries holding position, token and expected closer, sorted
 * by Keyword's natural order for Separator to consume. Each token is searched case-sensitively
 * with indexOf. A SET that belongs to CHARSET or to an UPDATE, an END that closes IF, WHILE, CASE
 * or LOOP, and a quote preceded by a backslash are skipped.
 */
package com.solretec.pub.db.splitsql2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @Description:(搜索类，用于从sql中找出关键字之所在的输入)
 */
public class Searcher {
	
	private Map<String, String> syntax = Config.getInstance().getSyntax();
	
	private Set<String> keywords = getKeywords(syntax);		//存放关键字的集合
	
	private final String sql;
	
	public Searcher(String sql) {
		this.sql = sql;
	}

	/**
	 * 
	 * @Description:(从sql中找出关键字，并通过优化处理后，将这些关键字的在sql中位置存放到特定接口中，以便后续处理)
	 * @return
	 */
	public List<Keyword> findKeyword(){
		List<Keyword> keywordList = new LinkedList<Keyword>();
		for(String keyword : keywords){
			int index = 0;
			int len = keyword.length();
			int curKwIdx;
			while((curKwIdx = sql.indexOf(keyword, index)) != -1){	//找到所有的keyword
				int oldIdx = index;
				// The next search starts past this hit, so one token's matches never overlap;
				// oldIdx keeps the previous start for the CHARSET check.
				index = curKwIdx + len;
				/**
				 * 暂时找不到特别好的方式正则匹配字符串快进，采取忽略set charset的方式
				 * update xxx set xxx这种匹配方式
				 */
				if(-1 != curKwIdx && curKwIdx >= 4
							&& "SET ".equalsIgnoreCase(keyword)){ 	//set情况过滤
					/**
					 * 去掉charset中的set以及前面有update的set关键字
					 * 实现方式：若此set所在的语句（上一个;之后）包括update则说明此set非关键字
					 */
					if(isInvalidSet(keyword, oldIdx, curKwIdx)
							|| isInvalidSet(curKwIdx)){
						continue;
					}
				} else if(-1 != curKwIdx && curKwIdx >= 4
						&& "END".equalsIgnoreCase(keyword)){ //end情况过滤
					if(isInvalidEnd(curKwIdx)){
						continue;
						}
						}
				
				/**
				 * 将特定字符转义去掉，如：\n字符串将不会被找出换行
				 */
				String kwFirstChar = String.valueOf(sql.charAt(curKwIdx));
				// Only quote tokens are checked: in "it\'s" the backslash makes the quote literal
				// text, so it opens no string.
				if("'".equals(kwFirstChar) ||
						"\"".equals(kwFirstChar) ||
						"`".equals(kwFirstChar)){
					char separator = sql.charAt(curKwIdx - 1);
					if("\\".equals(String.valueOf(separator))){
						continue;
					}
				}
				
				Keyword kw = new Keyword();
				kw.setIndex(curKwIdx);
				kw.setKey(keyword);
				kw.setMatch(syntax.get(kw.getKey()));
				keywordList.add(kw);
			}
		}
		
		Collections.sort(keywordList);	//对关键字进行排序
		
		return keywordList;
	}
	
	/**
	 * 
	 * @Description:(将syntax中的键值整合到一起集合)
	 * @param syntax
	 * @return
	 */
	private Set<String> getKeywords(Map<String, String> syntax){
		Set<String> keySet = syntax.keySet();
		Collection<String> values = syntax.values();
		Set<String> keywords = new HashSet<String>();
		keywords.addAll(keySet);
		keywords.addAll(values);
		return keywords;
	}
	
	/**
	 * @Description: (判断set是否为charset中的set字符串)
	 * @param keyword
	 * @param index
	 * @param curKwIdx
	 * @return
	 */
	private boolean isInvalidSet(String keyword, int index, int curKwIdx){
		String charset = "";
		// The search case follows the keyword: "SET " looks for CHARSET, "set " for charset.
		if("SET ".equals(keyword)){
			charset = "CHARSET";
		}else{
			charset = "charset";
		}
		int charsetIdx = sql.indexOf(charset, index);
		// SET starts four characters into CHARSET: CHARSET at 20 puts its SET at 24, which is
		// skipped. Only the first CHARSET after index is compared.
		if(curKwIdx - charsetIdx == 4){ //charset SQL_NOTES避免显示不能被搜出
			return true;
		}
		return false;
	}
	
	/**
	 * @Description: (判断update xx set用法中的set字符串)
	 * @param curKwIdx
	 * @return
	 */
	private boolean isInvalidSet(int curKwIdx){
		// Looks at the statement the SET stands in, from the last ";" before it, whatever order
		// the keyword kinds are searched in.
		String update = sql.substring(sql.lastIndexOf(";", curKwIdx) + 1, curKwIdx);
		// With no ";" before the SET, lastIndexOf gives -1, so the check covers the text from its
		// start.
		if(!update.contains("update ") && !update.contains("UPDATE ")){
			return false;
		}
		return true;
	}
	
	/**
	 * @Description: (判断end关键字是否有效)
	 * @param curKwIdx
	 * @return
	 */
	private boolean isInvalidEnd(int curKwIdx){
		// Near the end the ten-character window is moved back to finish at the text's last
		// character, so a closing "end loop" there is still seen.
		if(curKwIdx + 10 > sql.length()){
			curKwIdx = sql.length() - 10;
			}
		String keyword = sql.substring(curKwIdx, curKwIdx + 10);
		if(!keyword.contains("end if") && !keyword.contains("end while") &&
				!keyword.contains("end case") && !keyword.contains("end loop")){
			if(!keyword.contains("END IF") && !keyword.contains("END WHILE") &&
					!keyword.contains("END CASE") && !keyword.contains("END LOOP")){
				return false;
				}
			}
		return true;
		}
}
