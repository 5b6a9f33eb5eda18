/*
 * Rewrites SQL text for a target database by parsing it with JSqlParser and rebuilding it around a
 * Dialect chosen at construction. sqlDialect sends paged SELECTs to the dialect's
 * getDataByPageEoms, turns a lone sysdate item into a date query, and deparses everything else
 * through ExpressionDeParser, RewriteSelectDeParser and StatementDeParser. doParse instead
 * reassembles each statement by hand: doSelectParse builds a SELECT clause by clause,
 * parseConditional and parseRelational render conditions, toConstant renders literals and
 * funDialectChange maps known function calls to dialect methods. parse returns null on a parse
 * failure, so no instanceof branch matches and each entry point falls back to its default.
 */
package com.solretec.pub.db.jdbc;

import com.solretec.pub.db.DBTools;
import com.solretec.pub.db.jdbc.dialect.Dialect;
import com.solretec.pub.db.jdbc.dialect.DialectFactory;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.Union;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.util.deparser.SelectDeParser;

public class SqlParse {
	/**
	 * Raw type string; getSQL compares it exactly, while doSelectParse tests it with startsWith.
	 * It stays null when the Dialect constructor is used, so those paths then throw
	 * NullPointerException.
	 */
	private String dataBaseType;
	private Dialect dialect;

	public SqlParse(String dataBaseType) {

		this.dataBaseType = dataBaseType;
		dialect = DialectFactory.getDialect(dataBaseType);
	}

	/**
	 * 用给定的方言改写函数（ExpressionDeParser使用）
	 */
	SqlParse(Dialect dialect) {
		this.dialect = dialect;
	}

	/**
	 * Joins the items with commas, with no comma after the last one; for example ["a","b"] gives
	 * "a,b". An item equal to "*" replaces everything built up to that point.
	 */
	public String getColumn(List<Object> itemList,String tabName) {
		String column = "";
		int size=itemList.size();
		for (int i = 0;i<size;i++) {
			if ("*".equals(itemList.get(i))) {
				column = "*";
			} else if (i == itemList.size() - 1) {
				column = column+itemList.get(i);
			}else{
				column = column+itemList.get(i)+",";
			}
		}
		return column;
	}

	/**
	 * @param sql  SQL文
	 */
	public String sqlDialect(Connection conn,String sql) {

		String newSQL = null;

		StringBuffer stringBuffer = new StringBuffer();

		// A null statement from a failed parse matches no branch, so the original sql is returned
		// unchanged at the end.
		Statement stmt = parse(sql);

		if (stmt instanceof Select) {

			Select select = (Select) stmt;

			if (select.getSelectBody() instanceof Union) {

				return parseSelectSQL(stringBuffer, select);
			} else {
				// SELECT语句
				PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
				List<Object> itemList = plainSelect.getSelectItems();

				// limit
				if (plainSelect.getLimit() != null) {

					// Only the item list, the first table and the WHERE clause survive into the
					// paged query; joins, grouping and ordering are not carried over.
					String tabName = ((Table) plainSelect.getFromItem())
							.getName(); // 表名
					String alias = ((Table) plainSelect.getFromItem())
							.getAlias();
					String name = DBTools.checkNotNull(alias) ? alias : tabName;
					Expression where = plainSelect.getWhere();
					String whereValue = null;

					Limit limit = plainSelect.getLimit();
					long offset = limit.getOffset();
					long num = limit.getRowCount();
					String column = getColumn(itemList, name);
					try {
						// select * from table
						String lSQL = "SELECT " + column + " FROM " + tabName;
						if (where != null) {
							whereValue = parseConditional(where);
							lSQL = lSQL + " WHERE " + whereValue;
						}

						// The dialect wraps the query in its own paging form.
						return dialect.getDataByPageEoms(conn,
								lSQL, Integer.parseInt(String.valueOf(offset)),
								Integer.parseInt(String.valueOf(num)));
					} catch (Exception e2) {
						// A failure here, such as an offset above Integer.MAX_VALUE making
						// parseInt throw, leaves newSQL null, so the caller gets the original sql
						// back.
						e2.printStackTrace();
					}
				} else {

					// 是否存在sysdate系统时间方言转换
					if (DBTools.checkNotNull(itemList.get(0))
							&& "sysdate".equals(itemList.get(0).toString())) {
						// select sysdate()
						String name = itemList.get(0).toString().trim();

						// With fun null and param "sysdate", funDialectChange returns the
						// dialect's date expression, which getSQL wraps in a complete query.
						String str = funDialectChange(null, name);

						return getSQL(dataBaseType, str);

					} else {

						newSQL = parseSelectSQL(stringBuffer, select);
					}

				}
			}
		} else if (stmt instanceof Update) {

			Update update = (Update) stmt;
			// UPDATE, DELETE and INSERT are deparsed the same way; the dialect-aware
			// StatementDeParser writes the rewritten text into the shared buffer.
			StatementDeParser statementDeParser = new StatementDeParser(
					stringBuffer, dialect);
			update.accept(statementDeParser);
			newSQL = statementDeParser.getBuffer().toString();

		} else if (stmt instanceof Delete) {

			Delete delete = (Delete) stmt;
			StatementDeParser statementDeParser = new StatementDeParser(
					stringBuffer, dialect);
			delete.accept(statementDeParser);
			newSQL = statementDeParser.getBuffer().toString();

		} else if (stmt instanceof Insert) {

			Insert insert = (Insert) stmt;
			StatementDeParser statementDeParser = new StatementDeParser(
					stringBuffer, dialect);
			insert.accept(statementDeParser);
			newSQL = statementDeParser.getBuffer().toString();

		}

		if (DBTools.checkNotNull(newSQL)) {
			return newSQL;
		} else {

			return sql;
		}

	}

