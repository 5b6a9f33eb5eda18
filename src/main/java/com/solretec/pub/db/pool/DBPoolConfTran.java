/*
 * Turns a DataSourceBean into a Proxool pool configuration and registers it. initPool stores the
 * bean in DbObserver.dsMap under its id or a fixed default alias. When the bean names a pool,
 * initPool calls initConfig, which builds the JDBC URL with DBTools.initURL, generates XML with
 * createProxoolXML and hands it to Proxool's JAXPConfigurator. createProxoolXML parses the
 * built-in template, moves its matching proxool element into a new document and fills in URL,
 * driver, credentials and pool limits, keeping template values where the bean gives none. initSQL
 * picks a connection test query from the driver class name.
 */
package com.solretec.pub.db.pool;

import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.db.DBTools;
import com.solretec.pub.db.DbObserver;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;

public class DBPoolConfTran {
	/**
	 * <h1>proxool模板</h1>
	 */
	public static final String PROXOOLTEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<something-else-entirely>\n" + "\t<proxool>\n"
			+ "\t\t<maximum-connection-count>60</maximum-connection-count>\n"
			+ "\t\t<minimum-connection-count>1</minimum-connection-count>\n"
			+ "\t\t<house-keeping-sleep-time>30000</house-keeping-sleep-time>\n"
			+ "\t\t<maximum-active-time>300000</maximum-active-time>\n"
			+ "\t\t<maximum-connection-lifetime>420000</maximum-connection-lifetime>\n"
			+ "\t</proxool>\n" + "</something-else-entirely>";

	/**
	 * <h1>默认写proxool.xml配置文件所在路径</h1>
	 */
	@Deprecated
	private static String proxoolfile = "./conf/proxool.xml";

