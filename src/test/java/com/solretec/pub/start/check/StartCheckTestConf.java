/*
 * Builds the files for a start-check run: conf.xml through DbTestConf, with socket and JMS
 * entries; a start.sh naming the jar under $LIB; an empty lib/a.jar; and startCheck_conf.xml.
 * openPort and httpPort start local listeners that a run's checks can reach. write should receive
 * their ports before the run.
 */
package com.solretec.pub.start.check;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import com.solretec.pub.conf.ConfTest;
import com.solretec.pub.db.DbTestConf;
import com.sun.net.httpserver.HttpServer;

/**
 * Writes ./conf/startCheck_conf.xml, ./conf/conf.xml and ./start.sh for a start-check run; the
 * values map holds what each check is pointed at.
 */
public class StartCheckTestConf {

	/**
	 * Package of the check classes; check() puts it before each short class name.
	 */
	static final String IMPL = "com.solretec.pub.start.check.impl.";

	/**
	 * Keeps every opened socket referenced and open for the rest of the JVM, so the port keeps
	 * accepting connections while the checks run.
	 */
	static final List<ServerSocket> OPEN = new ArrayList<ServerSocket>();

	/** a local TCP port that accepts connections */
	public static int openPort() throws Exception {
		// Port 0 makes the system choose a free port, which is read back from the socket.
		OPEN.add(new ServerSocket(0));
		return OPEN.get(OPEN.size() - 1).getLocalPort();
	}

	/** a local HTTP server answering "ok" */
	public static int httpPort() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The length 2 matches the two bytes of "ok" that follow; the server is never stopped.
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	static String check(String tag, String cls, String body) {
		return "<" + tag + " class=\"" + IMPL + cls + "\">" + body + "</" + tag + ">";
	}

	public static void write(String options, String file, String jar, String table, String url, String jmsUrl, int socketPort, String ip,
			String autoDbFile) throws Exception {
		// socketPort and jmsUrl are only written into conf.xml here; the socket and JMS checks
		// find them through the ids s and j.
		DbTestConf.write("<sockets><socket id=\"s\"><ip>127.0.0.1</ip><port>" + socketPort + "</port></socket></sockets>"
				+ "<jmss><jms id=\"j\"><url>" + jmsUrl + "</url></jms></jmss>");
		// start.sh names lib/<jar>: a.jar exists because of the next line, so any other jar name
		// is missing.
		ConfTest.write("start.sh", "export LIB=lib\njava -cp $LIB/" + jar + ":conf x.Main\n");
		ConfTest.write("lib/a.jar", "");
		// options chooses which checks run; every check element is written each time, with its
		// parameters.
		ConfTest.write("conf/startCheck_conf.xml", "<config><bases><base id=\"startCheck\"><checkPath>.</checkPath><isEnable>true</isEnable>"
				+ "<options>" + options + "</options></base></bases><startCheck>"
				+ check("xmlConfCheck", "XmlConfCheck", "conf/conf.xml")
				+ check("fileAndFolderCheck", "FileAndFolderCheck", "<file>" + file + "</file><folder>conf</folder>")
				+ check("jarCheck", "JarCheck", "")
				+ check("autoDbCheck", "AutoDbCheck", "<dataSourceId>db</dataSourceId><autoDbFilePath>" + autoDbFile + "</autoDbFilePath>")
				+ check("dbCheck", "DbCheck", "<db id=\"db\"><table>" + table + "</table></db>")
				+ check("httpCheck", "HttpCheck", "<urls>" + url + "</urls>")
				+ check("jmsCheck", "JmsCheck", "<JmsBeanIds>j</JmsBeanIds>")
				+ check("socketCheck", "SocketCheck", "<socketBeanIds>s</socketBeanIds>")
				+ check("pingCheck", "PingCheck", "<ips>" + ip + "</ips>")
				+ "</startCheck></config>");
	}
}
