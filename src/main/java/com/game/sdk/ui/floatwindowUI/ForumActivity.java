/*
 * Shows the web page named by the intent's "url" extra inside a window 20 dp smaller than the
 * screen in each direction. The WebView runs JavaScript, exposes a CloseWindowJavaScriptInterface
 * under the name "ttw_w", and shows a loading dialog from page start until page finish. The back
 * key first walks the WebView history; leaving through back or the cancel row opens FloatActivity
 * again.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.CloseWindowJavaScriptInterface;
import com.game.sdk.util.DimenUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

public class ForumActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    private WebView webView;
    private String url;
    private String title;
    private RelativeLayout cancelLayout;

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Back returns to the floating menu by starting FloatActivity.
        Intent intent = new Intent(activity, FloatActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_forum"));
        activity = this;
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DimenUtil.getScreenWidth(activity) - DimenUtil.dip2px(activity, 20);
        layoutParams.height = DimenUtil.getScreenHeight(activity) - DimenUtil.dip2px(activity, 20);
        window.setAttributes(layoutParams);

        Intent intent = getIntent();
        // url is passed straight to loadUrl below; the title extra is read into title.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        webView = (WebView) findViewById(ResourceUtil.getResourceId(activity, "id", "wv_content"));
        cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "cancel"));
        // The cancel row stays invisible until the first onPageFinished, so it cannot be tapped
        // before a page has loaded.
        cancelLayout.setVisibility(View.INVISIBLE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(0);

        // The background gets alpha 70 out of 255, leaving it mostly transparent.
        webView.getBackground().setAlpha(70);
        CloseWindowJavaScriptInterface closeWindowInterface = new CloseWindowJavaScriptInterface();
        // ctx is set to this activity before the interface is added to the WebView.
        closeWindowInterface.ctx = this;
        webView.addJavascriptInterface(closeWindowInterface, "ttw_w");

        // WebView keeps only the most recently set client, so this one, not the one above, handles
        // page events from here on.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    LoadingDialog.dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancelLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Without a network connection only a toast is shown and no dialog; the
                // isLoadingShowing check means repeated page starts show at most one dialog.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
                } else {
                    if (!LoadingDialog.isLoadingShowing()) {
                        LoadingDialog.showLoading(ForumActivity.this, "正在加载...");
                    }
                }
            }
        });
        webView.loadUrl(url);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FloatActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // With back history the key goes to the WebView and is reported as handled; otherwise
        // Activity's own handling runs, which ends in onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }
}
