/*
 * Checks a recorded database structure against one read from a live database, one kind of object
 * at a time: tables (and views) with their fields, functions, procedures and triggers. Each
 * compareXxxs method walks the recorded list, looks up the same-named object in the database list,
 * and hands the pair to compareXxx. That method compares the BeanFormatUtils text of both and, on
 * a mismatch, appends a description to the shared descs list. Every list comparison stops at the
 * first missing or differing object, so a failing call adds exactly one entry to descs, and
 * compareTable relies on that to rewrite the last entry.
 */
package com.solretec.pub.db.structure;

import com.solretec.pub.db.structure.bean.FieldBean;
import com.solretec.pub.db.structure.bean.FunctionBean;
import com.solretec.pub.db.structure.bean.ProcedureBean;
import com.solretec.pub.db.structure.bean.TableBean;
import com.solretec.pub.db.structure.bean.TriggerBean;
import com.solretec.pub.db.structure.tofile.BeanFormatUtils;

import java.util.List;

public class CompareBeanUtils {
	//==========================field=======================================
	private static FieldBean findField(List<FieldBean> nfields, String fName){
		// Linear scan with a case-sensitive exact name match, as in the function, procedure and
		// trigger finders; the first match wins and null means absent.
		for (FieldBean field : nfields){
			if (fName.equals(field.getName())){
				return field;
			}
		}
		return null;
	}
	
	/**
	 * Two fields are equal when their formatted text is equal; on mismatch a single entry holds
	 * both texts, recorded value first, and false is returned.
	 */
	public static boolean compareField(FieldBean f, FieldBean nf, List<String> descs){
		if (!BeanFormatUtils.fieldBeanFormat(f).equals(BeanFormatUtils.fieldBeanFormat(nf))){
			descs.add("字段属性差异, 记录值:" +" \r\n" + BeanFormatUtils.fieldBeanFormat(f)
			+", \r\n数据库值: \r\n" + BeanFormatUtils.fieldBeanFormat(nf) );
			return false;
		}
		else return true;
	}
	
	/**
	 * Only the recorded list drives the loop, so fields present in the database but not recorded
	 * are never reported; an empty recorded list yields true.
	 */
	public static boolean compareFields(List<FieldBean> fields, List<FieldBean> nfields, List<String> descs){
		boolean flag = true;
		for (FieldBean f: fields){
			String fName = f.getName();
			FieldBean nf = findField(nfields, fName);
			if (nf == null){
				descs.add("字段缺失: " + fName);
				return false;
			}
			flag = compareField(f,nf, descs);
			if (flag == false)
				break;
		}
		return flag;
	}
	//==========================fun=======================================
	private static FunctionBean findFunction(List<FunctionBean> nfuns, String name) {
		for (FunctionBean fun : nfuns){
			if (name.equals(fun.getName())){
				return fun;
			}
		}
		return null;
	}
	
	public static boolean compareFunction(FunctionBean fun, FunctionBean nfun, List<String> descs){
		if (!BeanFormatUtils.functionBeanFormat(fun).equals(BeanFormatUtils.functionBeanFormat(nfun))){
			descs.add("函数属性差异, 记录值:" +" \r\n" + BeanFormatUtils.functionBeanFormat(fun)
			+", \r\n数据库值: \r\n" + BeanFormatUtils.functionBeanFormat(nfun) );
			return false;
		}
		else return true;
	}
	
	public static boolean compareFunctions(List<FunctionBean> funs, List<FunctionBean> nfuns, List<String> descs){
		boolean flag = true;
		for (FunctionBean fun: funs){
			String tbName = fun.getName();
			FunctionBean nfun = findFunction(nfuns, tbName);
			if (nfun == null){
				descs.add("函数缺失: " + tbName);
				return false;
			}
			flag = compareFunction(fun,nfun, descs);
			if (flag == false)
				break;
		}
		return flag;
	}
	//==========================proc=======================================
	private static ProcedureBean findProcedures(List<ProcedureBean> npds, String pdName) {
		for (ProcedureBean pd : npds){
			if (pdName.equals(pd.getName())){
				return pd;
			}
		}
		return null;
	}
	
	public static boolean compareProcedure(ProcedureBean pd, ProcedureBean npd, List<String> descs){
		if (!BeanFormatUtils.procedureBeanFormat(pd).equals(BeanFormatUtils.procedureBeanFormat(npd))){
			descs.add("存储过程属性差异, 记录值:" +" \r\n" + BeanFormatUtils.procedureBeanFormat(pd)
			+", \r\n数据库值: \r\n" + BeanFormatUtils.procedureBeanFormat(npd) );
			return false;
		}
		else return true;
	}
	
