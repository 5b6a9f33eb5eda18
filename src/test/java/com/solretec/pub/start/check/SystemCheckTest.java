/*
 * Writes a start-check config with chosen cpu, memory and disk limits, then runs SystemCheck
 * against the real machine twice. Loose limits must pass and an unmeetable disk limit must fail.
 */
package com.solretec.pub.start.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.solretec.pub.conf.ConfTest;
import com.solretec.pub.start.check.impl.SystemCheck;
import com.solretec.pub.system.info.SystemInfo;

/**
 * systemCheck and SystemInfo on this machine's sigar native library (Debian's libhyperic-sigar-java).
 */
public class SystemCheckTest {

	/**
	 * Rewrites conf/startCheck_conf.xml: the other three checks get the class name x, and only
	 * systemCheck names the real class, with the three limits as element text.
	 */
	static void limits(int cpu, int memory, int disk) throws Exception {
		ConfTest.write("conf/startCheck_conf.xml", "<config><startCheck><xmlConfCheck class=\"x\"/><fileAndFolderCheck class=\"x\"/>"
				+ "<jarCheck class=\"x\"/><systemCheck class=\"" + SystemCheck.class.getName() + "\"><cpu>" + cpu + "</cpu><memory>" + memory
				+ "</memory><disk>" + disk + "</disk></systemCheck></startCheck></config>");
	}

	@Test
	public void passesWithLooseLimitsAndFailsWithAnImpossibleOne() throws Exception {
		assertTrue(SystemInfo.getMemoryInfo().get("Memory").get("total").endsWith("M"));
		limits(0, 0, 1);
		StartCheck.getInstance();
		assertTrue(new SystemCheck().check());
		limits(0, 0, Integer.MAX_VALUE);
		// The rewritten file is added to the configuration again, so the second SystemCheck reads
		// the new disk limit.
		Config.getInstance().getConf().addXMLFile("conf/startCheck_conf.xml");
		assertFalse(new SystemCheck().check());
	}
}