	/**
	 * The expression deparser and the select deparser are wired to each other and to the same
	 * buffer, so nested selects and expressions append in place. Text already in the passed buffer
	 * stays at the front of the result.
	 */
	public String parseSelectSQL(StringBuffer stringBuffer, Select select) {

		SelectBody body = select.getSelectBody();
		ExpressionDeParser expressionDeParser = new ExpressionDeParser(dialect);
		SelectDeParser deParser = new RewriteSelectDeParser(expressionDeParser,
				stringBuffer);
		expressionDeParser.setSelectVisitor(deParser);
		expressionDeParser.setBuffer(stringBuffer);
		body.accept(deParser);
		return deParser.getBuffer().toString();

	}

	/**
	 * 
	 * 以下是获取表名获数据库类型，已什么方式进行相关处理
	 * 
	 * @return 返回处理后的数据库数据
	 */

	public String doParse(Connection conn,String sql) throws NumberFormatException, SQLException {

		// Any parse failure gives a null statement; the result then stays empty and the method
		// returns null.
		Statement stmt = parse(sql);

		String tabName = "";
		String result = "";
		String string = "";

		List<String> names = new ArrayList<>();
		if (stmt instanceof Select) {
			Select select = (Select) stmt;

			StringBuffer stringBuffer = new StringBuffer();
			SelectBody body = select.getSelectBody();
			ExpressionDeParser expressionDeParser = new ExpressionDeParser(
					dialect);
			// This deparse is run for its side effect on the static RewriteSelectDeParser.tables
			// list; the text it writes into stringBuffer is never used.
			SelectDeParser deParser1 = new RewriteSelectDeParser(
					expressionDeParser, stringBuffer);
			expressionDeParser.setSelectVisitor(deParser1);
			expressionDeParser.setBuffer(stringBuffer);
			body.accept(deParser1);
			List<String> tableList = RewriteSelectDeParser.tables;

			Iterator<String> iter = tableList.iterator();
			while (iter.hasNext()) {
				String tableName = iter.next();
				names.add(tableName);
			}

			if (select.getSelectBody() instanceof Union) {

				Union union = (Union) select.getSelectBody();
				if (union != null) {
					List list = union.getPlainSelects();
					int size=list.size();
					for (int i = 0; i < size; i++) {
						PlainSelect ps = (PlainSelect) union.getPlainSelects()
								.get(i);
						// Each branch is rebuilt separately and followed by " UNION "; the cut
						// below drops the last separator, so "A UNION B UNION " becomes "A UNION
						// B".
						string = string + doSelectParse(conn,sql, ps, names) + " UNION ";
					}
				}
				result = string.substring(0,
						string.lastIndexOf(" UNION "));

			} else if (select.getSelectBody() instanceof PlainSelect) {

				PlainSelect plainSelect = (PlainSelect) select.getSelectBody();

				result = doSelectParse(conn,sql, plainSelect, names);
			} else {

				// Select bodies that are neither a union nor a plain select are returned in the
				// parser's own text form.
				StatementDeParser deParser = new StatementDeParser(
						new StringBuffer());
				stmt.accept(deParser);
				return stmt.toString();
			}

			// 删除
		} else if (stmt instanceof Delete) {
			Delete delete = (Delete) stmt;

			tabName = delete.getTable().getName();
			Expression e = delete.getWhere();

			// Only the table name and the WHERE clause are written, the condition rendered through
			// parseConditional.
			result = "delete from " + tabName + (e == null ? "" : " where " + parseConditional(e));

			// 插入
		} else if (stmt instanceof Insert) {
			Insert insert = (Insert) stmt;
			tabName = insert.getTable().getName();

			// Only INSERT ... VALUES lists are handled; INSERT ... SELECT fails this cast. Without
			// a column list none is written.
			List<Expression> list = ((ExpressionList) insert.getItemsList())
					.getExpressions();
			StringBuffer values = new StringBuffer();
			int size=list.size();
			for (int i = 0; i < size; i++) {
				String value = parseConditional(list.get(i));
				values.append(value + ",");
			}
			String v = values.toString();

			List columns = insert.getColumns();

			StringBuffer column = new StringBuffer();
			int columnsSize=columns == null ? 0 : columns.size();
			for (int i = 0; i < columnsSize; i++) {
				column.append(columns.get(i) + ",");
			}
			String c = column.toString();

			// Both lists end in a comma that is cut here; an empty value list makes lastIndexOf -1
			// and substring throws.
			result = "insert into " + tabName
					+ (columns == null ? " " : "(" + c.substring(0, c.lastIndexOf(",")) + ")")
					+ "values(" + v.substring(0, v.lastIndexOf(",")) + ")";

			// 更新
		} else if (stmt instanceof Update) {

			Update update = (Update) stmt;

			tabName = update.getTable().getName();

			List columns = update.getColumns();
			List values = update.getExpressions();
			StringBuffer sb = new StringBuffer();

			// Columns and expressions are paired by index, so both lists must be the same length.
			// The trailing comma after the last "col = value," pair is cut before the WHERE clause
			// is added.
			int size = update.getColumns().size();

			sb.append("set ");
			for (int i = 0; i < size; i++) {

				sb.append(((Column) columns.get(i)).getColumnName() + " = "
						+ parseConditional((Expression) values.get(i)) + ",");

			}
			String s = sb.toString();

			Expression where = update.getWhere();

			result = "update " + tabName + " "
					+ s.substring(0, s.lastIndexOf(","))
					+ (where == null ? "" : " where " + parseConditional(where));
		}

		// A result that DBTools.checkNotNull rejects comes back as null rather than as an empty
		// string.
		if (DBTools.checkNotNull(result)) {
			return result;
		} else {

			return null;
		}

	}

