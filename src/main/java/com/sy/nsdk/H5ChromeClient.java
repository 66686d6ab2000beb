/*
 * WebChromeClient for NsdkH5WebView: progress and title updates go straight to the default
 * WebChromeClient behaviour, and the hosting activity is held in host.
 */
package com.sy.nsdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class H5ChromeClient extends WebChromeClient {
    final NsdkH5WebView host;

    H5ChromeClient(NsdkH5WebView webView){
        this.host = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
