/*
 * Fills BaseVersion's shared static fields with module metadata and database script settings, then
 * registers version 1.0 with one update script and one rollback script, both keyed by the default
 * data source id. The static block runs before main, so show always sees the registered version.
 */
package demo;

import com.solretec.pub.connector.bean.VersionBean;
import com.solretec.pub.connector.version.BaseVersion;

/**
 * 示例项目的版本类：每个版本登记其数据库脚本（文件名含create为全量脚本，含update为增量脚本）
 */
public class Version extends BaseVersion {

	static {
		procName = "Demo";
		projectNote = "DB脚本升级示例项目";
		defDataSourceId = "demo";
		supportScriptName = "Demo";
		scriptCharset = "UTF-8";

		VersionBean vb = new VersionBean();
		vb.setVer("V1.0");
		vb.setReleaseTime("2026-12-01 12:00:00");
		vb.setAuthor("demo");
		vb.setScriptVersion(1.0);
		// defDataSourceId is assigned above this point, so both script paths are filed under
		// "demo"; moving that assignment below here would key them under the empty default.
		vb.addUpdateScript(defDataSourceId, "script/demo_create_1.0.sql");
		vb.addRollbackScript(defDataSourceId, "script/demo_rollback_1.0.sql");
		addVersion(vb);

		/* 新版本：去掉注释后重新编译，再运行升级程序
		vb = new VersionBean();
		vb.setVer("V1.1");
		vb.setReleaseTime("2026-12-10 12:00:00");
		vb.setAuthor("demo");
		vb.setScriptVersion(1.1);
		vb.addUpdateScript(defDataSourceId, "script/demo_update_1.1.sql");
		vb.addRollbackScript(defDataSourceId, "script/demo_rollback_1.1.sql");
		addVersion(vb);
		*/
	}

	public static void main(String[] args) {
		show(args.length > 0 ? args : new String[] { "-v" });
	}
}
