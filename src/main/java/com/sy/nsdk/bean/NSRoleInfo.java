/*
 * Carries the role data a game reports and turns it into JSON text through toJson.
 */
package com.sy.nsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏角色信息：由游戏在 NSdk.submitGameInfo 时传入。
 */
public class NSRoleInfo {

	public String uid;
	/** 上报类型："1".."4" */
	public String dataType;
	public String roleName;
	public String roleLevel;
	public String zoneId;
	public String zoneName;

	/**
	 * Writes the six fields as strings under their own names; org.json drops a key whose value is
	 * null, so unset fields are absent rather than null.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("dataType", dataType);
			json.put("roleName", roleName);
			json.put("roleLevel", roleLevel);
			json.put("zoneId", zoneId);
			json.put("zoneName", zoneName);
		} catch (JSONException e) {
			// put only fails on a non-finite number
		}
		return json.toString();
	}
}
