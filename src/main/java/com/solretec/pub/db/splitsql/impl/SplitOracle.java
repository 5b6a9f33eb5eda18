package com.solretec.pub.db.splitsql.impl;

import com.solretec.pub.db.splitsql.ISplitSQL;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: (oracle类型脚本处理)
 */
public class SplitOracle implements ISplitSQL{

	@Override
	public boolean isTrue(String sqlString) {
		// Returns false when MySQL-style functions appear, so such text is rejected as an Oracle
		// script.
		String str = sqlString.toLowerCase();
		if(str.contains("date_format(") || str.contains("time_format(") || str.contains("substring(")
				|| str.contains("mid(") || str.contains("concat_ws(")){
			return false;
		}
		return true;
	}

	@Override
	@Deprecated
	public List<String> splitSQL(String sqlString) {
		String[] sqls = sqlString.trim().split(";[\r\n]");
		if(sqls != null){
			String lastSql = sqls[sqls.length - 1].trim();
			if(lastSql.endsWith(";")){
				sqls[sqls.length - 1] = lastSql.substring(0, lastSql.length() - 1);
			}
		}
		
		return deal(sqls);
	}
	
	/**
	 * A "/" line ends a PL/SQL block: pieces are collected in add while flag is true and emitted
	 * once the "/" line is seen.
	 */
	private List<String> deal(String[] sqls) {
		int len = sqls.length;
		List<String> list = new ArrayList<String>();
		String tmp = "";
		String add = "";
		boolean flag = false;
		for(int i = 0;i < len;i++){
			tmp = remove(sqls[i]);
			if(flag){
				// remove() puts "\r\n" after every kept line, so a lone "/" line becomes exactly
				// "/\r\n".
				if(tmp.equals("/\r\n")){
					/**
					 * 执行了前面的数据，但是flag为true，表示可能还会再找到语句块
					 * 可能只是找到/\r\n，但是有可能在之后找到 C/\r\nCREATE OR REPLACE
					 * 这时需要将flag置为false，将add置为空
					 */
					list.add(add.trim());
					flag = false;
					add = "";
				}else if(tmp.contains("/\r\n")){
					/**
					 * 在C/\r\nCREATE OR REPLACE 中结束当前语句块，
					 * 并开始下一语句块
					 */
					String[] datas = tmp.split("/\r\n");
					list.add(add);
					/**
					 * 因为还会有一个create,所以再放入add中去
					 */
					tmp = datas.length > 1 ? datas[1] : "";
					if(tmp.contains("CREATE OR REPLACE")){
						add = tmp + ";\r\n";
					}else{
						list.add(tmp);
						flag = false;
					}
				}else{
					add += tmp + ";\r\n";
				}
			}else{
				/**
				 * 在C/\r\n后有多余的字符则依然添加，并开始语句块
				 * 
				 */
				if(tmp.contains("/\r\n")){
					flag = true;
					String[] datas = tmp.split("/\r\n");
					tmp = datas.length > 0 ? datas[0] : "";
					// The piece came from a split at ";", so the semicolon goes back after it;
					// split drops trailing empty strings, so nothing after "/" leaves add empty.
					add = datas.length > 1 ? datas[1] + ";\r\n" : "";
				}
				list.add(tmp.trim());
			}
		}
		
		return list;
	}
	
	/**
	 * @Description: (处理前面的注释以及回车换行符)
	 * @param sqls
	 * @return
	 */
	private String remove(String sqls){
		// Splits on \r or \n separately, so "\r\n" yields an empty entry, which the empty check
		// skips.
		String[] data = sqls.split("[\r\n]");
		int len = data.length;
		String tmp = "";
		String re = "";
		for(int i = 0;i < len;i++){
			tmp = data[i];
			// Comment lines (--), spool and prompt lines are dropped only when they start in
			// column one.
			if(!tmp.startsWith("\r") && !tmp.startsWith("\n") && !tmp.startsWith("--") && !tmp.startsWith("spool")
					&& !tmp.startsWith("prompt") && !tmp.equals("")){
				re += tmp + "\r\n";	//如果存在两个回车换行符以上的就只保留一个
			}
		}
		
		return re;
	}

}
