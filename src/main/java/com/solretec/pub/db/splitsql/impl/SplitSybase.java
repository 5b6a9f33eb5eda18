/*
 * Checks and splits a Sybase script. isTrue rejects text whose lowercase form contains a to_char(,
 * substr(, substrb(, nvl( or concat_ws( call; splitSQL cuts at each ";" plus the one character of
 * [\r|\n] after it, drops a trailing ";" from the last piece, and deal copies the pieces into a
 * list unchanged.
 */
package com.solretec.pub.db.splitsql.impl;

import com.solretec.pub.db.splitsql.ISplitSQL;

import java.util.ArrayList;
import java.util.List;

public class SplitSybase implements ISplitSQL {

	@Override
	public boolean isTrue(String sqlString) {
		String str = sqlString.toLowerCase();
		if (str.contains("to_char(") || str.contains("substr(") || str.contains("substrb(") || str.contains("nvl(")
				|| str.contains("concat_ws(")) {
			return false;
		}
		return true;
	}

	@Override
	@Deprecated
	public List<String> splitSQL(String sqlString) {
		String[] sqls = sqlString.trim().split(";[\r|\n]");
		if(sqls != null){
			String lastSql = sqls[sqls.length - 1].trim();
			if(lastSql.endsWith(";")){
				sqls[sqls.length - 1] = lastSql.substring(0, lastSql.length() - 1);
			}
		}
		
		return deal(sqls);
	}
	
	private List<String> deal(String[] sqls){
		int len = sqls.length;
		List<String> list = new ArrayList<String>();
		for(int i = 0;i < len;i++){
			list.add(sqls[i]);
		}
	
		
		return list;
	}

}
