/*
 * Writes a start-check setup with isEnable false and the class of every check set to x. allCheck
 * must still return true with an empty description.
 */
package com.solretec.pub.start.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.solretec.pub.conf.ConfTest;

public class StartCheckDisabledTest {

	@Test
	public void disabledRunSkipsEveryCheck() throws Exception {
		ConfTest.write("conf/startCheck_conf.xml", "<config><bases><base id=\"startCheck\"><isEnable>false</isEnable></base></bases>"
				+ "<startCheck><xmlConfCheck class=\"x\"/><fileAndFolderCheck class=\"x\"/><jarCheck class=\"x\"/></startCheck></config>");
		StartCheck check = StartCheck.getInstance();
		assertTrue(check.allCheck());
		assertEquals("", check.getReDesc());
	}
}
