/*
 * Tests TCP reachability of each configured JMS bean. check reads a comma- or semicolon-separated
 * id list from startCheck/jmsCheck/JmsBeanIds and finds each bean in the first configuration space
 * that holds it. It then parses an IPv4 address and port from the bean's url and opens, then
 * closes, a telnet connection. Each bean gets its own success or failure message, and the overall
 * result is recorded as 1 or 0.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.conf2.CattXMLSpace;
import com.solretec.pub.conf2.CattXMLSpaceBox;
import com.solretec.pub.connector.bean.JmsBean;
import com.solretec.pub.start.check.AbstractCheck;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * bean不存在或连接不上时记录失败信息，连接上时给出成功信息
 * 
 */
public class JmsCheck extends AbstractCheck {

	/**
	 * One client serves every bean; each successful connect is closed again before the next bean
	 * is tried.
	 */
	private TelnetClient telnet = new TelnetClient();

	@Override
	public boolean check() {
		boolean isAllSucc = true;

		// 验证地址,正确的JMSBEAN的URL应该是：(例子)：tcp://203.0.113.10:61616
		String urlReg = "^tcp://(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}):(\\d{1,5})$";

		JmsBean jb = null;
		Pattern ptn = null;
		Matcher mth = null;

		/* 获得当前测试对象配置的JmsBeanIds */
		String jmsIds = CONF.getValue("startCheck/" + getElementName() + "/JmsBeanIds");
		// An absent key becomes an empty string, which split turns into one empty id; that id is
		// reported as having no config source, so the check fails.
		jmsIds = (null != jmsIds ? jmsIds : "");
		
		String[] beanIds = jmsIds.split(",|;");

		for (String beanId : beanIds) {
			// Reset per bean so a failure message shows this bean's parsed values, or an empty ip
			// and -1 when the failure came before parsing.
			String ip = "";
			int port = -1;
			beanId = beanId.trim();

			try {

				// 从所有配置源中查找jsm对象，如果没找到，则返回NULL.
				if (!"".equals(beanId) && (jb = getJmsFromGlobalConf(beanId)) != null) {
					String url = jb.getUrl();
					if (null == url || "".equals(url)) {
						isAllSucc = false;
						addResult("配置的Jms连接信息非法 [url=" + url + "].");
						continue;
					}
					ptn = Pattern.compile(urlReg);
					mth = ptn.matcher(url);
					if (mth.find()) {
						ip = mth.group(1);
						port = Integer.parseInt(mth.group(2));
						telnet.connect(ip, port);
						telnet.disconnect();
						addResult("Jms连接测试成功 [" + ip + ":" + port + "].");
					} else {
						isAllSucc = false;
						addResult("配置的Jms连接信息非法 [url=" + url + "].");
					}

				} else {
					isAllSucc = false;
					addResult("不存在与[id=" + beanId + "]对应的jms配置源,无法测试.");
				}
			} catch (Exception e) {
				isAllSucc = false;
				addResult("Jms连接测试失败 [" + ip + ":" + port + "].");
			}
		}

		if (isAllSucc)
			addResult(1);
		else
			addResult(0);
		return isAllSucc;
	}

	/**
	 * 从整个项目的全局对象中获得指定id的JmsBean对象.
	 * 
	 * @param jmsId
	 *            JmsBean对象id
	 * @return null表示没找到。
	 */
	private JmsBean getJmsFromGlobalConf(String jmsId) {
		JmsBean jb = null;
		CattXMLSpace space;
		Iterator<String> it = CattXMLSpaceBox.getInstn().getSpaceBox().keySet()
				.iterator();
		// Stops at the first space, in the key set's iteration order, whose JMS bean map holds the
		// id; null means no space has it.
		while (jb == null && it.hasNext()) {
			String id = it.next();
			space = CattXMLSpaceBox.getInstn().getSpace(id);
			jb = space.getJmsBeans().get(jmsId);
		}
		return jb;
	}

	@Override
	public String getElementName() {
		result.setName("JMS连接测试");
		return "jmsCheck";
	}
}
