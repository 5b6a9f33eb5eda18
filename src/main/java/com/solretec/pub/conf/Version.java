/*
 * Registers this module's name, description, team and a series of version records with the
 * inherited version registry in a static initializer, and lets main print that information. Each
 * record is a VersionBean filled through its setters and passed to addVersion, in the order
 * written.
 */
package com.solretec.pub.conf;

import com.solretec.pub.connector.bean.VersionBean;

/**
 * 配置模块：参数读取及配置项管理
 *
  */
public class Version extends com.solretec.pub.connector.version.Version{
	static {
		
		procName = "Catt-conf";
		projectNote = "KTJSDP配置模块";
		teamName = "研发部-技术支持团队";
		
		VersionBean vb = new VersionBean();
		vb.setAuthor("陈一");
		vb.setVer("V1.0.0.130501");
		vb.setReleaseTime("2013-05-01 12:00:00");
		vb.setLastModifyContent("新建");

		vb.setUpdateStep("	1、引入jar包。\n" +
		"	2、引入dom4j对应版本的jar包");
		vb.setVerifyStep(" ");
		
		addVersion(vb);
		
		// A new bean is created for each record, so setters that follow do not alter the one
		// already given to addVersion.
		vb = new VersionBean();
		vb.setAuthor("陈一");
		vb.setVer("V1.0.1.130708");
		vb.setReleaseTime("2013-07-08 12:00:00");
		vb.setLastModifyContent("1添加对多个配置文件读取的支持。");
		vb.setLastModifyContent("2修复confutil的getbasevalue不能解密的问题。");

		vb.setUpdateStep("	1、替换jar包。");
		vb.setVerifyStep(" ");
		
		addVersion(vb);
		
		vb = new VersionBean();
		vb.setAuthor("陈一");
		vb.setVer("V1.1.0.130801");
		vb.setReleaseTime("2013-08-01 12:00:00");
		vb.setLastModifyContent("1修改加密逻辑，引用util包新的加密逻辑，如果程序没引入util包会抛出异常提示引入。");

		vb.setUpdateStep("	1、替换jar包。");
		vb.setVerifyStep(" ");
		
		addVersion(vb);
		
		vb = new VersionBean();
		vb.setAuthor("刘二");
		vb.setVer("V1.2.0.131012");
		vb.setReleaseTime("2013-10-12 12:00:00");
		vb.setLastModifyContent("添加addXmlString的方法。");

		vb.setVerifyStep(" ");
		
		addVersion(vb);
	}
	
    public static void main(String[] args) {

    	if(args == null || args.length <= 0){
    		// With no arguments, "-u" is passed to show as the default option.
    		args = new String[]{"-u"};
    	}
    	
    	show(args);
    } 
	
}
