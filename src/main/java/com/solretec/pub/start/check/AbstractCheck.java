/*
 * Base for startup checks that keeps one CheckResult per instance and, on every addResult call,
 * stores it in StartCheck.resultList under the result's name, where StartCheck.getReDesc reads it.
 * The config node comes from startCheck/<element name> or from the caller.
 */
package com.solretec.pub.start.check;

import com.solretec.pub.conf2.MultipleUtilityConf;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCheck implements ICheck {
	/**
	 * Read from Config at construction, so Config.load must run first or this is null.
	 */
	protected MultipleUtilityConf CONF = Config.getInstance().getConf();
	protected static final Logger LOG = LoggerFactory
			.getLogger(AbstractCheck.class);
	public CheckResult result = new CheckResult();
	/**
	 * [必需]默认配置项节点
	 */
	private Element confElement = null;

	/**
	 * Replaced by the configured checkPath in Config.loadConfig.
	 */
	protected static String checkPath = ".";

	public AbstractCheck() {
		LOG.info("##### " + getElementName() + " 检查");
		setConfElement(CONF.getElement("startCheck/" + getElementName()));
	}

	public AbstractCheck(Element confElement) {
		LOG.info("##### " + getElementName() + " 检查");
		setConfElement(confElement);
	}

	public Element getElement() {
		return CONF.getElement("startCheck/" + getElementName());
	}

	public void addResult(String msg) {
		result.getReDescs().add(msg);
		// Keyed by name, so the name must be set before this call.
		StartCheck.resultList.put(result.getName(), result);
		LOG.debug(msg);
	}

	/**
	 * 0不通过1通过
	 * 
	 * @param reCode
	 */
	public void addResult(int reCode) {
		String msg = " 检查不通过！";
		// Only 1 sets the pass code; any other value leaves the stored code unchanged and only
		// adds the failure text.
		if (reCode == 1) {
			result.setReCode(1);
			msg = " 检查通过！";
		}
		result.getReDescs().add(result.getName() + msg);
		LOG.debug(result.getName() + msg);
		StartCheck.resultList.put(result.getName(), result);
	}

	/**
	 * 合并路径
	 * 
	 * @param prePath
	 * @param orgPath
	 * @return
	 */
	protected final String combPath(String prePath, String orgPath) {
		boolean isPrePathNull = prePath == null || "".equals(prePath);
		boolean isOrgPathNull = orgPath == null || "".equals(orgPath);
		if (isPrePathNull && isOrgPathNull) {
			return ".";
		}
		if (isPrePathNull && !isOrgPathNull) {
			return orgPath;
		}
		if (!isPrePathNull && isOrgPathNull) {
			return prePath;
		}
		String path = ".";
		String tmpPrePath = prePath.replace("\\", "/");
		String tmpOrgPath = orgPath.replace("\\", "/");
		// Absolute paths (leading slash or drive letter) are returned as they are; otherwise the
		// two are joined with one slash, e.g. "conf" and "./a.xml" give "conf/a.xml".
		if (tmpOrgPath.startsWith("/") || tmpOrgPath.matches("^[A-Za-z]:.*")) {
			path = tmpOrgPath;
		} else {
			if (!tmpPrePath.endsWith("/")) {
				tmpPrePath += "/";
			}
			if (tmpOrgPath.startsWith("./")) {
				tmpOrgPath = tmpOrgPath.substring(2);
			}
			path = tmpPrePath + tmpOrgPath;
		}
		return path;
	}

	public Element getConfElement() {
		return confElement;
	}

	public void setConfElement(Element confElement) {
		this.confElement = confElement;
	}

}
