/*
 * Builds JMS connection beans from the jms elements under jmss and registers them in the config
 * space for the given id. createBean copies each child element it knows into a JmsBean and adds
 * the property's name to the bean's record set whenever the element was present. addSpace then
 * either stores the bean or, when the id is already taken, merges it into the stored one, passing
 * that record along. Integer settings go through getIntValue, which falls back to a default on
 * blank, unparsable or out-of-range text.
 */
package com.solretec.pub.conf2.transbean;

import com.solretec.pub.conf2.CattXMLSpace;
import com.solretec.pub.conf2.CattXMLSpaceBox;
import com.solretec.pub.conf2.utils.BeanUtils;
import com.solretec.pub.conf2.utils.Utils;
import com.solretec.pub.connector.bean.JmsBean;
import com.solretec.util.crypto.CryptoUtils;

import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * <p>
 * Description:添加JMS BEAN
 * 
 */
public class JmsBeanCreater implements IConfBeanCreater
{
	/**
	 * Key used for jms elements with a missing or empty id attribute, so all such elements collect
	 * into one bean.
	 */
	public static final String DEFAULT_ID = "_defalut_jms";

	@Override
	public void addSpace(String id, Document doc) throws Exception
	{
		CattXMLSpace spaces = CattXMLSpaceBox.getInstn().getSpace(id);
		Element root = doc.getRootElement();
		// 逐个生成jmsBean
		String sid = null;
		// Assumes jmss exists; hasElement reports whether it does.
		Element bases = root.element("jmss");
		Iterator<Element> it = bases.elementIterator("jms");
		while (it.hasNext())
		{
			Element e = it.next();
			sid = e.attributeValue("id");
			if (sid == null || sid.length() == 0)
			{
				sid = DEFAULT_ID;
			}
			JmsBean bean = createBean(e, sid);
			if (spaces.getJmsBeans().containsKey(sid))
			{
				JmsBean dest = spaces.getJmsBeans().get(sid);
				// The stored bean is kept as the result, and the put below writes that same object
				// back.
				BeanUtils.unionCopyProperties(dest, bean, bean.record);
				bean = dest;
			}
			spaces.getJmsBeans().put(sid, bean);
		}
	}

