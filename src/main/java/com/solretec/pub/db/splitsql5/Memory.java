/*
 * Records how far the JVM heap has grown, on its own thread: run takes totalMemory as a baseline,
 * then every delay milliseconds measures the growth above it. The peak goes into a static field
 * that all instances share.
 */
package com.solretec.pub.db.splitsql5;

public class Memory implements Runnable {

	private long delay;

	private long initMemory;

	private static long maxUserMemory = Long.MIN_VALUE;

	@Override
	public void run() {

		// 统计初始内存
		initMemory = Runtime.getRuntime().totalMemory();

		// 循环监控内存
		while (true) {
			try {
				// 延时一段时间
				Thread.sleep(delay);

				// 程序使用了的内存
				long totalMemory = Runtime.getRuntime().totalMemory() - initMemory;

				// Keeps the largest sample. Because the field starts at Long.MIN_VALUE, the first
				// sample always replaces it, even when it is negative after the heap shrank.
				maxUserMemory = totalMemory > maxUserMemory ? totalMemory : maxUserMemory;
			} catch (InterruptedException e) {
				// An interruption is only printed and the loop goes on, so interrupting the thread
				// does not end run.
				e.printStackTrace();
			}
		}

	}

	public long getInitMemory() {
		return initMemory;
	}

	public void setInitMemory(long initMemory) {
		this.initMemory = initMemory;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public static long getMaxUserMemory() {
		return maxUserMemory;
	}

	public static void setMaxUserMemory(long maxUserMemory) {
		Memory.maxUserMemory = maxUserMemory;
	}

}
