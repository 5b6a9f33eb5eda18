/*
 * Exercises both configuration APIs against XML files that the class writes into the working
 * folder before any test runs: the newer MultipleUtilityConf and the static ConfUtils, BaseXML and
 * CattXML readers. Tests share those files and the readers' static state. One test saves a changed
 * value back into conf/conf.xml, so later readers see "changed" for a/b[@id=x]/c. The nested Item
 * bean feeds the bean-to-element round trip and the merge copy.
 */
package com.solretec.pub.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solretec.pub.conf.xml.BaseXML;
import com.solretec.pub.conf.xml.CattUnitedXML;
import com.solretec.pub.conf.xml.CattXML;
import com.solretec.pub.conf2.CattXMLSpace;
import com.solretec.pub.conf2.MultipleUtilityConf;
import com.solretec.pub.conf2.XMLUtils;
import com.solretec.pub.conf2.utils.BeanUtils;
import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.connector.conf.IConfObserver;

/**
 * Both configuration APIs over ./conf/app_cfg.xml and ./conf/conf.xml in the working folder.
 */
public class ConfTest {

	public static void write(String path, String text) throws Exception {
		// The absolute form always has a parent, so a bare name like "secret.txt" still has a
		// folder to create; any existing content is replaced and the text is written as UTF-8.
		File f = new File(path).getAbsoluteFile();
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@BeforeClass
	public static void files() throws Exception {
		// Datasource db is declared in both files with different fields, and port appears in both;
		// the merge test below checks the result.
		write("conf/app_cfg.xml", "<app><datasources><datasource id=\"db\"><ip>10.1.1.1</ip><pool>proxool</pool>"
				+ "<port>1</port></datasource></datasources></app>");
		// Each block feeds one assertion below: level points to the levels enum through relenum,
		// driver holds a short name, and the two b elements differ only in id.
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
		// The bracketed [@id=y] picks the b element by its id attribute.
		assertEquals("cy", conf.getValue("a/b[@id=y]/c"));
		assertEquals("demo", conf.getBaseValue("app", "name"));
		// The short driver name mysql is expected to come back as the full driver class.
		assertEquals("com.mysql.cj.jdbc.Driver", conf.getDataSource("db").getDriver());
		assertEquals(9000, conf.getSocketBean("s").getPort());
		assertEquals(2, conf.getJmsBean("j").getIAcknowledgementMode());
		assertEquals("3", conf.getEnumMap("levels").get("high"));
		assertEquals(Integer.valueOf(60), conf.getTaskBean("t").getTimeout());

		// The named space is created before its file exists, and addXMLFile loads the file
		// afterwards.
		MultipleUtilityConf other = new MultipleUtilityConf("other");
		write("conf/other.xml", "<o><k>v</k></o>");
		other.addXMLFile("conf/other.xml");
		assertEquals("v", other.getValue("k"));
	}

	@Test
	public void repeatedIdMergesIntoTheBean() {
		DataSourceBean ds = new MultipleUtilityConf().getDataSource("db");
		// ip and pool occur only in app_cfg.xml, while port occurs in both files; the expected
		// 3306 is the conf.xml value.
		assertEquals("10.1.1.1", ds.getIp());
		assertEquals("proxool", ds.getPool());
		assertEquals("3306", ds.getPort());
	}

	@Test
	public void oldApiReadsMapsAndSavesBack() throws Exception {
		assertEquals("cx", ConfUtils.getValue("a/b[@id=x]/c"));
		// A :relenum suffix reads the attribute instead of the text, while getBaseValue follows
		// the enum and returns 3 for high.
		assertEquals("levels", ConfUtils.getValue("bases/base[@id=app]/level:relenum"));
		assertEquals("3", ConfUtils.getBaseValue("app", "level"));
		assertEquals("3306", ConfUtils.getDataSourceBean("db").getPort());
		// A path that matches nothing gives null rather than an error.
		assertNull(ConfUtils.getValue("no/such/path"));

		ConfUtils.setValue("a/b[@id=x]/c", "changed");
		assertTrue(ConfUtils.save());
		// The saved file is decoded as gb2312 here, so save is expected to write that encoding.
		assertTrue(new String(Files.readAllBytes(new File("conf/conf.xml").toPath()), "gb2312").contains("<c>changed</c>"));

		write("conf/p.properties", "k=v1\n");
		ConfUtils.setPropertiesFilePath("conf/p.properties");
		ConfUtils.setProperties("k", "v2");
		// setProperties writes through to the file that setPropertiesFilePath named.
		assertTrue(new String(Files.readAllBytes(new File("conf/p.properties").toPath())).contains("k=v2"));
	}

	@Test
	public void refreshTurnsOnAgainAndReloadSkipsJarPaths() throws Exception {
		BaseXML old = BaseXML.getInstance();
		CattXMLSpace space = new CattXMLSpace("_default");
		// Refresh is switched on and off twice on both APIs and ends off; this part passes only if
		// no call throws.
		for (boolean on : new boolean[] { true, false, true, false }) {
			old.setRefresh(on);
			space.setRefresh(on);
		}
		// The jar path is registered before its file exists, and the file is deleted right after
		// reload.
		space.addJarPath("conf/sys_cfg.xml");
		write("conf/sys_cfg.xml", "<c/>");
		space.reload();
		new File("conf/sys_cfg.xml").delete();

		final List<?>[] got = new List<?>[1];
		// The observer's update must run inside setObserver itself, or got[0] stays null and
		// size() throws; label type 4 is expected to receive an empty list.
		CattUnitedXML.getUnitedXMLInstance().setObserver(new IConfObserver() {
			public int getLabelType() {
				return 4;
			}

			public boolean update(List<Object> objList) {
				got[0] = objList;
				return true;
			}
		});
		assertEquals(0, got[0].size());
	}

	@Test
	public void xmlStringsResolveNoExternalEntitiesAndSavesKeepTheirEncoding() throws Exception {
		write("secret.txt", "secret");
		// The entity points at a local file through its file URI, and both readers must give empty
		// text instead of the file's content.
		String xml = "<!DOCTYPE a [<!ENTITY x SYSTEM \"" + new File("secret.txt").toURI() + "\">]><a>&x;</a>";
		assertEquals("", XMLUtils.readXMLString(xml).getRootElement().getText());
		assertEquals("", XMLUtils.getRootElement(xml).getText());

		// The file is saved as GBK and read back without naming a charset, so the encoding must be
		// recoverable from the file itself.
		assertTrue(XMLUtils.save(XMLUtils.readXMLString("<a>\u4e2d\u6587</a>"), "gbk.xml", "GBK"));
		assertEquals("\u4e2d\u6587", XMLUtils.readXMLPath("gbk.xml").getRootElement().getText());

		write("conf/f1.xml", "<f><k>one</k></f>");
		write("conf/f2.xml", "<f><k>two</k></f>");
		BaseXML.addXmlFile("conf/f1.xml");
		BaseXML.addXmlFile("conf/f2.xml");
		// Files added through BaseXML are looked up by file name without the folder.
		assertEquals("one", CattXML.getCattXMLInstance().getProperty("f1.xml", "k"));
		assertEquals("two", CattXML.getCattXMLInstance().getProperty("f2.xml", "k"));
	}

	public static class Item {
		private static final long serialVersionUID = 1L;
		private Long count;
		private BigDecimal price;
		private Date time;

		public Long getCount() {
			return count;
		}

		public void setCount(Long count) {
			this.count = count;
		}

		public BigDecimal getPrice() {
			return price;
		}

		public void setPrice(BigDecimal price) {
			this.price = price;
		}

		public Date getTime() {
			return time;
		}

		public void setTime(Date time) {
			this.time = time;
		}
	}

	@Test
	public void beansRoundTripThroughElementsAndMerge() throws Exception {
		Item item = new Item();
		item.setPrice(new BigDecimal("1.5"));
		item.setTime(new Date(0));
		// The bean is converted to an element named item and back: BigDecimal and Date values
		// survive, and the unset count stays null.
		Item back = (Item) ConfTools.elementToBean(ConfTools.beanToElement(item, "item"), Item.class);
		assertEquals(new BigDecimal("1.5"), back.getPrice());
		assertEquals(0, back.getTime().getTime());
		assertNull(back.getCount());

		Item dest = new Item();
		dest.setCount(2L);
		// dest keeps count 2 because back's count is null, and takes price from back, so null
		// source values do not overwrite existing ones.
		BeanUtils.unionCopyProperties(dest, back);
		assertEquals(Long.valueOf(2), dest.getCount());
		assertEquals(new BigDecimal("1.5"), dest.getPrice());
	}
}
