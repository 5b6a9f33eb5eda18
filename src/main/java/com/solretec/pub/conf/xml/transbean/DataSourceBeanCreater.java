/*
 * Builds a DataSourceBean from a datasource element: the id comes from an attribute, and each
 * other setting is the resolved text of a same-named child, passed to the setter as a string.
 */
package com.solretec.pub.conf.xml.transbean;

import com.solretec.pub.conf.xml.XMLReadException;
import com.solretec.pub.connector.bean.DataSourceBean;

import org.dom4j.Element;

/**
 * 类说明：数据库连接配置bean创建器
 */
public class DataSourceBeanCreater extends AbstractCreater {

	@Override
	public DataSourceBean create(Element element) {
		DataSourceBean ds =null;
		// A null element yields null rather than an empty bean.
		if(element!=null){
			try{
				ds=new DataSourceBean();
				ds.setId(element.attributeValue("id"));
				// dom4j matches child tags by exact, case-sensitive name, so
				// "houseKeepingSleepTime" must be spelled that way in the config; a missing child
				// hands null to getElementRealValue.
				ds.setCharset(getElementRealValue(element.element("charset")));
				ds.setDbname(getElementRealValue(element.element("dbname")));
				ds.setDriver(getElementRealValue(element.element("driver")));
				ds.setHouseKeepingSleepTime(getElementRealValue(element.element("houseKeepingSleepTime")));
				ds.setHouseKeepingTestSql(getElementRealValue(element.element("houseKeepingTestSql")));
				ds.setIp(getElementRealValue(element.element("ip")));
				ds.setJconnectVersion(getElementRealValue(element.element("jconnectVersion")));
				ds.setMaxConnect(getElementRealValue(element.element("maxConnect")));
				ds.setMinConnect(getElementRealValue(element.element("minConnect")));
				ds.setPassword(getElementRealValue(element.element("password")));
				ds.setPool(getElementRealValue(element.element("pool")));
				ds.setPort(getElementRealValue(element.element("port")));
				ds.setTestBeforeUse(getElementRealValue(element.element("testBeforeUse")));
				ds.setUrl(getElementRealValue(element.element("url")));
				ds.setUsername(getElementRealValue(element.element("username")));
				
				ds.setMaxNewConnections(getElementRealValue(element.element("maxNewConnections")));
				ds.setMaxActiveTime(getElementRealValue(element.element("maxActiveTime")));
				ds.setMaxConnectionLifetime(getElementRealValue(element.element("maxConnectionLifetime")));
				ds.setSimultaneousBuildThrottle(getElementRealValue(element.element("simultaneousBuildThrottle"))); 
			}catch(XMLReadException e){
				// The partly filled bean is dropped and the exception rethrown, so callers see the
				// failure; SocketBeanCreater instead swallows it and returns null.
				ds=null;
				throw e;
			}
		}
		return ds;
	}

}
