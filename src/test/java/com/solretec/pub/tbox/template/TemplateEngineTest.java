/*
 * Renders two templates whose placeholders are written as $name$. One is read from a file in the
 * working folder, the other from the class path relative to TemplateEngine.
 */
package com.solretec.pub.tbox.template;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

import com.solretec.pub.conf.ConfTest;
import com.solretec.util.lang.DateUtils;

public class TemplateEngineTest {

	@Test
	public void rendersPlaceholdersFromAFileAndFromTheClassPath() throws Exception {
		ConfTest.write("own.template", "hello $name$ at $when$, $unset$");
		Template own = new TemplateEngine(new TemplateConfig("$.$")).getTemplate("own.template");
		own.put("name", "world");
		Date now = new Date();
		own.put("when", now);
		// A Date value renders through DateUtils.format, and a placeholder with no value stays as
		// written.
		assertEquals("hello world at " + DateUtils.format(now) + ", $unset$", own.getResult().trim());

		TemplateConfig jar = new TemplateConfig("$.$");
		// With setJarFile the template name is a class-path resource path rather than a file.
		jar.setJarFile(true);
		jar.setRelClass(TemplateEngine.class);
		Template version = new TemplateEngine(jar).getTemplate("com/solretec/pub/tbox/tools/demo/version.sh.template");
		version.put("versionPath", "a.b.Version");
		version.put("jars", "x.jar:");
		assertEquals(true, version.getResult().contains("java -cp x.jar: a.b.Version $1"));
	}
}
