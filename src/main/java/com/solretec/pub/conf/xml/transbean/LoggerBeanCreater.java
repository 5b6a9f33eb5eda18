/*
 * Builds a LoggerBean from a logger element using trimmed child text, with zip-log settings read
 * from a nested ziplog child and the rest read directly under logger.
 */
package com.solretec.pub.conf.xml.transbean;

import com.solretec.pub.connector.bean.LoggerBean;

import org.dom4j.Element;

/**
 * 类说明：日志配置对象创建者
 */
public class LoggerBeanCreater extends AbstractCreater {

	@Override
	public Object create(Element element) {
		LoggerBean lb = null;
		Element ele = null;
		if(element!=null){
			lb=new LoggerBean();
			ele=element.element("ziplog");
			// Without a ziplog child the three zip settings are never set.
			if(ele!=null){
				lb.setTimeform(ele.elementTextTrim("timeform"));
				lb.setInterval(ele.elementTextTrim("interval"));
				lb.setFileSplitSize(ele.elementTextTrim("fileSplitSize"));
			}
			
			// elementTextTrim gives null for an absent child, so each missing tag sets null.
			lb.setRoot(element.elementTextTrim("root"));
			lb.setLog(element.elementTextTrim("log"));
			lb.setConsole(element.elementTextTrim("console"));
			lb.setHeartbeat(element.elementTextTrim("heartbeat"));
			lb.setException(element.elementTextTrim("exception"));
			lb.setSql(element.elementTextTrim("sql"));
		}
		return lb;
	}

}
