package com.sy.nsdk.util;

/**
 * HTTP 应答：code 为状态码（请求未能发出时为 -1），message 为应答正文或错误信息。
 */
public class HttpResponse {

	/**
	 * BaseTask treats every value other than 200, including -1, as an error.
	 */
	public int code;
	public String message;

	public HttpResponse(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
