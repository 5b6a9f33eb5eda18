package com.solretec.pub.conf;

import com.solretec.pub.conf2.PropertiesUtils;
import com.solretec.pub.conf.xml.CattUnitedXML;
import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.connector.conf.IConfSubject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

@Deprecated
public class ConfUtils {

//------------------属性
	/** CattUnitedXML */
	private static CattUnitedXML cfg = null;
	/** PropertiesUtils */
	private static PropertiesUtils prop = null;
	/** 是否自动写回文件 */
	private static boolean isAutoSave = false;
	
//------------------构造方法
	private ConfUtils(){
		
	}
	
//--------------初始化
	private static void checkCfg(){
		// Lazy init without synchronization; concurrent first calls may each fetch the instance.
		if(cfg == null){
			cfg = CattUnitedXML.getUnitedXMLInstance();
		}
	}
	
	private static void checkProp(){
		if(prop == null){
			prop = PropertiesUtils.getInstance();
		}
	}
	
//-------------基本操作方法
	/**
	 * 设置读取xml文件的时间间隔。
	 * 单位为毫秒
	 * 如果小于等于0则不重新读取文件
	 * @param time
	 */
	public static void setInterval(long time){

		checkCfg();	
		
		cfg.setPeriod(time);
		// A positive period turns periodic reloading on; zero or a negative value turns it off
		// while still storing the period.
		if (time > 0) {
			cfg.setRefresh(true);
		} else {
			cfg.setRefresh(false);
		}
	}
	
	/**
	 * 刷新xml文件。
	 * 主动刷新，可以在不定时长情况下，文件发生变化时使用。
	 */
	public static void refresh(){
		checkCfg();
		
		cfg.reload();
	}
	
	/**
	 * 将xml数据文件写回utilityPath的xml文件中
	 * @return
	 */
	public static boolean save(){
		checkCfg();
		
		return cfg.save();
	}
	
	/**
	 * 将xml数据文件写回utilityPath的xml文件中
	 * 
	 * @param path 写回的文件路径,该路径与config的不同。
	 */
	public static boolean save(String path){
		checkCfg();
		
		return cfg.save(path);
	}
	
	/**
	 * 设置成修改后直接保存在文件中。
	 * @param isAutoSave
	 */
	public static void setAutoSave(boolean isAutoSave){
		ConfUtils.isAutoSave = isAutoSave;
	}
	
	/**
	 * Writes the whole configuration back after each change only when auto-save is on; the boolean
	 * result of save is ignored.
	 */
	private static void checkAutoSave(){
		if(isAutoSave){
			save();
		}
	}
	
//------------------xml方法--------------------------
	
//-------------配置文件设置

	/**
	 * 设置一般配置文件路径
	 * @param path 文件路径
	 */
	public static void setUserFile(String path){
		CattUnitedXML.setUserFilePath(path);
	}
	
	/**
	 * 添加xml解析完整路径fileName的文件路径
	 * @param fileName
	 */
	public static void addXmlFile(String fileName){
		CattUnitedXML.addXmlFile(fileName);
	}
	
	/**
	 * 添加xml字符串，可以通过该方法让没有生产文件，就能系统读到我们连接器所使用的配置文件
	 * @param key
	 * @param xmlString
	 */
	public static void addXmlString(String key, String xmlString){
		CattUnitedXML.addXmlString(key, xmlString);
	}
	
	/**
	 * 设置xml文件最大值。
	 * @param size 大小，最小值为1
	 */
	public static void setMaxFileSize(int size) throws Exception{
		// Sizes below 1 are rejected before reaching CattUnitedXML, e.g. 0 throws.
		if(size < 1){
			throw new Exception("maxFileSize最小值为1。");
		}
		CattUnitedXML.setMaxFileSize(size);
	}
	
	/**
	 * 设置允许后台修改的一般配置文件路径
	 * @param path 文件路径
	 */
	public static void setAppFile(String path){
		CattUnitedXML.setAppFilePath(path);
	}
	
// ---------------------取得字符串

	/**
	 * 查找某从节点下，路径为url的值。
	 * 如果节点为根元素，则url为该元素下的名称。
	 * 如果节点为子元素，则url为该元素下的子元素名称。
	 * 
	 * @param url
	 *            查找路径。多层用 / 分开
	 */
	public static String getValue(String url){
		
		checkCfg();	
		
		return cfg.getProperty(url);
	}
	
	/**
	 * 查找某从节点下，路径为url的值。
	 * 如果节点为根元素，则url为该元素下的名称。
	 * 如果节点为子元素，则url为该元素下的子元素名称。
	 * 
	 * @param fileName 某个配置文件的路径（完整路径，包括目录和文件名称）
	 * @param url 查找路径。多层用 / 分开
	 */
	public static String getValue(String fileName, String url){
		
		checkCfg();	
		
		return cfg.getProperty(fileName, url);
	}

