package com.game.sdk.domain;

/**
 * The server's answer to a role or logout report.
 */
public class RolecallBack {
	/**
	 * The same type reaches both onSuccess and onError of onRoleListener.
	 */
	public int code;
	public String msg;

	public RolecallBack(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
