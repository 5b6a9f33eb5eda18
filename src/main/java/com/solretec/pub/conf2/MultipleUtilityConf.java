/*
 * Gives application code access to one configuration space in the CattXMLSpaceBox singleton. The
 * space is fixed by the constructor: the default one, the one named after a class, or a given id,
 * and it is created and registered in the box if absent. Loading methods forward files and XML
 * strings to that space; loading a file falls back to the same name ending in dat, then catt.
 * Lookup methods read the space's bean maps, base key-value pairs and parsed documents. Each call
 * fetches the space from the box anew, so a replaced default space is seen after setDefPath. The
 * static getDefValue overloads turn missing or unparsable strings into caller defaults.
 */
package com.solretec.pub.conf2;

import com.solretec.pub.conf2.transbean.BaseBeanCreater;
import com.solretec.pub.conf2.utils.Utils;
import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.connector.bean.JmsBean;
import com.solretec.pub.connector.bean.SocketBean;
import com.solretec.pub.connector.bean.TaskBean;
import com.solretec.util.lang.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <p/>
 * 标题：多组件工具类<br/>
 */
public class MultipleUtilityConf {
	public static final Logger LOG = LoggerFactory.getLogger("MultipleUtilityConf");

	/**
	 * Set once, by a constructor through setCurrentSpaceId; later calls cannot change it.
	 */
	private String currentSpaceId = null;
	private CattXMLSpace space = null;

	/**
	 * Any parse failure, including null or text such as 12a, leaves defVal; e.g. ("30", 5L) gives
	 * 30 and (null, 5L) gives 5.
	 */
	public static long getDefValue(String val, long defVal) {
		try {
			defVal = Long.parseLong(val);
		} catch (Exception e) {

		}
		return defVal;
	}

	/**
	 * Values outside int range, such as 3000000000, also give defVal because parseInt throws.
	 */
	public static int getDefValue(String val, int defVal) {
		try {
			defVal = Integer.parseInt(val);
		} catch (Exception e) {

		}
		return defVal;
	}

	public static String getDefValue(String val, String defVal) {
		// Only a null or empty value yields defVal; any other string is returned as it is.
		return StringUtils.isEmpty(val) ? defVal : val;
	}

	public static boolean getDefValue(String val, boolean defVal) {
		// Accepts true or false in any letter case; anything else, null included, is printed to
		// standard error and yields defVal, e.g. "yes" gives defVal.
		if ("true".equalsIgnoreCase(val)) {
			return true;
		} else if ("false".equalsIgnoreCase(val)) {
			return false;
		} else {
			System.err.println("boolean set error: " + val);
			return defVal;
		}
	}

	public MultipleUtilityConf() {
		setCurrentSpaceId(CattXMLSpaceBox.DEFAULT_NAME);
	}

	public MultipleUtilityConf(Class<?> appClass) {
		// Uses the class name as the space id, e.g. com.x.App, which CattXMLSpace.checkFileName
		// then looks for inside file names.
		setCurrentSpaceId(appClass.getName());
	}

	public MultipleUtilityConf(String currentSpaceId) {
		// A null or empty id falls back to the default space.
		if (Utils.isEmpty(currentSpaceId)) {
			currentSpaceId = CattXMLSpaceBox.DEFAULT_NAME;
		}
		setCurrentSpaceId(currentSpaceId);
	}

	public void addJarPath(String jarPath) throws DocumentException {
		this.getSpace().addJarPath(jarPath);
	}

	@Deprecated
	/**
	 * 建议使用addXMLFile或者addXMLPath
	 * @param path
	 */
	public void addXmlFile(String path) {
		try {
			this.addXMLPath(path);
		} catch (DocumentException e) {
			LOG.error("加载配置文件异常", e);
		}
	}

