/*
 * Checks the tool's own configuration and sets the root path that later checks resolve against.
 * The constructor may derive a project root from a configuration file path. check requires the
 * default configuration file to exist and parse as XML, loads it into CONF and takes checkPath
 * from its checkPath value, overridden by the derived root when there is one. When the file is
 * missing, a template is written beside it for reference and the check fails.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.start.check.AbstractCheck;
import com.solretec.pub.start.check.Config;
import com.solretec.pub.start.check.StartCheckMain;
import com.solretec.util.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

public class SelfCheck extends AbstractCheck {
	// 项目根路径
	private String proRootPath = null;

	public SelfCheck() {
	}

	/**
	 * For D:\app\conf\main.xml the separators become slashes, the /conf/ pattern matches and the
	 * root is D:/app/ with its trailing slash; for /x/y/main.xml it is /x/y/. Any other path
	 * leaves proRootPath null, so the configured checkPath stays.
	 */
	public SelfCheck(String proConfPath) {
		if (proConfPath != null && !"".equals(proConfPath)) {
			proConfPath = proConfPath.replace("\\", "/");

			// 如果是标准项目路径形式
			if (proConfPath.matches("^.*?(/conf/.*?(?i:xml))$")) {
				proRootPath = proConfPath.substring(0,
						proConfPath.lastIndexOf("/conf/") + 1);
			} else if (proConfPath.endsWith("xml")
					|| proConfPath.endsWith("XML")) {// 如果是配置文件的路径
														// 以配置文件所在路径为根路径
				proRootPath = proConfPath.substring(0,
						proConfPath.lastIndexOf("/") + 1);
			}

		}

	}

	public boolean check() {

		// 从conf目录下读startCheck_conf.xml，没有则拷贝(copyConf),有则校验格式
		File file = new File(Config.DEFAULT_CONF);
		if (!file.exists()) {
			copyConf();
			addResult("startCheck_conf.xml文件不存在，请检查，可以参考conf/startCheck_conf.xml.temp");
			return false;
		}

		// 读配置xml文件,看是否满足文档格式,如果有问题，提示修改
		try {
			// The document is parsed only to prove it is well-formed and is then dropped; a parse
			// failure stops the check before CONF is changed.
			SAXReader reader = new SAXReader();
			Document doc = reader.read(file);
			doc.toString();
			doc = null;
		} catch (DocumentException e) {

			addResult("startCheck_conf.xml文件不满足XML文档格式规范，请修改！");
			return false;
		}

		// 如果满足，那么conf.addXMLFile(file);
		try {
			CONF.addXMLFile(file);
			String tmpPath = CONF.getValue("checkPath");
			if(tmpPath != null && !"".equals(tmpPath)){
				checkPath = tmpPath.replace("\\", "/");
			}
			// 如果项目根路径是从传入的配置文件路径获取到的，那么将此路径替换配置中设置的路径
			if(proRootPath != null){
				checkPath = proRootPath;
			}
		} catch (DocumentException e) {
			addResult("添加startCheck_conf.xml到测试环境失败.");
			return false;

		}

		addResult(1);
		return true;
	}

	public void copyConf() {
		try {
			String srcFileName = "template/startCheck_conf.xml.temp_gbk";
			String aimFileName = "./conf/startCheck_conf.xml.temp";
			String sysCode = System.getProperty("file.encoding");
			// The UTF-8 template is chosen when file.encoding starts with UTF and the GBK one
			// otherwise, matching the platform default charset later used to decode the bytes.
			if (sysCode.startsWith("UTF")) {
				srcFileName = "template/startCheck_conf.xml.temp_utf8";
			}
			InputStream is = StartCheckMain.class
					.getResourceAsStream(srcFileName);
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();

			byte[] buff = new byte[1024];
			int rc = 0;
			while ((rc = is.read(buff, 0, 1024)) > 0) {
				swapStream.write(buff, 0, rc);
			}
			byte[] arrByte = swapStream.toByteArray();
			String content = new String(arrByte);
			File aimFile = FileUtils.createFile(aimFileName);
			FileUtils.writeStringToFile(aimFile, content, false);
		} catch (Exception e) {
			// Errors are only logged, so check still reports the missing file and returns false.
			LOG.error("配置文件 [startCheck_conf.xml.temp] 复制出错！", e);
		}
	}

	@Override
	public String getElementName() {
		result.setName("自身检查");
		return "selfCheck";
	}

}
