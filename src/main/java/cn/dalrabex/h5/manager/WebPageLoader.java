/*
 * Wraps one WebView created against a context, and on loadPage configures it for the payment page
 * and starts loading. The context is kept for PayWebViewClient, which uses it to launch intents.
 * The view is shared with that client and with WebViewManager, which destroys it.
 */
package cn.dalrabex.h5.manager;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebPageLoader {
    Context context;

    WebView webView;

    public WebPageLoader(Context context) {
        this.context = context;
        webView = new WebView(this.context);

    }

    public void loadPage(final String url) {
        WebSettings settings = webView.getSettings();
        // 阻止加载网络图片
        settings.setBlockNetworkImage(true);
        // 设置在 webView 内部可以访问文件
        settings.setAllowFileAccess(true);
        // 设置出现缩放工具 
        settings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");

        // 设置支持常用 JS 脚本和自动弹出新窗口
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 应用可以有 DOM storage
        settings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus();
        // The client is installed before loadUrl so redirects from the first page are already
        // intercepted.
        webView.setWebViewClient(new PayWebViewClient(this));
        webView.loadUrl(url);
    }
}
