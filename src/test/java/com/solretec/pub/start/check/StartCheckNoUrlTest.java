package com.solretec.pub.start.check;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * An HTTP check with no URLs configured has nothing to fail on.
 */
public class StartCheckNoUrlTest {

	@Test
	public void httpCheckWithoutUrlsPasses() throws Exception {
		// Empty targets everywhere, and only httpCheck is listed in options.
		StartCheckTestConf.write("httpCheck", "conf/conf.xml", "a.jar", "", "", "", 0, "", "");
		StartCheck check = StartCheck.getInstance();
		assertTrue(check.getReDesc(), check.allCheck());
	}
}