	public static boolean compareProcedures(List<ProcedureBean> pds, List<ProcedureBean> npds, List<String> descs){
		boolean flag = true;
		for (ProcedureBean pd: pds){
			String tbName = pd.getName();
			ProcedureBean npd = findProcedures(npds, tbName);
			if (npd == null){
				descs.add("存储过程缺失: " + tbName);
				return false;
			}
			flag = compareProcedure(pd,npd, descs);
			if (flag == false)
				break;
		}
		return flag;
	}
	//==========================tb=======================================
	private static TableBean findTable(List<TableBean> tables, String tbName){
		// Unlike the other finders, tables match names case-insensitively, so a recorded "User"
		// finds "user" in the database.
		for (TableBean tb :tables){
			if (tbName.equalsIgnoreCase(tb.getName())){
				return tb;
			}
		}
		return null;
	}
	
	public static boolean compareTable(TableBean tb, TableBean ntb, List<String> descs){
		boolean flag = true;
		// A database table without a collation gets the literal text "null" so the
		// case-insensitive comparison below has a string to work with; this changes ntb itself,
		// and the recorded collation must not be null.
		if (ntb.getCollation() == null)
			ntb.setCollation("null");
		if (!tb.getCollation().equalsIgnoreCase(ntb.getCollation() )){
			descs.add("表校验编码差异,记录值: " + tb.getCollation() +", 数据库值:" + ntb.getCollation());
			return false;
		}
		flag = compareFields(tb.getFields(), ntb.getFields(), descs);
		if (flag == false){
			// On failure compareFields has appended exactly one entry, so it is taken back and
			// re-added with the table name in front, e.g. "字段缺失: id" becomes "user表检查失败, 字段缺失:
			// id".
			String str = descs.remove(descs.size()-1);
			descs.add(tb.getName() + "表检查失败, " +  str);
		}
		return flag;
	}
	
	public static boolean compareTables(List<TableBean> otbs, List<TableBean> ntbs, List<String> descs){
		boolean flag = true;
		for (TableBean tb: otbs){
			String tbName = tb.getName();
			TableBean ntb = findTable(ntbs,tbName);
			if (ntb == null){
				descs.add("表/视图缺失: " + tbName);
				return false;
			}
			flag = compareTable(tb,ntb, descs);
			if (flag == false)
				break;
		}
		return flag;
	}
	//==========================trigger=======================================
	private static TriggerBean findTrigger(List<TriggerBean> ntigs, String name) {
		for (TriggerBean tig : ntigs){
			if (name.equals(tig.getName())){
				return tig;
			}
		}
		return null;
	}
	
	public static boolean compareTrigger(TriggerBean tig, TriggerBean ntig, List<String> descs){
		//按换行对两个字符串进行分割，然后一行一行比较
		//并且记录第一处差异所在的行内容
		String sTig = BeanFormatUtils.triggerBeanFormat(tig);
		String sNTig = BeanFormatUtils.triggerBeanFormat(ntig);
		if (!sTig.equals(sNTig)){
			String[] datas = sTig.split("\n");
			String[] ndatas = sNTig.split("\n");
			int len = datas.length > ndatas.length ? datas.length : ndatas.length;
			for (int i= 0; i< len; i++){
				String line = i < datas.length ? datas[i] : null;
				String nline = i < ndatas.length ? ndatas[i] : null;
				if (line == null || ! line.equals(nline)){
					descs.add("触发器存在差异，差异行数：" + (i+1) + ", 记录值：\r\n" +line + ", \r\n数据库值：\r\n" +nline);
					return false;
				}
			}
		}
		return true;
	}
	
	public static boolean compareTriggers(List<TriggerBean> tigs, List<TriggerBean> ntigs, List<String> descs){
		boolean flag = true;
		for (TriggerBean tig: tigs){
			String tbName = tig.getName();
			TriggerBean ntig = findTrigger(ntigs, tbName);
			if (ntig == null){
				descs.add("触发器缺失: " + tbName);
				return false;
			}
			flag = compareTrigger(tig,ntig, descs);
			if (flag == false)
				break;
		}
		return flag;
	}
	
	/**
	 * Views are held as TableBean, so they go through the same case-insensitive lookup, collation
	 * check and field check as tables.
	 */
	public static boolean compareViews(List<TableBean> views, List<TableBean> nviews, List<String> descs){
		return compareTables(views, nviews, descs);
	}
}
