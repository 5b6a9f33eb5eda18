/*
 * Builds an EnumBean keyed by the id attribute, adding one entry per direct child: tag name as
 * key, untrimmed text as value.
 */
package com.solretec.pub.conf.xml.transbean;

import com.solretec.pub.connector.bean.EnumBean;

import org.dom4j.Element;

/**
 * 类说明：全局枚举配置bean创建器
 */
public class EnumBeanCreater extends AbstractCreater {

	@Override
	public EnumBean create(Element element) {
		EnumBean eb =null;
		if(element!=null){
			eb =new EnumBean();
			eb.setId(element.attributeValue("id"));
			for(Object o:element.elements()){
				Element e = (Element) o;
				eb.addEnum(e.getName(), e.getText());
			}
		}
		return eb;
	}

}
