/*
 * Adds typed beans built from label elements such as datasource and socket on top of CattXML's
 * path lookups. Beans are cached per label name in labels and pushed to registered observers. A
 * label's beans are built lazily by loadLabel through BeanFactory. The source is the plural
 * container element, for example datasources, in the system, application and user trees. When
 * reload reports a changed user file, every label cache is cleared and each observer receives
 * fresh lists through update. getRealValue extends text lookups with optional decryption using the
 * key field and mapping through enum beans.
 */
package com.solretec.pub.conf.xml;

import com.solretec.pub.conf.ConfTools;
import com.solretec.pub.conf.xml.transbean.BeanFactory;
import com.solretec.pub.connector.bean.BeansEnum;
import com.solretec.pub.connector.bean.DataSourceBean;
import com.solretec.pub.connector.bean.EnumBean;
import com.solretec.pub.connector.bean.SocketBean;
import com.solretec.pub.connector.conf.IConfObserver;
import com.solretec.pub.connector.conf.IConfSubject;
import com.solretec.util.crypto.CryptoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public final class CattUnitedXML extends CattXML implements IConfSubject {

	/**
	 * Label name to a map of id to bean; the constructor registers six names, and any other name
	 * has no map here.
	 */
	protected Map<String, HashMap<String, Object>> labels;

	/**
	 * Separate from the instances kept by BaseXML and CattXML; built on the first
	 * getUnitedXMLInstance call.
	 */
	private static CattUnitedXML conf;

	/**
	 * Read and changed only while holding updateLock.
	 */
	protected List<IConfObserver> observers;

	private Object updateLock = new Object();

	/**
	 * <br>功能：配置文件加载构造函数
	 * @throws XMLReadException
	 */
	protected CattUnitedXML() throws XMLReadException {
		super();

		observers = new ArrayList<IConfObserver>();
		labels = new HashMap<String, HashMap<String, Object>>();	
		labels.put("datasource", new HashMap<String, Object>());
		labels.put("socket", new HashMap<String, Object>());
		labels.put("enum", new HashMap<String, Object>());
		labels.put("project", new HashMap<String, Object>());
		labels.put("logger", new HashMap<String, Object>());
		labels.put("jms", new HashMap<String, Object>());
 	}

	public static CattUnitedXML getUnitedXMLInstance() throws XMLReadException {
		if (conf == null) {
			conf = new CattUnitedXML();
		}
		return conf;
	}

	public Object getLabel(String labelName, String id) {
		// An empty map means not loaded, so a label that has no entries in any tree is scanned
		// again on every call.
		if (labels.get(labelName).size() == 0) {
			loadLabel(labelName);
		}
		return labels.get(labelName).get(id);
	}

	/**
	 * <br>功能：获取配置文件中的第一个标签对象
	 * @param labelName
	 *            label名称
	 * @return Object
	 */
	public Object getLabel(String labelName) {
		// Takes the first value in HashMap iteration order, which is not defined; an empty label
		// makes remove(0) throw IndexOutOfBoundsException. Removing from the copy leaves the cache
		// untouched.
		return getLabels(labelName).remove(0);
	}

	public List<Object> getLabels(String labelName) {
		List<Object> list = new ArrayList<Object>();
		if (labels.get(labelName).size() == 0) {
			loadLabel(labelName);
		}
    	// A fresh list copy is returned, so callers can change it without altering the cache.
    	list.addAll(labels.get(labelName).values());
		return list;
	}

	/**
	 * <br>功能：获取指定id的DataSourceBean
	 * @param id
	 * @return
	 */
	public DataSourceBean getDataSourceBean(String id) {
		return (DataSourceBean) getLabel("datasource", id);
	}

	/**
	 * <br>功能：获取第一个DataSourceBean对象
	 * @return
	 */
	public DataSourceBean getDataSourceBean() {
		return (DataSourceBean) getLabel("datasource");
	}

	/**
	 * <br>功能：获取所有datasource标签对应的DataSourceBean
	 * @return
	 */
	public List<DataSourceBean> getDataSourceBeans() {
		List<DataSourceBean> list = new ArrayList<DataSourceBean>();
		List<Object> objects = getLabels("datasource");
    	for (Object o : objects) {
    		list.add((DataSourceBean) o);
    	}
		return list;
	}

	public boolean setDataSourceBean(DataSourceBean dataSourceBean) {
		if (dataSourceBean == null) {
			return false;
		}
		boolean isSuccess = true;
		Element element = null;
		try {
			// On a conversion error the method returns false and leaves both tree and cache
			// unchanged.
			element = ConfTools.beanToElement(dataSourceBean, "datasource");
		} catch (Exception e) {
			isSuccess = false;
		}

		if (isSuccess) {
			// For id crm this deletes the first element matching datasources/datasource[@id=crm]
			// across user, application, system and extra trees, in that order.
			delElement("datasources/datasource[@id=" + dataSourceBean.getId()
					+ "]");
			// The new element goes under the first datasources found in that same search order,
			// which may lie outside the user tree that save writes.
			setElement("datasources", element);
			// The cache is updated even when no datasources parent was found and the tree was not
			// changed.
			labels.get("datasource").put(dataSourceBean.getId(),
					dataSourceBean);
		}
		return isSuccess;
	}
		
	/**
	 * <br>功能：获取指定id的SocketBean
	 * @param id
	 * @return
	 */
	public SocketBean getSocketBean(String id) {
		return (SocketBean) getLabel("socket", id);
	}

	/**
	 * <br>功能：获取所有socket标签对应的SocketBean
	 * @return
	 */
	public List<SocketBean> getSocketBeans() {
		List<SocketBean> list = new ArrayList<SocketBean>();
		List<Object> objects = getLabels("socket");
    	for (Object o : objects) {
    		list.add((SocketBean) o);
    	}
		return list;
	}
	/**
	 * <br>功能：获取第一个SocketBean对象
	 * @return
	 */
	public SocketBean getSocketBean() {
		return (SocketBean) getLabel("socket");
	}

	/**
	 * <br>功能：获取指定id的EnumBean
	 * @param id
	 * @return
	 */
	public EnumBean getEnumBean(String id) {
		return (EnumBean) getLabel("enum", id);
	}

	/**
	 * <br>功能：获取所有enum标签对应的EnumBean
	 * @return
	 */
	protected List<EnumBean> getEnumBeans() {
		List<EnumBean> list = new ArrayList<EnumBean>();
		List<Object> objects = getLabels("enum");
    	for (Object o : objects) {
    		list.add((EnumBean) o);
    	}
		return list;
	}

	/**
	 * <br>功能：指定枚举中匹配key
	 * @param enumID
	 * @param key
	 * @return
	 */
	public String matchEnum(String enumID, String key) {
		// Null when the enum id is unknown or when the key has no match in it.
		String value = null;
		EnumBean eb = getEnumBean(enumID);
		if (eb != null) {
			value = eb.match(key);
		}
		return value;
	}

	/**
	 * <br>功能：所有枚举中中匹配key
	 * @param key
	 * @return key对应的值
	 */
	public String matchEnum(String key) {
		String value = null;
		List<EnumBean> list = getEnumBeans();
    	// The first enum bean in HashMap order that matches wins, so duplicate keys across enums
    	// give an undefined choice.
    	for (EnumBean eb : list) {
    		value = eb.match(key);
			if (value != null) {
				break;
			}
    	}
		return value;
	}

	/**
	 * <br>功能：移除一个配置文件观察者
	 * @param observer
	 */
	public void removeObserver(IConfObserver observer) {
		synchronized (updateLock) {
			observers.remove(observer);
		}
	}

	/**
	 * <br>功能：添加一个配置文件观察者，并使其与服务中心同步
	 * @param observer
	 */
	public void setObserver(IConfObserver observer) {
		synchronized (updateLock) {
			// Null and already registered observers are ignored, and a new observer is immediately
			// given the current lists.
			if (observer != null && !observers.contains(observer)) {
				observers.add(observer);
				update(observer);
			}
		}
	}

	@Override
	public int reload() throws XMLReadException {
		// Status 1 means the user file was reparsed; CattXML.reload has already reset the property
		// cache.
		int status = super.reload();
		if (status == 1) {
			for (HashMap<String, Object> map : labels.values()) {
				// Maps are cleared rather than replaced so that the next getLabels call sees them
				// empty and runs loadLabel.
				map.clear();
			}
			synchronized (updateLock) {
				// Each update calls getLabels, which reloads the cleared label from the new trees.
				for (IConfObserver co : observers) {
					update(co);
				}			
			}
		}
		return status;
	}

	/**
	 * <br>功能：更新观察者
	 * @param observer
	 *            IConfObserver
	 */
	protected void update(IConfObserver observer) {
		// Enum beans and unknown types are not pushed; the switch simply does nothing for them.
		switch (observer.getLabelType()) {
		case BeansEnum.DATASOURCE_BEAN:
			observer.update(getLabels("datasource"));
			break;
		case BeansEnum.SOCKET_BEAN:
			observer.update(getLabels("socket"));
			break;
		case BeansEnum.JMS_BEAN:
			observer.update(getLabels("jms"));
			break;
		case BeansEnum.PROJECT_BEAN:
			observer.update(getLabels("project"));
			break;
		case BeansEnum.LOGGER_BEAN:
			observer.update(getLabels("logger"));
			break;
		default:
		}
	}

	@SuppressWarnings("unchecked")
	protected void loadLabel(String labelName) {

		// The container name is the label plus s; for example, socket is read from sockets.
		String path = labelName + "s";
		Element[] elements = new Element[3];
		// Trees are scanned system, application, user, so a later tree's entry with the same id
		// overwrites an earlier one and user settings win.
		elements[0] = getElement(sysRoot,path);
		elements[1] = getElement(appRoot,path);
		elements[2] = getElement(userRoot,path);
		
		for(Element e:elements){
			if(e == null){
				continue;
			}
			for(Object child : e.elements(labelName)){

				String labelId = ((Element) child).attributeValue("id");
				String relid = ((Element) child).attributeValue("relid");
				// Entries without an id share the key _null, and only the first one seen is kept.
				if (labelId == null) {
					labelId = "_null";
					if (labels.get(labelName).containsKey(labelId)) {
						continue;
					}
				}
				// relid copies a datasource bean already loaded earlier in this scan under the new
				// id. A relid naming something not yet loaded, or not a DataSourceBean, adds
				// nothing.
				if (relid != null) {
					Object o = labels.get(labelName).get(relid);
					if (o instanceof DataSourceBean) {
						DataSourceBean ds = null;
						DataSourceBean bean = (DataSourceBean) o;
						try {
							ds = (DataSourceBean) bean.clone();// 克隆
						} catch (CloneNotSupportedException e1) {
							e1.printStackTrace();
						}
						ds.setId(labelId);
						labels.get(labelName).put(labelId, ds);
					}
				}
				else {
					// A null result from BeanFactory leaves the label without that entry.
					Object o = BeanFactory.getLabelBeanInstance(labelName,
							((Element) child));
					if (o != null) {
						labels.get(labelName).put(labelId, o);
					}
				}
			}
		}
	}

	/*
	 * 除继承父类配置属性获取外，扩展对xml标签属性配置支持，采用"/"分隔 要取属性的请在前面再加":" 如：
	 * datasource/crm:userName
	 * (非特殊情况可直接使用getLabel("datasource","crm").getUserName())
	 */
	@SuppressWarnings("restriction")
	@Override
	public  String getProperty(String fileName,String key){
		// Unlike CattXML.getProperty, the cache is consulted and filled even when fileName is
		// given, keyed by key alone, so a value found in one file answers later lookups naming
		// another.
		String value = properties.get(key);
		
		if(value == null){
			String prop[] = key.split(":");
			Element e = null;
			if(fileName == null){
				e = getElement(prop[0]);
			}else{
				e = getElement(fileName, prop[0]);
			}
			
			if(e!= null){
				if(prop.length == 2){
					// Attribute values are returned raw, and only element text goes through
					// decryption and enum mapping.
					value = e.attributeValue(prop[1]);
				}else{
					value = getRealValue(e);
				}
				if(value != null){
					properties.put(key, value);
				}
			}
		}
		
		return value;
	}
	/**
	 * <br>功能：获取Element的内容，按需解密并匹配枚举
	 * @param element
	 * 
	 * @return String
	 */
	@SuppressWarnings("restriction")
	public String getRealValue(Element element) {
		if (element == null) {
			return null;
		}
		// getTextTrim gives an empty string for an element without text, which is returned
		// unchanged.
		String result = element.getTextTrim();
		String relEnum = null;
		String temp = null;
		if (result != null && result.length() > 0) {
			// A textType of 1 marks the text as ciphertext, which is decrypted with the current
			// key.
			if ("1".equals(element.attributeValue("textType"))) {// des解密
				try {
					result = CryptoUtils.decrypt(key.getBytes(),
							result);
				}catch (NoClassDefFoundError e) {
					throw new XMLReadException("解密失败，缺少jar包：catt-utils.jar");				
				} catch (Exception e) {
					throw new XMLReadException(result + "解密失败，请确认密文使用指定工具加密", e);
				}
			}

			// 获取枚举配置
			relEnum = element.attributeValue("relenum");
			if (relEnum != null && relEnum.length() > 0) {
				temp = result;
				// The relenum attribute names an enum bean, and the text, after decryption when
				// marked, is replaced by its match. An unmatched value throws instead of returning
				// the raw text.
				result = matchEnum(relEnum, result);
				if (result == null) {
					throw new XMLReadException("配置项找不到对应的枚举值，请检查配置文件。原值：" + temp
									+ "对应枚举标签：" + relEnum);
				}
			}

		}

		return result;
	}

	public void setDesKey(String key) {
		// Affects only later getRealValue calls; the constructor's readJar rewrite has already
		// run.
		this.key = key;
	}

	
	/**
	 * <br>功能：获取CxmlF单例
	 * @return CattXML
	 * @throws XMLReadException
	 */
	public static CattXML getCattXMLInstance() throws XMLReadException {
		// Hides CattXML's static method, so a call made through this class returns the united
		// instance, while CattXML.getCattXMLInstance builds a separate plain CattXML.
		return getUnitedXMLInstance();
	}

}
