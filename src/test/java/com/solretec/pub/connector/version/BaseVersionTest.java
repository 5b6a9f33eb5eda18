/*
 * Checks that the version file lists registered versions newest first, after a create and again
 * after an update. The test points the static versionFile at its own name and deletes that file
 * and its .bak copy first, so output from earlier runs cannot leak in.
 */
package com.solretec.pub.connector.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.solretec.pub.connector.bean.VersionBean;

public class BaseVersionTest {

	private static void add(String ver) {
		VersionBean vb = new VersionBean();
		vb.setVer(ver);
		vb.setAuthor("a");
		vb.setReleaseTime("t");
		BaseVersion.addVersion(vb);
	}

	private static String versions() throws Exception {
		StringBuilder sb = new StringBuilder();
		// Keeps only lines that start with the 5-character label 更新版本：, and joins the text that
		// follows each label, giving for example "V1.1 V1.0".
		for (String line : Files.readAllLines(new File(BaseVersion.versionFile).toPath())) {
			if (line.startsWith("更新版本：")) {
				sb.append(line.substring(5)).append(' ');
			}
		}
		return sb.toString().trim();
	}

	@Test
	public void createThenUpdateKeepsNewestFirst() throws Exception {
		BaseVersion.versionFile = "update_test.txt";
		new File(BaseVersion.versionFile).delete();
		new File(BaseVersion.versionFile + ".bak").delete();
		add("V1.0");
		add("V1.1");
		BaseVersion.show(new String[] { "-c" });
		assertEquals("V1.1 V1.0", versions());
		// The -C option is expected to leave a .bak copy beside the file.
		BaseVersion.show(new String[] { "-C" });
		assertTrue(new File(BaseVersion.versionFile + ".bak").exists());

		add("V1.2");
		add("V1.3");
		BaseVersion.show(new String[] { "-u" });
		assertEquals("V1.3 V1.2 V1.1 V1.0", versions());
		// A second update must not add the versions again.
		BaseVersion.show(new String[] { "-update" });
		assertEquals("V1.3 V1.2 V1.1 V1.0", versions());
	}
}
