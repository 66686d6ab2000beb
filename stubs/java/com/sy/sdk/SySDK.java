/*
 * Stand-in for the outside SY channel SDK (com.sy.sdk.SySDK), a sign-in and billing service that
 * no registry serves. It is not the real SDK: it keeps its state in memory and shows no screen.
 * init needs an appId and an appKey; login signs in a stand-in user and answers a new token;
 * logout and onSdkDestory end the session (destroy also ends the init). Billing answers unpaid
 * (501) unless a test's own call has set that order's result with setPayResult.
 */
package com.sy.sdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SySDK {

	private static SySDK instance;

	/** Results that tests set for their orders, by cpOrderId. */
	private static final Map<String, Integer> payResults = new HashMap<String, Integer>();

	private AppInfo appInfo;
	private Mode mode = Mode.release;
	private String token;

	public static synchronized SySDK getInstance() {
		if (instance == null) {
			instance = new SySDK();
		}
		return instance;
	}

	/** Test hook: the order's pay answer (500 paid, 502 cancelled, 503 no channel answer). */
	public static synchronized void setPayResult(String cpOrderId, int code) {
		payResults.put(cpOrderId, code);
	}

	public void setSdkMode(Mode mode) {
		this.mode = mode;
	}

	public void init(Activity activity, AppInfo info, SyCallbackListener<String> listener) {
		if (info == null || TextUtils.isEmpty(info.appId) || TextUtils.isEmpty(info.appKey)) {
			appInfo = null;
			listener.callback(101, "appId or appKey missing");
			return;
		}
		appInfo = info;
		listener.callback(0, "init ok (" + mode + ")");
	}

	public void login(Activity activity, SyCallbackListener<String> listener) {
		if (appInfo == null) {
			listener.callback(301, "SDK not initialized");
			return;
		}
		token = UUID.randomUUID().toString().replace("-", "");
		listener.callback(0, token);
	}

	public void logout() {
		token = null;
	}

	public void onSdkDestory(Activity activity) {
		token = null;
		appInfo = null;
	}

	public void startTestPay(Activity activity, OrderInfo order, SyCallbackListener<String> listener) {
		Integer code;
		synchronized (SySDK.class) {
			code = payResults.get(order.cpOrderId);
		}
		if (token == null || code == null) {
			listener.callback(501, token == null ? "not signed in" : "unpaid");
		} else {
			listener.callback(code, "order " + order.cpOrderId);
		}
	}
}
