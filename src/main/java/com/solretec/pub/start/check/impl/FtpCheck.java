/*
 * Logs the caption attribute of its configuration element and returns true; it makes no connection
 * and records no result.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.start.check.AbstractCheck;

/**
 * ftp连接测试
 *
 */
public class FtpCheck extends AbstractCheck {
	/* (non-Javadoc)
	 * @see com.solretec.pub.start.check.AbstractCheck#check()
	 */
	@Override
	public boolean check() {
		LOG.info(getElement().attributeValue("caption"));
		return true;
	}

	/* (non-Javadoc)
	 * @see com.solretec.pub.start.check.AbstractCheck#getElementName()
	 */
	@Override
	public String getElementName() {
		// The element this check reads, and whose caption check() logs, is the one named
		// httpConnection.
		return "httpConnection";
	}
}
