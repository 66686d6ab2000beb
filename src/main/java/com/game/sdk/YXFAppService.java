package com.game.sdk;

import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.UserInfo;

/**
 * The SDK's shared state: the settings read by AppUtil.loadChannelConfig, the device data and
 * the logged-in user.
 */
public class YXFAppService {
	/** The platform API base; meta-data YXF_API_URL. */
	public static String apiUrl = "http://api.sdk.example/sdk/";
	/**
	 * These settings stay null until AppUtil.loadChannelConfig sets them.
	 */
	public static String appid;
	public static String gameid;
	public static String agentid;
	/** Whether the float menu offers share; meta-data YXF_SHARE (1 = true). */
	public static boolean share;
	public static String bbs_url;
	public static String service_qq;
	public static String service_tel;
	public static String wechat;

	/**
	 * Null until YXFSDKManager.init runs.
	 */
	public static DeviceMsg dm;
	/**
	 * Null until a login. YXFSDKManager.report checks it before it sends anything.
	 */
	public static UserInfo userinfo;
	public static LogincallBack logincallBack;
	public static String ptbkey;
	public static boolean isLogin;
	/** 1 when the user gets the recharge discount. */
	public static int IsDiscount;
	/** Platform-coin balance. */
	public static int ttb;
	/** Game-coin balance. */
	public static int yxb;
}
