/*
 * Callbacks for a plugin of type activity. Each one receives the game Activity it concerns, so one
 * plugin can follow the game screen through start, resume, pause, stop, restart and destroy, and
 * also see results, new intents and configuration changes.
 */
package com.sy.nsdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 接收游戏 Activity 生命周期的插件（sdkconf.xml 中 type="activity" 的组件）。
 */
public interface ActivityPlugin {

	void onBackPressed(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(Activity activity, Intent intent);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	void onStart(Activity activity);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onRestart(Activity activity);
}
