package com.solretec.pub.db.splitsql.impl;

import com.solretec.pub.db.splitsql.ISplitSQL;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: (mysql类型脚本处理)
 */
public class SplitMySql  implements ISplitSQL{

	@Override
	public boolean isTrue(String sqlString) {
		String str = sqlString.toLowerCase();
		if(str.contains("to_char(") || str.contains("substrb(") || str.contains("nvl(")){
			return false;
		}
		return true;
	}

	@Override
	public List<String> splitSQL(String sqlString) {
		String[] sqls = sqlString.trim().split(";[\r|\n]");
		if(sqls != null){
			String lastSql = sqls[sqls.length - 1].trim();
			if(lastSql.endsWith(";")){
				// Only the last piece can still end in ";", since split consumes every other
				// semicolon together with the character after it.
				sqls[sqls.length - 1] = lastSql.substring(0, lastSql.length() - 1);
			}
		}
		List<String> list = deal(sqls);
		list = removeDelimiter(list);
		list = specialDeal(list);
		
		return list;
	}
	
	private List<String> specialDeal(List<String> list){
		int size = list.size() - 1;
		// Walks backwards so removing index i never shifts an entry not yet checked.
		for(int i = size;i >= 0;i--){
			String tmp = list.get(i).toUpperCase();
			if(tmp.startsWith("/*!") || tmp.startsWith("CREATE DATABASE") || tmp.startsWith("USE ") || tmp.startsWith("*/") ||
					tmp.startsWith("/*\r\nSQLYOG ULTIMATE")){	
				list.remove(i);
			}
		}
		
		return list;
	}
	
	
	/**
	 * A piece containing DELIMITER opens a block; every piece up to the next DELIMITER piece is
	 * rejoined with ";" into one entry. A block with no closing DELIMITER ends with the script.
	 */
	private List<String> deal(String[] sqls) {
		int len = sqls.length;
		List<String> list = new ArrayList<String>();
		String tmp = "";
		boolean step = true;	//走截取命令的浬程
		for(int i = 0;i < len;i++){
			if(step){
				//找到;\r\nDELIMITER ? 时，停止加入到list中
				if(sqls[i].toUpperCase().contains("DELIMITER")){
					step = false;
					tmp += sqls[i] + ";";
				}else{
					list.add(sqls[i]);
				}
			}else{
				//找到DELIMITER ;\r\n时，将tmp中的数据加入到list中
				if(sqls[i].toUpperCase().contains("DELIMITER")){
					step = true;
					tmp += sqls[i] + ";";
					list.add(tmp);
					tmp = "";
					continue;
				}
				tmp += sqls[i] + ";";
			}
		}
		if(!step){
			list.add(tmp);
		}
		
		return list;
	}
	
	private List<String> removeDelimiter(List<String> list){
		int size = list.size();
		String str = null;
		List<String> ls = new ArrayList<String>();
		for(int i = 0;i < size;i++){
			str = list.get(i);
			if(str.toUpperCase().contains("DELIMITER")){
				// Greedy match from the first case-insensitive CREATE to the last END, so
				// "DELIMITER $$\r\nCREATE PROCEDURE p() BEGIN ... END$$\r\nDELIMITER ;" keeps
				// "CREATE PROCEDURE p() BEGIN ... END"; with no match the piece is kept whole.
				String regex = "((?i:CREATE)([\\s\\S]*)(?i:END))"; 
				Pattern ptn = Pattern.compile(regex); 
				Matcher mth = ptn.matcher(str);
				if(mth.find()){
					str = mth.group(1);
				}
			}
			
			ls.add(str.trim());
		}
		
		return ls;
	}

}
