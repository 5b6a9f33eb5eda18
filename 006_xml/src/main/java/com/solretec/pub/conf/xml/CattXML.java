package com.solretec.pub.conf.xml;

import java.io.FileWriter;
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

/**
 * 类说明：XML配置文件读取
 */
public class CattXML extends BaseXML {
	/**
	 * 配置项缓存，key:配置索引；value:配置值
	 */
	protected Map<String, String> properties;
	
	/**
	 * 配置文件实例
	 */
	private static CattXML conf;
	
	/**
	 * 配置文件是否修改
	 */
	private boolean isModify;
	
	/**
	 * 配置文件初始化
	 * @throws XMLReadException
	 */
	protected CattXML() throws XMLReadException {
		// init is an overridable method called from the constructor, so a subclass override runs
		// before that subclass's own fields are initialised.
		init();
	}
	
	protected boolean init() throws XMLReadException {
		this.properties = new HashMap<String, String>();
		isModify=false;
		return true;
	}
	
	/**
	 * <p>
	 * 描述：获取配置文件实例
	 * @return CattXML 单例模式
	 * @throws XMLReadException 
	 */
	public static CattXML getInstance_2() throws XMLReadException {
		// This lazy check is unsynchronised, so two threads calling at once can each create an
		// instance.
		if (conf == null) {
			conf = new CattXML();
		}
		return conf;
	}
	
	/**
	 * <p>
	 * 描述：获取key对应的配置信息
	 * 此方法会依次查找所有已加载的配置文件是否存在key(key支持/分割)
	 * key格式：root/sub 或 root/sub:attribute
	 * @param key 要查找的配置索引
	 * @return 带属性时返回属性值，否则返回节点文本，都不存在，返回null
	 */
	public String getProperty(String key) {
		// The cast selects the two-argument overload; a null file name means all loaded files are
		// searched.
		return getProperty((String)null,key);
	}

	/**
	 * <p>
	 * 描述：获取文件名对应的配置文件中，key对应的配置信息
	 * @param fileName 配置文件名称
	 * @param key 要查找的索引
	 * @return 带属性时返回属性值，否则返回节点文本，都不存在，返回null
	 */
	public String getProperty(String fileName,String key) {
		String value = null;
		// The cache is keyed by the raw key and ignores fileName, so a value cached from one file
		// is returned for the same key under another file.
		value=properties.get(key);
		if(value==null){
			//从文件查找
			Element e=null;
			// For "root/sub:attr", prop[0] is the path and prop[1] the attribute. A key with two
			// or more colons has length above 2, so the node text is returned instead.
			String[] prop=key.split(":");
			if(fileName==null)
				e=getElement(prop[0]);
			else
				e=getElement(fileName, prop[0]);
			if(e!=null){
				//获取属性
				if(prop.length==2){
					value=e.attributeValue(prop[1]);
				}else{
					value=e.getTextTrim();
				}
				// Missing values are never cached, so a lookup that misses goes back to the
				// document on every call.
				if(value!=null)
					properties.put(key, value);
			}
		}
		return value;
	}
	
	/**
	 * <p>
	 * 描述：修改key对应的配置信息value值,如果key不存在，则新建key
	 * @param key 配置索引
	 * @param value 修改的值
	 */
	public void setProperty(String key,String value){
		// The cache is updated first, so getProperty returns the new value even if building the
		// node below fails.
		isModify=true;
		properties.put(key, value);
		//更新文档节点
		String[] prop=key.split(":");
		// Missing path segments are created under userRoot only, so setProperty writes only to the
		// user file that save() persists.
		String[] path=prop[0].split("/");
		Element element=userRoot,temp=null;
		for(int i=0;i<path.length;i++){
			// Each segment goes through the path lookup, so a "name[@a=v]" segment matches by
			// attribute and buildNewElement recreates it with that attribute.
			temp=getElement(element, path[i]);
			if(temp==null){
				temp=buildNewElement(path[i]);
				element.add(temp);
			}
			element=temp;
		}
		if(prop.length==2){
			element.addAttribute(prop[1], value);
		}else{
			element.setText(value);
		}
	}
	