	/**
	 * <h1>根据数据源生成proxool配置XML</h1>
	 * 
	 * @param ds
	 * @return 类型 (String) 生成的proxool配置XML
	 */
	protected static String createProxoolXML(DataSourceBean ds) {

		SAXReader saxReader = new SAXReader();
		Document templateDocument = null;
		Element category = null;
		Element rootProx = null;
		boolean hasNameProperty = false;
		boolean hasPasswdProperty = false;
		try {
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
					PROXOOLTEMPLATE.getBytes());
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					tInputStringStream));
			templateDocument = saxReader.read(reader);
			rootProx = templateDocument.getRootElement();
			// Walks each proxool element of the template, looking for one whose alias text equals
			// the data source alias.
			Iterator<Element> eleIterator = rootProx.elementIterator("proxool");
			String aliasString;
			if (DBTools.checkNotNull(ds.getId())) {
				aliasString = ds.getId();
			} else {
				aliasString = "_defalut_datasource";
			}
			Element commonElement = null;
			while (eleIterator.hasNext()) {
				Element categoryTemp = eleIterator.next();
				Element alias = categoryTemp.element("alias");
				// An element without an alias is remembered as the fallback; with this template,
				// the single element is always that fallback.
				if (alias == null) {
					commonElement = categoryTemp;
				}
				if (alias != null) {
					// An exact alias match wins and ends the search.
					if (alias.getText().equals(aliasString)) {
						category = categoryTemp;
						break;
					}
				}
			}
			if (category == null) {// 如果没有标签则采用通用配置
				category = commonElement;// 可能commonElement==null，此时后面会作为新需数据源添加
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		Document document = DocumentHelper.createDocument();

		Element root = document.addElement("something-else-entirely");

		/* 检查标签是否存在 */
		// 添加标签
		if (category == null) {
			category = root.addElement("proxool");
		} else {
			// The element is detached from the template first because dom4j refuses to add a node
			// that still has a parent.
			rootProx.remove(category);
			root.add(category);
		}

		// An existing alias is kept; one is added only when missing, using the same id-or-default
		// rule as initPool.
		Element alias = category.element("alias");
		if (alias == null) {
			alias = category.addElement("alias");
			if (DBTools.checkNotNull(ds.getId())) {
				alias.setText(ds.getId());
			} else {
				alias.setText("_defalut_datasource");
			}

		}
		Element driver_url = category.element("driver-url");
		if (driver_url == null) {
			driver_url = category.addElement("driver-url");
		}
		// URL and driver text are written only when the bean supplies them, so otherwise the
		// elements may stay empty.
		if (DBTools.checkNotNull(ds.getUrl())) {
			driver_url.setText(ds.getUrl());
		}
		Element driver_class = category.element("driver-class");
		if (driver_class == null) {
			driver_class = category.addElement("driver-class");
		}
		if (DBTools.checkNotNull(ds.getDriver())) {
			driver_class.setText(ds.getDriver());
		}
		Element driver_properties = category.element("driver-properties");
		if (driver_properties == null) {
			driver_properties = category
					.addElement("driver-properties");
		}
		Iterator propertyEle = driver_properties.elementIterator("property");

		while (true) {// 把所有property过一遍再说
			if (!propertyEle.hasNext())
				break;
			Element property = (Element) propertyEle.next();
			if (property != null) {
				// An existing user or password property has its attributes replaced by the bean's
				// value, if the bean has one.
				if (property.attributeValue("name").equals("user")) {
					hasNameProperty = true;
					if (DBTools.checkNotNull(ds.getUsername())) {
						property.remove(property.attribute("name"));
						property.remove(property.attribute("value"));
						property.addAttribute("name", "user");
						property.addAttribute("value", ds.getUsername());
					}
				} else if (property.attributeValue("name").equals("password")) {
					hasPasswdProperty = true;
					if (DBTools.checkNotNull(ds.getPassword())) {
						property.remove(property.attribute("name"));
						property.remove(property.attribute("value"));
						property.addAttribute("name", "password");
						property.addAttribute("value", ds.getPassword());
					}

				}
			}
		}
		// Missing user or password properties are added, with an empty value when the bean has
		// none.
		if (!hasNameProperty) {// 若此处没有用户名配置，则将用户名放到属性里面
			Element propertyName = driver_properties
					.addElement("property");
			propertyName.addAttribute("name", "user");
			if (DBTools.checkNotNull(ds.getUsername())) {
				propertyName.addAttribute("value", ds.getUsername());
			} else {
				propertyName.addAttribute("value", "");
			}
		}
		if (!hasPasswdProperty) {
			Element propertyPassword = driver_properties
					.addElement("property");
			propertyPassword.addAttribute("name", "password");
			if (DBTools.checkNotNull(ds.getPassword())) {
				propertyPassword.addAttribute("value", ds.getPassword());
			} else {
				propertyPassword.addAttribute("value", "");
			}

		}

		// 添加autoReconnect属性
		Element propertyAuto = driver_properties
				.addElement("property");
		// autoReconnect is added for every data source, whatever the driver.
		propertyAuto.addAttribute("name", "autoReconnect");
		propertyAuto.addAttribute("value", "true");

		// hasDefault is true when the element came from the template; the built-in fallback is
		// written only into newly created elements. Example: with no bean value,
		// maximum-connection-count keeps the template's 60, and gets 15 only if the template
		// lacked it.
		boolean hasDefault = true;
		Element maximum_connection_count = category
				.element("maximum-connection-count");
		if (maximum_connection_count == null) {
			maximum_connection_count = category
					.addElement("maximum-connection-count");
			hasDefault = false;
		}
		if (DBTools.checkNotNull(ds.getMaxConnect())) {
			maximum_connection_count
					.setText(String.valueOf(ds.getMaxConnect()));
		} else {
			if (!hasDefault)
				maximum_connection_count.setText("15");
		}

		hasDefault = true;
		Element maximum_new_connections = category
				.element("maximum-new-connections");
		// The template never has maximum-new-connections, so this branch runs and creates
		// simultaneous-build-throttle, set from getMaxNewConnections or to 10.
		if (maximum_new_connections == null) {
			maximum_new_connections = category
					.addElement("simultaneous-build-throttle");
			hasDefault = false;
		}
		if (DBTools.checkNotNull(ds.getMaxNewConnections())) {
			maximum_new_connections.setText(String.valueOf(ds
					.getMaxNewConnections()));
		} else {
			if (!hasDefault)
				maximum_new_connections.setText("10");
		}

		// The template gives 1 here, so the fallback 5 applies only when the template lacks this
		// element.
		hasDefault = true;
		Element minimum_connection_count = category
				.element("minimum-connection-count");
		if (minimum_connection_count == null) {
			minimum_connection_count = category
					.addElement("minimum-connection-count");
			hasDefault = false;
		}
		if (DBTools.checkNotNull(ds.getMinConnect())) {
			minimum_connection_count
					.setText(String.valueOf(ds.getMinConnect()));
		} else {
			if (!hasDefault)
				minimum_connection_count.setText("5");
		}

		hasDefault = true;
		Element house_keeping_sleep_time = category
				.element("house-keeping-sleep-time");
		if (house_keeping_sleep_time == null) {
			house_keeping_sleep_time = category
					.addElement("house-keeping-sleep-time");
			hasDefault = false;
		}
		if (DBTools.checkNotNull(ds.getHouseKeepingSleepTime())) {
			house_keeping_sleep_time.setText(String.valueOf(ds
					.getHouseKeepingSleepTime()));
		} else {
			if (!hasDefault)
				house_keeping_sleep_time.setText("30000");
		}

		hasDefault = true;
		Element maximum_active_time = category.element("maximum-active-time");
		if (maximum_active_time == null) {
			maximum_active_time = category
					.addElement("maximum-active-time");
			hasDefault = false;
		}
		// Active time and lifetime are passed to setText as strings.
		if (DBTools.checkNotNull(ds.getMaxActiveTime())) {
			maximum_active_time.setText(ds.getMaxActiveTime());
		} else {
			if (!hasDefault)
				maximum_active_time.setText("300000");
		}

		hasDefault = true;
		Element simultaneous_build_throttle = category
				.element("simultaneous-build-throttle");
		// The element created above for maximum new connections is found here, so hasDefault stays
		// true. The bean's throttle overrides its text, or the earlier value remains.
		if (simultaneous_build_throttle == null) {
			simultaneous_build_throttle = category
					.addElement("simultaneous-build-throttle");
			hasDefault = false;
		}
		if (DBTools.checkNotNull(ds.getSimultaneousBuildThrottle())) {
			simultaneous_build_throttle.setText(ds
					.getSimultaneousBuildThrottle());
		} else {
			if (!hasDefault)
				simultaneous_build_throttle.setText("10");
		}

		hasDefault = true;
		Element maximum_connection_lifetime = category
				.element("maximum-connection-lifetime");
		if (maximum_connection_lifetime == null) {
			maximum_connection_lifetime = category
					.addElement("maximum-connection-lifetime");
			hasDefault = false;
		}
		if (DBTools.checkNotNull(ds.getMaxConnectionLifetime())) {
			maximum_connection_lifetime.setText(ds.getMaxConnectionLifetime());
		} else {
			// With the template, lifetime stays at 420000 unless the bean sets it; 3600000 is used
			// only for a new element.
			if (!hasDefault)
				maximum_connection_lifetime.setText("3600000");
		}

		String testSql = initSQL(ds);
		// Drivers that initSQL does not recognise get neither test-before-use nor a house-keeping
		// test query.
		if (DBTools.checkNotNull(testSql)) {
			Element test_before_use = category.element("test-before-use");
			if (test_before_use == null) {
				test_before_use = category
						.addElement("test-before-use");
			}
			test_before_use.setText("true");

			Element house_keeping_test_sql = category
					.element("house-keeping-test-sql");
			if (house_keeping_test_sql == null) {
				house_keeping_test_sql = category
						.addElement("house-keeping-test-sql");
			}
			house_keeping_test_sql.setText(testSql);
		}

		return document.asXML();
	}

	/**
	 * Picks the test query by substring of the driver class name, case-sensitive, and the first
	 * match wins; ds.getDriver() must be non-null. For an unknown driver it returns null.
	 */
	protected static String initSQL(DataSourceBean ds) {
		String testSQL = null;
		if (ds.getDriver().contains("mysql")) {
			testSQL = "select now()";
		} else if (ds.getDriver().contains("oracle")) {
			testSQL = "select sysdate from dual";
		} else if (ds.getDriver().contains("sybase")) {
			testSQL = "select 1";
		} else if (ds.getDriver().contains("sqlite")) {
			testSQL = "select 1";
		} else if (ds.getDriver().contains("mssql")) {
			testSQL = "select CONVERT(varchar, getdate(), 120 )";
		}
		return testSQL;

	}

	/**
	 * A null bean is ignored. Otherwise the bean's URL is overwritten with the one DBTools builds
	 * before the XML is generated.
	 */
	public static void initConfig(DataSourceBean ds) throws Exception {
		if (ds != null) {

			String url = DBTools.initURL(ds);
			ds.setUrl(url);
			String xmlUrl = createProxoolXML(ds);
			if (xmlUrl == null) {
				throw new Exception("[proxool.xml文件不存在] 或 [没有相应别名的proxool配置]");
			} else {
				Reader reader = new StringReader(xmlUrl);
				// Proxool reads the generated XML directly from memory, with the boolean argument
				// turning validation off.
				JAXPConfigurator.configure(reader, false);
			}
		}
	}

	/**
	 * ds must be non-null here, because getId is called before any check. The bean is registered
	 * before pool setup, so it stays in dsMap even if initConfig throws.
	 */
	public static void initPool(DataSourceBean ds) throws Exception {
		if (DBTools.checkNotNull(ds.getId())) {
			DbObserver.dsMap.put(ds.getId(), ds);
		} else {
			DbObserver.dsMap.put("_defalut_datasource", ds);
		}
		// Without a pool value the data source is only registered, and no Proxool configuration is
		// loaded.
		if (DBTools.checkNotNull(ds.getPool())) {
			// 加载proxool连接池配置
			initConfig(ds);
		}

	}

	/**
	 * <p>
	 * 配置xml文件数据
	 * </p>
	 * 
	 * @param file
	 *            文件绝对路径或相对路径
	 */
	@Deprecated
	public static void setProxoolFile(String file) {
		proxoolfile = file;
	}

}
