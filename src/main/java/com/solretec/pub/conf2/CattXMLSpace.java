/*
 * Holds one named configuration space: parsed XML documents keyed by where they came from (an
 * absolute file path, a jar path or a string id), the modification times of documents read from
 * disk, and per-kind bean maps exposed through getters and setters. Documents arrive through
 * addJarPath, addPath/addFile or addXMLString, and each one passes through addSpace. addSpace
 * stores the document and hands it, with the space id, to BeanFactory.addAllToSpace. As a
 * TimerTask, run reloads under fileLock and re-reads only disk files whose modification time has
 * changed. setRefresh starts or stops a timer that calls run every refreshPeriod seconds.
 */
package com.solretec.pub.conf2;

import com.solretec.pub.conf.ConfTools;
import com.solretec.pub.conf2.transbean.BaseBeanCreater;
import com.solretec.pub.conf2.transbean.BeanFactory;
import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.connector.bean.EnumBean;
import com.solretec.pub.connector.bean.JmsBean;
import com.solretec.pub.connector.bean.LoggerBean;
import com.solretec.pub.connector.bean.SocketBean;
import com.solretec.pub.connector.bean.TaskBean;
import com.solretec.util.lang.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * 
 * <p/>
 * 标题：空间对象，包含一个空间下的各种对象信息<br/>
 * 多空间 id用类名，没有就是 "_default"
 */
public class CattXMLSpace extends TimerTask {
	protected static final Logger LOG = LoggerFactory.getLogger(CattXMLSpace.class);
	protected boolean refresh = false;
	/**
	 * Refresh period in seconds, read only when setRefresh(true) creates the timer.
	 */
	protected long refreshPeriod = 60;
	/**
	 * Non-null while a refresh timer is running; it is created and cleared only in setRefresh.
	 */
	protected Timer timer;

	/**
	 * Taken by run around each reload; reload called directly does not take it.
	 */
	protected Object fileLock = new Object();

	/**
	 * The value _default makes checkFileName accept any file name.
	 */
	private String id = null;

	// 存放每个文件最后修改时间
	private Map<String, Long> lastModifiedMap = new LinkedHashMap<String, Long>();
	// 存放每个document
	private Map<String, Document> xmlDocumentMap = new LinkedHashMap<String, Document>();
	// <id, DataSourceBaseBean>
	private Map<String, DataSourceBean> dataSources = new LinkedHashMap<String, DataSourceBean>();
	// <id, EnumBaseBean>
	private Map<String, EnumBean> enums = new LinkedHashMap<String, EnumBean>();
	// <id, SocketBaseBean>
	private Map<String, SocketBean> sockets = new LinkedHashMap<String, SocketBean>();
	// <id, JmsBean> jms组件
	private Map<String, JmsBean> jmsBeans = new LinkedHashMap<String, JmsBean>();
	// <id, BaseBaseBean>
	private Map<String, BaseBeanCreater> bases = new LinkedHashMap<String, BaseBeanCreater>();
	// <id, LoggerBaseBean>
	private LoggerBean logger = new LoggerBean();

	// <id, TaskBaseBean>
	private Map<String, TaskBean> tasks = new LinkedHashMap<String, TaskBean>();

	// 连接接口重试次数
	private int reConnCount = 3;
	private int reConnTime = 10;
	private int reExecuteCount = 3;

	/**
	 * @param id
	 *            ：空间ID
	 */
	public CattXMLSpace(String id) {
		this.id = id;
	}

	/**
	 * @description 加载Jar包中的文件
	 */
	public void addJarPath(String jarPath) throws DocumentException {
		// The jar path becomes the document key and no modification time is recorded, so reload
		// never re-reads documents added this way.
		InputStream in = ConfTools.readInnerJarFile(CattXMLSpace.class, jarPath);
		Document doc = XMLUtils.readXMLInputStream(in);
		addSpace(jarPath, doc);
	}

