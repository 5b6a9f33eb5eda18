/*
 * Maps lower-cased tag names to creators registered once in the static block, and builds a bean
 * for a tag by looking up its creator and delegating to it.
 */
package com.solretec.pub.conf.xml.transbean;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * 类说明：bean工厂类,用于创建bean节点
 */
public class BeanFactory {
	/**
	 * 创建器对象,key:创建器指定的标签名称（转换成小写）；value:标签创建器
	 */
	public static Map<String, AbstractCreater> creaters = new HashMap<String, AbstractCreater>();
	
	static{
		creaters.put("datasource",new DataSourceBeanCreater());
		creaters.put("socket",new SocketBeanCreater());
		creaters.put("enum",new EnumBeanCreater());
		creaters.put("project",new ProjectBeanCreater());
		creaters.put("logger",new LoggerBeanCreater());
	}
	
	/**
	 * <p>
	 * 描述：创建标签名对应的对象实例
	 * @param name 标签名，查找前会转换小写
	 * @param element 标签对象
	 * @return 返回bean对象实例
	 */
	public static Object getLabelBeanInstance(String name,Element element){
		Object bean=null;
		// The name is lower-cased first, so "DataSource" and "datasource" reach the same creator;
		// an unregistered name returns null.
		AbstractCreater creater=creaters.get(name.toLowerCase());
		
		if(creater!=null)
			bean=creater.create(element);
		
		return bean;
	}
}
