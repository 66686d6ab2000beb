/*
 * Lets a channel hook the host Application's lifecycle. setChannelConfig hands over the channel
 * settings as a string map, and the other methods mirror Application callbacks, each receiving the
 * Application itself.
 */
package com.sy.nsdk.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Map;

/**
 * 渠道的 Application 代理，由 meta-data "NSdkAppProxySY" 指定（需要公开的无参构造器），
 * NSdkApplication 把自己的生命周期转给它。
 */
public interface AppProxy {

	void setChannelConfig(Map<String, String> channelConfig);

	void attachBaseContext(Application application, Context base);

	void onConfigurationChanged(Application application, Configuration newConfig);

	void onCreate(Application application);

	void onTerminate(Application application);
}
