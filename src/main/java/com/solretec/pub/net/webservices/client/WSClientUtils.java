/*
 * Builds a sample SOAP 1.1 request for one WSDL operation. The WSDL is fetched over HTTP and
 * parsed, and the operation's input message is found through portType and message. The embedded
 * schemas are compiled with XMLBeans, and each message part becomes a sample fragment inside an
 * Envelope/Header/Body wrapper. The helpers at the end resolve prefixed names against the WSDL's
 * namespace declarations so that part references and schema types line up.
 */
package com.solretec.pub.net.webservices.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xsd2inst.SampleXmlUtil;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;

import com.solretec.pub.conf2.XMLUtils;
import com.solretec.pub.net.http.HttpUtils;

/**
 * webservice客户端工具：按WSDL生成SOAP 1.1请求报文
 */
public class WSClientUtils {

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * 生成wsdl中method操作的SOAP 1.1请求报文，参数为示例值；报文体由xmlbeans按WSDL中的schema生成
	 * 
	 * @param wsdlUrl wsdl地址
	 * @param method 操作名
	 * @return 请求报文
	 * @throws Exception 取不到wsdl、没有该操作（信息中列出已有操作）或schema无法编译
	 */
	public static String createSendXMLString(String wsdlUrl, String method) throws Exception {
		// Timeout 0 gives the WSDL fetch no connect or read limit.
		Document wsdl = XMLUtils.readXMLString(HttpUtils.getResponse(wsdlUrl, 0));
		Element root = wsdl.getRootElement();
		String targetNs = root.attributeValue("targetNamespace");

		Element input = null;
		List<String> names = new ArrayList<String>();
		// Every operation name is collected for the error message. The loop does not stop on a
		// match, so if names repeat, the last matching operation's input wins.
		for (Object pt : root.elements("portType")) {
			for (Object op : ((Element) pt).elements("operation")) {
				names.add(((Element) op).attributeValue("name"));
				if (method.equals(((Element) op).attributeValue("name"))) {
					input = ((Element) op).element("input");
				}
			}
		}
		if (input == null) {
			throw new Exception("wsdl中没有操作[" + method + "]，已有操作：" + names);
		}
		Element message = null;
		// The message attribute is prefixed, so "tns:getUserRequest" becomes "getUserRequest"
		// before it is compared with each message's plain name. A missing message leaves parts
		// empty and the body empty.
		String messageName = localName(input.attributeValue("message"));
		for (Object m : root.elements("message")) {
			if (messageName.equals(((Element) m).attributeValue("name"))) {
				message = (Element) m;
			}
		}
		SchemaTypeSystem types = compileTypes(root);

		StringBuilder body = new StringBuilder();
		List<?> parts = message == null ? new ArrayList<Object>() : message.elements("part");
		// Parts that use type= rather than element= mean RPC style: the operation name wraps the
		// parts, and each part is wrapped in an element named after it. Document style puts each
		// global element's sample straight into the Body.
		boolean rpc = !parts.isEmpty() && ((Element) parts.get(0)).attributeValue("element") == null;
		if (rpc) {
			body.append("<ws:").append(method).append(" xmlns:ws=\"").append(targetNs).append("\">\n");
		}
		for (Object p : parts) {
			Element part = (Element) p;
			if (rpc) {
				SchemaType type = findType(types, qName(part, part.attributeValue("type")));
				// Simple types, including built-in ones, and types that are not found get the
				// placeholder "?". A complex type's sample comes wrapped in an xml-fragment
				// element, which the regex strips from both ends.
				String sample = type == null || type.isSimpleType() ? "?" : SampleXmlUtil.createSampleForType(type);
				body.append("<").append(part.attributeValue("name")).append(">")
						.append(sample.replaceAll("^<xml-fragment[^>]*>|</xml-fragment>$", ""))
						.append("</").append(part.attributeValue("name")).append(">\n");
			} else {
				QName element = qName(part, part.attributeValue("element"));
				// With no compiled schema, every document-style part fails here, as does an
				// element that the compiled schemas lack.
				SchemaType doc = types == null ? null : types.findDocumentType(element);
				if (doc == null) {
					throw new Exception("wsdl的schema中没有元素" + element);
				}
				body.append(SampleXmlUtil.createSampleForType(doc)).append("\n");
			}
		}
		if (rpc) {
			body.append("</ws:").append(method).append(">\n");
		}
		// The ws prefix is declared on the Envelope as well, so it is in scope for any body
		// content that uses it.
		return "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV + "\" xmlns:ws=\"" + targetNs + "\">\n<soapenv:Header/>\n<soapenv:Body>\n"
				+ body + "</soapenv:Body>\n</soapenv:Envelope>";
	}

	/**
	 * 编译wsdl types中的schema；每个schema带上wsdl根元素声明的命名空间前缀
	 */
	private static SchemaTypeSystem compileTypes(Element root) throws Exception {
		// Returns null when there is no types element or it holds no schema; findType and the
		// document-style branch both treat null as no compiled types.
		Element typesElement = root.element("types");
		if (typesElement == null || typesElement.elements("schema").isEmpty()) {
			return null;
		}
		List<XmlObject> schemas = new ArrayList<XmlObject>();
		for (Object s : typesElement.elements("schema")) {
			// Each copy is serialized on its own, so prefixes declared only on the WSDL root, such
			// as one for the target namespace, would be unbound. Each root declaration is added
			// only where the schema has no binding for that prefix, so the schema's own bindings
			// are kept.
			Element schema = ((Element) s).createCopy();
			for (Object n : root.declaredNamespaces()) {
				Namespace ns = (Namespace) n;
				if (schema.getNamespaceForPrefix(ns.getPrefix()) == null) {
					schema.add(ns);
				}
			}
			schemas.add(XmlObject.Factory.parse(schema.asXML(), new XmlOptions().setLoadLineNumbers()));
		}
		// UPA checks are turned off, URLs in imports may be downloaded, and the schemas compile
		// against the built-in type system.
		XmlOptions options = new XmlOptions().setCompileNoUpaRule().setCompileDownloadUrls();
		return XmlBeans.compileXsd(schemas.toArray(new XmlObject[0]), XmlBeans.getBuiltinTypeSystem(), options);
	}

	private static SchemaType findType(SchemaTypeSystem types, QName name) {
		// Built-in XML Schema types are checked first, so a part typed xsd:string resolves even
		// when the WSDL has no types section.
		SchemaType type = XmlBeans.getBuiltinTypeSystem().findType(name);
		return type != null || types == null ? type : types.findType(name);
	}

	private static QName qName(Element context, String prefixed) {
		// An unprefixed name looks up the default namespace; an unbound prefix gives an empty
		// namespace URI.
		int i = prefixed.indexOf(':');
		String prefix = i < 0 ? "" : prefixed.substring(0, i);
		Namespace ns = context.getNamespaceForPrefix(prefix);
		return new QName(ns == null ? "" : ns.getURI(), localName(prefixed));
	}

	private static String localName(String prefixed) {
		// With no colon, indexOf gives -1, so the whole string is returned; "a:b" gives "b".
		return prefixed.substring(prefixed.indexOf(':') + 1);
	}
}
