/*
 * Parses the text written by BeanFormatUtils back into beans. databaseBeanFormat reads a file line
 * by line and cuts it into sections at OBJECT_SEP lines. dealStr then picks a parser from each
 * section's first marker. Table, view and trigger sections are split into blocks by a START/END
 * regex in dealDataRtList. Procedure and function sections hold one record per line. Values come
 * from splitting on COLUMN_SEP and reading fixed positions. Failures while parsing tables, views
 * and triggers are rethrown as StringDealException, while index errors in the procedure and
 * function parsers propagate unchecked.
 */
package com.solretec.pub.db.structure.tofile;

import com.solretec.pub.db.structure.StringDealException;
import com.solretec.pub.db.structure.bean.DatabaseBean;
import com.solretec.pub.db.structure.bean.FieldBean;
import com.solretec.pub.db.structure.bean.FunctionBean;
import com.solretec.pub.db.structure.bean.ProcedureBean;
import com.solretec.pub.db.structure.bean.TableBean;
import com.solretec.pub.db.structure.bean.TriggerBean;
import com.solretec.util.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;

public class StringToBeanUtils
{
	/**
	 * A lazy match of any character, line breaks included. It is the same construct the START/END
	 * regexes below place between their markers.
	 */
	public static final String PARSE_STR_ANYTHING ="[\\s\\S]*?";
	
	public StringToBeanUtils()
	{
		super();
	}

	/**
	 * The [FIELD] marker is removed wherever it occurs. The remaining text must split into at
	 * least seven values.
	 */
	public static FieldBean fieldBeanFormat(String text)
	{
		FieldBean field = new FieldBean();
		text = text.trim();
		text = text.replace("[FIELD]", "");
		// String.split drops trailing empty strings, so a line written with an empty extra would
		// yield six parts and fail at datas[6]. Appending a space keeps the seventh part, and
		// extra then comes back as a single space.
		if (text.endsWith(BeanFormatUtils.COLUMN_SEP))
		{
			text = text + " ";
		}
		String[] datas = text.split(BeanFormatUtils.COLUMN_SEP);
		field.setName(datas[0]);
		field.setType(datas[1]);
		field.setLen(datas[2]);
		field.setIsNull(datas[3]);
		field.setKey(datas[4]);
		field.setDefaultValue(datas[5]);
		field.setExtra(datas[6]);
		
		return field;
	}
	
	/**
	 * Each regex match is one START to END block. Within a block, the marker lines are skipped,
	 * each " [FIELD]" line becomes a FieldBean in order, and any other line is read as
	 * name#@#collation.
	 */
	public static List<TableBean> tableBeanFormat(String text, String reg) throws StringDealException
	{
		List<String> list = new ArrayList<String>();
		
		List<TableBean> tables = new ArrayList<TableBean>();
		
		try
		{
			dealDataRtList(text, reg, list);
			
			for (String t : list)
			{
				List<FieldBean> fields = new ArrayList<FieldBean>();
				TableBean bean = new TableBean();
				String[] lines = t.split(BeanFormatUtils.LINE_SEP);
				
				for (String line : lines)
				{
					// The prefixes [TABLE and [VIEW cover both the START and END lines of either
					// object kind.
					if (line.startsWith("[TABLE") || line.startsWith("[VIEW") || line.startsWith(" [FIELD START]") || line.startsWith(" [FIELD END]"))
					{
						
					}
					else if (line.startsWith(" [FIELD]"))
					{
						FieldBean field = fieldBeanFormat(line);
						fields.add(field);
					}
					else
					{
						// The line must hold at least two parts; fewer raise an index error, which
						// ends in the wrapped exception below.
						String[] datas = line.split(BeanFormatUtils.COLUMN_SEP);
						bean.setName(datas[0]);
						bean.setCollation(datas[1]);
					}
				}
				bean.setFields(fields);
				tables.add(bean);
			}
		}
		catch (Exception e)
		{
			// The original exception is not attached as the cause, and the message embeds the
			// whole input text.
			throw new StringDealException("拆表/视图字符串异常，正则："+reg+", 报文：\n"+text);
		}
		
		return tables;
	}
	
