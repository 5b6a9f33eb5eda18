/*
 * Static helpers around dom4j. They read documents from files, streams, URLs, paths and strings,
 * all through one reader that turns off external entities and external DTD loading. They also find
 * elements by a slash path with optional attribute filters, pretty-print or squeeze whitespace out
 * of XML text, save documents to disk, and convert between elements and flat or nested maps. Every
 * read method goes through newReader, so parser settings are decided in one place. The methods
 * share no state apart from the ENCODING constant that save falls back to.
 */
package com.solretec.pub.conf2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.LazyDynaMap;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.BaseElement;
import org.xml.sax.SAXException;

public class XMLUtils {
	/**
	 * Fallback charset for save when the caller passes null or an encoding name shorter than three
	 * characters.
	 */
	public static final String ENCODING = "UTF-8";// 规定生成的XML文件使用何种编码
	private XMLUtils(){}
	/**
	 * 根据元素路径到其子元素
	 * 
	 * 路径的使用方法:查找当前元素的子元素
	 * 如果对当前元素的子元素进行指定的属性值查找,使用 元素名[@属性名=属性值]
	 * 
	 * @param element
	 *            查找的起始元素
	 * @param path
	 *            查找路径
	 * @return 如果元素存在 直接返回元素的引用 ,不存在 返回 null
	 */
	public static Element getElement(Element element, String path) {
		if (path == null || path.equals("") || element == null) {
			return null;
		}
		// Each slash-separated segment moves one level down. For "conf/item[@id=db1]", the first
		// step takes the first child named conf, and the second scans conf's item children for the
		// first whose id attribute equals db1.
		String[] propName = path.split("/");
		for (int i = 0; i < propName.length; i++) {
			// Only a segment ending in ']' is treated as a filter. parsePath splits it into name,
			// attribute and value, and a malformed filter makes the whole lookup return null.
			if (propName[i].endsWith("]")) {
				String[] props = parsePath(propName[i]);
				if (props == null) {
					return null;
				}
				List<Element> list = element.elements(props[0]);
				element = null;
				for (Element e : list) {
					if (e.attribute(props[1]) != null) {
						// The comparison is exact and case-sensitive, and quotes are not stripped,
						// so item[@id='x'] only matches an attribute value that includes the
						// quotes.
						if (e.attributeValue(props[1]).equals(props[2])) {
							element = e;
							break;
						}
					}
				}
			} else {
				element = element.element(propName[i]);
			}
			// Stops as soon as a step finds nothing, so a missing level yields null instead of
			// continuing from an older element.
			if (element == null) {
				break;
			}
		}
		return element;
	}

	/**
	 * 得到子元素值
	 * 
	 * @param element
	 * @param elementName
	 * @return
	 */
	@Deprecated
	public static String getElementValue(Element element, String elementName) {
		// Throws NullPointerException when no child has that name, because element returns null in
		// that case.
		return element.element(elementName).getText();
	}

	/**
	 * 获得元素类型的数值类型
	 * 
	 * @param element
	 *            父元素
	 * @param elementName
	 *            子元素的名称
	 * @return 子元素名称数值
	 */
	public static int getElementValueInt(Element element, String elementName) {
		// The text is not trimmed, so padded text such as " 5" or any non-numeric text makes
		// Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(getElementValue(element, elementName));
	}

	/**
	 * @param encoding
	 *            编码格式
	 * @return 返回带编码的输出格式
	 */
	@Deprecated
	private static OutputFormat getFormat(String encoding) {
		// Used by save, so saved files get indentation and newlines.
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding(encoding);
		return format;
	}

