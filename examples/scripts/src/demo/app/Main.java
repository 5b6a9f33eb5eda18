/*
 * Prints one line to standard error, then sleeps so the process stays up until it is killed.
 */
package demo.app;

/**
 * 示例项目的启动类：启动后在错误输出（start.sh写入err.log）打印一行并等待，直到stop.sh结束它
 */
public class Main {

	public static void main(String[] args) throws Exception {
		System.err.println("demoapp started");
		Thread.sleep(Long.MAX_VALUE);
	}
}