	/**
	 * <p>
	 * Description:将配置读取的原始数据转化成可操作bean
	 * 
	 * @param element
	 * @param sid
	 */
	public JmsBean createBean(Element element, String sid)
	{
		JmsBean jmsBean = new JmsBean();
		jmsBean.setId(sid);
		String tmp = element.elementTextTrim("url");
		if (tmp != null)
		{
			jmsBean.setUrl(tmp);
			jmsBean.record.add("url");
		}
		tmp = element.elementTextTrim("contextFactory");
		if (tmp != null)
		{
			jmsBean.setContextFactory(tmp);
			jmsBean.record.add("contextFactory");
		}
		tmp = element.elementTextTrim("connectionFactory");
		if (tmp != null)
		{
			jmsBean.setConnectionFactory(tmp);
			jmsBean.record.add("connectionFactory");
		}

		Element ue = element.element("user");
		String value = element.elementTextTrim("user");
		// An empty user element is skipped and not recorded, unlike the plain string settings
		// above, which are recorded even when empty.
		if (value != null && !value.equals(""))
		{// 加密
			String t1 = Utils.getAttributeValue(ue, "textType");
			String t2 = Utils.getAttributeValue(ue, "text_type");
			// Either attribute spelling set to "1" marks the text as encrypted, and it is
			// decrypted before storing; any other value or no attribute stores the text as given.
			if ((t1 != null && "1".equals(t1)) || (t2 != null && "1".equals(t2)))
			{
				jmsBean.setUser(CryptoUtils.decrypt(value));
			} else
			{
				jmsBean.setUser(value);
			}
			jmsBean.record.add("user");
		}

		Element uepasswd = element.element("password");
		value = element.elementTextTrim("password");
		if (value != null && !value.equals(""))
		{
			String t1 = Utils.getAttributeValue(uepasswd, "textType");
			String t2 = Utils.getAttributeValue(uepasswd, "text_type");
			if ((t1 != null && "1".equals(t1)) || (t2 != null && "1".equals(t2)))
			{
				jmsBean.setPassword(CryptoUtils.decrypt(value));
			} else
			{
				jmsBean.setPassword(value);
			}
			jmsBean.record.add("password");
		}

		tmp = element.elementTextTrim("getTheme");
		if (tmp != null)
		{
			jmsBean.setGetTheme(tmp);
			jmsBean.record.add("getTheme");
		}
		tmp = element.elementTextTrim("sendTheme");
		if (tmp != null)
		{
			jmsBean.setSendTheme(tmp);
			jmsBean.record.add("sendTheme");
		}
		tmp = element.elementTextTrim("clientID");
		if (tmp != null)
		{
			jmsBean.setClientID(tmp);
			jmsBean.record.add("clientID");
		}
		tmp = element.elementTextTrim("selector");
		if (tmp != null)
		{
			jmsBean.setSelector(tmp);
			jmsBean.record.add("selector");
		}
		tmp = element.elementTextTrim("iAcknowledgementMode");
		// An empty element passes this null check, so getIntValue returns the default and the
		// field is still recorded.
		if (tmp != null)
		{
			int iAcknowledgementMode = getIntValue(element, "iAcknowledgementMode", 1, 0, 4L);
			jmsBean.setIAcknowledgementMode(iAcknowledgementMode);
			jmsBean.record.add("iAcknowledgementMode");
		}
		tmp = element.elementTextTrim("acknowledgementMode");
		if (tmp != null)
		{
			int acknowledgementMode = getIntValue(element, "acknowledgementMode", 1, 0, 4L);
			jmsBean.setAcknowledgementMode(acknowledgementMode);
			jmsBean.record.add("acknowledgementMode");
		}
		tmp = element.elementTextTrim("type");
		if (tmp != null)
		{
			int type = getIntValue(element, "type", 1, 0, 4L);
			jmsBean.setType(type);
			jmsBean.record.add("type");
		}
		tmp = element.elementTextTrim("priority");
		if (tmp != null)
		{
			// Priority accepts -1 to 10: "12" parses but is out of range and becomes 1, while
			// "abc" throws inside getIntValue and also becomes 1.
			int priority = getIntValue(element, "priority", 1, -1, 10L);
			jmsBean.setPriority(priority);
			jmsBean.record.add("priority");
		}
		tmp = element.elementTextTrim("timeToLive");
		if (tmp != null)
		{
			// Parsing is by Integer.parseInt, so text beyond the int range falls back to 0 like
			// any unparsable value.
			int timeToLive = getIntValue(element, "timeToLive", 0, -1, Long.MAX_VALUE);
			jmsBean.setTimeToLive(timeToLive);
			jmsBean.record.add("timeToLive");
		}
		tmp = element.elementTextTrim("deliveryMode");
		if (tmp != null)
		{
			int deliveryMode = getIntValue(element, "deliveryMode", 2, 1, 2L);
			jmsBean.setDeliveryMode(deliveryMode);
			jmsBean.record.add("deliveryMode");
		}
		String isTransaction = element.elementTextTrim("isTranscation");
		if (isTransaction != null)// 如果没有配就不修改原有的配置
		{
			// Any text other than "true" in any case sets false but still records the field; only
			// an absent element leaves it unrecorded.
			if (isTransaction.equalsIgnoreCase("true")) jmsBean.setTranscation(true);
			else if (isTransaction.equalsIgnoreCase("false")) jmsBean.setTranscation(false);
			else jmsBean.setTranscation(false);
			jmsBean.record.add("transcation");
		} else
			jmsBean.setTranscation(false);

		String isLongConnection = element.elementTextTrim("isLongConnection");
		if (isLongConnection != null)// 如果没有配就不修改原有的配置
		{
			if (isLongConnection.equalsIgnoreCase("true")) jmsBean.setLongConnection(true);
			else if (isLongConnection.equalsIgnoreCase("false")) jmsBean.setLongConnection(false);
			else jmsBean.setLongConnection(false);
			jmsBean.record.add("longConnection");
		} else
			jmsBean.setLongConnection(false);

		tmp = element.elementTextTrim("replyTheme");
		if (tmp != null)
		{
			jmsBean.setReplyTheme(tmp);
			jmsBean.record.add("replyTheme");
		}
		return jmsBean;
	}

	/**
	 * Returns defaultValue for missing or empty text (logged to stderr), for text parseInt rejects
	 * (also logged), and silently for a number outside min to max inclusive.
	 */
	private int getIntValue(Element element, String elementName, int defaultValue, int min, long max) {
		int temp = defaultValue;
		String strValue = null;
		try {
			strValue = element.elementTextTrim(elementName);
			// "".endsWith(s) holds only when s is empty, so this is an empty-text test.
			if (strValue == null || "".endsWith(strValue)) {
				temp = defaultValue;
				System.err.println("JMSBean->" + elementName+"没有配置，使用默认值："+defaultValue);
				return temp;
			}
			temp = Integer.parseInt(strValue);
			if (temp < min || temp > max) {
				temp = defaultValue;
			}
		} catch (Exception e) {
			System.err.println("JMSBean->" + elementName+" 配置错误，使用默认值："+defaultValue);
			temp = defaultValue;
		}
		return temp;
	}

	@Override
	public boolean hasElement(Document doc)
	{
		Element root = doc.getRootElement();
		Element bases = root.element("jmss");
		if (bases == null) { return false; }
		return true;
	}
}