	/**
	 * For sybase, mysql and db2 the given expression is selected with no FROM; every other type
	 * gets a fixed Oracle-style query and str is ignored. The names must match exactly, so
	 * "mysql5" takes the fixed form.
	 */
	public String getSQL(String dataBaseType, String str) {
		if (dataBaseType.equals("sybase") || dataBaseType.equals("mysql")
				|| dataBaseType.equals("db2")) {

			return "select " + str;
		} else {
			return "select sysdate from dual";
		}

	}

	/**
	 * @param tabNames
	 *            所有表的集合
	 */
	public String doSelectParse(Connection conn,String sql, PlainSelect plainSelect,List<?> tabNames) throws NumberFormatException, SQLException {
		String items;

		// Clauses are appended in the order the text must follow: items, FROM, joins, WHERE (with
		// Oracle's ROWNUM), GROUP BY, HAVING, ORDER BY, then the mysql or db2 row limit. A LIMIT
		// clause then hands the whole text to the dialect for paging.
		StringBuffer sb = new StringBuffer();
		String tabName = "";
		sb.append("SELECT ");

		List<?> itemList = plainSelect.getSelectItems();
		items = "";

		String item2 = "";
		if (DBTools.checkNotNull(itemList)) {
			int itemSize=itemList.size();
			for (int i = 0; i < itemSize; i++) {

				if (itemList.get(i).toString() == null
						|| itemList.get(i).toString().trim().equals("")) {
					continue;
				}

				// 函数处理
				if (itemList.get(i).toString().trim().endsWith(")")) {

					Function fun = (Function) ((SelectExpressionItem) itemList
							.get(i)).getExpression();

					String str = funDialectChange(fun, null);

					item2 += str + ",";

					// select sysdate()
				} else if (itemList.get(i).toString().trim().equals("sysdate")) {

					String name = itemList.get(i).toString().trim();

					String str = funDialectChange(null, name);

					// A sysdate item abandons everything else in the statement and returns only
					// the dialect date query.
					return getSQL(dataBaseType, str);

					// 单属性
				} else {

					item2 += itemList.get(i).toString().trim() + ",";
				}
			}
		}

		// 处理字段拼装（按书写顺序）
		if (item2 != null && item2.trim().length() > 0) {
			if (item2.endsWith(",")) {

				// item2 always ends in "," here, so trimming does not move the cut. For example
				// "a,b," becomes "a,b".
				item2 = item2.substring(0, item2.trim().lastIndexOf(","));
			}

			items += item2;
		}
		if (items.endsWith(",")) {
			sb.append(items.substring(0, items.lastIndexOf(",")) + " ");
		} else {
			sb.append(items + " ");
		}

		// distinct,不进行其他sql转换
		if (plainSelect.getDistinct() != null) {

			// DISTINCT queries are returned exactly as written, apart from surrounding whitespace;
			// the items built above are discarded.
			return sql.trim();
		}

		// 得到表名，单表时
		tabName = ((Table) plainSelect.getFromItem()).getName();
		String alias = ((Table) plainSelect.getFromItem()).getAlias();
		if (tabName != null && !tabName.trim().equals("")) {
			if (alias != null && !alias.trim().equals("")) {
				sb.append("FROM " + tabName + " AS " + alias + " ");
			} else {
				sb.append("FROM " + tabName + " ");
			}
		}

		// 多表连接处理
		List<?> joinList = plainSelect.getJoins();

		if (DBTools.checkNotNull(joinList)) {

			// 连接表拼装
			StringBuilder names = new StringBuilder();
			// j counts every join, including ON joins. A join without ON is added as ",table" only
			// while j is below the number of tables found by the deparser; with tables [t1,t2,t3],
			// two such joins give ",t2,t3".
			int j = 1;
			int joinSize=joinList.size();
			for (int i = 0; i < joinSize; i++) {
				Join join = (Join) joinList.get(i);

				if (((Join) joinList.get(i)).getOnExpression() != null) {

					if (join.isFull()) {
						sb.append("FULL JOIN ");
					} else if (join.isInner()) { // 内联
						sb.append("INNER JOIN ");
					} else if (join.isLeft()) {
						sb.append("LEFT JOIN ");
					} else if (join.isRight()) {
						sb.append("RIGHT JOIN ");
					}

					String tab = ((Table) ((Join) joinList.get(i))
							.getRightItem()).getWholeTableName();

					// The ON condition must be one equality between two columns, otherwise the
					// casts throw. Comma-joined tables are appended only after all ON joins.
					String left = ((Column) ((EqualsTo) ((Join) joinList
							.get(i)).getOnExpression()).getLeftExpression())
							.getWholeColumnName();
					String right = ((Column) ((EqualsTo) ((Join) joinList.get(i))
							.getOnExpression()).getRightExpression())
							.getWholeColumnName();

					sb.append(tab + " ON " + left + "=" + right + " ");
				} else if (DBTools.checkNotNull(tabNames)) {// 表集合不为空，进行全表拼装
					int tabSize=tabNames.size();
					if (j < tabSize) {
						names.append("," + join.getRightItem());
					}

				}
				j++;
			}
			String str = names.toString();
			sb.append(str);
		}

		// where 条件语句
		if (plainSelect.getWhere() != null) {

			Expression where = plainSelect.getWhere();

			String whereValue = parseConditional(where);

			sb.append(" WHERE  " + whereValue + " ");

		}

		// top: the row limit of mysql and db2 closes the statement, after every other clause
		String top = "";
		if (plainSelect.getTop() != null) {

			StringBuffer sb1 = new StringBuffer();

			// rowCout
			int i = (int) plainSelect.getTop().getRowCount();

			if (dataBaseType.startsWith("mysql")) {

				top = " LIMIT " + i;
			} else if (dataBaseType.startsWith("oracle")) {
				sb.append((plainSelect.getWhere() != null ? "AND" : "WHERE") + " ROWNUM <= " + i + " ");
			} else if (dataBaseType.startsWith("sybase")) {

				if (dataBaseType.startsWith("sybase125ase")
						|| dataBaseType.startsWith("sybase15ase")) {
					sb1.append(sql);
				} else {
					sb1.append("set rowcount " + i + " ");
					sb1.append("SELECT * FROM " + tabName + " ");
					// Plain Sybase selects every column of the table with no WHERE clause,
					// bracketed by rowcount settings that cap and then restore the row count.
					sb1.append("set rowcount 0");
				}
				return sb1.toString();

			} else if (dataBaseType.startsWith("db2")) {

				top = " FETCH FIRST " + i + " ROWS ONLY";
			} else if (dataBaseType.startsWith("mssql")) {

				// SQL Server takes TOP as written.
				sb1.append(sql);
				return sb1.toString();
			}

		}

		// group by
		List<?> gbList = plainSelect.getGroupByColumnReferences();
		if (DBTools.checkNotNull(gbList)) {
			List<?> list = plainSelect.getGroupByColumnReferences();
			StringBuffer gsb = new StringBuffer();
			gsb.append("group by ");
			int size=list.size();
			for (int i = 0; i < size; i++) {
				if (list.get(i) != null) {

					gsb.append(list.get(i) + ",");

				}
			}

			// Null entries are skipped, and the cut removes the comma after the last column.
			String value = gsb.substring(0, gsb.lastIndexOf(","));
			sb.append(value + " ");
		}

		// order by, written after having
		String orderBy = "";
		List<?> obList = plainSelect.getOrderByElements();
		if (DBTools.checkNotNull(obList)) {
			List<?> list = plainSelect.getOrderByElements();
			StringBuffer osb = new StringBuffer();

			osb.append("order by ");
			int size=list.size();
			for (int i = 0; i < size; i++) {
				if (list.get(i) != null) {
					// Each element must be a plain column or this cast throws. Entries are written
					// as "col Asc , " and the cut at the last comma leaves "order by a Asc , b
					// DESC ".
					String column = ((Column) ((OrderByElement) list.get(i))
							.getExpression()).getWholeColumnName();
					boolean flag = ((OrderByElement) list.get(i)).isAsc();
					String str = flag ? "Asc " : "DESC ";

					osb.append(column + " " + str + ", ");
				}
			}
			String value = osb.substring(0, osb.lastIndexOf(","));
			orderBy = value;
		}

		// having
		if (plainSelect.getHaving() != null) {

			Expression e = plainSelect.getHaving();
			sb.append(" HAVING ");

			// Only a HAVING condition of the form x > y is accepted; any other operator fails this
			// cast. The right side passes through the literal and function rewriting.
			String left = ((GreaterThan) e).getLeftExpression().toString();
			String str = ((GreaterThan) e).getStringExpression().toString();
			String right = parseConditional(((GreaterThan) e).getRightExpression())
					.toString();

			sb.append(left + str + right + " ");

		}
		sb.append(orderBy).append(top);

		// limit
		if (plainSelect.getLimit() != null) {

			Limit limit = plainSelect.getLimit();
			long offset = limit.getOffset();
			long num = limit.getRowCount();
            
			String[] array=items.split(",");
			String column="";
			for (int i=0;i<array.length;i++) {
				column +=tabName+"."+array[i]+",";
			}
			// With a connection, the query built so far (with its WHERE) is wrapped in the
			// dialect's paging form; offset and row count must fit in an int or parseInt throws
			// NumberFormatException.
			if(conn!=null) {
				String lSQL = sb.toString();
				return dialect.getDataByPageEoms(conn,
						lSQL, Integer.parseInt(String.valueOf(offset)),
						Integer.parseInt(String.valueOf(num)));

			} else {
				throw new SQLException("Connection can not be null!");
			}

			
		}

		return sb.toString();

	}

