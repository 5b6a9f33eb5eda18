package com.solretec.pub.db.splitsql2;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 
 * @Description:(sql分片)
 */
public class SqlSplit {
	
	/**
	 * 
	 * @Description:(大部分关键字匹配并切分sql文件的方法)
	 * @param path
	 * @return
	 */
	public static List<String> split(String path){
		// On a read error the failure is printed and an empty text is split, giving an empty list.
		String sqls = "";
		try {
			// Uses the platform default charset.
			sqls = FileUtils.readFileToString(new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
		List<Keyword> keywords = new Seacher(sqls).findKeyword();
		List<String> list = new Separator(keywords, sqls).split();
		return list;
	}
}
