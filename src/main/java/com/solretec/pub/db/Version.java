/*
 * Registers the database module's release history with BaseVersion. A static initializer sets the
 * inherited procName, projectNote and teamName values. It then fills one VersionBean per release
 * and hands each to addVersion, in the order shown. The variable vb is reused, but it is rebound
 * to a new bean before each release, so every addVersion call receives its own object. main passes
 * its arguments to show, substituting -c when none are given.
 */
package com.solretec.pub.db;

import com.solretec.pub.connector.bean.VersionBean;
import com.solretec.pub.connector.version.BaseVersion;

public class Version extends BaseVersion {
	static {
		procName = "Catt-db";
		projectNote = "KTJSDP数据库模块";
		teamName = "研发部-技术支持团队";
		
		VersionBean vb = new VersionBean();
		vb.setAuthor("王一");
		vb.setVer("V1.0.0.130501");
		vb.setReleaseTime("2013-05-01 12:00:00");
		vb.setLastModifyContent("新建");
		vb.setUpdateStep("\t1、引入jar包。\n\t2、根据使用情况导入关联jar包，具体使用参考数据库模块使用文档");
		vb.setVerifyStep(" ");
		
		addVersion(vb);
		
		
		// A fresh bean is required here, because the previous one is already held by addVersion
		// and refilling it would overwrite that release.
		vb = new VersionBean();
		vb.setAuthor("李二");
		vb.setVer("V1.1.0.130801");
		vb.setReleaseTime("2013-08-01 12:00:00");
		vb.setLastModifyContent("1、mysql自动拼装url如果charset标签不为空，会添加字符集参数");
		vb.setLastModifyContent("2、添加批量更新支持参数的方法");
		vb.setLastModifyContent("3、修改DB类中initPoolFromConf()方法抛出的异常信息提示");
		vb.setUpdateStep("\t1、引入jar包。");
		vb.setUpdateStep("\t2、根据使用情况导入关联jar包，具体使用参考数据库模块使用文档");
		vb.setVerifyStep(" ");
		
		addVersion(vb);
		
		vb = new VersionBean();
		vb.setAuthor("王一");
		vb.setVer("V1.1.1.130808");
		vb.setReleaseTime("2013-08-08 12:00:00");
		vb.setLastModifyContent("1、conf.xml中的dataSource节点中添加simultaneousBuildThrottle配置项");
		vb.setLastModifyContent("2、修改支持jdbc4数据库驱动包");
		vb.setVerifyStep(" ");
		
		addVersion(vb);
		
		
		vb = new VersionBean();
		vb.setAuthor("赵四");
		vb.setVer("V1.2.9.131210");
		vb.setReleaseTime("2013-12-10 12:00:00");
		vb.setLastModifyContent("1、修改dburl的bug，2、修改template的bug");
		vb.setVerifyStep(" ");
		
		addVersion(vb);
		
		vb = new VersionBean();
		vb.setAuthor("孙五");
		vb.setVer("V1.2.10.140410");
		vb.setReleaseTime("2014-04-10 18:00:00");
		vb.setLastModifyContent("1、修正split脚本方法没有移除最后一个分号的异常；" +
								"\r\n2、增加DBType枚举类，增强代码可读性。" +
								"\r\n3、修正sybase Url拼接错误异常。");
		vb.setVerifyStep(" ");
		
		addVersion(vb);
		
		vb = new VersionBean();
		vb.setAuthor("孙五");
		vb.setVer("V1.2.11.140717");
		vb.setReleaseTime("2014-07-17 18:00:00");
		vb.setLastModifyContent("1、增加存储过程调用封装；" +
								"\r\n");
		vb.setVerifyStep(" ");
		
		addVersion(vb);
	
	}
	
	public static void main(String[] args) {
		// A null or empty argument array is replaced by the single flag -c, so show always
		// receives at least one argument.
		if(args == null || args.length <= 0)
			args = new String[] {"-c"};
		
		new Version().show(args);
	}
}
