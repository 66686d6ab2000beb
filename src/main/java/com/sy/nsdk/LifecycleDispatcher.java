/*
 * Forwards an activity's lifecycle and input callbacks to one ActivityPlugin, which PluginLoader
 * builds from the class configured for the "activity" plugin type. init must run first. Until it
 * has produced a plugin, each forwarding method only writes its debug log line and does nothing
 * else. The dispatcher is a lazily created singleton, so every caller shares the same plugin.
 */
package com.sy.nsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sy.nsdk.plugin.ActivityPlugin;
import com.sy.nsdk.util.Logger;

/**
 * Activity life circle handler.
 * 
 */
final class LifecycleDispatcher {
	
	private static LifecycleDispatcher instance = null;
	
	/**
	 * Null until init succeeds, and it stays null when no "activity" class is configured, because
	 * createPlugin then returns null.
	 */
	private ActivityPlugin nativePlugin = null;
	
	private Logger logger = null;
	
	private LifecycleDispatcher() {
		this.logger = Logger.getInstance();
	}
	
	public static LifecycleDispatcher getInstance() {
		if (instance == null) {
			instance = new LifecycleDispatcher();
		}
		
		return instance;
	}
	
	/**
	 * Creates the plugin at most once. While nativePlugin is still null, each call retries, so a
	 * failed or unconfigured lookup does not block later attempts. Creation errors are logged as
	 * warnings instead of thrown.
	 */
	public void init() {
		if (nativePlugin == null) {
			try {
				// PluginType.activity.toString() is the enum name "activity", the key that a
				// component tag in the config maps to a class name.
				nativePlugin = (ActivityPlugin) PluginLoader.getInstance().createPlugin(PluginType.activity.toString());
			} catch (Exception e) {
				this.logger.warn("组件初始化异常：", e);
			}
		}
	}
	
	public void onBackPressed(Activity activity) {
		this.logger.debug("Activity生命周期onBackPressed|onBackPressed");
		
		if (this.nativePlugin != null) {
			this.nativePlugin.onBackPressed(activity);
		}
	}
	
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		this.logger.debug("Activity生命周期onActivityResult|onActivityResult");
		
		if (this.nativePlugin != null) {
			this.nativePlugin.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
	
	public void onNewIntent(Activity activity, Intent intent) {
		this.logger.debug("Activity生命周期onNewIntent|onNewIntent");
		
		if (this.nativePlugin != null) {
			this.nativePlugin.onNewIntent(activity, intent);
		}
	}
	
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		this.logger.debug("Activity生命周期onConfigurationChanged|onConfigurationChanged");
		
		if (this.nativePlugin != null) {
			this.nativePlugin.onConfigurationChanged(activity, newConfig);
		}
	}
	
	public void onStart(Activity activity) {
		this.logger.debug("Activity生命周期onStart|onStart");
		
		if (this.nativePlugin != null) {
			this.nativePlugin.onStart(activity);
		}
	}
	
	public void onPause(Activity activity) {
		this.logger.debug("Activity生命周期onPause|onPause");
		
		if (this.nativePlugin != null) {
			this.nativePlugin.onPause(activity);
		}
	}
	
	public void onResume(Activity activity) {
		this.logger.debug("Activity生命周期onResume|onResume");
		
		if (this.nativePlugin != null) {
			this.nativePlugin.onResume(activity);
		}
	}
	
	public void onStop(Activity activity) {
		this.logger.debug("Activity生命周期onResume|onStop");
		
		if (this.nativePlugin != null) {
			this.nativePlugin.onStop(activity);
		}
	}
	
	public void onDestroy(Activity activity) {
		this.logger.debug("Activity生命周期onDestroy|onDestroy");
		
		if (this.nativePlugin != null) {
			this.nativePlugin.onDestroy(activity);
		}
	}
	
	public void onRestart(Activity activity) {
		this.logger.debug("Activity生命周期onRestart|onRestart");
		
		if (this.nativePlugin != null) {
			this.nativePlugin.onRestart(activity);
		}
	}
}
