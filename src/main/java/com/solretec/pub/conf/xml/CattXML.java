/*
 * Adds path-based lookup, caching and editing on top of BaseXML's trees. A path is a list of tag
 * names joined by slashes; a step may filter as tag[@attr=value], and a colon suffix selects an
 * attribute instead of text. getElement(String) searches the user, application, system and then
 * the extra trees, and the first match wins. getProperty caches hits in properties, which reload
 * discards when the user file changes. setProperty, setElement and delElement edit the in-memory
 * trees and set isModify, and save writes only the user document under fileLock.
 */
package com.solretec.pub.conf.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.dom.DOMElement;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class CattXML extends BaseXML {
	
	/*
	 * Property属性
	 */
	protected Map<String, String> properties;

	private static CattXML conf;

	/**
	 * <br>操作用户配置文件标志,若用户配置文件修改则isModify = true,否则为false;
	 */
	private boolean isModify;

	/**
	 * <br>功能：配置信息加载构造函数
	 * @throws XMLReadException
	 */
	protected CattXML() throws XMLReadException {
		// super runs initBase, which calls this class's readJar before init creates properties.
		super();
		init();
	}

	protected boolean init() throws XMLReadException {
		properties = new HashMap<String, String>();
		isModify = false;
		return true;
	}

	/**
	 * <br>功能：获取CxmlF单例
	 * @return CattXML
	 * @throws XMLReadException
	 */
	public static CattXML getCattXMLInstance() throws XMLReadException {
		if (conf == null) {
			conf = new CattXML();
		}
		return conf;
	}

	/**
	 * <br>功能：获取配置项
	 * 可以通过fileName参数来指定所要提取的properties是那个配置文件的数据，如果fileName为空则按用户配置、应用配置、系统配置、其他配置文件的顺序查找
	 * 扩展对xml标签属性配置支持，采用"/"分隔 要取属性的请在前面再加":" 如：
	 * datasource/crm:userName(非特殊情况可直接使用getLabel("datasource","crm").
	 * getUserName())
	 * @param fileName
	 * @param key
	 * @return String
	 */
	public String getProperty(String fileName,String key){
		// Only lookups over all files are cached, so a named file is always read.
		String value = (fileName == null) ? properties.get(key) : null;
		if(value == null){
			// A key such as datasource/crm:userName splits into a path and an attribute name; a
			// key with more than one colon has more than two parts and is read as element text.
			String prop[] = key.split(":");
			Element e = null;
			if(fileName == null){
				e = getElement(prop[0]);
			}else{
				e = getElement(fileName, prop[0]);
			}
			if(e != null){
				if(prop.length == 2){
					value = e.attributeValue(prop[1]);
				} else {
					value = e.getTextTrim();
				}
				if(value != null && fileName == null){
					properties.put(key, value);
				}
			}
		}
		return value;
	}
	/**
	 * <br>功能：获取配置项
	 * 扩展对xml标签属性配置支持，采用"/"分隔 要取属性的请在前面再加":" 如：
	 * datasource/crm:userName(非特殊情况可直接使用getLabel("datasource","crm").
	 * getUserName())
	 * @param key
	 * @return String
	 */
	public String getProperty(String key){
		return getProperty(null,key);
	}
	
	
	/**
	 * The cache is updated first, so getProperty returns this value even where a higher-priority
	 * lookup would differ.
	 */
	public void setProperty(String key, String value) {
		isModify = true;
		properties.put(key, value);
		String[] prop = key.split(":");
		String[] path = prop[0].split("/");
		Element element = userRoot;
		Element temp = null;
		for(int i=0; i < path.length;i++){
			// Each missing step is created under userRoot; for db/conn[@id=a]:url this yields db,
			// then conn carrying id=a, then sets attribute url on it.
			temp = getElement(element, path[i]);
			if(temp == null){
				temp = buildNewElement(path[i]);
				element.add(temp);
			}
			element = temp;
		}
		if (prop.length == 2) {
			element.addAttribute(prop[1], value);
		} else {
			element.setText(value);
		}
	}
	

	public int reload() throws XMLReadException {
		int status = super.reload();
		if (status == 1) {
			// A new map replaces the old one, so cached values from the previous user file are
			// dropped.
			properties = new HashMap<String, String>();
		}
		return status;
	}

	/**
	 * <br>功能：使用"/"分隔的路径String来匹配获取Element
	 * @param element
	 *          父
	 * @param path
	 *          使用"/"分隔的路径
	 * @return
	 */
	protected Element getElement(Element element, String path){
		Element temp = null;
		// A null root gives null, letting callers pass absent trees and just get a miss.
		if (path == null || path.equals("") || element == null) {
			return null;
		}
		String[] propName =  path.split("/");

		for (int i = 0; i < propName.length; i++) {
			// A filtered step takes the first child of that name whose attribute equals the value
			// exactly; a plain step takes the first child with the name.
			if(propName[i].endsWith("]")){
				String[] props = parsePath(propName[i]);
				// A filter parsePath cannot read ends the search with no match.
				if(props == null){
					element = null;
					break;
				}
				List<Element> list = element.elements(props[0]);
				element = null;
				for (Element e : list) {
					if (e.attribute(props[1]) != null) {
						if (e.attributeValue(props[1]).equals(props[2])) {
							element = e;
							break;
						}
					}
				}
			}else{
				element = element.element(propName[i]);
			}
			if (element == null){
				break;
			}
		}
		temp = element;
		return temp;
	}

	/**
	 * <br>功能：使用"/"分隔的路径String来匹配获取Element
	 * <br>说明：Element的优先顺序:用户配置->应用配置->系统配置->项目其他配置文件
	 * 提示:对于只想获取用户配置或系统配置的则请使用getElement(Element element, String path)
	 * ,第一个参数传入userRoot和sysRoot
	 * @param path
	 * @return
	 */
	public  Element getElement(String path) {
		Element e = getElement(userRoot, path);
		// Each later tree is tried only when every earlier one missed.
		e = (e == null) ? getElement(appRoot, path) : e;
		e = (e == null) ? getElement(sysRoot, path) : e;
		e = (e == null) ? getOtherElement(path) : e;
		return e;
	}
	
	protected Element getOtherElement(String path){
		Element e = null;
		// rootMap is a HashMap, so when several extra files hold the path, which one answers is
		// not defined.
		for(Element root : rootMap.values()){
			e = getElement(root, path);
			if(e != null){
				break;
			}
		}
		return e;
	}
	
	public Element getElement(String fileName,String path){
		Element e = rootMap.get(fileName);
		if(e == null){
			// An unknown file name throws rather than returning null.
			throw new XMLReadException("不存在的配置文件："+fileName+"，请确认");
		}
		return getElement(e,path);
	}

	/**
	 * <br>功能：设置element
	 * @param url
	 *          xml节点抽象路径，标签间由"/"分割，或含有属性的用userName[@abc=1]这种格式来过滤
	 * @param element
	 */
	public  void setElement(String url, Element element) {
		if (element == null || url == null || url.equals("")) {
			return;
		}
		// The parent is found with the full search order, so it may be in any tree; when no parent
		// is found, nothing changes and isModify stays as it was.
		Element temp = getElement(url);// 获取父节点
		if (temp != null) {
			isModify = true;
			temp.add(element);
		}
	}

	/**
	 * <br>功能：删除url命中的节点。
	 * @param url
	 */
	public  void delElement(String url) {
		Element temp = getElement(url);
		if (temp != null) {
			isModify = true;
			// The removal is applied in whichever tree held the first match.
			temp.getParent().remove(temp);
		}
	}

	/**
	 * <br>功能：从element起所有子节点中查找名称为name的Element
	 * @param element
	 * @param name
	 * @return Element
	 */
	public  Element searchElement(Element element, String name){
		Element result = null;
		// Depth-first: the element itself is checked, then each child subtree in document order,
		// and the first hit is returned.
		if (element == null || name == null || "".equals(name))
			;
		else if (name.equals(element.getName()))
			result = element;
		else if (element.elements() != null) {
			for (Object e : element.elements()) {
				result = searchElement((Element) e, name);
				if (result != null) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * <br>功能：读取前通过反射还原经过编码的des密钥
	 */
	protected Document readJar(String path) throws XMLReadException { 
		String fName = "key" ;
		 try {
			 // Reflection reads and writes BaseXML's key field. Only a key still starting with the
			 // tested prefix is rewritten: each byte at index i is reduced by 8 + 2 * i, and the
			 // result is stored back. Any failure is printed and loading continues.
			 Field f = BaseXML. class .getDeclaredField(fName);
			 f.setAccessible( true );
			 String file = (String) f.get( this );
			 if (file.startsWith( "8;>" )) {
				byte[] by = file.getBytes();
				for (int i = 0; i < by.length; i++) {
					by[i] -= (8 + (i * 2));
				}
				f.set(this, new String(by));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.readJar(path);
	}  

	/**
	 * <br>功能：分析xml结构标签(abc[@a=s])取出名称,属性名,属性值
	 * @param path
	 * @return properties[] = {tagname,aname,avalue}
	 */
	protected String[] parsePath(String path) {
		// For conn[@id=a], the text before [ gives conn, between @ and = gives id, and between =
		// and ] gives a. Quotes are kept, so [@id='a'] yields 'a'. A missing bracket or sign makes
		// substring throw, which yields null.
		String[] prop = null;
		if (path == null || "".equals(path)) {
			return null;
		}
		try {
			prop = new String[3];
			int begin = 0, end = 0;
			end = path.indexOf("[");
			prop[0] = path.substring(begin, end).trim();
			begin = path.indexOf("@");	
			end = path.indexOf("=");
			prop[1] = path.substring(begin + 1, end).trim();
			begin = path.indexOf("=");
			end = path.indexOf("]");
			prop[2] = path.substring(begin + 1, end).trim();
			end = path.indexOf("[");
		} catch (Exception e) {
			prop = null;
		}
		return prop;
	}

	/**
	 * <br>功能：将用户配置文档的修改保存到默认的用户配置文件路径
	 * @return
	 */
	public boolean save() {
		boolean isSuccess = true;
		// Writes only when something changed, and clears the flag only when the write succeeded.
		if (isModify) {		
			isSuccess = save(userFilePath);
			if (isSuccess) {
				isModify = false;
			}
		}
		return isSuccess;
	}

	/**
	 * <br>功能：按指定路径保存用户配置文档
	 * @param path
	 */
	public boolean save(String path) {
		// The same lock as run, so a reload cannot replace doc while it is being written.
		synchronized (fileLock) {
			boolean isSuccess = true;
			XMLWriter writer = null;
			try {
				// lets write to a file
				OutputFormat format = OutputFormat.createPrettyPrint();
				format.setEncoding("gb2312");
				writer = new XMLWriter(new FileOutputStream(path), format);
				// Only doc, the user document, is written; edits that setElement or delElement
				// made in other trees are not saved.
				writer.write(doc);
			} catch (IOException e) {
				// Failures, including a path that cannot be opened, are reported only through the
				// return value.
				isSuccess = false;
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						// do nothing
					}
				}
			}
			return isSuccess;
		}
	}

	/**
	 * <br>功能：根据所给的路径和名称创建Element
	 * @param path
	 *            下一级节点函数为（userName[@user=2]）或(userName)
	 * @return 
	 */
	protected Element buildNewElement(String path) {
		Element e = null;
		if (path == null || path.equals("")) {
			return null;
		}
		if (path.endsWith("]")) {
			String[] paths = parsePath(path);
			// A filtered step creates an element with that name carrying the single attribute, as
			// setProperty needs for a missing step.
			e = new DOMElement(paths[0]);
			e.addAttribute(paths[1],paths[2]);
		} else {
			e = new DOMElement(path);
		}
		return e;
	}

	/**
	 * Hides BaseXML.getInstance, so calls made through this class return the CattXML instance, not
	 * BaseXML's.
	 */
	public static BaseXML getInstance() throws XMLReadException {
		return getCattXMLInstance();
	}

}
