/*
 * Loads up to three XML configuration trees and exposes their root elements: a system tree read as
 * a resource through ConfTools, an application file and a user file. A static map also holds extra
 * trees added by file path or by XML string. The constructor runs initBase once, and getInstance
 * keeps one shared instance. Only the user file is reloaded: reload compares its modification time
 * with lastModifyTime and reparses it when newer. run calls reload while holding fileLock, and is
 * driven by the Timer that setRefresh starts. The path setters are static and affect initBase only
 * if called before an instance is built, though reload reads userFilePath again each time.
 */
package com.solretec.pub.conf.xml;

import com.solretec.pub.conf.ConfTools;
import com.solretec.util.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class BaseXML extends TimerTask {

	/**
	 * Lazily created instance handed out by getInstance; CattXML and CattUnitedXML keep their own
	 * separate instances.
	 */
	private static BaseXML baseXML;

	/**
	 * XML Document
	 */
	protected Document doc;
	
	/**
	 * 系统公用配置
	 */
	protected Element sysRoot;
	
	/**
	 * 应用公用配置
	 */
	protected Element appRoot;
	
	/**
	 * 用户配置
	 */
	protected Element userRoot;
	
	/**
	 * Extra roots, keyed by file name for addXmlFile and by the caller's key for addXmlString;
	 * static, so every instance shares them, and its size is what maxFileSize limits.
	 */
	protected static Map<String, Element> rootMap = new HashMap<String, Element>();
	/**
	 * Paths passed to addXmlFile after normalising; only appended to here.
	 */
	protected static List<String> xmlFileList = new ArrayList<String>();
	
	/**
	 * 重新加载标志
	 */
	protected boolean refresh;

	/**
	 * 重新加载周期
	 */
	protected long refreshPeriod;

	/**
	 * 定时任务
	 */
	protected Timer timer;

	/**
	 * 上次修改时间
	 */
	protected long lastModifyTime;
	
	public static final String SEP = java.io.File.separator;
	

	/**
	 * 系统配置文件默认加载路径
	 */
	protected static String sysFilePath = "conf/sys_cfg.xml";

	/**
	 * 应用配置文件默认加载路径
	 */
	protected static String appFilePath = "./conf/app_cfg.xml";


	/**
	 * 用户配置文件默认加载路径
	 */
	protected static String userFilePath = "./conf/conf.xml";

	/**
	 * 操作xml时用的锁
	 */
	protected Object fileLock = new Object();

	/**
	 * des密钥
	 */
	protected String key = "8;>ADGJM";
	
	/**
	 * 最大xml配置文件和xml字符串的数量
	 */
	protected static int maxFileSize = 20;


	/**
	 * <br>功能：设置最大xml字符串和xml配置文件数量
	 * @param maxFileSize
	 */
	public static void setMaxFileSize(int maxFileSize) {
		// The limit is compared with rootMap's current size before each add, so lowering it below
		// that size blocks further adds but removes nothing.
		BaseXML.maxFileSize = maxFileSize;
	}
	
	public Element getSysRootElement(){
		return this.sysRoot;
	}
	
	public Element getAppRootElement(){
		return this.appRoot;
	}
	
	public Element getUserRootElement(){
		return this.userRoot;
	}

	/**
	 * initBase throws when neither the application file nor the user file exists, so no instance
	 * is created in that case.
	 */
	protected BaseXML() throws XMLReadException {
		initBase();
	}

	/**
	 * <br>功能：重新加载用户配置文件
	 * @return 0:不加载 1:加载成功 2:加载失败
	 */
	public int reload() throws XMLReadException {
		// 0 means unchanged; File.lastModified gives 0 for a missing file, so a deleted user file
		// also yields 0 and the old tree stays.
		int status = 0;
		File userFile = new File(userFilePath);
		long latest = userFile.lastModified();
		if (lastModifyTime < latest) {
			// The timestamp is stored before parsing, so if parsing fails, later calls see the
			// same file as already handled and do not retry it until it changes again.
			lastModifyTime = latest;
			status = 1;			
			SAXReader reader = new SAXReader();
			try {
				// Only doc and userRoot are replaced; the system and application trees keep what
				// initBase loaded.
				doc = reader.read(userFile);
				userRoot = doc.getRootElement();
			} catch (DocumentException e) {
				status = 2;
				throw new XMLReadException("xml配置文件读取失败", e);
			}
		}
		return status;
	}

	/**
	 * <br>功能：初始化配置文件,应用配置文件和用户配置文件必须至少有一个存在
	 * @return
	 * @throws XMLReadException
	 */
	protected boolean initBase() throws XMLReadException {
		// readJar is an instance method overridden in CattXML, and because this runs from the
		// constructor, that override runs here before CattXML's own init.
		Document doc = readJar(sysFilePath);
		sysRoot = (doc != null) ? doc.getRootElement() : null;
		// The local doc is reused for each file and cleared so a missing application file leaves
		// appRoot null instead of reusing the system document.
		doc = null;
		
		if (new File(appFilePath).exists()) {
			doc = read(appFilePath);
		} 
		
		appRoot = (doc != null) ? doc.getRootElement() : null;
		doc = null;
		
		
		// A missing user file is allowed only when the application tree loaded; then userRoot and
		// doc stay null.
		if (new File(userFilePath).exists()) {
			doc = read(userFilePath);
		} 
		else if (appRoot == null) {
			throw new XMLReadException("应用配置文件和用户配置文件必须有一个存在");
		}
		
		userRoot = (doc != null) ? doc.getRootElement() : null;
		// this.doc holds only the user document, which is what reload replaces and save writes.
		this.doc = doc;
		// For a missing user file this is 0, so a user file created later has a newer time and is
		// picked up by reload.
		lastModifyTime = new File(userFilePath).lastModified();
		refresh = false;
		// Seconds; setRefresh multiplies by 1000 when scheduling.
		refreshPeriod = 300;
		return true;
	}

	/**
	 * <br>功能：设置系统配置文件资源文件路径
	 * @param filePath
	 */
	public static void setSysFilePath(String filePath) {
		sysFilePath = filePath;
	}

	/**
	 * <br>功能：设置应用配置文件路径
	 * @param filePath
	 */
	public static void setAppFilePath(String filePath) {
		appFilePath = filePath;
	}

	
	/**
	 * <br>功能：设置用户配置文件路径
	 * @param filePath
	 */
	public static void setUserFilePath(String filePath) {
		userFilePath = filePath;
	}


	/**
	 * <br>功能：手动添加xml文件定义格式
	 * <br>说明：当指定的文件不完整路径不包含"/"或"\",默认"./conf"作为路径
	 * 推荐使用完整路径
	 * <br>默认最大file数量为20,超过数量抛出异常
	 * @param filePath
	 * @throws XMLReadException
	 */
	public static void addXmlFile(String filePath){
		if(filePath == null || filePath.trim().length() == 0){
			throw new XMLReadException("添加的配置文件路径不能为空！");
		}
		// Files and strings share one count; when full, even an add that would replace an existing
		// key is refused.
		if(rootMap.size() >= maxFileSize){
			throw new XMLReadException("添加文件或xml字符串过多，超过限制数量！限制数量为："+maxFileSize);
		}
		// Once backslashes become slashes, a bare name such as db.xml has no separator and is
		// turned into ./conf/db.xml.
		filePath = filePath.replace("\\","/");
		if(!filePath.contains("/") && !filePath.contains("\\")){
			filePath = "./conf/" + filePath;
		}
		
		if(new File(filePath).exists()){
			// The path is recorded before parsing, so a read failure leaves it listed without a
			// rootMap entry.
			xmlFileList.add(filePath);
			Document doc = read(filePath);
			String fileName = FileUtils.getFileName(filePath);
			// Keyed by file name alone, so two files with the same name in different directories
			// share one key and the later one replaces the earlier.
			rootMap.put(fileName, doc.getRootElement());
		}else{
			throw new XMLReadException("不存在的配置文件："+filePath);
		}
	}
	
	/**
	 * <br>功能：手动添加一定格式的xml字符串
	 * <br>注意：相同key会覆盖之前添加的内容
	 * <br>默认最大字符串数量为20,超过数量抛出异常
	 * @param key
	 * @param xmlString
	 * @throws XMLReadException
	 */
	public static void addXmlString(String key, String xmlString){
		if(xmlString == null || xmlString.trim().length() == 0){
			throw new XMLReadException("添加的xml字符串不能为空！");
		}
		if(rootMap.size() >= maxFileSize){
			throw new XMLReadException("添加文件或xml字符串过多，超过限制数量！限制数量为："+maxFileSize);
		}
		SAXReader saxReader = new SAXReader();
		try {
			// 禁止解析外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// 解析器不支持时按默认设置读取
		}
		try {
			Document doc = saxReader.read(new StringReader(xmlString));
			// An existing entry with the same key is replaced.
			rootMap.put(key, doc.getRootElement());
		} catch (DocumentException e) {
			throw new XMLReadException("添加的xml字符串不满足xml格式要求！");
		}
	}

	/**
	 * <br>功能：设置定时加载标志
	 * @param refresh
	 */
	public void setRefresh(boolean refresh) {
		// The flag is stored, and a Timer is created only when none is running, so repeated
		// setRefresh(true) calls do not add schedules.
		this.refresh = refresh;
		if (refresh) {
			if (timer == null) {
				timer = new Timer();
				// a new task each start: a TimerTask cannot be scheduled again once cancelled
				timer.schedule(new TimerTask() {
					public void run() {
						BaseXML.this.run();
					}
				}, 0, refreshPeriod * 1000L);
			}
		}
		else {
			if (timer != null) {
				// cancel ends the timer thread, and clearing the field lets a later
				// setRefresh(true) build a fresh Timer.
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * <br>功能：设置定时加载周期
	 * @param period
	 *          秒
	 */
	public void setPeriod(long period) {
		this.refreshPeriod = period;
	}

	@Override
	public void run() {
		try {
			// fileLock is the same lock CattXML.save holds, so a reload never parses while a save
			// is writing.
			synchronized (fileLock) {
				reload();
			}
		} catch (XMLReadException e) {
			// Errors are printed and swallowed, so the timer keeps running and tries again at the
			// next period.
			e.printStackTrace();
		}
	}

	/**
	 * <br>功能：获取配置文件单一实例
	 * @return
	 * @throws XMLReadException
	 */
	public synchronized static BaseXML getInstance() throws XMLReadException {
		// The method is static synchronized, so concurrent first calls construct only one
		// instance.
		if (baseXML == null) {
			baseXML = new BaseXML();
		}
		return baseXML;
	}

	/**
	 * <br>功能：XML文件读取
	 *
	 * @param path
	 *          XML文件路径，相对路径或绝对路径
	 * @return
	 * @throws XMLReadException
	 */
	protected static Document read(String path) throws XMLReadException {
		Document doc = null;
		SAXReader reader = null;
		// A null or empty path gives null, which initBase treats as an absent tree.
		if (path == null || path.equals("")) {
			return null;
		}
		reader = new SAXReader();
		// A relative path is resolved against the process working directory.
		File file = new File(path);
 		try {
			doc = reader.read(file);
		} catch (DocumentException e) {
			doc = null;
			throw new XMLReadException("配置文件读取失败" + path, e);
		}
		return doc;
	}
	
	/**
	 * <br>功能：XML文件读取,使用jar包内部资源
	 *
	 * @param path
	 *          XML文件路径，相对路径或绝对路径
	 * @return
	 * @throws XMLReadException
	 */
	protected Document readJar(String path) throws XMLReadException {
		Document doc = null;
		SAXReader reader = null;
		InputStream is = null;
		if (path == null || path.equals("")) {
			return null;
		}
		reader = new SAXReader();
 		try {
 			is = ConfTools.readInnerJarFile(BaseXML.class, path);
			doc = reader.read(is);
		} catch (DocumentException e) {
			doc = null;
			throw new XMLReadException("配置文件读取失败" + path, e);
		} finally{
			// The stream is closed whether or not parsing succeeded; close errors are ignored.
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					//do nothing
				}
			}
		}
		return doc;
	}

}
