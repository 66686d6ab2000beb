/*
 * Performs blocking POSTs with 15-second connect and read timeouts and turns every outcome into an
 * HttpResponse, including failures.
 */
package com.sy.nsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 HTTP 请求，须在工作线程调用。
 */
public final class HttpClient {

	private static final int TIMEOUT = 15000;

	private HttpClient() {
	}

	/** POST 一段 JSON 文本；任何失败都以 code 非 200 的应答返回，不抛异常 */
	public static HttpResponse post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Statuses of 400 and above carry their body in the error stream. getErrorStream can
			// return null, which the check below turns into an empty message.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					text.write(buf, 0, n);
				}
				in.close();
			}
			return new HttpResponse(code, new String(text.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			// Any exception, such as a bad URL, a refused connection or a timeout, becomes code -1
			// with the exception's toString as the message.
			return new HttpResponse(-1, String.valueOf(e));
		} finally {
			// Runs on both the success and the failure path, releasing the connection.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