	/**
	 * 将文档转换成格式化输出的字符串
	 * 
	 * @param doc
	 *            文档对象
	 * @return 返回 String 字符串
	 */
	@Deprecated
	public static String getFormatXMLString(Document doc) {
		StringWriter out = null;
		String formatXml = null;
		XMLWriter writer = null;
		OutputFormat format = null;
		try {
			format = OutputFormat.createPrettyPrint();
			out = new StringWriter();
			writer = new XMLWriter(out, format);
			writer.write(doc);
			formatXml = out.toString();
		} catch (IOException e) {
			// An IOException is only printed to stderr, and the method then returns null, so
			// callers must check the result.
			System.err.println(e);
		} finally {
			out = null;
		}
		return formatXml;
	}
	/**
	 * Parse errors propagate as DocumentException instead of producing a null root.
	 */
	public static Element getRootElement(String xmlStr) throws DocumentException{
		Document doc = null;
		Element root =null;
		// Parses with newReader, so external entities are not resolved.
		doc = readXMLString(xmlStr);
		root = doc.getRootElement();
		doc = null;
		return root;
	}
	/**
	 * 对XML文件作点缀，并对结构进行格式化输出
	 * @param xmlStr
	 * @param newLine			换行符应该用系统换行符，不同OS不一样
	 * @return
	 * @throws DocumentException
	 * @throws IOException
	 */
	public static String xmlStrFormat(String xmlStr,String newLine) throws DocumentException, IOException{
		String formatStr = null;
		Document doc = null;
		StringWriter out = null;
		OutputFormat format  = null;
		XMLWriter writer = null;
		try {
			doc = readXMLString(xmlStr);
			format = OutputFormat.createPrettyPrint();
			// A null or empty newLine keeps the pretty-print default separator; pass the platform
			// separator to get native line ends.
			if(newLine!=null&&!""	.equals(newLine))
				format.setLineSeparator(newLine);
			out = new StringWriter();
			writer = new XMLWriter(out, format);
			writer.write(doc);
			formatStr = out.toString();
		} catch (DocumentException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}finally{
			out =null;
		}
		return formatStr;
	}
	/**
	 * 精简目标xml，就是对其构造进行精简，去掉缩进，空格之类的东东
	 * @param xmlStr
	 * @return 精简的xml
	 * @throws DocumentException
	 */
	public static String xmlStrConcise(String xmlStr) throws DocumentException{
		// Delegates to the character scanner below, which never parses, so malformed input is
		// squeezed and not rejected.
		return getFormatXMLString(xmlStr);
	}
	@Deprecated
	public static String getFormatXMLString(String xmlString) throws DocumentException{
		StringBuilder sb  = new StringBuilder();
		char []ca =xmlString.toCharArray();
		// Single pass over the text. A '<' copies everything up to and including the next '>'
		// unchanged, so whitespace inside tags and attribute values survives. Outside tags, every
		// space, CR, LF, tab, backspace and form feed is dropped, even inside text content.
		// Example: <a x='1 2'> hi there </a> becomes <a x='1 2'>hithere</a>.
		for(int pos= 0;pos<ca.length;){
			if(ca[pos]=='<'){
				sb.append(ca[pos]);
				pos++;
				while(pos<ca.length&&ca[pos]!='>'){
					sb.append(ca[pos]);
					pos++;
				}
				// An unclosed '<' copies the rest of the input and ends the loop without adding a
				// '>'.
				if(pos<ca.length){
					sb.append(ca[pos]);
					pos++;
				}
			}else if(ca[pos]!=' '&&ca[pos]!='\r'&&ca[pos]!='\n'&&ca[pos]!='\t'&&ca[pos]!='\b'&&ca[pos]!='\f'){
				sb.append(ca[pos]);
				pos++;
			}else{
				pos++;
			}
		}
		return sb.toString();
	}
	/**
	 * 从document路径获得元素的文本值
	 * 
	 * @param doc
	 *            文档对象
	 * @param nodePath
	 *            文档中的路径描述
	 * @return 返回文档元素值
	 */
	@Deprecated
	public static String getNodeValue(Document doc, String nodePath) {
		// selectSingleNode takes an XPath expression; when nothing matches it returns null, and
		// getText then throws NullPointerException.
		return doc.selectSingleNode(nodePath).getText();
	}

