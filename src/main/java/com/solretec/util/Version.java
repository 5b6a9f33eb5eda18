/*
 * Fills the inherited static version state for this module when the class is first loaded, and
 * main prints it through the inherited show. The static block sets the module name, description
 * and team, then registers one release record per addVersion call, in source order from oldest to
 * newest.
 */
package com.solretec.util;

import com.solretec.pub.connector.bean.VersionBean;

public class Version extends com.solretec.pub.connector.version.Version {

	static {
		/**
		 * 模块名称
		 */
		procName = "Example-util";

		/**
		 * 模块功能介绍
		 */
		projectNote = "EXAMPLE工具模块";
		teamName = "研发部-技术支持团队";
		// 初始化增量包信息
		VersionBean vb = new VersionBean();
		vb.setAuthor("张三");
		vb.setVer("V1.0.0.130504");
		vb.setReleaseTime("2013-05-04 12:00:00");
		vb.setLastModifyContent("新建");
		vb.setUpdateStep("\t1、引入jar包。\n");
		vb.setVerifyStep("略");
		addVersion(vb);

		// A new bean is made for each release, so setting this one's fields cannot change the bean
		// already passed to addVersion.
		vb = new VersionBean();
		vb.setAuthor("李四");
		vb.setVer("V1.0.1.130508");
		vb.setReleaseTime("2013-05-08 12:00:00");
		vb.setLastModifyContent("1、目录结构调整；2、方法修改");
		vb.setUpdateStep("\t1、替换jar包。\n");
		vb.setVerifyStep("略");
		addVersion(vb);

		vb = new VersionBean();
		vb.setAuthor("李四");
		vb.setVer("V1.0.2.130520");
		vb.setReleaseTime("2013-05-20 12:00:00");
		vb.setLastModifyContent("1、目录结构调整；2、对应测试类修改；");
		vb.setUpdateStep("\t1、替换jar包。\n");
		vb.setVerifyStep("略");
		addVersion(vb);

		vb = new VersionBean();
		vb.setAuthor("李四");
		vb.setVer("V1.1.0.130801");
		vb.setReleaseTime("2013-08-01 12:00:00");
		vb.setLastModifyContent("1、更新加密解密类：废弃旧逻辑，引用公司规范的加密解密类");
		vb.setLastModifyContent("2、在FileUtils类添加apache的zip/bzip2/gzip/tar的解、压缩方法");
		vb.setUpdateStep("\t1、替换jar包。");
		vb.setUpdateStep("\t2、添加apache的commons-compress-1.5.jar包");
		vb.setVerifyStep("略");
		addVersion(vb);

		vb = new VersionBean();
		vb.setAuthor("李四");
		vb.setVer("V1.2.0.131012");
		vb.setReleaseTime("2013-10-12 12:00:00");
		vb.setLastModifyContent("1、应技术团队加密解密类更新；");
		vb.setLastModifyContent("2、修改StringUtils的编解码功能。");
		// Unlike the earlier releases, this record sets no update or verification steps.
		addVersion(vb);

		vb = new VersionBean();
		vb.setAuthor("李四");
		vb.setVer("V1.2.9.131210");
		vb.setReleaseTime("2013-12-10 17:00:00");
		// The inherited lineSeparator splits the two change items onto separate lines.
		vb.setLastModifyContent("1、bug修复；" + lineSeparator + "2、功能改进；");
		addVersion(vb);

		vb = new VersionBean();
		vb.setAuthor("李四");
		vb.setVer("V1.2.10.140107");
		vb.setReleaseTime("2014-01-07 17:00:00");
		vb.setLastModifyContent("1、新增正则工具模块ValidateUtils；");
		addVersion(vb);

	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// With a null or empty argument array, main falls back to the single option "-u", so show
		// always gets one argument.
		if (args == null || args.length <= 0) {
			args = new String[] { "-u" };
		}
		show(args);
	}
}
