/*
 * Runs the database script upgrade in four stages, each only if the earlier ones succeeded: ensure
 * the version tables exist, compare versions to get a target, execute the update scripts, then
 * record the upgrade log. Logging configuration is loaded in a static block before any stage runs.
 */
package com.solretec.pub.update.script;

import com.solretec.pub.connector.log.LogUtils;

/**
 * 脚本升级类
 */
public class ScriptUpdateMain {
 
	static {
		LogUtils.loadLogConfig();
	}

	/** 禁止创建实例*/
	private ScriptUpdateMain() {
		// 禁止创建
	}

	public static void main(String[] args) {
		update(null);
	}

	/**
	 * 升级执行入口
	 * @param versionClass 版本文件
	 * @return 脚本升级是否成功
	 */
	public static boolean update(String versionClass) {
		if (versionClass != null && !"".equals(versionClass.trim())) {
			Common.versionClass = versionClass;
		}
		/** 各个阶段的脚本入口是否执行成功*/
		boolean isSucc = true;
		
		Common.info("[自动化脚本升级]程序启动...");

		long start = System.currentTimeMillis();
		Common.initConf();
		/** 1）		保证脚本升级版本管理表存在。 */
		isSucc &= UpdateScriptVersion.execute();
		double targetVer = -1.0;
		/** 2）		比对版本，实现配置文件和库的版本一致性。并且可实现多版本跨越升级，直至配置文件的最后一个版本。 */
		if (isSucc) {
			targetVer = CompareVersion.execute();
			// CompareVersion signals failure with -1.0.
			isSucc &= (targetVer != -1.0);
		}
		/** 3）		执行数据库脚本升级。 */
		if (isSucc) {
			int rst = UpdateScript.execute();
			isSucc &= (rst == 0);

			// A result of 0 records the target version, and 1 or -1 deletes the current version
			// record. The script lock is released whenever stage three is reached, whatever its
			// result.
			if (rst == 0) {
				CompareVersion.updateScriptVersion(targetVer);
			} else {
				//执行数据库脚本有错，升级或回退失败，当前升级版本还原
				CompareVersion.delCurVerRecord();
				if(rst == 1){
					Common.warn("数据库脚本升级失败！所有操作已回滚。");
				}else if (rst== -1){
					Common.warn("数据库脚本升级失败，且回滚操作也失败！请检查升级和回滚脚本，并手动恢复升级操作。");
				}
			}
			CompareVersion.unLockScript();
		}
		/** 4）		记录升级日志。 */
		if (isSucc) {
			isSucc &= RecordUpdateLog.execute();
		}
		// Whole seconds, truncated: 2999 ms gives 2.
		long exTime = (System.currentTimeMillis() - start)/1000;
		Common.info(new StringBuilder("[自动化脚本升级]程序退出.本次执行耗时：").append(exTime).toString());
		
		return isSucc;
	}
}
