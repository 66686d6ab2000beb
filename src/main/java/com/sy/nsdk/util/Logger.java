/*
 * Single logger object that filters by a numeric level before writing under one tag. Each public
 * method pairs its level number with the matching android.util.Log priority and passes both to
 * write.
 */
package com.sy.nsdk.util;

import android.util.Log;

import com.sy.nsdk.GlobalConfig;

/**
 * SDK 日志：写入 android.util.Log，标签 "NSdk"。级别 1 debug、2 info、3 warn、4 error，
 * 只输出不低于 GlobalConfig.getLogLevel()（配置项 logmodel）的日志。
 */
public final class Logger {

	private static final String TAG = "NSdk";

	private static Logger instance = null;

	private Logger() {
	}

	public static Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	public void debug(String msg) {
		write(1, Log.DEBUG, msg, null);
	}

	public void debug(String msg, Throwable t) {
		write(1, Log.DEBUG, msg, t);
	}

	public void info(String msg) {
		write(2, Log.INFO, msg, null);
	}

	public void warn(String msg) {
		write(3, Log.WARN, msg, null);
	}

	public void warn(String msg, Throwable t) {
		write(3, Log.WARN, msg, t);
	}

	public void error(String msg) {
		write(4, Log.ERROR, msg, null);
	}

	public void error(String msg, Throwable t) {
		write(4, Log.ERROR, msg, t);
	}

	private void write(int level, int priority, String msg, Throwable t) {
		// Levels below the configured one are dropped. When getLogLevel returns 3, debug (1) and
		// info (2) are skipped, while warn and error print.
		if (level < GlobalConfig.getLogLevel()) {
			return;
		}
		// String.valueOf keeps a null message printable as "null". With a throwable, the stack
		// trace follows on new lines.
		String text = t == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(t);
		// println takes the priority directly, so one call serves every level.
		Log.println(priority, TAG, text);
	}
}
