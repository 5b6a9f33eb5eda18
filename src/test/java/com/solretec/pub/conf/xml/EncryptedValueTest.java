/*
 * Checks that configuration values marked as encrypted come back as clear text through both APIs.
 * The setup overwrites the same conf/conf.xml that ConfTest writes, so the two classes cannot run
 * at the same time in one folder.
 */
package com.solretec.pub.conf.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solretec.pub.conf.ConfTest;
import com.solretec.pub.conf.ConfUtils;
import com.solretec.pub.conf2.MultipleUtilityConf;
import com.solretec.util.crypto.CryptoUtils;

/**
 * Values marked textType="1" are decrypted by both configuration APIs.
 */
public class EncryptedValueTest {

	@BeforeClass
	public static void files() throws Exception {
		// Encrypted with the default key, which the newer API is expected to use for both the
		// textType and text_type spellings below.
		String secret = CryptoUtils.encrypt("secret");
		ConfTest.write("conf/conf.xml", "<config><bases><base id=\"app\"><pwd textType=\"1\">" + secret + "</pwd></base></bases>"
				+ "<datasources><datasource id=\"db\"><driver>mysql</driver><password text_type=\"1\">" + secret
				+ "</password></datasource></datasources><bad textType=\"1\">not-cipher</bad></config>");
	}

	@Test
	public void newApiDecryptsWithDefaultKey() {
		MultipleUtilityConf conf = new MultipleUtilityConf();
		assertEquals("secret", conf.getBaseValue("app", "pwd"));
		assertEquals("secret", conf.getDataSource("db").getPassword());
	}

	@Test
	public void oldApiDecryptsWithItsKey() throws Exception {
		// The older API uses its own key field; getBytes without a charset encodes it with the
		// platform default.
		byte[] key = CattUnitedXML.getUnitedXMLInstance().key.getBytes();
		ConfUtils.addXmlString("enc", "<r><v textType=\"1\">" + CryptoUtils.encrypt(key, "clear") + "</v></r>");
		assertEquals("clear", ConfUtils.getValue("v"));
	}

	@Test
	public void badCipherTextGivesTheConfigurationError() {
		try {
			ConfUtils.getValue("bad");
			fail();
		} catch (XMLReadException e) {
			// The expected prefix is the ciphertext followed by 解密失败, the message that
			// CryptoUtils.decrypt builds.
			assertTrue(e.getMessage(), e.getMessage().startsWith("not-cipher解密失败"));
		}
	}
}
