/*
 * Activity that shows the page named by the intent's url extra in a full-screen WebView, with
 * JavaScript and DOM storage on and caching off, and exposes an H5JsInterface to the page as
 * "webview". The payStatus field, which this class reads but never assigns, drives the back key
 * and resume behaviour. If the url is missing, a toast is shown and the activity finishes. On
 * destroy, the WebView's clients, JavaScript and cached data are cleared.
 */
package com.sy.nsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

/**
 * H5页面承载界面
 */
public class NsdkH5WebView extends Activity {
	/** 网页加载地址 */
	private String url = "";
	String payStatus;
	protected NSdk nsdk = null;
	Context context;
	WebView webView;
	ProgressDialog progressDialog;
	WebChromeClient chromeClient;
	WebViewClient webViewClient;
	
	/**
	 * The clients are built in the constructor, before onCreate, and are attached only after
	 * createLayout has created the WebView.
	 */
	public NsdkH5WebView(){
		chromeClient = new H5ChromeClient(NsdkH5WebView.this);
		webViewClient = new H5WebViewClient(NsdkH5WebView.this);
	}
	private LinearLayout createLayout() {
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.webView = new WebView(this);
		this.webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.addView(this.webView);
		return layout;
	}

	final boolean checkAliPayInstalled(Context context) {
		Uri uri = Uri.parse("alipays://platformapi/startApp?");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// True when some installed activity can handle a view intent for this fixed URI scheme;
		// null from resolveActivity means none can.
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;
	}

	/**
	 * 清除H5存在的本地缓存
	 */
	private void clearWebData() {
		this.webView.setWebChromeClient(null);
		this.webView.setWebViewClient(null);
		this.webView.getSettings().setJavaScriptEnabled(false);
		this.webView.clearCache(true);

		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final boolean isWxAppInstalled() {
		// Reads the context field, which onCreate sets, so this must not be called before
		// onCreate; it returns true on the first installed package matching the fixed name.
		PackageManager packageManager = context.getPackageManager();// 获取packagerManager
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			String packageName = packages.get(i).packageName;
			if (packageName.equals("com.tencent.mm")) {
				return true;
			}
		}

		return false;
	}

	private void loadUrl() {
		if (this.webView != null && !TextUtils.isEmpty(url)) {
			this.webView.loadUrl(url);
			// The progress dialog is shown after loading starts and is never dismissed in this
			// class.
			progressDialog = ProgressDialog.show(this, null, "正在加载...");
			this.webView.reload();
		} else {
			Toast.makeText(NsdkH5WebView.this, "请求支付平台Url失败，请检查网络状况", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change loads the url again and shows another progress dialog.
		loadUrl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so the title and fullscreen
		// settings come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
		}
		// createLayout assigns webView, so the settings and clients below depend on this call
		// coming first.
		setContentView(createLayout());

		context = NsdkH5WebView.this;
		nsdk = NSdk.getInstance();

		WebSettings webSettings = this.webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);

		this.webView.addJavascriptInterface(new H5JsInterface(this, NsdkH5WebView.this), "webview");
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.webView.requestFocus();

		this.webView.setWebChromeClient(chromeClient);
		this.webView.setWebViewClient(webViewClient);

		loadUrl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press while payStatus is "12" reports PAY_CANCLE (32) through
		// nsdk.onPayCallback and then gets the default handling. Every other key, including back
		// in any other state, returns false without calling the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.payStatus != null) && (this.payStatus.equals("12"))) {
			nsdk.onPayCallback(NSdkStatusCode.PAY_CANCLE, "支付取消");
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When payStatus is "13", resuming calls the page's wxFinished JavaScript function.
		if (!TextUtils.isEmpty(payStatus) && payStatus.equals("13")) {
			webView.loadUrl("javascript:wxFinished()");
		}
	}

}
