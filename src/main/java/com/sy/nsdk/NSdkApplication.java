/*
 * Application subclass that loads the channel config, creates the optional app proxy, and passes
 * attach, configuration, create and terminate callbacks to that proxy when one exists.
 */
package com.sy.nsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sy.nsdk.util.Logger;

/**
 * 应用SDK需要实现的application
 */
public class NSdkApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			// The config must load before newApplication, which hands its channel config to the
			// proxy; a load failure is only logged.
			ChannelConfig.getInstance().init(base);
		} catch (Exception e) {
			Logger.getInstance().error("读取/解析配置文件异常：", e);
		}
		NSdk.getInstance().newApplication(this);

		if (NSdk.getInstance().appProxy != null) {
			NSdk.getInstance().appProxy.attachBaseContext(this, base);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (NSdk.getInstance().appProxy != null) {
			NSdk.getInstance().appProxy.onConfigurationChanged(this, newConfig);
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		if (NSdk.getInstance().appProxy != null) {
			NSdk.getInstance().appProxy.onCreate(this);
		}

	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		if (NSdk.getInstance().appProxy != null) {
			NSdk.getInstance().appProxy.onTerminate(this);
		}
	}

}
