/*
 * Backs the tester window's three buttons with static actions. test shows the text fetched from
 * the URL field in the request area, and createXML fills that area with a request built from the
 * URL and method name. send posts the request text to the endpoint and shows the reply,
 * pretty-printed and with entity references turned back into characters when it parses as XML.
 * Each action first sets its target area to black, then turns it red and shows the exception
 * message if the call throws. send stores the SOAPAction choice in the static withHead field
 * before calling callSendMethod, which reads it.
 */
package com.solretec.pub.tbox.wsclient;

import com.solretec.pub.conf2.XMLUtils;
import com.solretec.pub.net.http.HttpUtils;
import com.solretec.pub.net.webservices.client.WSClientUtils;
import com.eviware.soapui.support.SoapUIException;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.xmlbeans.XmlException;
import org.dom4j.Document;
import org.dom4j.DocumentException;

/**
 * 控制台程序公用方法
 */
public class Console {
	/**
	 * 测试接口
	 * @param txtWsdl wsdl地址文本框
	 * @param txtSend 请求报文文本框
	 */
	public static void test(JTextField txtWsdl,JTextArea txtSend){
		// Reset to black so a red colour left by an earlier failure does not carry over to this
		// result.
		txtSend.setForeground(Color.BLACK);
		String response = null;
		try {
			// Fetches the text at the URL exactly as typed, so for a "?wsdl" address the area
			// shows the service description.
			response = HttpUtils.getResponse(txtWsdl.getText(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			response = e.getMessage();
			txtSend.setForeground(Color.RED);
		}
		txtSend.setText(response);
		
	}
	
	/**
	 * 建造xml报文
	 * @param txtWsdl wsdl地址文本框
	 * @param txtMethod webservice接口名称文本框
	 * @param txtSend 请求报文文本框
	 */
	public static void createXML(JTextField txtWsdl,JTextField txtMethod,JTextArea txtSend){
		
		txtSend.setForeground(Color.BLACK);
		// No trimming is done, so a field holding only spaces passes this check and fails later in
		// the builder instead.
		if((txtWsdl.getText() == null) || (txtMethod.getText() == null) || "".equals(txtWsdl.getText()) || "".equals(txtMethod.getText())){
			txtSend.setForeground(Color.RED);
			txtSend.setText("wsdlUrl或method不能为空，请检查");
			return ;
		}
		String create = "";
		try {
			// The built request is shown in the editable request area, where it can be filled in
			// before send posts it.
			create =WSClientUtils.createSendXMLString(txtWsdl.getText(), txtMethod.getText());
		} catch (Exception e) {
			e.printStackTrace();
			create = e.getMessage();
			txtSend.setForeground(Color.RED);
		}
		System.out.println(create);
		txtSend.setText(create);
	}

	/**
	 * Static and shared by every caller: send overwrites it on each click, and callSendMethod only
	 * reads it, so a direct call to callSendMethod uses the value left by the last send.
	 */
	static boolean withHead = false;
	/**
	 * 发送请求，并显示返回报文
	 * @param txtGet 返回报文文本框
	 * @param txtSend 请求报文文本框
	 * @param txtWsdl wsdl地址文本框
	 * @param txtMethod webservice接口名称文本框
	 * @param b 是否带SOAPAction头信息
	 */
	public static void send(JTextArea txtGet,JTextArea txtSend,JTextField txtWsdl,JTextField txtMethod,boolean b){
		// Must be stored before callSendMethod runs, because that method decides on the SOAPAction
		// header from this field, not from a parameter.
		withHead = b;
		txtGet.setForeground(Color.BLACK);
		String callBack = null;
		try {
			callBack = callSendMethod(txtWsdl.getText(), txtMethod.getText(), txtSend.getText());
		} catch (Exception e) {
			e.printStackTrace();
			callBack = e.getMessage();
			txtGet.setForeground(Color.RED);
		}
		
		//格式化
		Document doc = null;
		try {
			// A reply that does not parse leaves doc null, and the exception is only printed.
			doc = XMLUtils.readXMLString(callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A reply that is not XML, and the error of a failed call, are shown as they are.
		if (doc != null) {
			callBack = XMLUtils.getFormatXMLString(doc);
			// Unescaping after formatting turns "&lt;a&gt;" inside a text node into "<a>", which
			// makes XML carried as escaped text readable in the reply area.
			callBack = replaceXMLSpecialCharacter(callBack);
		}
		txtGet.setText(callBack);
	}
	
	/**
	 * 替换XML特殊符号
	 * @param callBack 原报文
	 * @return 替换后的报文
	 */
	private static String replaceXMLSpecialCharacter(String callBack){
		// &amp; is replaced last; done first, "&amp;lt;" would become "&lt;" and then "<" instead
		// of staying "&lt;".
		return callBack.replace("&lt;", "<")	//小于
		.replace("&gt;", ">")				//大于
		.replace("&quot;", "\"")			//双引号
		.replace("&nbsp;", " ")				//空格
		.replace("&amp;", "&");				//与
	}

	/**
	 * Runs a manual check from the command line without the window: it prints a sample envelope,
	 * the response fetched from the URL, and the formatted form of a small document.
	 */
	public static void main(String[] args) throws SoapUIException,
			XmlException, IOException, DocumentException {
		String url = "http://localhost:7888/isp/webservice?wsdl";
		
		String send = "";
		
		send += "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ws=\"http://ws.server.isp.frame.solretec.com/\">\r\n";
		send += "\t\t   <soapenv:Header/>\r\n";
		send += "\t\t   <soapenv:Body>\r\n";
		send += "\t\t      <ws:execute>\r\n";
		send += "\t\t         <arg0>\r\n";
		send += "\t\t            <aid>DemoAdapter</aid>\r\n";
		send += "\t\t            <cmd></cmd>\r\n";
		send += "\t\t            <in>\r\n";
		send += "\t\t           { \"PingLocalIP\": \"203.0.113.22\", \r\n";
		send += "\t\t      \t\t \"PingIP\": \"www.baidu.com\"}\r\n";
		send += "\t\t            </in>\r\n";
		send += "\t\t            <sid>YOUR_SID</sid>\r\n";
		send += "\t\t         </arg0>\r\n";
		send += "\t\t      </ws:execute>\r\n";
		send += "\t\t   </soapenv:Body>\r\n";
		send += "\t\t</soapenv:Envelope>\r\n";
		String back = null;
		System.out.println(send);
		System.out.println(back);
		
		url = "http://localhost:7888/isp/webservice?wsdl";
		String response = HttpUtils.getResponse(url, 0);
		System.out.println("*************");
		System.out.println(response);
		System.out.println("*************");
		
		
		//格式化
		send = "<root><str/></root>";
		// Formatting "<root><str/></root>" shows how getFormatXMLString lays out an empty element.
		Document doc = XMLUtils.readXMLString(send);
		String fmt = XMLUtils.getFormatXMLString(doc);
		System.out.println(fmt);
		
	}
	
	/**
	 * Encoding used to turn the request text into the POST body bytes; it is public and mutable,
	 * so a change affects every later call.
	 */
	public static String charset = "UTF-8";

	
	/**
	 * 调对接口
	 * @param requestXMLString	请求报文
	 * @return					返回报文
	 * @throws HttpException
	 * @throws IOException
	 */
	public static String callSendMethod(String wsdlUrl,String method,String requestXMLString)
			throws HttpException, IOException {

		String responseXMLString = null;
		// 我们传递的wsdlUrl是以?wsdl结尾的，但我们并不需要wsdl文件，所以直接去掉
		if (wsdlUrl.endsWith("?wsdl")) {
			wsdlUrl = wsdlUrl.replace("?wsdl", "");
		}
		PostMethod postMethod = new PostMethod(wsdlUrl);
		try {
			//设置头信息
			if(withHead){
				// The header value is the method field text as typed, with no quotes added.
				postMethod.setRequestHeader("SOAPAction",method);
			}
			
			postMethod.setRequestEntity(new InputStreamRequestEntity(
					new ByteArrayInputStream(requestXMLString
							.getBytes(charset)), "text/xml"));
			// The status code returned by executeMethod is ignored, so the body of an error
			// response, such as a SOAP fault, is returned like a normal reply.
			createHttpClient().executeMethod(postMethod);
			responseXMLString = postMethod.getResponseBodyAsString();
		} finally {
			// Runs even when execution throws; on success the body has already been read into a
			// string before the connection is released.
			postMethod.releaseConnection();
		}
		return responseXMLString;
	}
	
	/**
	 * Builds a new client and connection manager on each call. Both the connect and read timeouts
	 * are 1000 ms, so a service that takes longer than one second to answer fails, and the
	 * exception message is shown in red.
	 */
	public static HttpClient createHttpClient(){
		HttpClientParams clientParams = new HttpClientParams();
		HttpConnectionManagerParams managerParams = new HttpConnectionManagerParams();
		//设置连接超时时间(单位毫秒)
		managerParams.setConnectionTimeout(1000);
		
		//设置每个主机的最大连接数
		managerParams.setDefaultMaxConnectionsPerHost(2);
		
		//设置读取超时时间(单位毫秒)
		managerParams.setSoTimeout(1000);
		
		HttpConnectionManager httpConnectionManager = new MultiThreadedHttpConnectionManager();
		httpConnectionManager.setParams(managerParams);
		
		HttpClient answer = new HttpClient(clientParams);
		answer.setHttpConnectionManager(httpConnectionManager);
		return answer;
		
	}


}
