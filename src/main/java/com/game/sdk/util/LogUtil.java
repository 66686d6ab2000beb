package com.game.sdk.util;

import android.util.Log;

/**
 * A logger per tag; safe to use from any thread.
 */
public class LogUtil {
	private final String tag;

	private LogUtil(String tag) {
		this.tag = tag;
	}

	public static LogUtil getInstance(String tag) {
		// A new object on every call, so nothing is shared between threads.
		return new LogUtil(tag);
	}

	public void log(String msg) {
		// A null message is logged as "null".
		Log.d(tag, String.valueOf(msg));
	}
}
