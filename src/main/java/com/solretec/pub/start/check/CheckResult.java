/*
 * Holds one check's name, pass code and detail lines, and toString renders them as a bracketed
 * header followed by one indented line per detail.
 */
package com.solretec.pub.start.check;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查结果实体
 */
public class CheckResult {
	/**
	 * 检查的项目名称
	 */
	private String name;
	/**
	 * 0不通过1通过
	 */
	private int reCode = 0;
	/**
	 * 描述
	 */
	private String reDesc;
	/**
	 * 多个详细描述：OK中，可能有警告，但不中断启动执行，仅记录
	 */
	private List<String> reDescs = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getReCode() {
		return reCode;
	}

	public void setReCode(int reCode) {
		this.reCode = reCode;
	}

	public String getReDesc() {
		return reDesc;
	}

	public void setReDesc(String reDesc) {
		this.reDesc = reDesc;
	}

	public List<String> getReDescs() {
		return reDescs;
	}

	public void setReDescs(List<String> reDescs) {
		this.reDescs = reDescs;
	}

	/**
	 * reDesc is not part of this text.
	 */
	public String toString() {
		String result = "通过";
		// Only 0 reads as failed; any other code prints as passed.
		if (reCode == 0) {
			result = "不通过";
		}
		StringBuffer buf = new StringBuffer();
		String name = this.name;
		buf.append("【").append(name).append("】【").append(result).append("】\n");
		int size = reDescs.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				buf.append("  【").append(reDescs.get(i)).append("】\n");
			}
		}
		// Drops the final newline; the header line means the buffer is never empty here.
		buf.deleteCharAt(buf.length() - 1);
		return buf.toString();
	}

	/**
	 * Prints a sample failed result with three detail lines, showing the format toString produces.
	 */
	public static void main(String[] args) {
		CheckResult cr = new CheckResult();
		cr.setName("数据库环境检查");
		cr.setReCode(0);
		List<String> list = new ArrayList<String>();
		list.add("表: t 不存在");
		list.add("触发器: tr 不存在");
		list.add("函数: fun 不存在");
		cr.setReDescs(list);
		System.out.println(cr);
	}
}
