package com.game.sdk.domain;

/**
 * What the game's OnLoginListener gets on a successful login. logintime is in seconds.
 */
public class LogincallBack {
	public String username;
	/**
	 * Seconds, not milliseconds: multiply by 1000 before making a Date.
	 */
	public long logintime;
	public String sign;
	public String userId;
	public boolean isok;

	@Override
	public String toString() {
		return "LogincallBack [username=" + username + ", logintime=" + logintime + ", sign=" + sign
				+ ", userId=" + userId + ", isok=" + isok + "]";
	}
}
