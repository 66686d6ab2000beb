package com.sy.nsdk.util;

import android.util.Base64;

/**
 * 配置文件中 Base64 字段的解码；内容不是 Base64 时抛 IllegalArgumentException。
 */
public final class Base64Codec {

	private Base64Codec() {
	}

	public static byte[] decode(String text) {
		// DEFAULT uses the '+' and '/' alphabet; URL-safe text with '-' and '_' needs
		// Base64.URL_SAFE.
		return Base64.decode(text, Base64.DEFAULT);
	}
}
