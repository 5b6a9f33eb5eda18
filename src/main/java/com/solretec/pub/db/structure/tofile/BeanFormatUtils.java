/*
 * Turns a DatabaseBean and its tables, views, procedures, functions and triggers into a line-based
 * text form that StringToBeanUtils reads back. databaseBeanFormat drives the other formatters: it
 * writes an info block, then one section per object kind, with an OBJECT_SEP line before each
 * section. Inside a record, values are joined with COLUMN_SEP in a fixed column order. Multi-line
 * objects are wrapped in START/END marker lines. The parser reads values by position and matches
 * these exact marker strings, so any change here must be mirrored there.
 */
package com.solretec.pub.db.structure.tofile;

import com.solretec.pub.db.structure.bean.DatabaseBean;
import com.solretec.pub.db.structure.bean.FieldBean;
import com.solretec.pub.db.structure.bean.FunctionBean;
import com.solretec.pub.db.structure.bean.ProcedureBean;
import com.solretec.pub.db.structure.bean.TableBean;
import com.solretec.pub.db.structure.bean.TriggerBean;

import java.util.List;

public class BeanFormatUtils
{
	/**
	 * The parser splits on this with String.split, which takes a regex; the string holds no regex
	 * metacharacters, so it splits literally, and a value that contains it would shift every later
	 * column.
	 */
	protected static final String COLUMN_SEP = "#@#";
	
	public static final String LINE_SEP = "\n";
	
	/**
	 * The reader starts a new section at any line that ends with this string, so no record line
	 * may end with it.
	 */
	protected static final String OBJECT_SEP = "##########********************************************************";
	
	public BeanFormatUtils()
	{
		super();
	}

	/**
	 * Example: name id, type int, len 11, isNull NO, key PRI, default 0, extra auto_increment
	 * gives [FIELD]id#@#int#@#11#@#NO#@#PRI#@#0#@#auto_increment on a single line.
	 */
	public static String fieldBeanFormat(FieldBean bean)
	{
		StringBuilder bud = new StringBuilder();
		
		bud.append("[FIELD]");
		bud.append(bean.getName()).append(COLUMN_SEP);
		bud.append(bean.getType()).append(COLUMN_SEP);
		bud.append(bean.getLen()).append(COLUMN_SEP);
		bud.append(bean.getIsNull()).append(COLUMN_SEP);
		bud.append(bean.getKey()).append(COLUMN_SEP);
		bud.append(bean.getDefaultValue()).append(COLUMN_SEP);
		bud.append(bean.getExtra());
		// trim strips only whitespace, so an empty extra still leaves a trailing COLUMN_SEP; the
		// field parser pads that case before splitting.
		return bud.toString().trim();
	}
	
	public static String functionBeanFormat(FunctionBean bean)
	{
		StringBuilder bud = new StringBuilder();
		
		bud.append("[FUNCTION]");
		bud.append(bean.getName()).append(COLUMN_SEP);
		bud.append(bean.getSecurityType()).append(COLUMN_SEP);
		bud.append(bean.getCharacterSetClient()).append(COLUMN_SEP);
		bud.append(bean.getCollationConnection()).append(COLUMN_SEP);
		bud.append(bean.getDatabaseCollation());
		return bud.toString().trim();
	}
	
	public static String procedureBeanFormat(ProcedureBean bean)
	{
		StringBuilder bud = new StringBuilder();
		
		bud.append("[PROCEDURE]");
		bud.append(bean.getName()).append(COLUMN_SEP);
		bud.append(bean.getSecurityType()).append(COLUMN_SEP);
		bud.append(bean.getCharacterSetClient()).append(COLUMN_SEP);
		bud.append(bean.getCollationConnection()).append(COLUMN_SEP);
		bud.append(bean.getDatabaseCollation());
		return bud.toString().trim();
	}
	
	public static String tableBeanFormat(TableBean bean)
	{
		return tableFormat("TABLE", bean);
	}

	/**
	 * Shared by tables and views, which differ only in the marker prefix. The output is a START
	 * line, then a name#@#collation line, then a FIELD START line, one line per field, a FIELD END
	 * line, and an END line.
	 */
	private static String tableFormat(String prefix, TableBean bean)
	{
		StringBuilder bud = new StringBuilder();
		
		bud.append("[" + prefix + " START]").append(LINE_SEP);
		bud.append(bean.getName()).append(COLUMN_SEP);
		bud.append(bean.getCollation()).append(LINE_SEP);
		// The single leading space on the field marker and field lines is what the parser matches
		// with startsWith(" [FIELD]") and its siblings, so it must not be removed.
		bud.append(" ").append("[FIELD START]").append(LINE_SEP);
		List<FieldBean> list = bean.getFields();
		for (FieldBean field : list)
		{
			bud.append(" ").append(fieldBeanFormat(field)).append(LINE_SEP);
		}
		bud.append(" ").append("[FIELD END]").append(LINE_SEP);
		bud.append("[" + prefix + " END]");
		return bud.toString().trim();
	}
	
