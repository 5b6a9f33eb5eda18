/*
 * Records release metadata for the log module: a static initializer fills inherited static fields
 * and registers one VersionBean per release through addVersion, and main passes its arguments, or
 * a default flag, to the inherited show method. Because the static block runs when the class
 * initializes, every entry is registered before main calls show.
 */
package com.solretec.pub.log;

import com.solretec.pub.connector.bean.VersionBean;

/**
 * 工程版本说明类
 * 
 */
public class Version extends com.solretec.pub.connector.version.Version {

	public static void main(String[] args) {
		// With no arguments, show receives the single flag "-u" instead of a null or empty array.
		if(args == null || args.length <= 0) args = new String[] { "-u" };
		Version.show(args);
	}
	static {

		Version.procName = "Catt-db";
		
		Version.projectNote = "KTJSDP日志模块";
		
		Version.teamName = "研发部-技术支持团队";
		

		VersionBean vb = new VersionBean();
		vb.setAuthor("李四");
		vb.setVer("V1.0.0.130501");
		vb.setReleaseTime("2013-05-01 12:00:00");
		vb.setLastModifyContent("新建");
		vb.setUpdateStep("	1、引入jar包。\n	2、根据使用情况导入关联jar包，具体使用参考日志模块使用文档");
		vb.setVerifyStep(" ");
		Version.addVersion(vb);
		
		// A new bean is created for each release rather than refilling the one already handed to
		// addVersion.
		vb = new VersionBean();
		vb.setAuthor("王五");
		vb.setVer("V1.1.0.130716");
		vb.setReleaseTime("2013-07-16 12:00:00");
		vb.setLastModifyContent("1、添加日志拆分功能。");
		vb.setLastModifyContent("2、添加功能：若无log.xml配置文件，则自动生成默认配置文件。");
		vb.setUpdateStep("	1、替换jar包。");
		vb.setUpdateStep("	2、根据使用情况导入关联jar包，具体使用参考日志模块使用文档");
		vb.setVerifyStep(" ");
		Version.addVersion(vb);
		
		vb = new VersionBean();
		vb.setAuthor("赵六");
		vb.setVer("V1.2.9.131210");
		vb.setReleaseTime("2013-12-10 12:00:00");
		vb.setLastModifyContent("1、添加新日志模块。");
		vb.setUpdateStep(" ");
		vb.setVerifyStep(" ");
		Version.addVersion(vb);
		
		vb = new VersionBean();
		vb.setAuthor("赵六");
		vb.setVer("V1.3.0.140107");
		vb.setReleaseTime("2014-07-07 12:00:00");
		vb.setLastModifyContent("1、稳定版发布。");
		vb.setUpdateStep(" ");
		vb.setVerifyStep(" ");
		Version.addVersion(vb);
		
	}

}
