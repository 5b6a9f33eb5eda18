/*
 * Builds a throwaway project folder proj with a Version source, a Main source and an Eclipse
 * .classpath, runs ScriptBuilder the way its main does, and checks the generated scripts. start.sh
 * must carry the lib folder, the project jar named after procName (demoapp.jar) and Main.
 * crypto.sh must carry the utilities jar, and the remaining files must not be empty.
 */
package com.solretec.pub.tbox.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.solretec.pub.conf.ConfTest;
import com.solretec.pub.connector.bean.ProjectBean;

/**
 * Scripts generated for a project folder with a Version class, a Main class and an Eclipse .classpath.
 */
public class ScriptBuilderTest {

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File("proj/" + name).toPath()), "UTF-8");
	}

	@Test
	public void writesScriptsThatTheOtherPartsRead() throws Exception {
		// Clears the results of an earlier run, so the checks see only fresh files.
		FileUtils.deleteDirectory(new File("proj"));
		ConfTest.write("proj/src/demo/app/Version.java", "package demo.app;\nclass Version {\n\tstatic {\n\t\tprocName = \"demoapp\";\n\t}\n}\n");
		ConfTest.write("proj/src/demo/app/Main.java", "package demo.app;\nclass Main {}\n");
		// Of the two library entries, only the one under lib/ reaches start.sh; the WEB-INF one is
		// left out.
		ConfTest.write("proj/.classpath", "<classpath><classpathentry kind=\"lib\" path=\"WebRoot/WEB-INF/lib/x.jar\"/>"
				+ "<classpathentry kind=\"lib\" path=\"lib/Catt-utils-1.0.jar\"/></classpath>");
		ScriptBuilder.filePath = "proj/";
		// as main does, with an info file for stdout
		ProjectBean info = ScriptBuilder.createProjectBean();
		ScriptBuilder.initParams(new String[] { "1" }, info);
		// An info file name makes start.sh redirect stdout to info.log, with stderr going to
		// err.log.
		info.setInfoFileName("info.log");
		ScriptBuilder.generateScript(info);

		String start = read("start.sh");
		assertTrue(start, start.contains("export lib=./lib\n"));
		assertTrue(start, start.contains("-cp $lib/Catt-utils-1.0.jar:$lib/demoapp.jar: demo.app.Main "));
		assertFalse(start, start.contains("/x.jar"));
		assertTrue(start, start.contains(" demo.app.Main 1>info.log 2>err.log &"));
		// Captures the argument after the classpath that ends in Version; it must be the class
		// from the generated source.
		Matcher version = Pattern.compile("-cp\\s\\S*\\s(\\S*Version)\\s").matcher(read("version.sh"));
		assertTrue(version.find() && "demo.app.Version".equals(version.group(1)));
		assertTrue(read("crypto.sh").contains("-cp $lib/Catt-utils-1.0.jar: com.solretec.util.crypto.CryptoUtils"));
		assertTrue(read("start.bat").contains("set lib=.\\lib\r\n"));
		for (String name : new String[] { "build.bat", "build.xml", "stop.sh", "version.bat", "crypto.bat", "update.bat", "update.sh" }) {
			assertTrue(name, new File("proj/" + name).length() > 0);
		}
	}

	@Test
	public void projectRegistersTheFolderOfAnAbsoluteLibrary() {
		// An absolute jar path makes checkLib return false, and its folder is stored under the key
		// lib1.
		ProjectBean project = new ProjectBean();
		assertFalse(project.checkLib("C:/a/b.jar"));
		assertEquals("C:/a", project.getLibraries().get("lib1"));
	}
}
