/*
 * Handles the reply to the sign POST that httpPostWxView starts. Both callbacks close the loading
 * dialog and call wxUrlListener.doFinished. It gets the returned outTradeNo when status is
 * YHZFQM_000 and an empty string otherwise. On that status the msg field is the pay page URL,
 * loaded through the manager's WebPageLoader.
 */
package cn.dalrabex.h5.manager;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.dalrabex.h5.utils.HttpPostTask;

import org.json.JSONException;
import org.json.JSONObject;

class WxSignTask extends HttpPostTask {
    final Activity activity;
    final WebViewManager manager;

    WxSignTask(WebViewManager webViewManager, Activity ctx, String url, Activity activity) {
        super(ctx, url);
        manager = webViewManager;
        this.activity = activity;
    }


    @Override
    protected void onSuccess(JSONObject msg) throws JSONException {
        manager.dismissLoading();
        String status = msg.optString("status");

        Log.i("yhwxp", "message : " + msg);
        if (status.equals("YHZFQM_000")) {
            String outTradeNo = msg.optString("outTradeNo");

            manager.wxUrlListener.doFinished(outTradeNo);

            String wxpayUrl = msg.optString("msg");
            if (manager.webLoader == null) {
                // A loader created here stays on the manager, so later payments reuse its WebView
                // until queryOrder destroys it.
                manager.webLoader = new WebPageLoader(activity);
                if (wxpayUrl != null) {
                    manager.webLoader.loadPage(wxpayUrl);
                } else {
                    Log.e("yhwxpay", "wxpayUrl is null");
                }
            } else {
                if (wxpayUrl != null) {
                    manager.webLoader.loadPage(wxpayUrl);
                } else {
                    Log.e("yhwxpay", "wxpayUrl is null");
                }
            }
        } else {
            manager.wxUrlListener.doFinished("");

            Log.e("yhwxpay", msg.toString());
            String message = msg.optString("msg");
            // Non-success replies show the server's msg text in a toast, while network failures in
            // onFailure show nothing.
            Toast.makeText(activity, "msg :" + message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onFailure(String reason) {
        manager.dismissLoading();
        manager.wxUrlListener.doFinished("");
    }
}
