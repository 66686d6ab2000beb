/*
 * Shows a web page passed in by intent inside an SDK-sized window and sends every exit back to
 * FloatActivity. onCreate sets orientation from the manager's landscape flag and reads the 'url'
 * and 'title' extras. It then configures the WebView with JavaScript, DOM storage and a JavaScript
 * bridge, and loads the url. The active WebViewClient ties a shared LoadingDialog to page starts
 * and finishes, and reveals the cancel control once a page has finished. Back first walks the
 * WebView history, and only leaves for FloatActivity when that history is empty.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.CloseWindowJavaScriptInterface;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

public class ChargeWebActivity extends Activity implements OnClickListener {

    private WebView webView;
    private RelativeLayout titleCancel;
    private Activity activity;

    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(ChargeWebActivity.this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // The layout and every view id are looked up by resource name through ResourceUtil, so the
        // names used here must match the layout file.
        setContentView(ResourceUtil.getResourceId(ChargeWebActivity.this, "layout", "yxf_activity_web"));
        activity = ChargeWebActivity.this;
        //----设置窗口大小-------
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

        webView = (WebView) findViewById(ResourceUtil.getResourceId(activity,
                "id", "wv_content"));

        titleCancel = (RelativeLayout) findViewById(ResourceUtil
                .getResourceId(activity, "id", "title_cancel"));
        // The cancel control stays hidden until onPageFinished first runs, so the user cannot
        // leave this way before a page has finished.
        titleCancel.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        // Color 0 is fully transparent, and the background drawable's alpha is then set to 70 out
        // of 255.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(70);

        CloseWindowJavaScriptInterface closeWindowInterface = new CloseWindowJavaScriptInterface();
        closeWindowInterface.ctx = this;
        // Page script can reach this object under the name ttw_w. It receives this activity as ctx
        // before registration, and registration comes before loadUrl so the first page already
        // sees it.
        webView.addJavascriptInterface(closeWindowInterface, "ttw_w");

        // setWebViewClient keeps only the latest client, so this is the client that handles page
        // starts and finishes.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // dismissLoading is wrapped so that an exception from it is only printed and
                    // the cancel control is still revealed.
                    LoadingDialog.dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                titleCancel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Without a network only a toast appears and the load still proceeds. With a
                // network, the isLoadingShowing check stops redirects or repeated starts from
                // stacking a second dialog.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, PromptStrings.networkErrorTip,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (!LoadingDialog.isLoadingShowing()) {
                        LoadingDialog.showLoading(
								ChargeWebActivity.this, "正在加载...");
                    }
                }
            }
        });

        webView.loadUrl(url);
        titleCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel opens FloatActivity and finishes this activity, the same destination as
                // onBackPressed.
                Intent intent = new Intent(activity, FloatActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so web history is walked one page per press. Only when
        // there is no history does super.onKeyUp run, which leads to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and FloatActivity is then started so that backing out of
        // the web view lands on the float menu.
        super.onBackPressed();

        Intent intent = new Intent(activity, FloatActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
