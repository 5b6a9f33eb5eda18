/*
 * Sleeps without throwing a checked exception; the interrupt flag is set again so callers can
 * still see it.
 */
package com.solretec.util.sys;

/**
 * 线程工具
 */
public class ThreadUtils {

	/**
	 * 休眠指定毫秒，被中断时恢复中断标志后返回
	 */
	public static void tSleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