	/**
	 * @description 加载文件路径中的文件
	 */
	public void addPath(String path) throws DocumentException {
		// A relative path resolves against the working directory; addFile keys the document by its
		// absolute path.
		File file = new File(path);
		addFile(file);
	}

	/**
	 * @description 读文件
	 */
	public void addFile(File file) throws DocumentException {
		// 检验文件文件名称 空间ID或者 _default 名字匹配
		checkFileName(file.getName());
		// 读xml文件
		Document doc = XMLUtils.readXMLFile(file);
		// 文件修改时间
		lastModifiedMap.put(file.getAbsolutePath(), file.lastModified());
		// Keyed by the absolute path, which is the key reload looks up, so a reloaded file
		// replaces its old document rather than adding a second entry.
		addSpace(file.getAbsolutePath(), doc);
	}

	// 1、如果是_default 直接返回true
	// 2、将文件名和id进行匹配，如果有包含，返回true，没有，记录日志并返回false
	private boolean checkFileName(String name) {
		if (id.equals("_default")) {
			return true;
		}

		// Any name that starts with id also contains it, so the contains check below decides every
		// case that is not the default space; e.g. id com.x.App accepts conf_com.x.App.xml but not
		// conf.xml.
		if (name.startsWith(id)) {
			return true;
		}

		// 允许将component 和 其他文件合同一文件
		if (name.contains(id)) {
			return true;
		}

		LOG.debug("配置文件名称：{}不满足规范要求！要求以空间ID：{}为前缀", name, id);
		return false;
	}

	/**
	 * @description: 直接加载XML 字符串
	 * @param xmlString
	 *            XML字符串
	 */
	public void addXMLString(String xmlString) throws DocumentException {
		addXMLString(null, xmlString);
	}

	/**
	 * @description: 直接加载XML 字符串
	 * @param strId：字符串名称，（大多数是文件名称或者是其他经过处理后的字符串）
	 * @param xmlString
	 *            XML字符串
	 */
	public void addXMLString(String strId, String xmlString) throws DocumentException {
		// A null or empty id falls back to one shared key, so each unnamed string replaces the
		// document of the previous one.
		if(StringUtils.isEmpty(strId)){
			strId = "_default_xml_string";
		}
		
		// 禁止解析外部实体
		SAXReader reader = new SAXReader();
		try {
			// Turns off resolution of external general and parameter entities before parsing; if
			// the parser rejects either feature, the exception is logged and parsing continues
			// with the parser's defaults.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			LOG.debug("XML解析器不支持禁用外部实体", e);
		}
		// A malformed string throws here, before anything is stored; string documents get no
		// timestamp, so reload skips them.
		Document doc = reader.read(new StringReader(xmlString));
		addSpace(strId, doc);
	}

	/**
	 * @description 将一个文件所有的节点都加载到空间中
	 */
	private void addSpace(String docId, Document doc) {
		LOG.debug("[{}空间添加文件：{}", id, docId);
		// A docId that is already present keeps its position in the LinkedHashMap and only its
		// document is replaced.
		xmlDocumentMap.put(docId, doc);
		// 将所有组件添加到空间中
		BeanFactory.addAllToSpace(id, doc);
		LOG.debug("{}空间添加文件：{}成功！]", id, docId);
	}

	// getset
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map<String, Document> getXmlDocumentMap() {
		return xmlDocumentMap;
	}

	public void setXmlDocumentMap(Map<String, Document> xmlDocumentMap) {
		this.xmlDocumentMap = xmlDocumentMap;
	}

	public Map<String, DataSourceBean> getDataSources() {
		return dataSources;
	}

	public void setDataSources(Map<String, DataSourceBean> dataSources) {
		this.dataSources = dataSources;
	}

	public Map<String, EnumBean> getEnums() {
		return enums;
	}

	public void setEnums(Map<String, EnumBean> enums) {
		this.enums = enums;
	}

	public Map<String, SocketBean> getSockets() {
		return sockets;
	}

	public void setSockets(Map<String, SocketBean> sockets) {
		this.sockets = sockets;
	}

	public Map<String, BaseBeanCreater> getBases() {
		return bases;
	}

