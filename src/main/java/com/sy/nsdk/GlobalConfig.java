package com.sy.nsdk;

import com.sy.nsdk.bean.NSAppInfo;

/**
 * Global configurations for the sdk.
 * 
 */
public final class GlobalConfig {

	/**
	 * Your nsdk appinfo
	 */
	public static NSAppInfo appInfo = null;

	/**
	 * SDK version
	 */
	public static String sdkVersion = null;
	/**
	 * App version
	 */
	public static String appVersion = null;

	/**
	 * The log output level
	 */
	static int logLevel = 1;

	/**
	 * Debug mode, selects the debug server addresses.
	 */
	static boolean debugMode = false;

	/**
	 * NSAuthServer's uri
	 */
	static String authServerUrl = "";

	/**
	 * NSPayServer's uri
	 */
	static String payServerUrl = "";

	/**
	 * 登陆服务地址
	 */
	static String loginServerUrl = "";

	/**
	 * 支付服务地址
	 */
	static String payGatewayUrl = "";

	/**
	 * 自动更新服务地址
	 */
	static String updateServerUrl = "";

	/**
	 * 统计服务地址
	 */
	static String statServerUrl = "";

	/**
	 * Check if in debug mode
	 * @return true if in debug mode
	 */
	public static boolean isDebug() {
		// Reflects the debug value read in ChannelConfig.init; false until then.
		return debugMode;
	}

	/**
	 * Get current log level
	 * @return 
	 * 		current log level 
	 */
	public static int getLogLevel() {
		return logLevel;
	}
	/** 登陆服务地址 **/
	public static String getLoginUrl(){
		// The path is appended to the base with a leading slash. A base of B gives B/login, and a
		// base ending in a slash gives a double slash.
		return loginServerUrl+"/login";
	}

	/** 签名服务地址 **/
	public static String getSignUrl(){
		// Signing uses payServerUrl, which the config can override. getPayUrl uses payGatewayUrl,
		// which it cannot.
		return payServerUrl+"/sign";
	}

	/** 支付服务地址 **/
	public static String getPayUrl(){
		return payGatewayUrl+"/pay/sign/gateway";
	}

	/** 更新服务地址 **/
	public static String getUpdateCheckUrl(){
		return updateServerUrl+"/checkUpdate/check";
	}
}
