package com.solretec.pub.db.splitsql2;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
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
		// A read error is thrown on, so it is not taken for an empty script.
		String sqls = "";
		try {
			sqls = FileUtils.readFileToString(new File(path), "utf-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		List<Keyword> keywords = new Searcher(sqls).findKeyword();
		return new Separator(keywords, sqls).split();
	}
}