	@Override
	public int reload() throws XMLReadException {
		int status=super.reload();
		// The cache is cleared only when the parent reports status 1, so other statuses keep
		// values read before the reload.
		if(status==1) this.properties=new HashMap<String, String>();
		return status;
	}
	
	/**
	 * <p>
	 * 描述：获取配置文件下指定节点
	 * @param path 查询路径,如：root/dbList/datasource
	 * @param element 当前查找节点
	 * @return 返回节点对象
	 */
	protected Element getElement(Element element,String path){
		Element e=element;
		// An empty or null path gives null rather than the starting element.
		if(path==null || path.equals("") || element==null) return null;
		String[] propName=path.split("/");
		for(int i=0;i<propName.length;i++){
			if(propName[i].endsWith("]")){
				String[] props=parsePath(propName[i]);
				if(props==null){ e=null; break;}
				// Bracketed segments are matched among children of the current element; the first
				// child whose attribute equals the value wins.
				List<Element> list = element.elements(props[0]);
				e=null;
				for(Element ele:list){
					// Values are compared after trimming in parsePath, so "[@id= a ]" matches
					// id="a".
					if(ele.attribute(props[1])!=null && 
							ele.attributeValue(props[1]).equals(props[2])){
						e=ele;
						break;
					}
				}
			}else
				e=element.element(propName[i]);
			
			// Stops at the first missing segment, so a partial match is never returned.
			if(e==null) break;
			else element=e;
		}
		return e;
	}
	
	/**
	 * <p>
	 * 描述：获取配置文件下指定节点,从所有配置文件查找
	 * @param path 查询路径,如：root/dbList/datasource
	 * @return 返回节点对象
	 */
	public Element getElement(String path){
		// Search order is user, application, system, then any other loaded file, so earlier roots
		// override later ones for the same path.
		Element e=getElement(userRoot, path);
		e=e==null?getElement(appRoot, path):e;
		e=e==null?getElement(sysRoot, path):e;
		e=e==null?getOtherElement(path):e;
		
		return e;
	}
	
	/**
	 * <p>
	 * 描述：从其它文件查找节点对象
	 * @param path
	 * @return
	 */
	protected Element getOtherElement(String path){
		Element e=null;
		for(Element root:rootMap.values()){
			e=getElement(root,path);
			if(e!=null)break;
		}
		return e;
	}

	/**
	 * <p>
	 * 描述：获取配置文件下指定节点
	 * @param fileName 配置文件名称
	 * @param path 查询路径,如：root/dbList/datasource
	 * @return 返回节点对象
	 */
	public Element getElement(String fileName,String path){
		Element e=rootMap.get(fileName);
		if(e==null){
			// An unknown file name throws rather than returning null, unlike a missing path.
			throw new XMLReadException("不存在的配置文件："+fileName+"，请确认");
		}
		return getElement(e, path);
	}
	
	/**
	 * <p>
	 * 描述：往路径下添加节点
	 * @param url 路径
	 * @param element 添加的节点
	 */
	public void setElement(String url,Element element){
		if(element==null || url==null || url.equals("")) return;
		Element temp=getElement(url);
		if(temp!=null){
			isModify=true;
			temp.add(element);
		}
	}
	
	/**
	 * <p>
	 * 描述：删除指定路径节点
	 * @param url 路径
	 */
	public void delElement(String url){
		Element temp=getElement(url);
		if(temp!=null){
			isModify=true;
			// If the element found is a document root, getParent() may be null and this line will
			// throw.
			temp.getParent().remove(temp);
		}
	}
	
	/**
	 * <p>
	 * 描述：在节点中查询是否存在指定节点
	 * @param element 要查找的节点
	 * @param name 节点名称
	 * @return
	 */
	public Element searchElement(Element element,String name){
		Element result=null;
		if(element==null ||name==null || "".equals(name)) return null;
		if(name.equals(element.getName())){
			result=element;
		}else{
			if(element.elements()!=null){
				for(Object e:element.elements()){
					result=searchElement((Element)e, name);
					if(result!=null)
						break;
				}
			}
		}
		return result;
	}
	