	/**
	 * Takes either a parsed function, or a null function together with param "sysdate". Name
	 * matches are case-sensitive except for substr, which is trimmed and lower-cased. A function
	 * that is not listed is returned as its own text, and a listed one whose arguments match no
	 * case gives an empty string.
	 */
	public String funDialectChange(Function fun, String param) {
		String str = "";
		String name = "";
		List<?> columns = null;
		if (fun != null) {

			name = fun.getName();

			// count(*) has no parameter list
			columns = fun.getParameters() == null ? null : fun.getParameters().getExpressions();
		}

		if ("sysdate".equals(param)) {

			str = dialect.getDate();

		}

		else if (name.equals("nvl")) {

			// The second nvl argument must be a string literal; its unquoted value is passed to
			// the dialect.
			str = dialect.isNull((columns.get(0)).toString(),
					((StringValue) columns.get(1)).getValue());

		} else if (name.trim().toLowerCase().equals("substr")) {

			// Both position arguments must be integer literals; each long is turned back into an
			// int through its string form.
			str = dialect.subString(columns.get(0).toString(),
					Integer.parseInt(String
							.valueOf(((LongValue) columns.get(1)).getValue())),
					Integer.parseInt(String
							.valueOf(((LongValue) columns.get(2)).getValue())));
		} else if (name.equals("to_date")) {

			String type = ((StringValue) columns.get(1)).getValue();
			if (DBTools.checkNotNull(type)) {

				// A format accepted by DBTools.checkNotNull goes to stringToDatetime with both the
				// value and the format.
				str = dialect.stringToDatetime(
						((StringValue) columns.get(0)).getValue(), type);
			} else if (type.equals("YYYY-MM-DD") | type.equals("yyyy-MM-dd")) {
				str = dialect.stringToDate(((StringValue) columns.get(0))
						.getValue());
			}

		} else if (name.equals("ceil")) {

			str = dialect.getSecondsBetweenDays((columns.get(0)).toString());

		} else if (name.equals("UPPER")) {

			str = dialect.getUpperFunction((columns.get(0)).toString());

		} else if (name.equals("concat")) {

			// Only the first concat argument is used; the dialect turns it into an hour-level date
			// value.
			str = dialect.getDateValueHour((columns.get(0)).toString());

		} else if (name.equals("to_char")) {

			// With two arguments only the formats "hh24" and "YYYY/MM/DD" are mapped. With one, it
			// must be a string literal made only of digits.
			if (columns.size() > 1) {
				String type = ((StringValue) columns.get(1)).getValue();
				String cName = (columns.get(0)).toString();
				if (type.equals("hh24")) {
					str = dialect.getHourValue(cName);
				} else if (type.equals("YYYY/MM/DD")) {
					str = dialect.getDateValueDay(cName);
				}
			} else {

				boolean flag = isNumeric(((StringValue) columns.get(0))
						.getValue());

				if (flag) {
					str = dialect.getGroupByHour(((StringValue) columns.get(0))
							.getValue());
				}
			}

		} else if (name.equals("to_number")) {

			str = dialect.convertStringToInt((columns.get(0)).toString());

		} else {

			// fun must be non-null here, so a call with param other than "sysdate" and no function
			// throws NullPointerException.
			str = fun.toString();
		}

		return str;
	}

