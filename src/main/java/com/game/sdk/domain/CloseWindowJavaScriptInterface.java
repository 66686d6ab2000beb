package com.game.sdk.domain;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.game.sdk.ui.floatwindowUI.FloatActivity;

/**
 * Exposed to the recharge and forum pages as "ttw_w": the page calls ttw_w.closeWindow() to close
 * itself and go back to the float menu, as the page's close button does.
 */
public class CloseWindowJavaScriptInterface {
	/**
	 * Must be set before the page can call closeWindow.
	 */
	public Activity ctx;

	@JavascriptInterface
	public void closeWindow() {
		// WebView calls JavascriptInterface methods on its own background thread, so the activity
		// switch is posted to the UI thread.
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ctx.startActivity(new Intent(ctx, FloatActivity.class));
				ctx.finish();
			}
		});
	}
}