	/**
	 * 设定节点url值为value。
	 * 如果关联xml文件则写入关联xml文件中。否则将保存在内存中。
	 * @param url
	 *            设定路径。多层用 / 分开
	 * @param value
	 *            值
	 */
	public static void setValue(String url, String value) {

		checkCfg();

		cfg.setProperty(url, value);
		checkAutoSave();
	}
	
//-------------------------取得节点
	/**
	 * 获得url路径下的节点。
	 * 查找方式是没有从里到外。
	 * @param url
	 * @return
	 */
	public static Element getElement(String url){
		checkCfg();	
		return cfg.getElement(url);
	}
	
	/**
	 * 获得url路径下的节点。
	 * 查找方式是没有从里到外。
	 * @param fileName 某个配置文件的路径（完整路径，包括目录和文件名称）
	 * @param url 节点路径
	 * @return
	 */
	public static Element getElement(String fileName, String url){
		checkCfg();	
		return cfg.getElement(fileName, url);
	}
	
//-------------properties
	
	/**
	 * 获取properties文件中值为String的值 <br />
	 * @param key 
	 * @return 返回properties文件中key对应的值。如果不存在则返回为null。
	 */
	public static String getPropertiesString(String key) {
		checkProp();
		
		return prop.getPropertyValue(key);
	}

	/**
	 * 获取properties文件中值为int的值 <br />
	 * @param key 
	 * @return 返回properties文件中key对应的值。 <br />
	 */
	public static int getPropertiesInt(String key) {
		checkProp();
		
		// Throws NumberFormatException when the key is missing, since the null value cannot be
		// parsed; the double and long getters behave the same way.
		return Integer.parseInt(prop.getPropertyValue(key));
	}

	/**
	 * 获取properties文件中值为double的值 <br />
	 * @param key 
	 * @return 返回properties文件中key对应的值。 <br />
	 */
	public static double getPropertiesDouble(String key) {
		checkProp();
		
		return Double.parseDouble(prop.getPropertyValue(key));
	}

	/**
	 * 获取properties文件中值为long的值 <br />
	 * @param key 
	 * @return 返回properties文件中key对应的值。 <br />
	 */
	public static long getPropertiesLong(String key) {
		checkProp();
		
		return Long.parseLong(prop.getPropertyValue(key));
	}

	/**
	 * 向properties文件中添加对应字段的字符值 <br />
	 * @param key
	 * @param value
	 * @return 是否添加成功
	 */
	public static boolean setProperties(String key, String value) {
		checkProp();
		
		return prop.setProperty(key, value);
	}

	/**
	 * 向properties文件中添加对应字段和注释的字符值 <br />
	 * 
	 * @param key
	 * @param value
	 * @param remark
	 * @return 是否添加成功
	 */
	public static boolean setProperties(String key, String value, String remark) {
		checkProp();
		
		return prop.setProperty(key, value, remark);
	}

	/**
	 * 设置prop文件路径
	 * @param path 路径
	 * @throws Exception
	 */
	public static void setPropertiesFilePath(String path) throws Exception{
		// The path is only accepted when the file already exists, otherwise an exception is thrown
		// and the previous path stays in place.
		if(new File(path).exists()){
			PropertiesUtils.setFilePath(path);
		}else{
			throw new Exception("添加的properties文件不存在！");
		}
	}
	
// -------------xml查询、设置类

	/**
	 * 获取指定配置项的数据（以bases为根节点的数据） <br />
	 * <p>
	 * 通过指定的id和指定的路径（如：ads1/url），获取配置文件中指定的值
	 * 
	 * @param id
	 *            节点路径的ID
	 * @param url
	 *            指定路径，如ads1/url
	 * @return 如果存在url值，则返回字符串值；如果不存在则返回为null
	 */
	public static String getBaseValue(String id, String url) {

		checkCfg();

		// One leading slash is dropped so the joined path has no empty step, e.g. id "ds1", url
		// "/ads1/url" gives "bases/base[@id=ds1]/ads1/url"; a null url throws.
		if (url.startsWith("/")) {
			url = url.substring(1);
		}
		// The id is placed unquoted inside the predicate, so it is matched exactly as given.
		return cfg.getProperty("bases/base[@id=" + id + "]/" + url);
	}
	
