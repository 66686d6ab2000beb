package com.sy.nsdk.bean;

/**
 * 游戏接入信息：由游戏在 NSdk.init 时传入。
 */
public class NSAppInfo {

	/** NSdk 分配的游戏ID */
	public String appId;

	/** NSdk 分配的签名密钥，只参与签名，不上传 */
	public String appKey;
}
