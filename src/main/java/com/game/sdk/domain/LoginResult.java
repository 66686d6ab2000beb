package com.game.sdk.domain;

/**
 * A login result handed to YXFSDKManager.mListener: a RegisterResult with isok.
 */
public class LoginResult extends RegisterResult {
	/**
	 * Written through setIsok; the class has no getter.
	 */
	private boolean isok;

	public void setIsok(boolean isok) {
		this.isok = isok;
	}
}