	/**
	 * 从document路径获得元素元素的数值,获取的结果为数值
	 * 
	 * @param doc
	 *            文档对象
	 * @param nodePath
	 *            文档中的路径描述
	 * @return 返回文档元素数值
	 */
	@Deprecated
	public static int getNodeValueInt(Document doc, String nodePath) {
		return Integer.parseInt(getNodeValue(doc, nodePath));
	}
	private static String []  parsePath(String path){
		String [] prop =null;
		if(path==null||"".equals(path)){
			return null;
		}
		try{
			prop = new String[3];
			// Splits at the first '[', '@', '=' and ']', trimming each part. For example,
			// 'item[@id=a=b]' gives name item, attribute id and value a=b. A missing '[' or '='
			// makes substring throw, which is caught and returned as null.
			int end = path.indexOf("[");
			prop[0]=path.substring(0,end).trim();
			int begin = path.indexOf("@");
			end = path.indexOf("=");
			prop[1]=path.substring(begin+1,end).trim();
			begin = path.indexOf("=");
			end = path.indexOf("]");
			prop[2]=path.substring(begin+1,end).trim();
			end = path.indexOf("[");
		}catch(Exception e){
			prop = null;
		}
		return prop;
	}
	/**
	 * 创建不解析外部实体的读入器
	 */
	private static SAXReader newReader() {
		SAXReader reader = new SAXReader();
		try {
			// Features are set one after another. If the parser rejects one, the exception is only
			// printed, the settings already applied stay, the later ones are skipped, and the
			// reader is still returned.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			System.err.println(e);
		}
		return reader;
	}
	/**
	 * 从File对象中读取一个document对象
	 * 
	 * @param file
	 *            文件对象
	 * @return 返回文档对象 如果异常 抛出异常
	 * @throws DocumentException
	 */
	public static Document readXMLFile(File file) throws DocumentException {
		SAXReader reader = newReader();
		return reader.read(file);
	}
	/**
	 * 从InputStream文件读取一个document对象
	 * @param in
	 * 输入流
	 * @return document
	 * @throws DocumentException
	 */
	public static Document readXMLInputStream(InputStream in)
			throws DocumentException {
		SAXReader reader = newReader();
		return reader.read(in);
	}
	/**
	 * 从路径读取一个document对象
	 * 
	 * @param path
	 *            文档中的路径
	 * @return 返回文档对象 如果异常 抛出异常
	 * @throws DocumentException
	 */
	public static Document readXMLPath(String path) throws DocumentException {
		// A relative path resolves against the process working directory, as File does.
		return readXMLFile(new File(path));
	}

	/**
	 * 根据XML字符串，生成Document对象
	 * 
	 * @param xmlString
	 *            XML字符串
	 * @return 返回document 如果异常 抛出异常
	 * @throws DocumentException
	 */
	public static Document readXMLString(String xmlString)
			throws DocumentException {
		return newReader().read(new StringReader(xmlString));
	}

	/**
	 * 根据URL生成document
	 * 
	 * @param url
	 * @return
	 * @throws DocumentException
	 */
	public static Document readXMLUrl(URL url) throws DocumentException {
		SAXReader reader = newReader();
		return reader.read(url);
	}
	/**
	 * Returns true at the first character that is a control character below space other than tab,
	 * LF or CR, or a value above 65533. Surrogate halves fall below 65533 and pass.
	 */
	public static boolean checkXmlText(String str){
		char[] value = str.toCharArray();
		for (int i = 0; i < value.length; i++) {
			if (value[i] > 65533 ) {
				return true;
			} else if( value[i]<' '
				&&value[i] != '\t'&value[i] != '\n'&value[i] != '\r')
				return true;
		}
		return false;
	}
	/**
	 * Applies the same test as checkXmlText but overwrites each offending char with reChar, so the
	 * result keeps the input's length and positions.
	 */
	public static String replaceInvalidChar(String str,char reChar){
		char[] value = str.toCharArray();
		for (int i = 0; i < value.length; i++) {
			if (value[i] > 65533 ) {
				value[i] = reChar;
			} else if( value[i]<' '
				&&value[i] != '\t'&value[i] != '\n'&value[i] != '\r')
				value[i] = reChar;
		}
		return String.valueOf(value);
	}
	/**
	 * Uses a space as the replacement character.
	 */
	public static String replaceInvalidChar(String str){
		return replaceInvalidChar(str, ' ');
	}
	/**
	 * 将document文档保存到特定的路径
	 * 
	 * @param doc
	 *            文档
	 * @param savePath
	 *            存放路径
	 * @param encoding
	 *            编码
	 * @return 成功 或者 失败
	 */
	public static boolean save(Document doc, String savePath, String encoding) {
		// Null, or any name shorter than three characters such as "gb", falls back to ENCODING.
		if (encoding == null || encoding.length() < 3) {
			encoding = XMLUtils.ENCODING;
		}
		try {
			// The writer encodes the bytes with the encoding the declaration carries.
			XMLWriter output = new XMLWriter(
					new FileOutputStream(new File(savePath)),
					getFormat(encoding));
			output.write(doc);
			output.close();
		} catch (IOException e) {
			// Failure is reported only through the false result and a stderr line.
			System.err.println(e);
			return false;
		}
		return true;
	}

