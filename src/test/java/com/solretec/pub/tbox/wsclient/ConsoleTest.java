/*
 * Serves examples/demo.wsdl from a local HttpServer that also answers SOAP posts. Against it, the
 * test checks that WSClientUtils builds a request for the execute operation and that Console
 * fills, sends and shows replies or connection errors.
 */
package com.solretec.pub.tbox.wsclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solretec.pub.net.webservices.client.WSClientUtils;
import com.sun.net.httpserver.HttpServer;

/**
 * The request built from examples/demo.wsdl, and a send through Console to a local SOAP service.
 */
public class ConsoleTest {

	static String wsdl;

	@BeforeClass
	public static void service() throws Exception {
		byte[] doc = Files.readAllBytes(Paths.get(System.getProperty("basedir"), "examples", "demo.wsdl"));
		// Port 0 lets the system pick a free port, and wsdl records the one chosen.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ws", ex -> {
			// A POST gets an envelope echoing its SOAPAction header inside r; any other request,
			// such as the ?wsdl fetch, gets the WSDL bytes.
			byte[] out = "POST".equals(ex.getRequestMethod()) ? ("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body>"
					+ "<r>" + ex.getRequestHeaders().getFirst("SOAPAction") + "</r></e:Body></e:Envelope>").getBytes() : doc;
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		wsdl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ws?wsdl";
	}

	@Test
	public void requestIsBuiltFromTheWsdl() throws Exception {
		String request = WSClientUtils.createSendXMLString(wsdl, "execute");
		assertTrue(request, request.startsWith("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""));
		// Whitespace is stripped, so the check does not depend on indentation.
		assertTrue(request, request.replaceAll("\\s", "").contains(":executexmlns:demo=\"http://demo.ws/\"><!--Optional:--><arg0><!--Optional:--><aid>"));
		try {
			WSClientUtils.createSendXMLString(wsdl, "nope");
			fail();
		} catch (Exception e) {
			// An unknown operation fails with a message that ends by listing the operations the
			// WSDL has.
			assertTrue(e.getMessage(), e.getMessage().endsWith("已有操作：[execute]"));
		}
	}

	@Test
	public void sendShowsTheFormattedReplyOrTheError() throws Exception {
		JTextField url = new JTextField(wsdl);
		JTextField method = new JTextField("execute");
		JTextArea send = new JTextArea();
		JTextArea get = new JTextArea();
		Console.createXML(url, method, send);
		assertTrue(send.getText().contains("<arg0>"));
		// With the last argument true the echoed action reads execute and the reply is shown
		// indented. With false the header is absent, so getFirst returns null and the reply holds
		// the text null.
		Console.send(get, send, url, method, true);
		assertTrue(get.getText(), get.getText().contains("\n  <e:Body>\n    <r>execute</r>"));
		Console.send(get, send, url, method, false);
		assertTrue(get.getText(), get.getText().contains("<r>null</r>"));

		// Nothing listens on port 1 here, so the send fails and the error is shown in red.
		Console.send(get, send, new JTextField("http://127.0.0.1:1/ws?wsdl"), method, false);
		assertEquals(Color.RED, get.getForeground());
		assertTrue(get.getText(), get.getText().contains("Connection refused"));
	}
}
