/*
 * Reads the <datasources> section of a configuration document into a space. It applies the
 * optional retry settings first, then each <datasource> child in document order. Each child is
 * either built into a DataSourceBean from its child elements or cloned from the bean named by
 * relid. Beans are keyed by id in the space's data source map, and an id already present is merged
 * into the existing bean. createBean lists in ds.record the properties the element set, and that
 * list is passed to the merge.
 */
package com.solretec.pub.conf2.transbean;

import com.solretec.pub.conf2.CattXMLSpace;
import com.solretec.pub.conf2.CattXMLSpaceBox;
import com.solretec.pub.conf2.MultipleUtilityConf;
import com.solretec.pub.conf2.utils.BeanUtils;
import com.solretec.pub.conf2.utils.Utils;
import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.connector.bean.EnumBean;
import com.solretec.util.crypto.CryptoUtils;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;

public class DataSourceBeanCreater implements IConfBeanCreater {
	/**
	 * Key used when a datasource element has no id or an empty one; several such elements all land
	 * on this entry and merge.
	 */
	public static final String DEFAULT_ID = "_defalut_datasource"; 
	@Override
	public void addSpace(String id, Document doc)
			throws CloneNotSupportedException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, IntrospectionException {
		CattXMLSpace spaces = CattXMLSpaceBox.getInstn().getSpace(id);
		Element root = doc.getRootElement();
		Element datasources = root.element("datasources");
		// Assumes hasElement returned true; a missing <datasources> leaves datasources null, and
		// this step then fails.
		initReConn(datasources,spaces);
		Iterator<Element> it = datasources.elementIterator("datasource");
		while(it.hasNext()){
			Element e = it.next();
			String dsid =e.attributeValue("id");
			if(dsid==null||dsid.length()==0){
				dsid =DEFAULT_ID;
			}
			String relId =e.attributeValue("relid");
			DataSourceBean ds  = new DataSourceBean();
			// With relid, the referenced bean must already be in the space, from an earlier
			// element or an earlier load. The clone gets the new id, and this element's own child
			// settings are not read.
			if(relId!=null){
				ds = spaces.getDataSources().get(relId);
				if(ds==null) {
					MultipleUtilityConf.LOG.error("关联id:{}不存在,问题数据源id:{}", relId,dsid);
					// An unknown relid skips only this element; the loop continues with the next
					// one.
					continue;
				}
				ds =(DataSourceBean)ds.clone();
				ds.setId(dsid);
			}else{
				ds = createBean(e,dsid);
			}
			// For an existing id, the existing bean object stays in the map. unionCopyProperties
			// receives it as the target, together with ds.record listing the properties this
			// element set.
			if(spaces.getDataSources().containsKey(dsid)){
				DataSourceBean dest = spaces.getDataSources().get(dsid);
				BeanUtils.unionCopyProperties(dest, ds,ds.record);
				ds=dest;
				ds.setUrl("");
			}
			spaces.getDataSources().put(dsid,ds);
		}
	}
	private void initReConn(Element datasources, CattXMLSpace spaces) {
		// Each of the three settings reaches the space only when its element exists and parses as
		// an int. A bad value prints a message and leaves the space's current setting unchanged.
		// elementText is not trimmed, so " 3" counts as bad.
		int reConnCount=0;
		String tmp = datasources.elementText("reConnCount");
		if(tmp!=null){
			try{
				reConnCount = Integer.parseInt(tmp);		
				spaces.setReConnCount(reConnCount);
			}catch(Exception e){
				System.err.println("数据库重连reConnCount配置错误:"+tmp);
			}
		}
		int reConnTime=0;
		 tmp = datasources.elementText("reConnTime");
		if(tmp!=null){
			try{
				reConnTime = Integer.parseInt(tmp);
				spaces.setReConnTime(reConnTime);
			}catch(Exception e){
				System.err.println("数据库重连reConnTime配置错误:"+tmp);
			}
		}
		int reExecuteCount=0;
		 tmp = datasources.elementText("reExecuteCount");
		if(tmp!=null){
			try{
				reExecuteCount = Integer.parseInt(tmp);
				spaces.setReExecuteCount(reExecuteCount);
			}catch(Exception e){
				System.err.println("数据库重连reExecuteCount配置错误:"+tmp);
			}
		}
	}
	/**
	 * Each child element that is present sets the property of the same name and adds that name to
	 * ds.record; an absent child leaves the property unset and unrecorded. A present but empty
	 * child gives the empty string and is still recorded, since elementTextTrim returns null only
	 * for a missing child.
	 */
	private DataSourceBean createBean(Element element,String id) {
		DataSourceBean ds = new DataSourceBean();
		String tmp=null;
		Element ue=null;
		ds.setId(id);
		{
			tmp = element.elementTextTrim("pool");
			if(tmp!=null)
			{
				ds.setPool(tmp);
				ds.record.add("pool");
			}
		}
		{
			tmp = element.elementTextTrim("driver");
			if(tmp!=null){
				String driver =tmp;
				// A driver without a dot is treated as an alias and looked up in the db_drivers
				// enum of the space returned by getSpace() with no id, not necessarily the space
				// being loaded. A value with a dot is used as written.
				if(!driver.contains(".")){
					EnumBean enums = CattXMLSpaceBox.getInstn().getSpace().getEnums().get("db_drivers");
					driver = enums.getEnums().get(driver);
				}
				ds.setDriver(driver);
				ds.record.add("driver");
			}
		}
		{
			tmp = element.elementTextTrim("dbname");
			if(tmp!=null)
			{
				ds.setDbname(tmp);
				ds.record.add("dbname");
			}
		}
		{
			tmp = element.elementTextTrim("ip");
			if(tmp!=null)
			{
				ds.setIp(tmp);
				ds.record.add("ip");
			}
		}
		{
			tmp = element.elementTextTrim("port");
			if(tmp!=null)
			{
				ds.setPort(tmp);
				ds.record.add("port");
			}
		}
		{
			ue=null;
			tmp = element.elementTextTrim("username");
			if(tmp!=null)
			{
				ue = element.element("username");
				String t1 = Utils.getAttributeValue(ue, "textType");
				String t2 = Utils.getAttributeValue(ue, "text_type");
				// Username and password are decrypted with CryptoUtils.decrypt when textType or
				// text_type is "1"; otherwise they are stored as written.
				if(t1!=null&&"1".equals(t1)||t2!=null&&"1".equals(t2)){
					ds.setUsername(CryptoUtils.decrypt(tmp));
				}else{
					ds.setUsername(tmp);
				}
				ds.record.add("username");
			}
		}
		{
			tmp = element.elementTextTrim("password");
			ue = element.element("password");
			if(tmp!=null)
			{
				String t1 = Utils.getAttributeValue(ue, "textType");
				String t2 = Utils.getAttributeValue(ue, "text_type");
				if(t1!=null&&"1".equals(t1)||t2!=null&&"1".equals(t2)){
					ds.setPassword(CryptoUtils.decrypt(tmp));
				}else{
					ds.setPassword(tmp);
				}
				ds.record.add("password");
			}
		}
		ue=null;
		{
			tmp = element.elementTextTrim("charset");
			if(tmp!=null)
			{
				ds.setCharset(tmp);
				ds.record.add("charset");
			}
		}
		{
			tmp = element.elementTextTrim("url");
			if(tmp!=null)
			{
				ds.setUrl(tmp);
				ds.record.add("url");
			}
		}
		{
			tmp = element.elementTextTrim("jconnectVersion");
			if(tmp!=null)
			{
				ds.setJconnectVersion(tmp);
				ds.record.add("jconnectVersion");
			}
		}
		{
			tmp = element.elementTextTrim("maxConnect");
			if(tmp!=null)
			{
				ds.setMaxConnect(tmp);
				ds.record.add("maxConnect");
			}
		}
		{
			tmp = element.elementTextTrim("minConnect");
			if(tmp!=null)
			{
				ds.setMinConnect(tmp);
				ds.record.add("minConnect");
			}
		}
		{
			tmp = element.elementTextTrim("maxNewConnections");
			if(tmp!=null)
			{
				ds.setMaxNewConnections(tmp);
				ds.record.add("maxNewConnections");
			}
		}
		{
			tmp = element.elementTextTrim("maxActiveTime");
			if(tmp!=null)
			{
				ds.setMaxActiveTime(tmp);
				ds.record.add("maxActiveTime");
			}
		}
		{
			tmp = element.elementTextTrim("maxConnectionLifetime");
			if(tmp!=null)
			{
				ds.setMaxConnectionLifetime(tmp);
				ds.record.add("maxConnectionLifetime");
			}
		}
		{
			tmp = element.elementTextTrim("simultaneousBuildThrottle");
			if(tmp!=null)
			{
				ds.setSimultaneousBuildThrottle(tmp);
				ds.record.add("simultaneousBuildThrottle");
			}
		}
		{
			tmp = element.elementTextTrim("testBeforeUse");
			if(tmp!=null)
			{
				ds.setTestBeforeUse(tmp);
				ds.record.add("testBeforeUse");
			}
		}
		{
			tmp = element.elementTextTrim("houseKeepingSleepTime");
			if(tmp!=null)
			{
				ds.setHouseKeepingSleepTime(tmp);
				ds.record.add("houseKeepingSleepTime");
			}
		}
		{
			tmp = element.elementTextTrim("houseKeepingTestSql");
			if(tmp!=null)
			{
				ds.setHouseKeepingTestSql(tmp);
				ds.record.add("houseKeepingTestSql");
			}
		}
	
		return ds;
	}
	
	/**
	 * True when the root has a <datasources> child; BeanFactory checks this before calling
	 * addSpace.
	 */
	@Override
	public boolean hasElement(Document doc) {
		Element root = doc.getRootElement();
		Element bases = root.element("datasources");
		if(bases==null){
			return false;
		}
		return true;
	}
	/**
	 * Runs unionCopyProperties on two hand-built beans with differing charset values, printing
	 * source and target before the merge and the target after it.
	 */
	public static void main(String[] args) throws IllegalAccessException, InvocationTargetException, IllegalArgumentException, IntrospectionException {
		DataSourceBean orig = new DataSourceBean();
		orig.setId("3306");
		orig.setCharset("utf-8");
		DataSourceBean dest  = new DataSourceBean();
		dest.setIp("127.0.0.1");
		dest.setCharset("gbk");
		System.out.println("源  ："+orig);
		System.out.println("目标："+dest);
		BeanUtils.unionCopyProperties(dest, orig);
		System.out.println("目标："+dest);
	}
}
