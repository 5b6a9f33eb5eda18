package com.solretec.pub.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solretec.pub.conf2.MultipleUtilityConf;
import com.solretec.pub.connector.bean.DataSourceBean;

/**
 * Both configuration APIs over ./conf/app_cfg.xml and ./conf/conf.xml in the working folder.
 */
public class ConfTest {

	public static void write(String path, String text) throws Exception {
		File f = new File(path).getAbsoluteFile();
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@BeforeClass
	public static void files() throws Exception {
		write("conf/app_cfg.xml", "<app><datasources><datasource id=\"db\"><ip>10.1.1.1</ip><pool>proxool</pool>"
				+ "<port>1</port></datasource></datasources></app>");
		write("conf/conf.xml", "<config><bases><base id=\"app\"><name>demo</name><level relenum=\"levels\">high</level></base></bases>"
				+ "<datasources><datasource id=\"db\"><driver>mysql</driver><port>3306</port></datasource></datasources>"
				+ "<enums><enum id=\"levels\"><high>3</high></enum></enums>"
				+ "<sockets><socket id=\"s\"><type>client</type><port>9000</port></socket></sockets>"
				+ "<jmss><jms id=\"j\"><url>tcp://127.0.0.1:61616</url><iAcknowledgementMode>2</iAcknowledgementMode></jms></jmss>"
				+ "<tasks><task id=\"t\"><taskClass>a.Task</taskClass><timeOut>60</timeOut></task></tasks>"
				+ "<a><b id=\"x\"><c>cx</c></b><b id=\"y\"><c>cy</c></b></a></config>");
	}

	@Test
	public void newApiReadsValuesAndBeans() throws Exception {
		MultipleUtilityConf conf = new MultipleUtilityConf();
		assertEquals("cy", conf.getValue("a/b[@id=y]/c"));
		assertEquals("demo", conf.getBaseValue("app", "name"));
		assertEquals("com.mysql.cj.jdbc.Driver", conf.getDataSource("db").getDriver());
		assertEquals(9000, conf.getSokcetBean("s").getPort());
		assertEquals(2, conf.getJmsBean("j").getIAcknowledgementMode());
		assertEquals("3", conf.getEnumMap("levels").get("high"));
		assertEquals(Integer.valueOf(60), conf.getTaskBean("t").getTimeout());

		MultipleUtilityConf other = new MultipleUtilityConf("other");
		write("conf/other.xml", "<o><k>v</k></o>");
		other.addXMLFile("conf/other.xml");
		assertEquals("v", other.getValue("k"));
	}

	@Test
	public void repeatedIdMergesIntoTheBean() {
		DataSourceBean ds = new MultipleUtilityConf().getDataSource("db");
		assertEquals("10.1.1.1", ds.getIp());
		assertEquals("proxool", ds.getPool());
		assertEquals("3306", ds.getPort());
	}

	@Test
	public void oldApiReadsMapsAndSavesBack() throws Exception {
		assertEquals("cx", ConfUtils.getValue("a/b[@id=x]/c"));
		assertEquals("levels", ConfUtils.getValue("bases/base[@id=app]/level:relenum"));
		assertEquals("3", ConfUtils.getBaseValue("app", "level"));
		assertEquals("3306", ConfUtils.getDataSourceBean("db").getPort());
		assertNull(ConfUtils.getValue("no/such/path"));

		ConfUtils.setValue("a/b[@id=x]/c", "changed");
		assertTrue(ConfUtils.save());
		assertTrue(new String(Files.readAllBytes(new File("conf/conf.xml").toPath()), "gb2312").contains("<c>changed</c>"));

		write("conf/p.properties", "k=v1\n");
		ConfUtils.setPropertiesFilePath("conf/p.properties");
		ConfUtils.setProperties("k", "v2");
		assertTrue(new String(Files.readAllBytes(new File("conf/p.properties").toPath())).contains("k=v2"));
	}
}
