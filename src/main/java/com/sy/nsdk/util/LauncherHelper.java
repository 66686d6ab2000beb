package com.sy.nsdk.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 启动器渠道：游戏由启动器拉起，启动器把会话数据放在 Intent 的 extras 中交给游戏。
 */
public final class LauncherHelper {

	/** 启动器渠道的渠道ID（配置项 channelid） */
	public static final String CHANNEL_ID = "launcher";

	private LauncherHelper() {
	}

	/** 游戏由启动器拉起（Intent 带有启动器的数据）时返回 true */
	public static boolean onCreate(Activity activity) {
		Intent intent = activity.getIntent();
		// Any non-empty extras count, so an Intent with unrelated extras also reads as launched by
		// the launcher.
		return intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty();
	}

	/** 启动器再次拉起游戏时，以新的 Intent 为准 */
	public static void onNewIntent(Activity activity, Intent data) {
		if (data != null) {
			// After setIntent, later getIntent calls return the new data. A null keeps the old
			// Intent.
			activity.setIntent(data);
		}
	}
}