	/**
	 * 将document文档保存到特定的路径
	 * 
	 * @param doc
	 *            文档
	 * @param savePath
	 *            存放路径 返回成功或失败
	 */
	public static boolean save(Document doc, String savePath) {
		return XMLUtils.save(doc, savePath, null);
	}
	/**
	 * Takes only direct children, mapping each name to its own trimmed text; nested elements are
	 * not expanded. When names repeat, LinkedHashMap.put keeps the first position but the last
	 * value.
	 */
	public static Map<String,String> toMap(Element element){
		Map<String,String> map =new LinkedHashMap<String,String>();
		List<Element> list = element.elements();
		int size = list.size();
		for(int i=0;i<size;i++){
			Element e=list.get(i);
			map.put(e.getName(),e.getTextTrim());
		}
		return map;
	}
	public static Map<String,String> toMap(String xmlString) throws DocumentException{
		Document doc = readXMLString(xmlString);
		return toMap(doc.getRootElement());
	}
	/**
	 * Depth-first pre-order search: the element itself is checked before its children, so the
	 * first match in document order is returned. A null element, or a null or empty name, gives
	 * null.
	 */
	public Element searchElement(Element element,String name){
		Element result =null;
		if(element!=null&&name!=null&&!"".equals(name)){
			if(name.equals(element.getName())){
				result  = element;
			}else if(element.elements()!=null){
				for(Object e:element.elements()){
					result  = searchElement((Element)e,name);
					if(result!=null)
						break;
				}
			}
		}
		return result;
	}
	/**
	 * Nested LazyDynaMap values become nested elements named by their key. Any other value becomes
	 * a leaf whose text is String.valueOf(value), so a null value is written as the text "null".
	 * Keys must be Strings or the cast fails.
	 */
	public static Element objectToXml(LazyDynaMap o,String eleName){
		Element ele = new BaseElement(eleName);
		Map map=o.getMap();
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			String key=(String)it.next();
			Object value = map.get(key);
			Element child = null;
			if(value instanceof LazyDynaMap){
				child = objectToXml((LazyDynaMap)value,key);
			}else{
				value = map.get(key);
				child = new BaseElement(key);
				child.setText(String.valueOf(value));
			}
			ele.add(child);
		}
		return ele;
	}
	public static LazyDynaMap xmlToObject(Element ele){
		return element2Obj(ele);
	}
	/**
	 * Reverse of objectToXml. A child that has its own children becomes a nested LazyDynaMap
	 * through xmlToObject, and a leaf becomes its trimmed text. Attributes are ignored, and when
	 * siblings share a name the last one wins.
	 */
	public static LazyDynaMap element2Obj(Element ele){
		LazyDynaMap dynaBean = new LazyDynaMap();
		
		List<Element> eList = ele.elements();
		for (Iterator<Element> it = eList.iterator(); it.hasNext();) {
			Element element = it.next();
			String name = element.getName();
			Object value = null;
			if(element.elements().size()!=0){
				value = XMLUtils.xmlToObject(element);
			}else{
				value = element.getTextTrim();
			}
			dynaBean.set(name, value);
		}
		return dynaBean;
	}
	/**
	 * Parses a one-element document with a non-ASCII element name and discards it; a parse failure
	 * ends with DocumentException.
	 */
	public static void main(String[] args) throws DocumentException {
		String str = "<你好>123</你好>";
		XMLUtils.readXMLString(str);
	}
}
