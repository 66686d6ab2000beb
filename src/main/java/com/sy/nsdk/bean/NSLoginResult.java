/*
 * Holds one login outcome as public fields: the user id, session id, message and success flag, all
 * set through the constructor.
 */
package com.sy.nsdk.bean;

/**
 * 登录结果
 */
public class NSLoginResult {

	public String uid;
	public String sid;
	public String msg;
	public boolean success;

	public NSLoginResult(String uid, String sid, String msg, boolean success) {
		this.uid = uid;
		this.sid = sid;
		this.msg = msg;
		this.success = success;
	}

	@Override
	public String toString() {
		// Prints all four fields, the session id included.
		return "uid=" + uid + ", sid=" + sid + ", msg=" + msg + ", success=" + success;
	}
}
