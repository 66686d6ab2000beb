/*
 * Bridges calls from the payment web page to the host activity. The page calls these methods on a
 * JavaScript bridge thread, and each method posts its work to the main thread through handler
 * before it touches NsdkH5WebView.
 */
package com.sy.nsdk;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * H5页面调用的接口（JS 对象 "webview"）。页面在 JS 线程调用，这里转到主线程处理。
 */
class H5JsInterface {
	final NsdkH5WebView host;
	final Handler handler;

	H5JsInterface(NsdkH5WebView webView, Context context) {
		this.host = webView;
		// The handler uses the main looper of the given context, so posted work runs on the UI
		// thread.
		this.handler = new Handler(context.getMainLooper());
	}

	/** 页面的支付状态："12" 等待支付（返回键取消支付），"13" 已转到微信（回到页面时调用 wxFinished()） */
	@JavascriptInterface
	public void setPayStatus(final String status) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// payStatus is written only on the main thread.
				host.payStatus = status;
			}
		});
	}

	/** 页面给出支付结果（30 成功、31 失败、32 取消……），回调游戏并关闭页面 */
	@JavascriptInterface
	public void payResult(final int code, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The game is told the result before the page closes.
				host.nsdk.onPayCallback(code, msg);
				host.finish();
			}
		});
	}
}
