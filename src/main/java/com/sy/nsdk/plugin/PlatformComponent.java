/*
 * Contract a channel plugin fulfils. init takes the Activity plus a string parameter map, pay
 * takes an NSPayInfo, and every other action needs only the Activity. Extras sit behind
 * getNSExtComponent, whose null return means there are none.
 */
package com.sy.nsdk.plugin;

import android.app.Activity;

import com.sy.nsdk.bean.NSPayInfo;

import java.util.Map;

/**
 * 渠道插件（sdkconf.xml 中 type="sdk" 的组件）：NSdk 的每个接口都转给它。
 */
public interface PlatformComponent {

	void init(Activity activity, Map<String, String> params);

	void login(Activity activity);

	void pay(Activity activity, NSPayInfo payInfo);

	void exit(Activity activity);

	void accountSwitch(Activity activity);

	void logout(Activity activity);

	void hideToolBar(Activity activity);

	void showToolBar(Activity activity);

	void platform(Activity activity);

	/** 渠道扩展功能，没有时返回 null */
	ExtComponent getNSExtComponent();
}
