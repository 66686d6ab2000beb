/*
 * Opens outside apps for support contacts. Each method builds an Intent and hands it to start,
 * which turns a missing handler into a short toast instead of an exception. The chat-id path
 * copies the id to the clipboard before it looks for the app, so the id stays copied even when the
 * app is absent.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens the customer-service contacts: QQ chat, the dialer, WeChat and the website.
 */
public class ContactHelper {

	public static void openQQChat(Activity activity, String qq) {
		// The number is appended to the URI without encoding.
		start(activity, new Intent(Intent.ACTION_VIEW,
				Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)), "未安装QQ");
	}

	public static void callPhone(Activity activity, String tel) {
		// ACTION_DIAL only fills in the dialer; no call is placed until the user places it.
		start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)), "无法拨号");
	}

	/** Copies the WeChat id, then opens WeChat so the user can search it. */
	public static void openWeChat(Activity activity, String wechat) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, wechat));
		Toast.makeText(activity, "微信号已复制到粘贴板", Toast.LENGTH_SHORT).show();
		// Returns null when the package is not installed or has no launch activity; that case
		// shows a toast and does not call start.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		if (intent == null) {
			Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
		} else {
			start(activity, intent, "未安装微信");
		}
	}

	public static void openWebsite(Activity activity, String url) {
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "未找到浏览器");
	}

	/**
	 * Only ActivityNotFoundException is caught, and failTip is the message shown in that case.
	 */
	private static void start(Activity activity, Intent intent, String failTip) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, failTip, Toast.LENGTH_SHORT).show();
		}
	}
}