	/**
	 * Appends every non-overlapping match of regStr in dataStr to rtList, in order, and returns
	 * the text after the last match. If nothing matches, the whole input is returned. The callers
	 * in this class ignore the returned remainder.
	 */
	public static String dealDataRtList(String dataStr, String regStr, List<String> rtList) throws StringDealException
	{
		Pattern pattern = null;
		Matcher matcher = null;
		if (rtList == null) throw new StringDealException("存储队列不能为空");
		if (regStr == null || regStr.length() == 0) throw new StringDealException("正则表达式不能为空");
		pattern = init(regStr);
		int end = 0;
		String data = "";
		boolean first = true;
		matcher = pattern.matcher(dataStr);
		// Each search resumes where the previous match ended, so blocks never overlap. With the
		// lazy patterns used here, each block stops at the first END marker after its START.
		while (matcher.find(end))
		{
			data = matcher.group();
			
			if (data != null)
			{
				rtList.add(data);
			}
			end = matcher.end();
			
			if (first)
			{
				if (matcher.start() != 0)
				{
					String strTmp = dataStr.substring(0, matcher.start());
					strTmp = strTmp.trim();
					// 去掉开头的0x19控制字符
					while (strTmp.length() > 0 && strTmp.charAt(0) == 0x19)
					{
						strTmp = strTmp.substring(1);
					}
					if (strTmp.length() > 0)
					{
					}
					first = false;
				}
			}
		}
		
		
		String endStr = "";
		try
		{
			endStr = dataStr.substring(end);
		}
		catch (Exception e)
		{
			throw new StringDealException("正文截取后剩余报文获取异常", e);
		}
		// A remainder of exactly \r\n counts as nothing left; any other trailing text, such as a
		// lone \n, is returned as is.
		if (endStr == null || endStr.equals("\r\n"))
			endStr = "";

		return endStr;
	}
	
	private static Pattern init(String regStr) throws StringDealException
	{
		Pattern pattern = null;
		try
		{
			// DOTALL lets . match line breaks; the patterns used here already span lines through
			// [\s\S].
			pattern = Pattern.compile(regStr, Pattern.DOTALL);
		}
		catch (Exception e)
		{
			throw new StringDealException("初始化Pattern对象错误", e);
		}
		return pattern;
	}
	
	
	/**
	 * Unlike the field parser, this one neither trims nor pads. All five values must be present,
	 * and because split drops trailing empties, the last value must be non-empty or datas[4]
	 * throws.
	 */
	public static FunctionBean functionBeanFormat(String text)
	{
		FunctionBean bean = new FunctionBean();
		
		text = text.replace("[FUNCTION]", "");
		String[] datas = text.split(BeanFormatUtils.COLUMN_SEP);
		bean.setName(datas[0]);
		bean.setSecurityType(datas[1]);
		bean.setCharacterSetClient(datas[2]);
		bean.setCollationConnection(datas[3]);
		bean.setDatabaseCollation(datas[4]);
		return bean;
	}
	
	/**
	 * The section text ends with \n from the reader; split drops the trailing empty string, so no
	 * blank record is parsed. A blank line in the middle would still fail.
	 */
	public static List<FunctionBean> functionBeansFormat(String text)
	{
		List<FunctionBean> list = new ArrayList<FunctionBean>();
		
		String[] lines = text.split(BeanFormatUtils.LINE_SEP);
		
		for (String line : lines)
		{
			FunctionBean bean = StringToBeanUtils.functionBeanFormat(line);
			list.add(bean);
		}
		return list;
	}
	
	public static List<ProcedureBean> procedureBeansFormat(String text)
	{
		List<ProcedureBean> list = new ArrayList<ProcedureBean>();
		
		String[] lines = text.split(BeanFormatUtils.LINE_SEP);
		
		for (String line : lines)
		{
			ProcedureBean bean = StringToBeanUtils.procedureBeanFormat(line);
			list.add(bean);
		}
		return list;
	}
	
	/**
	 * Uses the same five-column layout as functions, with the same need for a non-empty last
	 * value.
	 */
	public static ProcedureBean procedureBeanFormat(String text)
	{
		ProcedureBean bean = new ProcedureBean();
		text = text.replace("[PROCEDURE]", "");
		String[] datas = text.split(BeanFormatUtils.COLUMN_SEP);
		bean.setName(datas[0]);
		bean.setSecurityType(datas[1]);
		bean.setCharacterSetClient(datas[2]);
		bean.setCollationConnection(datas[3]);
		bean.setDatabaseCollation(datas[4]);
		return bean;
	}
	
	public static List<TriggerBean> triggerBeansFormat(String text) throws StringDealException
	{
		List<String> list1 = new ArrayList<String>();
		// The match is lazy, so a create script that contains the text [TRIGGER END] would end its
		// block early.
		String reg1 = "\\[TRIGGER START\\][\\s\\S]*?\\[TRIGGER END\\]";
		
		List<TriggerBean> tris = new ArrayList<TriggerBean>();
		
		try
		{
			dealDataRtList(text, reg1, list1);
			for (String tmp : list1)
			{
				TriggerBean bean = triggerBeanFormat(tmp);
				tris.add(bean);
			}
		}
		catch (Exception e)
		{
			throw new StringDealException("拆分触发器字符串异常，正则："+reg1+", 报文：\n"+text);
		}
		
		return tris;
	}
	
