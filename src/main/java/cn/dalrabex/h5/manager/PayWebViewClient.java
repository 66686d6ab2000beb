/*
 * WebView client for the payment page that WebPageLoader loads. It intercepts every navigation. A
 * weixin pay link goes to the system as an ACTION_VIEW intent when the WeChat app is detected.
 * Every other URL is reloaded in the same view with a Referer header taken from PayConfig.baseUrl,
 * and a load error tears down the loader's WebView.
 */
package cn.dalrabex.h5.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dalrabex.h5.common.PayConfig;
import cn.dalrabex.h5.utils.CommonTool;

import java.util.HashMap;
import java.util.Map;

class PayWebViewClient extends WebViewClient {
    final WebPageLoader loader;

    PayWebViewClient(WebPageLoader webPageLoader) {
        loader = webPageLoader;

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loader.webView.removeAllViews();
        if (loader.webView != null) {
            loader.webView.removeAllViews();
            loader.webView.destroy();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView,
                                            String url) {
        if (url.startsWith("weixin://wap/pay?") && CommonTool.isWxAppInstalled(loader.context)) {
            Log.i("yhwxp", "start Intent pay Activity ");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            loader.context.startActivity(intent);
            return true;
        } else {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", PayConfig.baseUrl);
            webView.loadUrl(url, extraHeaders);
            // Returning true in both branches means the WebView never navigates by itself, so each
            // load it makes carries the Referer header.
            return true;

        }
    }
}
