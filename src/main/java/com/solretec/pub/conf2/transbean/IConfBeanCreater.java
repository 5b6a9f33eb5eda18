package com.solretec.pub.conf2.transbean;

import org.dom4j.Document;

/**
 * <p>
 * Description:BEAN创建接口
 * 
 */
public interface IConfBeanCreater {
	/**
	 * <p>
	 * Description:从配置信息中创建一个Bean, 在CattXMLSpaceBox中添加相应的Bean
	 * 
	 * @param id
	 * @param doc
	 * @throws Exception 
	 */
	public void addSpace(String id, Document doc) throws Exception;

	/**
	 * <p>
	 * Description:判断XML根节点下是否有目的节点
	 * @param doc
	 * @return
	 */
	public boolean hasElement(Document doc);
}
