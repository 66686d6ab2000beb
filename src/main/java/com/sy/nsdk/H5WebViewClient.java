package com.sy.nsdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * H5页面的加载处理：加载完关闭进度框，微信和支付宝的支付地址交给对应的应用。
 */
class H5WebViewClient extends WebViewClient {
	final NsdkH5WebView host;

	H5WebViewClient(NsdkH5WebView webView) {
		this.host = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The null and isShowing checks cover a dialog that is absent or already closed.
		if (host.progressDialog != null && host.progressDialog.isShowing()) {
			host.progressDialog.dismiss();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean wx = url.startsWith("weixin://");
		if (!wx && !url.startsWith("alipays://")) {
			// Any other URL returns false, so the WebView loads it itself.
			return false;
		}
		if (wx ? host.isWxAppInstalled() : host.checkAliPayInstalled(host)) {
			host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			Toast.makeText(host, wx ? "请先安装微信" : "请先安装支付宝", Toast.LENGTH_SHORT).show();
		}
		// Returns true in both cases, so the WebView never loads a payment-scheme URL itself.
		return true;
	}
}
