// A small SOAP service on localhost:7888: GET .../isp/webservice?wsdl gives demo.wsdl, a POST answers
// executeResponse with the request's aid and the SOAPAction header it got. Stop it with Ctrl-C.
import com.sun.net.httpserver.*;
var wsdl = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("demo.wsdl"));
var server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 7888), 0);
server.createContext("/isp/webservice", ex -> {
	byte[] out = wsdl;
	if ("POST".equals(ex.getRequestMethod())) {
		String req = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<aid>(.*?)</aid>").matcher(req);
		out = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:executeResponse xmlns:ns2=\"http://demo.ws/\">"
				+ "<return>hello " + (m.find() ? m.group(1) : "?") + ", SOAPAction=" + ex.getRequestHeaders().getFirst("SOAPAction")
				+ "</return></ns2:executeResponse></soap:Body></soap:Envelope>").getBytes("UTF-8");
	}
	ex.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
	ex.sendResponseHeaders(200, out.length);
	ex.getResponseBody().write(out);
	ex.close();
});
server.start();
System.out.println("serving http://localhost:7888/isp/webservice?wsdl");
Thread.sleep(Long.MAX_VALUE);
/exit
