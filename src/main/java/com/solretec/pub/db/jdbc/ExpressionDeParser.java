/*
 * Prints expressions back to SQL text. Each function call that has a parameter list is replaced by
 * the dialect form from SqlParse; everything else prints as the parent deparser would.
 */
package com.solretec.pub.db.jdbc;

import net.sf.jsqlparser.expression.Function;

import com.solretec.pub.db.jdbc.dialect.Dialect;

/**
 * 表达式反解析：函数按方言改写（与SqlParse.funDialectChange相同），其余照原样输出
 */
public class ExpressionDeParser extends net.sf.jsqlparser.util.deparser.ExpressionDeParser {

	private final Dialect dialect;

	public ExpressionDeParser(Dialect dialect) {
		this.dialect = dialect;
	}

	@Override
	public void visit(Function function) {
		// Functions without a parameter list are printed unconverted.
		if (function.getParameters() == null) {
			super.visit(function);
			return;
		}
		String text;
		try {
			text = new SqlParse(dialect).funDialectChange(function, null);
		} catch (RuntimeException e) {
			// 参数形式不是方言转换支持的形式，照原样输出
			super.visit(function);
			return;
		}
		// The converted text goes into the shared buffer in place of the original call.
		buffer.append(text);
	}
}
