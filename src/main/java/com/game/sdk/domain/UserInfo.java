package com.game.sdk.domain;

import com.game.sdk.YXFAppService;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user (YXFAppService.userinfo) and the accounts of a loginAccount answer. The
 * password is kept as typed, because the bind screens compare it with the input.
 */
public class UserInfo implements Serializable {
	/**
	 * A fixed serialVersionUID, as UserInfo travels as a Serializable extra, e.g.
	 * ChooseUserActivity's userList.
	 */
	private static final long serialVersionUID = 1L;
	public String username;
	public String password;
	public String agent;
	public String userid;
	public String imeil;
	public String deviceinfo;
	public String phone;
	public String email;
	public String gameName;
	public String choice;
	public String userIcon;
	public boolean isok;

	/**
	 * The submitUserInfo request: {"submitUserInfo":{username, agent, userid, imeil, deviceinfo, appid}}.
	 */
	public JSONObject outInfoToJson() throws JSONException {
		JSONObject json = new JSONObject();
		// JSONObject.put with a null value removes the key, so unset fields are left out of the
		// request.
		json.put("username", username);
		json.put("agent", agent);
		json.put("userid", userid);
		json.put("imeil", imeil);
		json.put("deviceinfo", deviceinfo);
		// appid comes from YXFAppService, not from this object.
		json.put("appid", YXFAppService.appid);
		return new JSONObject().put("submitUserInfo", json);
	}
}
