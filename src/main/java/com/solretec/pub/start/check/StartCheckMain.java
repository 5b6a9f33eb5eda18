/*
 * Command-line entry that runs all checks and prints the report; one argument sets both config
 * paths so the file is read once.
 */
package com.solretec.pub.start.check;

import com.solretec.pub.connector.log.LogUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 可以作为直接命令的启动检查
 */
public class StartCheckMain {
	
	static{
		// Static initializers run in order, so logging is configured before LOG is created.
		LogUtils.loadLogConfig();
	}
	
	private static Logger LOG = LoggerFactory
			.getLogger(StartCheckMain.class);

	/**
	 * 入口
	 * 
	 * @param args 检查配置文件路径
	 */
	public static void main(String[] args) {
		if (args != null && args.length == 1) {
			Config.getInstance().setAppPath(args[0]);
			Config.getInstance().setConfPath(args[0]);
		}
		LOG.debug("启动检查：开始");
		try {
			StartCheck.getInstance().allCheck();
			System.out.println(StartCheck.getInstance().getReDesc());
		} catch (Exception e) {
			LOG.error("启动检查异常", e);
		}
		LOG.debug("启动检查：结束");
	}

}
