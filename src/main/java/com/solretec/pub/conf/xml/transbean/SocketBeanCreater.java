/*
 * Builds a SocketBean from a socket element, resolving each child through getElementRealValue and
 * calling a setter only when the value passes its check. Numeric fields must be digits only, most
 * text fields must be non-empty, and multiThreadMode maps 1 to true. An XMLReadException discards
 * the bean and returns null.
 */
package com.solretec.pub.conf.xml.transbean;

import com.solretec.pub.conf.xml.XMLReadException;
import com.solretec.pub.connector.bean.SocketBean;

import org.dom4j.Element;

/**
 * 类说明：Socket连接配置bean创建器
 */
public class SocketBeanCreater extends AbstractCreater {
	@Override
	public SocketBean create(Element element) {
		SocketBean sb =null;
		String tmp=null;
		// Only unsigned decimal digits match, so "-1", " 80" or "8.0" are ignored; a long digit
		// run such as "99999999999" still matches, and its parseInt throws NumberFormatException,
		// which the catch below does not handle.
		String numRegex="^[0-9]+$"; //用于验证数字
		if(element!=null){
			try{
				sb=new SocketBean();
				tmp=getElementRealValue(element.element("ip"));
				// Unlike the other text fields, a missing or empty ip is set explicitly to null.
				if(tmp!=null && !"".equals(tmp))
					sb.setIp(tmp);
				else
					sb.setIp(null);
				
				tmp=getElementRealValue(element.element("port"));
				if(tmp!=null && tmp.matches(numRegex))
					sb.setPort(Integer.parseInt(tmp));
				
				tmp=getElementRealValue(element.element("blockTime"));
				if(tmp!=null && tmp.matches(numRegex))
					sb.setBlockTime(Integer.parseInt(tmp));
				
				tmp=getElementRealValue(element.element("sleepTime"));
				if(tmp!=null && tmp.matches(numRegex))
					sb.setSleepTime(Integer.parseInt(tmp));
				
				tmp=getElementRealValue(element.element("hbTime"));
				if(tmp!=null && tmp.matches(numRegex))
					sb.setHbTime(Long.parseLong(tmp));
				
				tmp=getElementRealValue(element.element("overTime"));
				if(tmp!=null && tmp.matches(numRegex))
					sb.setOverTime(Long.parseLong(tmp));
				
				tmp=getElementRealValue(element.element("waitDisconTime"));
				if(tmp!=null && tmp.matches(numRegex))
					sb.setWaitDisconTime(Long.parseLong(tmp));
				
				tmp=getElementRealValue(element.element("recvCharset"));
				if(tmp!=null && !"".equals(tmp))
					sb.setRecvCharset(tmp);
				
				tmp=getElementRealValue(element.element("sendCharset"));
				if(tmp!=null && !"".equals(tmp))
					sb.setSendCharset(tmp);
				
				tmp=getElementRealValue(element.element("readBuffSize"));
				if(tmp!=null && tmp.matches(numRegex))
					sb.setReadBuffSize(Integer.parseInt(tmp));
				
				tmp=getElementRealValue(element.element("writeBuffSize"));
				if(tmp!=null && tmp.matches(numRegex))
					sb.setWriteBuffSize(Integer.parseInt(tmp));
				
				tmp=getElementRealValue(element.element("recvDelimiter"));
				if(tmp!=null && !"".equals(tmp))
					sb.setRecvDelimiter(tmp);
				
				tmp=getElementRealValue(element.element("sendDelimiter"));
				if(tmp!=null && !"".equals(tmp))
					sb.setSendDelimiter(tmp);
				
				tmp=getElementRealValue(element.element("disconCmd"));
				// disconCmd is only null-checked, so an empty string is kept.
				if(tmp!=null)
					sb.setDisconCmd(tmp);
				
				tmp=getElementRealValue(element.element("maxClientLinkNum"));
				if(tmp!=null && tmp.matches(numRegex))
					sb.setMaxClientLinkNum(Integer.parseInt(tmp));
				
				tmp=getElementRealValue(element.element("maxEachClientTaskNum"));
				if(tmp!=null && tmp.matches(numRegex))
					sb.setMaxEachClientTaskNum(Integer.parseInt(tmp));
				
				tmp=getElementRealValue(element.element("multiThreadMode"));
				if(tmp!=null && tmp.matches(numRegex)){
					int val=Integer.parseInt(tmp);
					// Any other digit value, such as "0" or "2", sets false; a non-numeric value
					// leaves the mode unset.
					if(val ==1)
						sb.setMultiThreadMode(true);
					else
						sb.setMultiThreadMode(false);
				}
				
			}catch(XMLReadException e){
				// A read failure is swallowed here: the caller gets null with no exception.
				sb=null;
			}
		}
		return sb;
	}
}