	public static String viewBeanFormat(TableBean bean)
	{
		return tableFormat("VIEW", bean);
	}
	
	/**
	 * The parser reads this layout by position. The second line holds the nine metadata columns.
	 * The script lines start at the fourth line and stop before the last two marker lines, so the
	 * script may span many lines, but no marker text may be added or moved.
	 */
	public static String triggerBeanFormat(TriggerBean bean)
	{
		StringBuilder bud = new StringBuilder();
		
		bud.append("[TRIGGER START]").append(LINE_SEP);
		bud.append(bean.getName()).append(COLUMN_SEP);
		bud.append(bean.getEvent()).append(COLUMN_SEP);
		bud.append(bean.getTiming()).append(COLUMN_SEP);
		bud.append(bean.getTableName()).append(COLUMN_SEP);
		bud.append(bean.getCreated()).append(COLUMN_SEP);    
		bud.append(bean.getSqlMode()).append(COLUMN_SEP);
		bud.append(bean.getCharacterSetClient()).append(COLUMN_SEP);
		bud.append(bean.getCollationConnection()).append(COLUMN_SEP);
		bud.append(bean.getDatabaseCollation()).append(LINE_SEP);

		bud.append("[CREATE SCRIPT START]").append(LINE_SEP);
		bud.append(bean.getCreateScript()).append(LINE_SEP);
		bud.append("[CREATE SCRIPT END]").append(LINE_SEP);
		bud.append("[TRIGGER END]");
		return bud.toString().trim();
	}
	
	/**
	 * The labels are padded so their colons line up. The parser removes these exact label strings,
	 * spaces included, so they must stay identical in both classes.
	 */
	public static String databaseInfoFormat(String dbName, String dbVersion, String date)
	{
		StringBuilder bud = new StringBuilder();
		
		bud.append("[DATABASE INFO]").append(LINE_SEP);
		bud.append("    dbName: ").append(dbName).append(LINE_SEP);
		bud.append(" dbVersion: ").append(dbVersion).append(LINE_SEP);
		bud.append("createTime: ").append(date);
		return bud.toString().trim();
	}
	
	/**
	 * Sections are written in a fixed order: info, tables, views, procedures, functions, triggers.
	 * Each section follows an OBJECT_SEP line. An empty list yields two adjacent separators, which
	 * the reader skips. The output has no closing separator, so the reader flushes the trigger
	 * section at end of file. The result is not trimmed.
	 */
	public static String databaseBeanFormat(DatabaseBean bean)
	{
		StringBuilder bud = new StringBuilder();
		bud.append(OBJECT_SEP).append(LINE_SEP);
		bud.append(BeanFormatUtils.databaseInfoFormat(bean.getDbName(), bean.getDbVersion(), bean.getCreateTime())).append(LINE_SEP);
		bud.append(OBJECT_SEP).append(LINE_SEP);
		
		List<TableBean> tables = bean.getTables();
		for (TableBean t : tables)
		{
			bud.append(BeanFormatUtils.tableBeanFormat(t)).append(LINE_SEP);
		}
		bud.append(OBJECT_SEP).append(LINE_SEP);
		
		List<TableBean> views = bean.getViews();
		for (TableBean v : views)
		{
			bud.append(BeanFormatUtils.viewBeanFormat(v)).append(LINE_SEP);
		}
		bud.append(OBJECT_SEP).append(LINE_SEP);
		
		List<ProcedureBean> pros = bean.getProcedures();
		for (ProcedureBean p : pros)
		{
			bud.append(BeanFormatUtils.procedureBeanFormat(p)).append(LINE_SEP);
		}
		bud.append(OBJECT_SEP).append(LINE_SEP);
		
		List<FunctionBean> funs = bean.getFunctions();
		for (FunctionBean f : funs)
		{
			bud.append(BeanFormatUtils.functionBeanFormat(f)).append(LINE_SEP);
		}
		bud.append(OBJECT_SEP).append(LINE_SEP);
		
		List<TriggerBean> tris = bean.getTriggers();
		for (TriggerBean t : tris)
		{
			bud.append(BeanFormatUtils.triggerBeanFormat(t)).append(LINE_SEP);
		}
		return bud.toString();
	}
}
