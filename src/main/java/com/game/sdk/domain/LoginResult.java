package com.game.sdk.domain;

/**
 * A login result handed to YXFSDKManager.mListener.
 */
public class LoginResult {
	private int code;
	private String msg;
	private String username;
	private String userId;
	private long logintime;
	private boolean isok;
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

	public void setIsok(boolean isok) {
		this.isok = isok;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
