/*
 * Receives the server's RolecallBack for a role or logout report, as success or error.
 */
package com.game.sdk.domain;

public interface onRoleListener {
	void onSuccess(RolecallBack callback);

	void onError(RolecallBack callback);
}
