package com.game.sdk.domain;

/**
 * The type of YXFSDKManager.mListener: told of each login, registration and of an account switch
 * forced by a password change.
 */
public interface OnSDKListener {
	/**
	 * LoginResult extends RegisterResult, so both callbacks carry the same fields.
	 */
	void onLoginResult(LoginResult result);

	void onRegitserResult(RegisterResult result);

	void onSwitchResult();
}