	/**
	 * Layout by index: lines[0] is the start marker, lines[1] holds nine COLUMN_SEP values,
	 * lines[2] is the script start marker, and the last two lines are the closing markers.
	 * Example: a block of 7 lines gives script lines at indexes 3 and 4.
	 */
	public static TriggerBean triggerBeanFormat(String text) throws StringDealException
	{
		TriggerBean bean = new TriggerBean();
		String[] lines = text.split("\n");
		
		String[] datas = lines[1].split(BeanFormatUtils.COLUMN_SEP);
		bean.setName(datas[0]);
		bean.setEvent(datas[1]);
		bean.setTiming(datas[2]);
		bean.setTableName(datas[3]);
		bean.setCreated(datas[4]);
		bean.setSqlMode(datas[5]);
		bean.setCharacterSetClient(datas[6]);
		bean.setCollationConnection(datas[7]);
		bean.setDatabaseCollation(datas[8]);

		String createScript = "";
		// Joins the script lines back with \n. An empty script still yields one blank line here,
		// so the trim below leaves an empty string.
		for (int i=3; i<lines.length-2; i++)
		{
			createScript = createScript+lines[i]+"\n";
		}
		bean.setCreateScript(createScript.substring(0, createScript.length() - 1)); //去除末尾的回车
		return bean;
	}
	
	
	//按照行来读取的方式拆分各对象
	public static DatabaseBean databaseBeanFormat(String filePath) throws StringDealException, IOException
	{
		// Every list is set up front, so a section that is missing or empty in the file leaves an
		// empty list rather than null. A parsed section replaces its list through the setter in
		// dealStr.
		DatabaseBean bean = new DatabaseBean();
		List<TableBean> tables = new ArrayList<TableBean>();
		bean.setTables(tables);
		
		List<TableBean> views = new ArrayList<TableBean>();
		bean.setViews(views);
		
		List<FunctionBean> functions = new ArrayList<FunctionBean>();
		bean.setFunctions(functions);
		
		List<ProcedureBean> procedures = new ArrayList<ProcedureBean>();
		bean.setProcedures(procedures);
		
		List<TriggerBean> triggers = new ArrayList<TriggerBean>();
		bean.setTriggers(triggers);
		
		File file = new File(filePath);
		LineIterator it = FileUtils.lineIterator(file);
		String objStr = "";
		try
		{
			while (it.hasNext())
			{
				String line = it.next();
				// A separator line closes the buffered section. The first separator and any
				// back-to-back separators find an empty buffer and are skipped.
				if (line.endsWith(BeanFormatUtils.OBJECT_SEP))
				{
					if (objStr != null && objStr.length() > 0)
					{
						dealStr(objStr, bean);
					}
					objStr = "";
				}
				else
				{
					// Line endings are dropped by the iterator and replaced with \n, which the
					// section parsers split on.
					objStr = objStr + line + BeanFormatUtils.LINE_SEP;
				}
			}
			// The writer puts no separator after the trigger section, so the last buffered section
			// is handled here.
			if (objStr != null && objStr.length() > 0)
			{
				dealStr(objStr, bean);
			}
		}
		finally
		{
			// The iterator holds the open file, so it is closed even when a section fails to
			// parse.
			it.close();
		}
		
		return bean;
	}
	
	/**
	 * The section's first characters choose the parser. Text that starts with none of the known
	 * markers is ignored without error.
	 */
	private static void dealStr(String text, DatabaseBean bean) throws StringDealException
	{
		String reg = null;
		if (text.startsWith("[TABLE START]"))
		{
			reg = "\\[TABLE START\\][\\s\\S]*?\\[TABLE END\\]";
			List<TableBean> tables = tableBeanFormat(text, reg);
			bean.setTables(tables);
		}
		else if (text.startsWith("[VIEW START]"))
		{
			reg = "\\[VIEW START\\][\\s\\S]*?\\[VIEW END\\]";
			List<TableBean> tables = tableBeanFormat(text, reg);
			bean.setViews(tables);
		}
		else if (text.startsWith("[PROCEDURE]"))
		{
			List<ProcedureBean> pros = StringToBeanUtils.procedureBeansFormat(text);
			bean.setProcedures(pros);
		}
		else if (text.startsWith("[FUNCTION]"))
		{
			List<FunctionBean> funs = functionBeansFormat(text);
			bean.setFunctions(funs);
		}
		else if (text.startsWith("[TRIGGER START]"))
		{
			List<TriggerBean> tris = triggerBeansFormat(text);
			bean.setTriggers(tris);
		}
		else if (text.startsWith("[DATABASE INFO]"))
		{
			databaseInfoFormat(text, bean);
		}
	}
	
	public static void databaseInfoFormat(String text, DatabaseBean bean)
	{
		String[] lines = text.split(BeanFormatUtils.LINE_SEP);
		String dbName = lines[1].replace("    dbName: ", "");
		String dbVersion = lines[2].replace(" dbVersion: ", "");
		String createTime = lines[3].replace("createTime: ", "");
		bean.setDbName(dbName);
		bean.setCreateTime(createTime);
		bean.setDbVersion(dbVersion);
	}
}
