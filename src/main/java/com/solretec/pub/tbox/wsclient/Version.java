/*
 * Registers the tool's name, description, start command, data source and version history with
 * BaseVersion in a static initializer, which runs when the class loads, before main. Each
 * VersionBean carries its release details plus update and rollback scripts keyed by the data
 * source id. main substitutes a default argument when none is given and passes the arguments to
 * show.
 */
package com.solretec.pub.tbox.wsclient;

import com.solretec.pub.connector.bean.VersionBean;
import com.solretec.pub.connector.version.BaseVersion;

/**
 * 版本管理类
 */
public class Version extends BaseVersion {

	static {

		/************************************************************/
		/* 请在这里记录具体类说明及其它说明 */
		procName = "WSTest";// 程序名称
		projectNote = "Webservice接口测试工具";
		teamName = "研发部-综合网管接口组";
		cmd = "start.sh/start.bat";
		// The scripts below are registered under this id, so it must be set before the
		// addUpdateScript and addRollbackScript calls.
		defDataSourceId = "WSTest";
		supportScriptName = "WSTest";

		// 设置SQL脚本编码
		scriptCharset = "UTF-8";
		/************************************************************/

		VersionBean vb = new VersionBean();
		vb.setAuthor("张三");
		vb.setVer("V0.1.0.0");
		vb.setReleaseTime("2014-07-28 12:00:00");
		vb.setLastModifyContent("新建");
		vb.setScriptVersion(1.0);
		// 升级时执行的脚本
		vb.addUpdateScript(defDataSourceId,
				"script/isp_create_2013-03-07_zhangsan.sql");
		// 回滚时执行的脚本
		vb.addRollbackScript(defDataSourceId,
				"script/isp_rollback_2013-03-07_zhangsan.sql");
		addVersion(vb);

		// vb is rebound to a new bean rather than modified, so the first registered bean keeps its
		// own values.
		vb = new VersionBean();
		vb.setAuthor("张三");
		vb.setVer("V0.2.0.0");
		vb.setReleaseTime("2014-08-18 12:00:00");
		vb.setLastModifyContent("修改内容");
		vb.setUpdateStep("升级步骤");
		vb.setVerifyStep("验证步骤");
		// 升级时执行的脚本
		vb.addUpdateScript(defDataSourceId,
				"script/isp_create_2013-03-07_zhangsan.sql");
		// 回滚时执行的脚本
		vb.addRollbackScript(defDataSourceId,
				"script/isp_rollback_2013-03-07_zhangsan.sql");
		addVersion(vb);
	}

	public static void main(String[] args) {
		// Null or empty arguments fall back to "-u".
		if (args == null || args.length <= 0) {
			args = new String[] { "-u" };
		}

		new Version().show(args);
	}

}
