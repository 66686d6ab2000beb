package com.sy.nsdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class H5ChromeClient extends WebChromeClient {
    final NsdkH5WebView host;

    H5ChromeClient(NsdkH5WebView webView){
        this.host = webView;
    }

    @Override
    public void onProgressChanged(WebView paramWebView, int paramInt) {
        super.onProgressChanged(paramWebView, paramInt);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