	/**
	 * 添加XML文件。格式错误抛出DocumentException
	 * 
	 * @param file
	 * @throws DocumentException 
	 */
	public void addXMLFile(File file) throws DocumentException {
		// Example: a missing conf/a.xml leads to conf/a.dat, then conf/a.catt; the last candidate
		// tried is named in the exception.
		if(!file.exists()){
			// 尝试切换到,dat,catt
			file = this.getNewFile(file, "dat");
		}

		if(!file.exists()){
			// 尝试切换到,dat,catt
			file = this.getNewFile(file, "catt");
		}
		
		if(!file.exists()){
			throw new DocumentException(file + "文件不存在");
		}
		
		// When the box holds no space with this id, the file is skipped with only a debug log.
		if (this.getSpace() != null) {
			try {
				this.getSpace().addFile(file);// 读文件
			} catch (DocumentException e) {
				throw e;
			}
		} else {
			LOG.debug("默认空间不存在！");
		}
	}

	/**
	 * 添加XML文件。格式错误抛出DocumentException
	 * 
	 * @param filePath
	 * @throws DocumentException 
	 */
	public void addXMLFile(String filePath) throws DocumentException {
		this.addXMLFile(new File(filePath));
	}

	/**
	 * 
	 * @param path
	 * @throws DocumentException 
	 */
	public void addXMLPath(String path) throws DocumentException {
		this.addXMLFile(path);
	}

