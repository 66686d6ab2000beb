package com.lidroid.xutils.util;

import android.util.Log;

/** Stand-in for lidroid xUtils' LogUtils (not served by any registry): writes to android.util.Log. */
public class LogUtils {

	private static final String TAG = "LogUtils";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
