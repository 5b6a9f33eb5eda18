/*
 * Tests TCP reachability of each socket bean listed in startCheck/socketCheck/socketBeanIds. Each
 * id is looked up in the first configuration space that holds it, and the bean's ip and port are
 * used for a telnet connect followed by a disconnect. A missing bean or a failed connection marks
 * the check failed, and the overall result is recorded as 1 or 0.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.conf2.CattXMLSpace;
import com.solretec.pub.conf2.CattXMLSpaceBox;
import com.solretec.pub.connector.bean.SocketBean;
import com.solretec.pub.start.check.AbstractCheck;

import java.util.Iterator;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * bean不存在或连接不上时记录失败信息，连接上时给出成功信息
 * 
 */
public class SocketCheck extends AbstractCheck {

	private TelnetClient telnet = new TelnetClient();

	@Override
	public boolean check() {

		boolean isAllSucc = true;

		SocketBean sb = null;

		/* 获得当前测试对象配置的socketBeanIds */
		String sockIds = CONF.getValue(
				"startCheck/" + getElementName() + "/socketBeanIds");

		// A missing key yields one empty id, which is reported as having no socket source and
		// fails the check.
		sockIds = (null != sockIds ? sockIds : "");
		
		String[] beanIds = sockIds.split(",|;");

		for (String beanId : beanIds) {

			String ip = "";
			int port = -1;
			beanId = beanId.trim();
			try {

				// 从所有配置源中查找socket对象，如果没找到，则返回NULL.
				if (!"".equals(beanId) && (sb = getSockFromGlobalConf(beanId)) != null) {
					ip = sb.getIp();
					port = sb.getPort();
					// Any connect failure lands in the catch, whose message shows this bean's ip
					// and port.
					telnet.connect(ip, port);
					telnet.disconnect();
					addResult("Socket连接测试成功 [" + ip + ":" + port + "].");
				} else {
					isAllSucc = false;
					addResult("不存在与[id=" + beanId + "]对应的socket配置源,无法测试.");
				}
			} catch (Exception e) {
				isAllSucc = false;
				addResult("Socket连接测试失败 [" + ip + ":" + port + "].");
			}
		}
		if (isAllSucc)
			addResult(1);
		else
			addResult(0);

		return isAllSucc;
	}

	/**
	 * 从整个项目的全局对象中获得指定id的SocketBean对象.
	 * 
	 * @param sockId
	 *            SocketBean对象id
	 * @return null表示没找到。
	 */
	private SocketBean getSockFromGlobalConf(String sockId) {
		SocketBean sb = null;
		CattXMLSpace space;
		Iterator<String> it = CattXMLSpaceBox.getInstn().getSpaceBox().keySet()
				.iterator();
		// Stops at the first space, in key set iteration order, whose socket map holds the id.
		while (sb == null && it.hasNext()) {
			String id = it.next();
			space = CattXMLSpaceBox.getInstn().getSpace(id);
			sb = space.getSockets().get(sockId);
		}
		return sb;
	}

	@Override
	public String getElementName() {
		result.setName("Socket连接测试");
		return "socketCheck";
	}
}
