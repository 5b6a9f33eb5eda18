/*
 * Startup check that reads a comma- or semicolon-separated list of XML file names from the
 * configuration, resolves each against the check directory, registers it in the shared
 * configuration and parses it to confirm it is well-formed. check() records a pass or fail message
 * plus a 1/0 code through addResult, and sets the result code to 1 only when every file passes.
 */
package com.solretec.pub.start.check.impl;

import com.solretec.pub.start.check.AbstractCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

public class XmlConfCheck extends AbstractCheck {
	@Override
	public boolean check() {
		boolean flag = true;
		
		String xmlFiles = CONF.getValue("startCheck/"+getElementName());
		xmlFiles = xmlFiles==null ? "" : xmlFiles;
		
		String[] xmls = xmlFiles.split(",|;");
		
		LOG.debug("配置文件检查：{}", xmlFiles);
		
		// The loop does not stop at the first failure, so every listed file is checked and
		// reported; a null setting becomes "", which still yields one empty entry.
		for(int i=0,len=xmls.length;i<len;i++)
			if (!checkXml(xmls[i].trim()))
				flag = false;

		if (flag){
			addResult("配置文件检查通过！");
			addResult(1);
			result.setReCode(1);
		}
		else {
			addResult("配置文件检查失败！");
			addResult(0);
		}
		
		return flag;
	}
	
	
	private List<String> lostFile = new ArrayList<String>();
	private List<String> errFile = new ArrayList<String>();
	
	private boolean checkXml(String fileName){
		String path = fileName;
		
		path = combPath(checkPath, path);
		
		File file = new File(path);
		
		// 文件不存在
		if( !file.exists() ){
			lostFile.add( fileName );
			addResult("缺失配置文件："+path );
			return false;
		}
		
		// The file is added to CONF before parsing, so a file that then fails the well-formedness
		// check has already been registered.
		try {
			CONF.addXMLFile(file);
		} catch (Exception e) {
			this.addResult("添加配置文件到测试环境失败："+path );
			e.printStackTrace();
			return false;
		}
		
		try {
			SAXReader reader = new SAXReader();	//	创建读取xml的对象
			Document doc = reader.read(path);	//	读取xml数据
			doc.toString();
			doc = null;
		} catch (DocumentException e) {
			errFile.add(fileName);
			addResult( fileName+"文件不满足XML文档格式规范，请修改！" );
			return false;
		}
		
		return true;
	}

	/**
	 * Besides returning the key suffix, this sets the result name, which check() relies on by
	 * calling it first.
	 */
	@Override
	public String getElementName() {
		result.setName("xml配置文件检查");
		return "xmlConfCheck";
	}
}
