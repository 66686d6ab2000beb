/*
 * Times foreground spans through one static timestamp shared by resume and pause. Elapsed realtime
 * is used, so wall-clock changes don't skew it; a pause with no open span logs nothing.
 */
package com.sy.nsdk.support;

import android.os.SystemClock;

import com.sy.nsdk.util.Logger;

/**
 * 前台会话计时：游戏界面 resume 时开始，pause 时记录本次时长。
 */
public final class SessionTracker {

	private static long resumedAt = 0;

	private SessionTracker() {
	}

	public static void resume() {
		resumedAt = SystemClock.elapsedRealtime();
	}

	public static void pause() {
		if (resumedAt > 0) {
			Logger.getInstance().debug("session: " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
			resumedAt = 0;
		}
	}
}
