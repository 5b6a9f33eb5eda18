/*
 * Checks that LogObserver accepts level updates both before any logger of its family exists and
 * after appenders are attached. A stub subject captures the observer that init registers, so the
 * test can call update directly. It calls update before a logger is built, builds an XML logger
 * and a thread logger, and calls update again with an empty bean. Both calls must return true.
 */
package com.solretec.pub.log;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.solretec.pub.connector.bean.LoggerBean;
import com.solretec.pub.connector.conf.IConfObserver;
import com.solretec.pub.connector.conf.IConfSubject;
import com.solretec.pub.log.logtools.LoggerUtils;

/**
 * Level updates that arrive before a family's appenders are attached, then after.
 */
public class LogObserverTest {

	/**
	 * Set by the stub's setObserver during init; the stub's other methods do nothing.
	 */
	static IConfObserver observer;

	@Test
	public void updatesBeforeAndAfterTheAppendersAreAttached() throws Exception {
		LogObserver.init(new IConfSubject() {
			public void setObserver(IConfObserver o) {
				observer = o;
			}

			public void removeObserver(IConfObserver o) {
			}

			public void setRefresh(boolean b) {
			}

			public void setPeriod(long period) {
			}
		}, "threadLogger");
		LoggerBean levels = new LoggerBean();
		levels.setConsole("warn");
		levels.setLog("warn");
		assertTrue(observer.update(Arrays.<Object> asList(levels)));
		// Building these loggers attaches the family's appenders, so the next update reaches
		// categories that now exist.
		LoggerUtils.getXmlLogger("t.P");
		LoggerUtils.getThreadLogger("t.O").logInfo("attached");
		// every category back to its default
		assertTrue(observer.update(Arrays.<Object> asList(new LoggerBean())));
	}
}