	/**
	 * Scans from the last character back and returns false at the first non-digit, so "12" is true
	 * and "-1" or "1.5" is false. An empty string is true, null throws, and Character.isDigit also
	 * accepts non-ASCII digits.
	 */
	public static boolean isNumeric(String str) {
		int i = str.length();
		while (--i >= 0) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public Object toConstant(Expression e) {
		Object obj = null;
		// String literals are written back inside single quotes, dates and timestamps go through
		// the dialect's conversion methods, and functions are rewritten. Any other expression,
		// such as a column, is returned as the expression itself, which callers print with
		// toString.
		if (e instanceof StringValue) {
			String str = ((StringValue) e).getValue();
			obj = "'" + str + "'";
		} else if (e instanceof DoubleValue) {
			obj = ((DoubleValue) e).getValue();
		} else if (e instanceof LongValue) {
			obj = ((LongValue) e).getValue();
		} else if (e instanceof DateValue) {
			Date date = ((DateValue) e).getValue();
			obj = dialect.stringToDate(date.toString());
		} else if (e instanceof TimestampValue) {
			TimestampValue timeStamp = (TimestampValue) e;
			// Timestamps use the dialect's datetime conversion with a null format, unlike to_date,
			// which passes its second argument.
			obj = dialect.stringToDatetime(timeStamp.getValue().toString(), null);
		} else if (e instanceof TimeValue) {
			obj = ((TimeValue) e).getValue();
		} else if (e instanceof NullValue) {
			obj = null;
		} else if (e instanceof Function) {
			obj = funDialectChange((Function) e, null);
		} else{
			return e;
		}
		return obj;
	}

	/**
	 * AND, OR and parentheses are walked recursively and rebuilt with lower-case keywords; every
	 * other node is rendered by parseRelational.
	 */
	private String parseConditional(Expression e) {
		String string = null;
		if (e instanceof AndExpression) {
			String s = parseConditional(((BinaryExpression) e)
					.getLeftExpression());
			String s1 = parseConditional(((BinaryExpression) e)
					.getRightExpression());
			string = s + " and " + s1;
		} else if (e instanceof OrExpression) {
			String s = parseConditional(((BinaryExpression) e)
					.getLeftExpression());
			String s1 = parseConditional(((BinaryExpression) e)
					.getRightExpression());
			string = s + " or " + s1;
		} else if (e instanceof Parenthesis) {
			String s = parseConditional(((Parenthesis) e).getExpression());
			string = "(" + s + ")";
		} else {
			return this.parseRelational(e);
		}
		return string;
	}

	@SuppressWarnings("deprecation")
	private String parseRelational(Expression e) {
		String bstr = null;

		if (e instanceof EqualsTo) {
			EqualsTo eq = (EqualsTo) e;
			// For each comparison the left side is printed as parsed and only the right side goes
			// through toConstant. A NULL literal there gives null, which prints as "col = null".
			bstr = eq.getLeftExpression() + " " + eq.getStringExpression()
					+ " " + toConstant(eq.getRightExpression());
		} else if (e instanceof GreaterThan) {
			GreaterThan gt = (GreaterThan) e;
			bstr = gt.getLeftExpression() + " " + gt.getStringExpression()
					+ " " + toConstant(gt.getRightExpression());
		} else if (e instanceof NotEqualsTo) {
			NotEqualsTo net = (NotEqualsTo) e;
			bstr = net.getLeftExpression() + " " + net.getStringExpression()
					+ " " + toConstant(net.getRightExpression());
		} else if (e instanceof GreaterThanEquals) {
			GreaterThanEquals gte = (GreaterThanEquals) e;
			bstr = gte.getLeftExpression() + " " + gte.getStringExpression()
					+ " " + toConstant(gte.getRightExpression());
		} else if (e instanceof MinorThan) {
			MinorThan mt = (MinorThan) e;
			bstr = mt.getLeftExpression() + " " + mt.getStringExpression()
					+ " " + toConstant(mt.getRightExpression());
		} else if (e instanceof MinorThanEquals) {
			MinorThanEquals mte = (MinorThanEquals) e;
			bstr = mte.getLeftExpression() + " " + mte.getStringExpression()
					+ " " + toConstant(mte.getRightExpression());
		} else if (e instanceof Between) {
			Between bt = (Between) e;
			bstr = bt.getLeftExpression() + (bt.isNot() ? " not" : "") + " between "
					+ toConstant(bt.getBetweenExpressionStart()) + " and "
					+ toConstant(bt.getBetweenExpressionEnd());
		} else if (e instanceof InExpression) {
			InExpression ie = (InExpression) e;
			// IN items are printed as parsed, without literal rewriting, and the trailing comma is
			// cut; for example 1,2 gives "a in (1,2)".
			ExpressionList el = (ExpressionList) ie.getItemsList();
			List<?> list = el.getExpressions();
			StringBuffer sb = new StringBuffer();
			int size=list.size();
			for (int i = 0; i < size; i++) {
				sb.append(list.get(i) + ",");
			}
			String value = sb.toString();
			bstr = ie.getLeftExpression() + (ie.isNot() ? " not" : "") + " in ("
					+ value.substring(0, value.lastIndexOf(",")) + ")";
		} else if (e instanceof LikeExpression) {
			LikeExpression le = (LikeExpression) e;
			// Both sides of LIKE are printed as parsed, with no dialect rewriting.
			bstr = le.getLeftExpression() + " "
					+ le.getStringExpression() + " "
					+ le.getRightExpression();
		} else {
			// Bare leaf expressions go through toConstant, and a NULL literal makes this method
			// return null.
			Object obj = toConstant(e);
			if (obj == null) {
				bstr = null;
			} else {
				bstr = toConstant(e).toString();
			}
		}
		return bstr;
	}

	/**
	 * The return inside finally discards any exception or error from the parser, so every failure
	 * gives null after the stack trace is printed. A null sql still throws NullPointerException at
	 * trim, which runs before the try.
	 */
	@SuppressWarnings("finally")
	public static Statement parse(String sql) {
		Statement sta = null;
		sql = sql.trim();
		try {
			sta = (new CCJSqlParserManager()).parse(new StringReader(sql));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return sta;
		}
	}
}
