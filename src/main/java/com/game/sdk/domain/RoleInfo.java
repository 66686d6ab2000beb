/*
 * Plain bean for the game role: name, VIP, level, server id and server name, all kept as strings
 * through getters and setters with no checks, so any field left unset reads back as null.
 */
package com.game.sdk.domain;

/**
 * The game role reported by YXFSDKManager.getRoleInfo and LoginOut.
 */
public class RoleInfo {
	private String roleName;
	private String roleVIP;
	private String roleLevel;
	private String serverID;
	private String serverName;

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleVIP() {
		return roleVIP;
	}

	public void setRoleVIP(String roleVIP) {
		this.roleVIP = roleVIP;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
