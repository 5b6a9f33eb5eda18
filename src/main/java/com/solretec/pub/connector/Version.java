/*
 * Records release metadata for the Catt-utils module by filling the inherited static fields
 * procName, projectNote and teamName and registering one VersionBean per release through
 * addVersion, oldest first, inside the static initializer. main then passes its arguments to the
 * inherited show method.
 */
package com.solretec.pub.connector;

import com.solretec.pub.connector.bean.VersionBean;

public class Version extends com.solretec.pub.connector.version.Version {
	static {
		procName = "Catt-utils";
		projectNote = "KTJSDP公共模块";
		teamName = "研发部-技术支持团队";

		// Each release gets a fresh VersionBean, so reusing vb below does not change entries
		// already passed to addVersion.
		VersionBean vb = new VersionBean();
		vb.setAuthor("开发者甲");
		vb.setVer("V1.0.0.0");
		vb.setReleaseTime("2013-5-1 12:00:00");
		vb.setLastModifyContent("新建");
		vb.setUpdateStep("\t1、引入jar包。");
		// Even a single space is stored, followed by a line separator, because VersionBean appends
		// on every set call.
		vb.setVerifyStep(" ");
		addVersion(vb);
		
		vb = new VersionBean();
		vb.setAuthor("开发者甲");
		vb.setVer("V1.1.0.130801");
		vb.setReleaseTime("2013-08-01 12:00:00");
		vb.setLastModifyContent("1、修改ProjectBean、LoggerBean、socketbean的一些参数和逻辑");
		vb.setUpdateStep("\t1、引入jar包。");
		vb.setVerifyStep(" ");
		addVersion(vb);
		
		vb = new VersionBean();
		vb.setAuthor("开发者乙");
		vb.setVer("V1.2.0.131012");
		vb.setReleaseTime("2013-10-12 12:00:00");
		// No update or verify step is set here, so both stay empty strings in this entry.
		vb.setLastModifyContent("1、更新socketbean");
		addVersion(vb);
		
		vb = new VersionBean();
		vb.setAuthor("开发者丙");
		vb.setVer("V1.2.9.131210");
		vb.setReleaseTime("2013-12-10 15:00:00");
		// lineSeparator is used unqualified in a static block and is not declared here, so it is
		// an inherited static field.
		vb.setLastModifyContent("1、替换connector.log.Logger类，修改成slf4J接口；"
				+ lineSeparator
				+ "2、合并到util包中。");
		addVersion(vb);
		
		vb = new VersionBean();
		vb.setAuthor("开发者丙，开发者丁，开发者乙");
		vb.setVer("V1.2.10.140107");
		vb.setReleaseTime("2014-01-07 17:00:00");
		vb.setLastModifyContent("1、在Version基类中嵌入自动化升级脚本的历史版本更新功能；"
				+ lineSeparator
				+ "2、新增JmsBean；");
		addVersion(vb);
	}
	
	public static void main(String[] args) {
		// Null or empty arguments are replaced with the single flag "-u" before show is called.
		if(args == null || args.length <= 0){
			args = new String[]{"-u"};
		}
		show(args);
	}
}
