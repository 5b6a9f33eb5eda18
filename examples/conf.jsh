// Both configuration APIs over ./conf/conf.xml (run it in a copy of the sample conf/ folder)
import com.solretec.pub.conf.*;
import com.solretec.pub.conf2.*;
var c = new MultipleUtilityConf();
System.out.println("new: name=" + c.getValue("bases/base[@id=app]/name") + " timeout=" + c.getBaseValue("app", "timeout"));
System.out.println("new: " + c.getDataSource("mariadb"));
System.out.println("new: socket " + c.getSocketBean("s1").getType() + ":" + c.getSocketBean("s1").getPort()
		+ " jms " + c.getJmsBean("jms1").getUrl() + " enum " + c.getEnumMap("levels") + " task " + c.getTaskBean("t1").getTaskClass());
System.out.println("old: level=" + ConfUtils.getBaseValue("app", "level") + " relenum=" + ConfUtils.getValue("bases/base[@id=app]/level:relenum"));
System.out.println("old: " + ConfUtils.getDataSourceBean("mariadb") + " enum " + ConfUtils.getEnumMap("levels"));
ConfUtils.setValue("bases/base[@id=app]/name", "saved");
System.out.println("old: save=" + ConfUtils.save() + " file=" + XMLUtils.readXMLPath("conf/conf.xml").getRootElement().element("bases").element("base").elementText("name"));
java.nio.file.Files.write(java.nio.file.Paths.get("conf/demo.properties"), "k=v1\n".getBytes());
ConfUtils.setPropertiesFilePath("conf/demo.properties");
ConfUtils.setProperties("k", "v2");
System.out.println("old: property k=" + ConfUtils.getPropertiesString("k"));
System.out.println(XMLUtils.getFormatXMLString("<a><b>1</b></a>"));
System.out.println(ConfTools.beanToElement(c.getSocketBean("s1"), "socket").asXML().substring(0, 60));
/exit
