/*
 * Holds one creator per configuration section. For a document being loaded into a space, each
 * creator that finds its section in the document adds its beans there. A failure in one creator is
 * logged and does not stop the rest.
 */
package com.solretec.pub.conf2.transbean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanFactory {
	public static Map<String,IConfBeanCreater> creaters =new HashMap<String,IConfBeanCreater>();
	static{
		//加载工厂对象类信息
		creaters.put("datasource", new DataSourceBeanCreater());
		creaters.put("base", new BaseBeanCreater());
		creaters.put("enum", new EnumBeanCreater());
		creaters.put("socket", new SocketBeanCreater());
		creaters.put("jmss", new JmsBeanCreater());
		creaters.put("task", new TaskBeanCreater());
	}
	protected final static Logger LOG = LoggerFactory.getLogger("MultipleUtilityConf");
	public static void addAllToSpace(String id,Document doc){
		LOG.debug("工厂方法处理空间中的Bean对象！");
		Set<String> set = creaters.keySet();
		// Iteration follows HashMap order, so no creator is guaranteed to run before another; the
		// key serves only for the lookup and the error log.
		for (Iterator<String> it = set.iterator(); it.hasNext();) {
			String beanKey = it.next();
			IConfBeanCreater creater =creaters.get(beanKey);
			if(creater.hasElement(doc)){
				try{
					creater.addSpace(id,doc);
				}catch(Exception e){
					LOG.error("配置文件对象{}添加到{}空间异常",beanKey,id ,e);
				}
			}
		}
	}
}
