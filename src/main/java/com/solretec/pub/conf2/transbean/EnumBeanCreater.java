/*
 * Reads each enum element under the root's enums element into a bean of name/text pairs and stores
 * it in the config space registered under the given id, keyed by the enum's id attribute. When
 * that id is already present, the new entries are folded into the existing bean rather than
 * replacing it, so several documents loaded into one space build up a single enum.
 */
package com.solretec.pub.conf2.transbean;

import com.solretec.pub.conf2.CattXMLSpace;
import com.solretec.pub.conf2.CattXMLSpaceBox;
import com.solretec.pub.connector.bean.EnumBean;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * <p>
 * Description:添加枚举
 * 
 */
public class EnumBeanCreater implements IConfBeanCreater
{

    @Override
    public void addSpace(String id, Document doc)
    {
        CattXMLSpace spaces = CattXMLSpaceBox.getInstn().getSpace(id);
        Element root = doc.getRootElement();
        // Assumes enums exists; a null here makes the next call throw, and hasElement is the check
        // for it.
        Element bases = root.element("enums");
        Iterator<Element> it = bases.elementIterator("enum");
        while(it.hasNext())
        {
            Element e = it.next();
            String enumId = e.attributeValue("id");
            EnumBean newBean = createBean(enumId, e);
            // Duplicate ids within one document or across documents both take this path.
            if (spaces.getEnums().containsKey(enumId))
            {
                EnumBean oldBean = spaces.getEnums().get(enumId);
                EnumBean bean = unionSet(oldBean, newBean);
                spaces.getEnums().put(enumId, bean);
                oldBean = null;
                newBean = null;
            } else
            {
                spaces.getEnums().put(enumId, newBean);
            }
        }
        
    }


    /**
     * <p>
     * Description:合并两个枚举类
     * 
     * @param oldBean
     * @param newBean
     * @return
     */
    private EnumBean unionSet(EnumBean oldBean, EnumBean newBean)
    {
        // The existing bean is changed in place and kept; names present in both take the new text.
        oldBean.getEnums().putAll(newBean.getEnums());
        return oldBean;
    }

    /**
     * <p>
     * Description:将配置读取的原始数据转化成可操作bean
     * 
     * @param enumId
     * @param element
     * @return
     */
    private EnumBean createBean(String enumId, Element element)
    {
        EnumBean enumBean = new EnumBean();
        enumBean.setId(enumId);
        List<Element> list = element.elements();
        int size = list.size();
        for(int i = 0; i < size; i++)
        {
            Element e = list.get(i);
            // Every child counts whatever its name, so <A>1</A> becomes the pair A and "1".
            enumBean.addEnum(e.getName(), e.getTextTrim());
        }
        return enumBean;
    }

    @Override
    public boolean hasElement(Document doc)
    {
        Element root = doc.getRootElement();
        Element bases = root.element("enums");
        if (bases == null)
        {
            return false;
        } else
            return true;
    }


}
