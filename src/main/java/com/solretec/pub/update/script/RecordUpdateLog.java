package com.solretec.pub.update.script;

/**
 * 升级日志记录类。
 */
public class RecordUpdateLog {

	/**
	 * 执行入口。
	 * @return 脚本版本升级执行是否成功。未做任何操作也认为成功。
	 */
	public static boolean execute() {
		// Does nothing yet and always reports success, so step 4 never fails the run.
		return true;
	}

}
