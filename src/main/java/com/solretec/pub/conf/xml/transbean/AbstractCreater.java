package com.solretec.pub.conf.xml.transbean;

import com.solretec.pub.conf.xml.CattUnitedXML;
import com.solretec.pub.conf.xml.XMLReadException;

import org.dom4j.Element;

/**
 * 类说明：XML标签bean创建器
 */
public abstract class AbstractCreater {
	/**
	 * <p>
	 * 描述：创建对象实例
	 * @param element 对应的配置文件标签对象
	 * @return
	 */
	public abstract Object create(Element element);
	
	/**
	 * <p>
	 * 描述：获取文本标签实际值
	 * @param e 节点
	 * @return
	 * @throws XMLReadException
	 */
	protected String getElementRealValue(Element e)throws XMLReadException{
		// Resolves the value through the CattUnitedXML singleton. A null element is passed on
		// unchanged, and its handling is left to getRealValue.
		return CattUnitedXML.getUnitedXMLInstance().getRealValue(e);
	}
}
