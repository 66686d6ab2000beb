/*
 * The game's callback for a login's success or failure.
 */
package com.game.sdk.domain;

public interface OnLoginListener {
	void loginSuccess(LogincallBack callback);

	void loginError(LoginErrorMsg errorMsg);
}
