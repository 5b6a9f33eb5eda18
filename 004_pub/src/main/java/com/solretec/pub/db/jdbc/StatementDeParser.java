package com.solretec.pub.db.jdbc;

import com.solretec.pub.db.jdbc.dialect.Dialect;

/**
 * 语句反解析（jsqlparser的StatementDeParser），方言由SqlParse一同传入
 */
public class StatementDeParser extends net.sf.jsqlparser.util.deparser.StatementDeParser {

	public StatementDeParser(StringBuffer buffer) {
		super(buffer);
	}

	public StatementDeParser(StringBuffer buffer, Dialect dialect) {
		super(buffer);
	}
}
