/*
 * Prints a SELECT back to text while collecting the full name of each table it visits into a
 * static list.
 */
package com.solretec.pub.db.jdbc;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;
import net.sf.jsqlparser.util.deparser.SelectDeParser;

/**
 * 查询反解析，同时记下访问到的表名
 */
public class RewriteSelectDeParser extends SelectDeParser {

	/** 最近一次反解析访问到的表名（静态，共用） */
	public static List<String> tables = new ArrayList<String>();

	public RewriteSelectDeParser(ExpressionDeParser expressionDeParser, StringBuffer buffer) {
		super(expressionDeParser, buffer);
		// Because the list is cleared here, it holds only the tables seen since the most recent
		// parser was constructed, across all instances.
		tables.clear();
	}

	@Override
	public void visit(Table table) {
		// Each name is recorded before printing, in visit order; a table named twice appears
		// twice.
		tables.add(table.getWholeTableName());
		super.visit(table);
	}
}
