/*
 * Takes the purchase details from the intent extras, shows the product, description and price, and
 * on pay sends them with the logged-in user and the app's ids to ApiClient.ptbPay on a background
 * AsyncTask. A result with code 1 becomes a PaymentCallback for
 * YXFSDKManager.paymentListener.paymentSuccess; anything else, a missing answer, the close button
 * or back goes to paymentError through fail, and the screen finishes. The customer service link
 * passes every extra on to CustomerServiceActivity and closes this screen without telling the
 * listener.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.PaymentCallback;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.floatwindowUI.CustomerServiceActivity;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-game purchase opened by YXFSDKManager.showPay: shows the product and its price and pays
 * it with platform coin. The outcome goes to the OnPaymentListener that showPay kept.
 */
public class ChargeActivity extends Activity implements View.OnClickListener {

    private Activity activity;
    /**
     * Copied from the intent in onCreate and sent unchanged, both in the pay request and to
     * customer service.
     */
    private String roleId, serverId, productName, productDesc, callbackUrl, attach;
    /**
     * Price in whole yuan, shown with 元; 0 when the money extra is missing.
     */
    private int money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_charge"));
        activity = this;
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);

        Intent i = getIntent();
        roleId = i.getStringExtra("roleid");
        money = i.getIntExtra("money", 0);
        serverId = i.getStringExtra("serverid");
        productName = i.getStringExtra("productname");
        productDesc = i.getStringExtra("productdesc");
        callbackUrl = i.getStringExtra("fcallbackurl");
        attach = i.getStringExtra("attach");

        ((TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_product"))).setText(productName);
        ((TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_desc"))).setText(productDesc);
        ((TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_money"))).setText(money + "元");
        ((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"))).setOnClickListener(this);
        ((TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "btn_pay"))).setOnClickListener(this);
        ((TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "tv_kefu"))).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the cancel is still reported with code -1.
        super.onBackPressed();
        fail(-1, "用户取消支付");
    }

    @Override
    public void onClick(View v) {
        // Each click resolves the view ids by name at click time and compares them with the
        // clicked view's id.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            fail(-1, "用户取消支付");
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "tv_kefu")) {
            Intent intent = new Intent(activity, CustomerServiceActivity.class);
            intent.putExtra("to", "charge");
            intent.putExtra("roleid", roleId);
            intent.putExtra("money", money);
            intent.putExtra("serverid", serverId);
            intent.putExtra("productname", productName);
            intent.putExtra("productdesc", productDesc);
            intent.putExtra("fcallbackurl", callbackUrl);
            intent.putExtra("attach", attach);
            activity.startActivity(intent);
            // Leaving for customer service finishes this screen without calling the payment
            // listener.
            finish();
        } else if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is dismissed in onPostExecute whatever the result.
            LoadingDialog.showLoading(activity, "正在支付...");
            new PtbPayTask().execute();
        }
    }

    /** Reports the failure (or cancel) to the game and closes the screen. */
    private void fail(int code, String msg) {
        // Reads the static YXFSDKManager.paymentListener that showPay set.
        YXFSDKManager.paymentListener.paymentError(new PaymentErrorMsg(code, msg));
        finish();
    }

    /**
     * Sends {"ptbPay": {...}}; a = 1 with the order id when the platform coin covers the price.
     */
    private class PtbPayTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            // Stays null when building the JSON throws, which onPostExecute treats like a network
            // failure.
            ResultCode code = null;
            try {
                JSONObject pay = new JSONObject();
                pay.put("username", YXFAppService.userinfo.username);
                pay.put("appid", YXFAppService.appid);
                pay.put("gameid", YXFAppService.gameid);
                pay.put("agent", YXFAppService.agentid);
                pay.put("roleid", roleId);
                pay.put("serverid", serverId);
                pay.put("money", money);
                pay.put("productname", productName);
                pay.put("productdesc", productDesc);
                pay.put("attach", attach);
                pay.put("fcallbackurl", callbackUrl);
                JSONObject json = new JSONObject();
                // Request shape: {"ptbPay":{username, appid, gameid, agent, roleid, serverid,
                // money, productname, productdesc, attach, fcallbackurl}}.
                json.put("ptbPay", pay);
                LogUtil.getInstance("-----ChargeActivity-----").log("平台币支付-----jsonObject = " + json);
                // The network call runs here on the worker thread; onPostExecute only handles its
                // result on the UI thread.
                code = ApiClient.getInstance(activity).ptbPay(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // Dismiss is wrapped so that a failure to close the dialog cannot keep the result from
            // reaching the listener.
            try {
                LoadingDialog.dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only code 1 counts as paid; the callback copies code, orderid and msg from the
            // answer.
            if (result != null && result.code == 1) {
                PaymentCallback callback = new PaymentCallback();
                callback.code = result.code;
                callback.orderid = result.orderid;
                callback.msg = result.msg;
                YXFSDKManager.paymentListener.paymentSuccess(callback);
                finish();
                return;
            }
            // A null result or an empty msg falls back to networkErrorTip; for example, a code 3
            // answer with msg "" shows networkErrorTip.
            String msg = result == null || TextUtils.isEmpty(result.msg) ? PromptStrings.networkErrorTip : result.msg;
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            // The failure code is 0 when no answer arrived and the server's code otherwise; the
            // toast and the listener get the same message.
            fail(result == null ? 0 : result.code, msg);
        }
    }
}
