/*
 * Default channel extensions: a subclass overrides only what it supports. Without overrides the
 * current appId is null, role reports are dropped, and a VIP query answers at once with
 * VIP_NO_CHANNEL.
 */
package com.sy.nsdk.plugin;

import android.app.Activity;

import com.sy.nsdk.NSdkExt;
import com.sy.nsdk.NSdkStatusCode;
import com.sy.nsdk.bean.NSRoleInfo;

/**
 * 渠道扩展功能。渠道只覆盖它支持的方法，其余保持默认。
 */
public class ExtComponent {

	/** 渠道当前的 appId；null 时使用配置文件中的 appid */
	public String getCurrentAppId() {
		return null;
	}

	/** 上报游戏角色信息 */
	public void submitLoginGameRole(Activity activity, NSRoleInfo roleInfo) {
	}

	/** 查询VIP信息；默认渠道不支持 */
	public void vipinfo(Activity activity, String uid) {
		NSdkExt.getInstance().getVipInfoCallBack(NSdkStatusCode.VIP_NO_CHANNEL, "该渠道不支持");
	}
}
