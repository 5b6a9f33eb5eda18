/*
 * Pings each address listed in startCheck/pingCheck/ips with the system ping command and reports
 * each one, recording 1 when all succeed and 0 otherwise.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.start.check.AbstractCheck;
import com.solretec.util.exec.OSCommandLine;
import com.solretec.util.regex.ValidateUtils;

/**
 * 测试成功和失败均给出相关信息
 * 
 */
public class PingCheck extends AbstractCheck {

	@Override
	public boolean check() {
		boolean isAllSucc = true;

		/* 获得当前测试对象配置的ips */
		String ipList = CONF.getValue("startCheck/" + getElementName() + "/ips");
		/*
		 * 如果没有配置,则默认为空
		 */
		ipList = (null != ipList ? ipList : "");
		// A missing or empty list still yields one empty entry, which is pinged as is.
		String[] ips = ipList.split(",|;");
		for (String ip : ips) {
			ip = ip.trim();
			try {
				// Outside Windows, -c 4 makes ping stop after four requests; success is judged
				// only by the trimmed output ending in 0, and any exception counts as failure.
				String rst = OSCommandLine.execute("ping " + (ValidateUtils.isWin() ? "" : "-c 4 ") + ip);
				if (!rst.trim().endsWith("0")) {
					addResult("Ping连接测试失败 [ip=" + ip + "].");
					isAllSucc = false;
				}else{
					addResult("Ping连接测试成功[ip=" + ip + "].");
				}
			} catch (Exception e) {
				isAllSucc = false;
				addResult("Ping连接测试失败 [ip=" + ip + "].");
			}
		}

		if (isAllSucc)
			addResult(1);
		else
			addResult(0);
		return isAllSucc;
	}

	@Override
	public String getElementName() {
		result.setName("Ping测试");
		return "pingCheck";
	}

}