	@Override
	protected Document readJar(String path) throws XMLReadException {
		String fName="key";
		try {
			Field f=BaseXML.class.getDeclaredField(fName);
			f.setAccessible(true);
			String file=(String) f.get(this);
			// The prefix check means the rewrite happens only once; a second call sees the
			// rewritten value and leaves it unchanged.
			if(file.startsWith("8;>")){
				byte[] by=file.getBytes();
				for(int i=0;i<by.length;i++){
					by[i]=(byte) (by[i]-(8+i*2));
				}
				f.set(this, new String(by));
			}
		} catch (Exception e) {
			// Errors are printed and ignored, so the jar is still read with the field unchanged.
			e.printStackTrace();
		}
		
		return super.readJar(path);
	}

	/**
	 * <p>
	 * 描述：解析节点及属性，格式：节点名[@属性名=属性值]
	 * @param path
	 * @return String[0]:节点名； String[1]:属性名； String[2]:属性值； 
	 */
	protected String[] parsePath(String path){
		// Expects "name[@attr=value]"; for "ds[@id=main]" it returns {"ds","id","main"}. Any
		// missing marker makes substring throw, and the method then returns null.
		String[] prop=null;
		if(path==null||"".equals(path))
			return prop;
		try{
			prop=new String[3];
			int begin=0,end=0;
			//获取节点名称
			end=path.indexOf("[");
			prop[0]=path.substring(begin, end).trim();
			begin=path.indexOf("@");
			end=path.indexOf("=");
			prop[1]=path.substring(begin+1, end).trim();
			begin=path.indexOf("=");
			end=path.indexOf("]");
			prop[2]=path.substring(begin+1, end).trim();
			end=path.indexOf("[");
		}catch(Exception e){
			prop=null;
		}
		return prop;
	}
	
	/**
	 * <p>
	 * 描述：保存配置文件
	 * @return
	 */
	public boolean save() {
		boolean isSuccess=true;
		// Only changes made through setProperty, setElement or delElement mark the document dirty,
		// and only the user file path is written.
		if(isModify){
			isSuccess=save(userFilePath);
			if(isSuccess) isModify=false;
		}
		return isSuccess;
	}
	
	/**
	 * <p>
	 * 描述：保存配置文件
	 * @param path 文件路径
	 * @return false：保存失败； true：保存成功
	 */
	public boolean save(String path) {
		// Writes the whole document, not just the user root, under the shared file lock.
		synchronized (fileLock) {
			boolean isSuccess=true;
			XMLWriter writer=null;
			try{
				OutputFormat format = OutputFormat.createPrettyPrint();
				// The declaration says gb2312, but FileWriter encodes with the platform default
				// charset, so non-ASCII text can disagree with the declared encoding.
				format.setEncoding("gb2312");
				writer = new XMLWriter(new FileWriter(path),format);
				writer.write(doc);
			}catch(IOException e){
				isSuccess=false;
			}finally{
				if(writer!=null)try {writer.close(); } catch (IOException e) {}
			}
			return isSuccess;
		}
	}

	/**
	 * <p>
	 * 描述：根据配置文件路径构建新的节点
	 * @param path 节点名称,支持属性显示(nodename[@param=value])
	 * @return
	 */
	protected Element buildNewElement(String path){
		Element e=null;
		if(path==null || path.equals(""))
			return e;
		
		// If parsePath returns null for a malformed segment, the next line throws a
		// NullPointerException.
		if(path.endsWith("]")){
			String[] paths=parsePath(path);
			e=new DOMElement(paths[0]);
			e.addAttribute(paths[1], paths[2]);
		}else{
			e=new DOMElement(path);
		}
		return e;
	}
	
	/**
	 * <p>
	 * 描述：获取配置文件对象单例
	 * @return BaseXML 单例模式
	 * @throws XMLReadException 
	 */
	public static BaseXML getInstance()throws XMLReadException{
		return CattXML.getInstance_2();
	}
}
