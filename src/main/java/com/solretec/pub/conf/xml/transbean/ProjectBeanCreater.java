/*
 * Creator registered for project tags; create ignores the element and always returns null.
 */
package com.solretec.pub.conf.xml.transbean;

import com.solretec.pub.connector.bean.ProjectBean;

import org.dom4j.Element;

/**
 * 类说明：工程变量配置bean创建器
 */
public class ProjectBeanCreater extends AbstractCreater{

	@Override
	public ProjectBean create(Element element) {
		return null;
	}

}
