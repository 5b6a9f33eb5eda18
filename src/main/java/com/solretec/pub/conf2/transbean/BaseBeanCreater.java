/*
 * Loads the <bases> section of a configuration document into the named space. Each <base> becomes
 * a BaseBeanCreater whose map holds child element names and trimmed texts, decrypted when marked.
 * A base id already in the space is merged, with new entries overriding old keys of the same name.
 * The instance registered in BeanFactory only creates beans; the per-id instances hold the data.
 */
package com.solretec.pub.conf2.transbean;

import com.solretec.pub.conf2.CattXMLSpace;
import com.solretec.pub.conf2.CattXMLSpaceBox;
import com.solretec.pub.conf2.utils.Utils;
import com.solretec.util.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class BaseBeanCreater implements IConfBeanCreater{
	private Map<String,String> base = new Hashtable<String,String>();

	public Map<String, String> getBase() {
		return base;
	}

	public void setBase(Map<String, String> beans) {
		this.base = beans;
	}

	@Override
	public void addSpace(String id, Document doc) {
		CattXMLSpace spaces = CattXMLSpaceBox.getInstn().getSpace(id);
		Element root = doc.getRootElement();
		Element bases = root.element("bases");
		// Assumes hasElement returned true; without <bases>, bases is null and this call fails.
		List<Element> list = bases.elements("base");
		int size = list.size();
		for(int i=0;i<size;i++){
			Element base = list.get(i);
			String baseId = base.attributeValue("id");
			if(spaces.getBases().containsKey(baseId)){
				BaseBeanCreater oldBean = spaces.getBases().get(baseId);
				BaseBeanCreater newBean = createBean(base);
				BaseBeanCreater bean = unionSet(oldBean,newBean);
				spaces.getBases().put(baseId, bean);
				oldBean = null;
				newBean = null;
			}else{
				spaces.getBases().put(baseId, createBean(base));
			}
		}
	}

	private BaseBeanCreater unionSet(BaseBeanCreater oldBean,
			BaseBeanCreater newBean) {
		// putAll changes the existing bean's own map, so anyone holding the old bean sees the
		// merged values.
		oldBean.getBase().putAll(newBean.getBase());
		return oldBean;
	}

	private BaseBeanCreater createBean(Element base) {
		Iterator<Element> it = base.elementIterator();
		Map<String,String> map = new HashMap<String,String>();
		while(it.hasNext()){
			Element e = it.next();
			String value =e.getTextTrim();
			String t1 = Utils.getAttributeValue(e, "textType");
			String t2 = Utils.getAttributeValue(e, "text_type");
			// && binds tighter than ||, so either attribute set to "1" on its own marks the text
			// for decryption.
			if(t1!=null&&"1".equals(t1)||t2!=null&&"1".equals(t2)){
				value =CryptoUtils.decrypt(value);
			}
			// A child name repeated within one base keeps only its last value.
			map.put(e.getName(),value);
		}
		BaseBeanCreater base_ =new BaseBeanCreater();
		base_.setBase(map);
		return base_;
	}

	@Override
	public boolean hasElement(Document doc) {
		Element root = doc.getRootElement();
		Element bases = root.element("bases");
		if(bases==null){
			return false;
		}
		return true;
	}
	
}
