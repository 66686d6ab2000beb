/*
 * Holds the server's answer to a registration as code, message, account name, user id, login time
 * and sign; it has only setters, and LoginResult extends it with isok.
 */
package com.game.sdk.domain;

/**
 * A register result handed to YXFSDKManager.mListener.
 */
public class RegisterResult {
	private int code;
	private String msg;
	private String username;
	private String userId;
	private long logintime;
	private String sign;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLogintime(long logintime) {
		this.logintime = logintime;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