	public void addXmlString(String xmlString) {

		// Parse errors are printed to standard error and swallowed, unlike addXMLString, which
		// throws them.
		try {
			addXMLString(xmlString);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	public void addXmlString(String id, String xmlString) {

		try {
			addXMLString(id, xmlString);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @description 直接加载XML 字符串，需要使用时候自定义id
	 * @param xmlString XML字符串
	 */
	public void addXMLString(String xmlString) throws DocumentException {
		this.addXMLString(null, xmlString);
	}
	
	/**
	 * @description 直接加载XML 字符串
	 * @param strId : 字符串ID 比如XML文件名称
	 * @param xmlString XML字符串
	 */
	public void addXMLString(String strId, String xmlString) throws DocumentException {
		// Does nothing when the box holds no space with this id.
		if (this.getSpace() != null) {
			this.getSpace().addXMLString(strId, xmlString);
		}
	}

	/**
	 * @description 获取基本组件
	 * @return 基本组件对象
	 */
	public Map<String, String> getBases() {
		// Merges the pairs of every base bean into one map; when a name appears in two beans, the
		// bean visited later wins.
		Map<String, String> bases = new HashMap<String, String>();

		Map<String, BaseBeanCreater> map = this.getSpace().getBases();

		// 基本组件的对象
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			// 基本组件的ID
			String elementId = it.next();
			bases.putAll(map.get(elementId).getBase());
		}

		return bases;
	}

	/**
	 * @description 根据ID获取基本组件的值
	 * @param elementId 基本组件ID
	 * @return 基本组件具体的键值对
	 */
	public Map<String, String> getBases(String elementId) {	
		// Unlike getBaseValue(elementId, elementName), an unknown elementId gives no null here and
		// fails on the lookup.
		return this.getSpace().getBases().get(elementId).getBase();
	}

	public String getBaseValue(String elementName) {
		// Scans every base bean and keeps the last match, so a name defined in two beans returns
		// the later bean's value; null when no bean has it.
		String value = null;
		for(Iterator<String> it = this.getSpace().getBases().keySet().iterator(); it.hasNext();){	
			String elementId = it.next();
			if(this.getSpace().getBases().get(elementId).getBase().containsKey(elementName)){
				value = getBaseValue(elementId,elementName);
			}
		}
		return value;
	}

	public String getBaseValue(String elementId, String elementName) {
		BaseBeanCreater baseBeanCreater = this.getSpace().getBases().get(elementId);
		if (baseBeanCreater == null) {
			return null;
		} else {
			return baseBeanCreater.getBase().get(elementName);
		}
	}

	public int getBaseValue(String elementId, String elementName, int defVal) {
		String val = this.getBaseValue(elementId, elementName);
		// E.g. a stored value "abc" with defVal 10 returns 10, as does a missing elementId.
		return getDefValue(val, defVal);
	}

	public long getBaseValue(String elementId, String elementName, long defVal) {
		String val = this.getBaseValue(elementId, elementName);
		return getDefValue(val, defVal);
	}

	public String getBaseValue(String elementId, String elementName, String defVal) {
		String val = this.getBaseValue(elementId, elementName);
		return getDefValue(val, defVal);
	}

	public boolean getBaseValue(String elementId, String elementName, boolean defVal) {
		String val = this.getBaseValue(elementId, elementName);
		return getDefValue(val, defVal);
	}

	// 针对上面四个方法 有优化版本 自动根据返回值类型 处理 类型加载异常

	public int getBaseValueWithDef(String elementName, int defVal) {
		// Searches all base beans by name only, with the last-match rule of
		// getBaseValue(elementName).
		String val = this.getBaseValue(elementName);
		return getDefValue(val, defVal);
	}

	public long getBaseValueWithDef(String elementName, long defVal) {
		String val = this.getBaseValue(elementName);
		return getDefValue(val, defVal);
	}

	public String getBaseValueWithDef(String elementName, String defVal) {
		String val = this.getBaseValue(elementName);
		return getDefValue(val, defVal);
	}

	public String getCurrentSpaceId() {
		return currentSpaceId;
	}

	/**
	 * 根据数据源 组件ID获取值
	 * 
	 * @param id
	 *            数据源 组件ID
	 * @return DataSourceBean
	 */
	public DataSourceBean getDataSource(String id) {
		return this.getSpace().getDataSources().get(id);
	}

	/**
	 * 
	 * @Description 获取数据源集合
	 * @return
	 */
	public Map<String, DataSourceBean> getDataSources() {
		return this.getSpace().getDataSources();
	}

	public Element getElement(String url) {// 获取Element
		return getElement(null, url);
	}

	public Element getElement(String fileName, String url) {// 获取Element
		Document doc = null;
		Map<String, Document> docs = this.getSpace().getXmlDocumentMap();
		// The file name must match the document key exactly, e.g. the absolute path for files read
		// from disk.
		if (Utils.isNotEmpty(fileName)) {
			doc = docs.get(fileName);
			return XMLUtils.getElement(doc.getRootElement(), url);
		} else {
			Element element = null;
			Element e = null;
			// Every document is searched and the last match wins, so a document added later
			// overrides an earlier one for the same url.
			for (Iterator<String> it = docs.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				doc = docs.get(key);
				e = XMLUtils.getElement(doc.getRootElement(), url);
				if (e != null) {
					element = e;
				}
			}
			return element;
		}
	}

	/**
	 * @description 根据枚举组件ID获取枚举的键值对
	 * @param enumId 枚举组件ID
	 * @return 返回枚举组件的键值对
	 */
	public Map<String, String> getEnumMap(String enumId) {
		return this.getSpace().getEnums().get(enumId).getEnums();
	}

	/**
	 * 
	 * @Description 根据配置文件获取 jmsBean
	 * @param id
	 * @return
	 */
	public JmsBean getJmsBean(String id) {
		return this.getSpace().getJmsBeans().get(id);
	}

	/**
	 * 
	 * @Description 获取所有的 JmsBeans
	 * @return
	 */
	public Map<String, JmsBean> getJmsBeans() {
		return this.getSpace().getJmsBeans();
	}

	/**
	 * 获取扩展名为suffix的新文件
	 * 
	 * @param file
	 * @param suffix
	 * @return
	 */
	public File getNewFile(File file, String suffix) {
		String path = file.getAbsolutePath();
		// Replaces everything after the last dot in the absolute path; e.g. /c/a.xml with dat
		// gives /c/a.dat. With no dot, idx is -1 and the path becomes only the suffix, resolved
		// against the working directory.
		int idx = path.lastIndexOf(".");
		path = path.substring(0, idx + 1);
		path += suffix;
		
		return new File(path);
	}

	/**
	 * 获取扩展名为suffix的新文件
	 * 
	 * @param path
	 * @param suffix
	 * @return
	 */
	public String getNewFile(String path, String suffix) {
		return getNewFile(new File(path), suffix).getAbsolutePath();
	}

	/**
	 * @description 获取所有的Socket连接组件
	 * @return 返回所有的Socket组件
	 */
	public Map<String, SocketBean> getSocketBeans() {
		return this.getSpace().getSockets();
	}

	/**
	 * @description 根据配置文件ID某一个Socket连接组件
	 * @param id
	 * @return
	 */
	public SocketBean getSocketBean(String id) {
		return this.getSpace().getSockets().get(id);
	}

	public CattXMLSpace getSpace() {
		return CattXMLSpaceBox.getInstn().getSpace(this.currentSpaceId);
	}

	public TaskBean getTaskBean(String id) {
		return this.getSpace().getTasks().get(id);
	}

	public Map<String, TaskBean> getTaskBeans() {
		return this.getSpace().getTasks();
	}

	public String getValue(String url) { // 获取单一元素
		return getValue(null, url);
	}

	public String getValue(String fileName, String url) {
		Element e = getElement(fileName, url);
		// A missing element gives null.
		return e == null ? null : e.getTextTrim();
	}

	/**
	 * 重新加载配置文件目录
	 */
	public void reload() {
		// Calls reload directly instead of run, so fileLock is not taken.
		this.getSpace().reload();
	}

	public Node selectSingleNode(String nodeName) {
		// Unlike getElement, returns the first matching node in document order rather than the
		// last.
		if (Utils.isEmpty(nodeName)) {
			return null;
		}
		Document doc = null;
		Map<String, Document> docs = this.getSpace().getXmlDocumentMap();
		Node node = null;
		for (Iterator<String> it = docs.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			doc = docs.get(key);
			node = doc.getRootElement().selectSingleNode(nodeName);
			if (node != null) {
				return node;
			}
		}
		return null;
	}

	public void setAppFile(String path) {
		// Same as addXMLPath, with errors printed and swallowed; setUserFile does the same.
		try {
			this.addXMLPath(path);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置空间ID，如果有，说明空间存在，不用重设
	 * 
	 * @param currentSpaceId
	 */
	public void setCurrentSpaceId(String currentSpaceId) {
		// 如果已经设置，初始化后不允许改变
		if (this.currentSpaceId != null) {
			// Every constructor calls this method, so the id stays fixed for the lifetime of the
			// object.
			LOG.warn("当前空间ID：{} 已设置，不能更改！", this.currentSpaceId);
			return;
		}

		this.currentSpaceId = currentSpaceId;
		// The first call to getInstn in the JVM builds the box and loads the default space.
		space = CattXMLSpaceBox.getInstn().getSpace(currentSpaceId);
		// 空间箱没有这个空间，就要添加这个空间
		if (space == null) {
			space = new CattXMLSpace(currentSpaceId);
			CattXMLSpaceBox.getInstn().addSpace(space);//这一步使得公共空间箱子在运行期间会加入空间对象。
			LOG.debug("空间箱添加新空间：{} ！", currentSpaceId);
		}else{
			LOG.debug("从空间箱中获取已有空间：{} ！", currentSpaceId);
		}
	}

	/**
	 * 允许用户重置默认配置文件的路径
	 * 
	 * @param sysFilePath
	 * @param appFilePath
	 * @param userFilePath
	 * @throws DocumentException 
	 */
	public void setDefPath(String sysFilePath, String appFilePath, String userFilePath) throws DocumentException {
		// Replaces the default space in the box; instances bound to _default read the new space on
		// their next call, while other spaces are unaffected.
		CattXMLSpaceBox.getInstn().setDefPath(sysFilePath, appFilePath, userFilePath);
	}

	public void setPeriod(long period) {// 设定重载周期
		// Acts on the shared space object, so it affects every instance bound to the same id.
		this.getSpace().setPeriod(period);
	}

	public void setRefresh(boolean refresh) {// 设定是否重载
		this.getSpace().setRefresh(refresh);
	}

	public void setUserFile(String path) {
		try {
			this.addXMLPath(path);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

}