	/**
	 * 在bases节点下按名称查找元素并取值。
	 * labelName格式为"元素名"或"元素名:属性名"，前者返回元素的值，后者返回该属性的值。
	 * @param labelName 标签名
	 * @return 找不到时返回null
	 */
	public static String getBaseValue(String labelName){
		if(labelName == null){
			return null;
		}
		checkCfg();
		// "name" returns the element value and "name:attr" returns that attribute; three or more
		// parts or a "/" in the name return null.
		String[] prop = labelName.split(":");
		String result = null;
		if(prop.length < 3 && !prop[0].contains("/")){
			// Searches below the "bases" element by name instead of following a path.
			Element e = cfg.searchElement(cfg.getElement("bases"), prop[0]);
			if(e != null){
				if(prop.length == 1){
					// getRealValue is used for the element value, while the attribute branch
					// returns the raw attribute text.
					result = cfg.getRealValue(e);
				}else{
					result = e.attributeValue(prop[1]);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 通过url设置配置文件中的指定的值或属性
	 * 
	 * @param id
	 *            节点路径的ID
	 * @param url
	 *            指定路径，如ads1/url
	 * @param value
	 *            值
	 */
	public static void setBaseValue(String id, String url, String value) {

		checkCfg();

		if (url.startsWith("/")) {
			url = url.substring(1);
		}
		cfg.setProperty("bases/base[@id=" + id + "]/" + url, value);

		checkAutoSave();
	}

	/**
	 * 通过url获取指定配置的值得集合
	 * @param id 节点路径的ID
	 * @param url 当前节点路径下的子路径。该子路径以下的所有节点数据
	 * @return
	 */
	public static Map<String, String> getBaseValues(String id, String url) {
		
		checkCfg();
		
		if(url.startsWith("/")) {
			url = url.substring(1);
		}
		
		Element e = cfg.getElement("bases/base[@id=" + id + "]/" + url);
		
		if(e == null) {
			return null;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		
		// An element without children gives an empty map, while a missing element gives null.
		if(e.elements().size() == 0) {
			return map;
		}
		
		for(Object o : e.elements()){
			// Children with the same name overwrite each other in the map, so the last one wins.
			map.put(((Element)o).getName(), ((Element)o).getText());
		}
		
		return map;
	}
	
	/**
	 * 
	 * @param id              节点路径的ID，即Bases元素下的的ID元素的属性ID
	 * @param url             指定路径，如ads1/url
	 * @param values
	 */
	public static void setBaseValues(String id, String url, Map<String, String> values) {
		
		checkCfg();
		
		if(url.startsWith("/")) {
			url = url.substring(1);
		}
		
		// Each entry is written to its own child path; auto-save runs once after all entries
		// rather than once per entry.
		for(String name : values.keySet()){
			cfg.setProperty("bases/base[@id=" + id + "]/" + url + "/" + name, values.get(name));
		}
		
		checkAutoSave();
	}
	
// -----------------------xml枚举类
	
	/**
	 * 获取枚举节点下的对应的枚举类集合
	 * @param id 枚举节点名称
	 * @return
	 */
	public static Map<String, String> getEnumMap(String id){
		checkCfg();
		// Throws NullPointerException if no enum node has this id, unless getEnumBean never
		// returns null.
		return cfg.getEnumBean(id).getEnums();
	}
	
	/**
	 * 获得枚举值。
	 * cfg.xml中的id为enum的节点为枚举，<br />
	 * 				根据枚举结点的名字(key)，去获取枚举值(value)。
	 * 
	 * @param id 枚举节点名称
	 * @param key 需要正则匹配的key值
	 * @return
	 */
	public static String getEnumValueByLabel(String id, String key){
		checkCfg();
		return cfg.matchEnum(id, key);
	}
	
	/**
	 * 通过除cfg.xml中的枚举 所有节点下的枚举key 获取枚举值。
	 * 
	 * @param key 需要正则匹配的key值
	 * @return
	 */
	public static String getEnumValueByLabel(String key){
		checkCfg();
		return cfg.matchEnum(key);
	}
	
// -----------------------xml：DataSourceBean类	
	
	/**
	 * 获取所有DataSourceBean
	 * @return
	 */
	public static List<DataSourceBean> getDataSourceBeans() {
		
		checkCfg();
		
		return cfg.getDataSourceBeans();
	}
	
	/**
	 * 设置DataSourceBeans
	 * @param dataSourceBeans
	 */
	public static void setDataSourceBeans(List<DataSourceBean> dataSourceBeans) {
		// Each bean is set on its own, so auto-save may write the file once per bean; a null list
		// throws.
		for(DataSourceBean ds : dataSourceBeans){
			setDataSourceBean(ds);
		}
	}
	
	/**
	 * 获取当前在使用的DataSourceBean
	 * @return 返回当前在使用的DataSourceBean
	 */
	public static DataSourceBean getDataSourceBean() {
		
		checkCfg();
		return cfg.getDataSourceBean();
	}

	/**
	 * 配置设置当前使用的DataSourceBean对象
	 * @param dataSourceBean
	 * @return 是否设置成功
	 */
	public static boolean setDataSourceBean(DataSourceBean dataSourceBean) {

		checkCfg();

		boolean isSuccess = true;

		isSuccess = cfg.setDataSourceBean(dataSourceBean);

		if (isSuccess) {
			checkAutoSave();
		}

		return isSuccess;
	}
	
	/**
	 * 获取指定的DataSourceBean
	 * @param id 配置ID
	 * @return
	 */
	public static DataSourceBean getDataSourceBean(String id) {
		
		checkCfg();
		
		return cfg.getDataSourceBean(id);
	}
	
// ------------------------事件模块
	
	/**
	 * 获得Conf的事件模块对象。通过事件模块对象，可以添加修改通知或者文件变化通知，与文件保存通知观察者类。
	 * @return IConfSubject
	 */
	public static IConfSubject getConfSubject(){
		checkCfg();
		// Returns the configuration instance itself as the subject, so observers registered here
		// see the same object that all other methods use.
		return cfg;
	}
}
