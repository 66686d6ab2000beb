/* Stand-in for the outside SY channel SDK's app settings (com.sy.sdk.AppInfo). Not the real SDK. */
package com.sy.sdk;

public class AppInfo {
	public String appId;
	public String appKey;
	/** "channelId|subChannelId" */
	public String ext;
}
