/*
 * Registers a single version entry in BaseVersion's shared static state when the class loads, then
 * passes the command-line flags to show; with no arguments it acts as if given -v and prints the
 * banner.
 */
package demo.app;

import com.solretec.pub.connector.bean.VersionBean;
import com.solretec.pub.connector.version.BaseVersion;

/**
 * 示例项目的版本类
 */
public class Version extends BaseVersion {

	static {
		procName = "demoapp";
		projectNote = "脚本生成示例项目";
		VersionBean vb = new VersionBean();
		vb.setVer("V1.0");
		vb.setReleaseTime("2026-12-01 12:00:00");
		vb.setAuthor("demo");
		addVersion(vb);
	}

	public static void main(String[] args) {
		show(args.length > 0 ? args : new String[] { "-v" });
	}
}
