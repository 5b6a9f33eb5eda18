/*
 * Prints a parsed UPDATE, DELETE or INSERT back to SQL, using expression deparsers that rewrite
 * functions for the given dialect. SELECT is not overridden here and keeps the inherited handling.
 * Each visit builds fresh deparsers, all writing to the one buffer passed in.
 */
package com.solretec.pub.db.jdbc;

import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.util.deparser.DeleteDeParser;
import net.sf.jsqlparser.util.deparser.InsertDeParser;
import net.sf.jsqlparser.util.deparser.SelectDeParser;
import net.sf.jsqlparser.util.deparser.UpdateDeParser;

import com.solretec.pub.db.jdbc.dialect.Dialect;

/**
 * 语句反解析（jsqlparser的StatementDeParser），方言由SqlParse一同传入：
 * UPDATE、INSERT、DELETE中的函数与SELECT一样经ExpressionDeParser按方言改写
 */
public class StatementDeParser extends net.sf.jsqlparser.util.deparser.StatementDeParser {

	private final Dialect dialect;

	public StatementDeParser(StringBuffer buffer) {
		// Without a dialect, null is passed on to every ExpressionDeParser built here.
		this(buffer, null);
	}

	public StatementDeParser(StringBuffer buffer, Dialect dialect) {
		super(buffer);
		this.dialect = dialect;
	}

	private ExpressionDeParser expressionDeParser() {
		ExpressionDeParser expressionDeParser = new ExpressionDeParser(dialect);
		// Subqueries inside expressions are printed by a SelectDeParser that shares this
		// expression deparser, so their functions are converted too.
		expressionDeParser.setSelectVisitor(new SelectDeParser(expressionDeParser, buffer));
		// Both deparsers must write to the statement's buffer, or the expression text would be
		// missing from the output.
		expressionDeParser.setBuffer(buffer);
		return expressionDeParser;
	}

	@Override
	public void visit(Update update) {
		new UpdateDeParser(expressionDeParser(), buffer).deParse(update);
	}

	@Override
	public void visit(Delete delete) {
		new DeleteDeParser(expressionDeParser(), buffer).deParse(delete);
	}

	@Override
	public void visit(Insert insert) {
		ExpressionDeParser expressionDeParser = expressionDeParser();
		// The select visitor is reused for INSERT ... SELECT, so functions in the inserted query
		// are converted as well.
		new InsertDeParser(expressionDeParser, expressionDeParser.getSelectVisitor(), buffer).deParse(insert);
	}
}
