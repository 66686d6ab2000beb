package com.game.sdk.domain;

/**
 * Device data sent with login and register; saved in the "config" preferences.
 */
public class DeviceMsg {
	/**
	 * The login request sends this value under the key "imei".
	 */
	public String imeil;
	public String deviceinfo;
	public String userua;
	public String mac;
	public String android_id;

	@Override
	public String toString() {
		return "DeviceMsg [imeil=" + imeil + ", deviceinfo=" + deviceinfo + ", userua=" + userua
				+ ", mac=" + mac + ", android_id=" + android_id + "]";
	}
}
