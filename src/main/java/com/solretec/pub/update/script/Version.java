/*
 * Declares the project's metadata by assigning inherited static fields in a static initializer,
 * then registers its release history as VersionBean entries through addVersion, oldest first.
 * Because the values are static, they are set as soon as this class is initialised, which is when
 * UpdateScriptVersion creates an instance and reads them back through BaseVersion. main hands its
 * arguments to the inherited show method.
 */
package com.solretec.pub.update.script;

import com.solretec.pub.connector.bean.VersionBean;
import com.solretec.pub.connector.version.BaseVersion;

public class Version extends BaseVersion{
	

	/**
	 * Joins the lines of a multi-line change description; each part of the text is separated by
	 * this CRLF pair.
	 */
	private static String lineSeparator = "\r\n";
	

	static {
		//  修改为项目名称	
		procName = "KTJSDP-ScriptUpdate";

	//修改为项目备注	
		projectNote = "KTJSDP-数据库脚本自动安装和升级";

	//修改为项目小组  
		 teamName = "研发部-综合网管团队";

	//修改为默认数据源 
		 defDataSourceId = "";

	//修改创建schema的脚本名称
		supportScriptName = "";
	
	//修改为脚本字符集：UTF-8,GBK
		 scriptCharset = "UTF-8";
		
		
		/**
		 * 版本信息提示,每次修改提交记录的时候添加<br>
		 * <Blockquote>
		 * 	<pre>
		 * 	--1.范例
		 * VersionBean vb = new VersionBean();<br>
		 * vb.setAuthor("小王");<br>
		 * vb.setVer("V1.0.7.120514");<br>
		 * vb.setReleaseTime("2012-03-25 18:44:00");<br>
		 * vb.setLastModifyContent("xxx增加xxx功能");	(多行请使用<code>lineSeparator</code>分行)<br>
		 * vb.setUpdateStep("xxx");	<br>
		 * vb.setVerifyStep("xxx");	<br>
		 * addVersion(vb);<br>
		 * </pre>	
		 * <p>
		 * 
		 *<hr>
		 *<h3>版本号格式:V 产品发布大版本.Bug修复(或者中间版本).小BUG修复.yyMMdd </h3>
		 */
	
		
		VersionBean vb = new VersionBean();
		// Each entry sets author, version, release time, change text and update and verify steps,
		// then passes the bean to addVersion.
		vb.setAuthor("王明");
		vb.setVer("V1.0.0.140103");
		vb.setReleaseTime("2014-01-03 12:00:00");
		vb.setLastModifyContent("新建！");
		vb.setUpdateStep("略");
		vb.setVerifyStep("略");
		addVersion(vb);
		// A fresh bean is created before each entry, so no two registered entries share one
		// object.
		vb = new VersionBean();
		vb.setAuthor("李华");
		vb.setVer("V1.0.1.140402");
		vb.setReleaseTime("2014-04-02 18:00:00");
		vb.setLastModifyContent("1、修正部分代码不兼容Sybase库字段类型的异常。");
		vb.setUpdateStep("略");
		vb.setVerifyStep("略");
		addVersion(vb);
		vb = new VersionBean();
		vb.setAuthor("李华");
		vb.setVer("V1.0.2.140410");
		vb.setReleaseTime("2014-04-10 18:00:00");
		vb.setLastModifyContent("1、增加sybase环境脚本；"+lineSeparator+"2、增加数据源的数据库类型判断，以选择适当的脚本创建数据库环境（暂只支持mysql和sybase）；"+lineSeparator+"3、修复初次安装时，不检查数据库版本重复性的BUG；"+lineSeparator+"4、修正历史版本检查时可能引致的空指针异常。");
		vb.setUpdateStep("略");
		vb.setVerifyStep("略");
		addVersion(vb);
		vb = new VersionBean();
		vb.setAuthor("李华");
		vb.setVer("1.1.0.1-SNAPSHOT");
		vb.setReleaseTime("2014-10-23 18:00:00");
		// Here the CRLF pairs are written inline instead of using lineSeparator; the text comes
		// out the same.
		vb.setLastModifyContent("1、增加内部调用的API接口；\r\n2、允许./conf/ScriptUpdate_conf.xml不存在。\r\n");
		vb.setUpdateStep("略");
		vb.setVerifyStep("略");
		addVersion(vb);
	}
	
	
	/**
	 * 显示当前项目的版本信息，无参数时默认使用 -c
	 * @param args
	 */
	public static void main(String[] args) {
		
		// With no arguments, -c is passed to show as the default.
		if(args==null||args.length<=0)
			args = new String []{"-c"};
		new Version().show(args);
	}

}
