/*
 * Performs HTTP GET requests with Commons HttpClient and returns the response body as text. The
 * one-argument form passes the shared static timeOut to the two-argument form. That form builds a
 * fresh client for each call, fails on status 400 or above, and chooses how to decode the body.
 */
package com.solretec.pub.net.http;

import java.io.IOException;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * http(s)请求工具
 */
public class HttpUtils {

	/** getResponse(url)的超时时间（秒） */
	public static int timeOut = 30;

	/**
	 * 以timeOut为超时时间GET请求url
	 */
	public static String getResponse(String url) throws IOException {
		return getResponse(url, timeOut);
	}

	/**
	 * GET请求url，返回响应内容；连接失败或状态码不小于400时抛出异常
	 * 
	 * @param timeout 连接与读取的超时时间（秒），0为不限
	 */
	public static String getResponse(String url, int timeout) throws IOException {
		// Each call gets its own client, so the timeout settings below apply to this request
		// alone.
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(timeout * 1000);
		client.getHttpConnectionManager().getParams().setSoTimeout(timeout * 1000);
		GetMethod get = new GetMethod(url);
		try {
			int status = client.executeMethod(get);
			if (status >= 400) {
				throw new IOException("HTTP " + status + " " + get.getStatusText() + "：" + url);
			}
			// When the response declares a charset, HttpClient decodes the body with it. Without
			// one, the raw bytes are read as UTF-8 here, so a "text/xml" body with no charset=
			// becomes UTF-8 text.
			Header type = get.getResponseHeader("Content-Type");
			if (type != null && type.getValue().toLowerCase().contains("charset=")) {
				return get.getResponseBodyAsString();
			}
			return new String(get.getResponseBody(), "UTF-8");
		} finally {
			// Runs both on success and after the status exception, once the body has been read,
			// and gives the connection back to its manager.
			get.releaseConnection();
		}
	}
}