	public void setBases(Map<String, BaseBeanCreater> bases) {
		this.bases = bases;
	}

	public LoggerBean getLogger() {
		return this.logger;
	}

	public void setLogger(LoggerBean logger) {
		this.logger = logger;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("  CattXMLSpace [id = ").append(id).append("，包含下面文件：\n");
		// Lists document keys in the order they were first added.
		Iterator<String> it = xmlDocumentMap.keySet().iterator();
		for (; it.hasNext();) {
			buf.append("\t\t").append(it.next()).append("\n");
		}
		buf.append("]");
		return buf.toString();
	}

	/**
	 * 执行 重载计划
	 */
	@Override
	public void run() {
		synchronized (fileLock) {
			reload();
		}
	}

	/**
	 * 重载
	 */
	public void reload() {
		// addFile re-puts keys that already exist, which is not a structural change to an
		// insertion-ordered LinkedHashMap, so this iteration stays valid while files are reloaded.
		Iterator<String> it = xmlDocumentMap.keySet().iterator();
		for (; it.hasNext();) {
			String filePath = it.next();
			// 读配置文件
			File file = new File(filePath);
			// 判断文件的存在性
			if (!file.exists() || !lastModifiedMap.containsKey(filePath)) {
				LOG.debug("文件：" + filePath + "不存在或者是XML字符串！");
				continue;
			}
			// 判断文件的修改时间
			if (file.lastModified() == lastModifiedMap.get(filePath)) {
				LOG.debug("文件：" + filePath + "没有修改，不重载！");
				continue;
			}
			try { // 重载文件
				this.addFile(file);
			} catch (DocumentException e) {
				// A parse failure happens before addFile updates the stamp, so the old document
				// stays and the file is tried again on every later run until it parses.
				LOG.debug("重载配置文件出错！空间箱ID：" + id, e);
				LOG.debug("文件：" + filePath + "不存在或者是XML字符串！");
				continue;
			}
		}
	}

	/**
	 * 设置是否刷新
	 * 
	 * @param refresh
	 */
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
		if (refresh) {
			// Only one timer is created per space; calling setRefresh(true) again while it runs
			// does nothing.
			if (timer == null) {
				timer = new Timer();
				// The first run starts at once, and the period is converted from seconds to
				// milliseconds; the default of 60 gives 60000 ms. A period set after this call has
				// no effect until the timer is restarted.
				// Each start schedules a new task that runs this space, since a TimerTask cannot
				// be scheduled again once its timer is cancelled.
				timer.schedule(new TimerTask() {
					public void run() {
						CattXMLSpace.this.run();
					}
				}, 0, refreshPeriod * 1000);
			}
		} else {
			if (timer != null) {
				// Cancelling drops the scheduled task; a later setRefresh(true) builds a new Timer
				// with the current refreshPeriod.
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * 设置刷新周期
	 * 
	 * @param period
	 *            刷新周期 秒单位
	 */
	public void setPeriod(long period) {
		// A value of zero or less makes the next timer start fail, since Timer.schedule rejects a
		// period that is not positive.
		this.refreshPeriod = period;
	}

	public Map<String, JmsBean> getJmsBeans() {
		return jmsBeans;
	}

	public void setJmsBeans(Map<String, JmsBean> jmsBeans) {
		this.jmsBeans = jmsBeans;
	}

	public Map<String, TaskBean> getTasks() {
		return tasks;
	}

	public void setTasks(Map<String, TaskBean> tasks) {
		this.tasks = tasks;
	}

	public int getReConnCount() {
		return reConnCount;
	}

	public void setReConnCount(int reConnCount) {
		this.reConnCount = reConnCount;
	}

	public int getReConnTime() {
		return reConnTime;
	}

	public void setReConnTime(int reConnTime) {
		this.reConnTime = reConnTime;
	}

	public int getReExecuteCount() {
		return reExecuteCount;
	}

	public void setReExecuteCount(int reExecuteCount) {
		this.reExecuteCount = reExecuteCount;
	}
}
