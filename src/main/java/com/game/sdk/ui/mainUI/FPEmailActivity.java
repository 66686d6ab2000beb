/*
 * Screen for recovering a password by email: it shows the username and a masked address passed in
 * by the caller, and its send button posts a request through ApiClient on an AsyncTask. onCreate
 * must run initViews before initData and bindListeners, because both use the view fields that
 * initViews fills. When the task finishes, onPostExecute either shows a toast or posts message
 * 1001 to the handler. The handler dismisses the loading dialog and replaces this screen with
 * FPResultActivity, carrying type "success". Back and the title bar both return to
 * ForgetPasActivity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.AppUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FPEmailActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this in onCreate; the handler and the task use it as the Context for intents, toasts
     * and resource lookups.
     */
    private Activity activity;
    private RelativeLayout titleLayout;
    private TextView sendButton;

    private TextView usernameView;
    private TextView emailView;

    /**
     * Unmasked address from the launching intent; only the masked form is shown, but this raw
     * value is what the request sends.
     */
    private String email;

    /**
     * Created while the activity is constructed, so it runs messages on the main thread and the
     * task's result can safely change the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Dismissal runs first for every message; any exception from it is printed and
                // ignored, so the navigation below still happens.
                LoadingDialog.dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1001:
                    // FPResultActivity reads the "type" extra; "success" selects its success icon
                    // and text.
                    Intent intent = new Intent(activity, FPResultActivity.class);
                    intent.putExtra("type", "success");
                    activity.startActivity(intent);
                    // Finishing this screen means leaving the result screen goes through that
                    // screen's own back handling, not back to here.
                    activity.finish();
                    break;
            }
        }
    };

    private void bindListeners() {
        titleLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * Expects "username" and "email" extras; a missing extra comes back as null and is passed on
     * unchanged.
     */
    private void initData() {
        Intent i = getIntent();
        usernameView.setText(i.getStringExtra("username"));
        email = i.getStringExtra("email");

        // 显示伪装邮箱
        emailView.setText(AppUtil.maskEmail(email));
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
        usernameView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "username"));
        emailView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "email"));
        sendButton = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "send_email"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the user lands on the recovery choice screen.
        activity.startActivity(new Intent(activity, ForgetPasActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // IDs are looked up by name at runtime through ResourceUtil, so they are compared with
        // if/else rather than a switch on constants.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            activity.startActivity(new Intent(activity, ForgetPasActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "send_email")) {
            // With no network only a toast is shown and no dialog opens; otherwise the loading
            // dialog appears first and the task's result path dismisses it.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                LoadingDialog.showLoading(activity, PromptStrings.sendingCodeTip);
                new SendEmailTask().execute();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation follows the SDK manager's landscape flag, using the sensor variant so the
        // device can flip within that orientation.
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_fp_email"));
        activity = this;
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
        // Order matters: initData and bindListeners use the fields that initViews sets.
        initViews();
        initData();
        bindListeners();
    }

    /**
     * A new instance is made on every click because an AsyncTask can be executed only once.
     */
    private class SendEmailTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode code = null;
            try {
                // Payload shape: {"getUserPwd": {type "email", username, operatetype, email,
                // appid}}, where username is the trimmed displayed name and appid comes from
                // YXFAppService.agentid.
                JSONObject user = new JSONObject();
                user.put("type", "email");
                user.put("username", usernameView.getText().toString().trim());
                user.put("operatetype", 4);
                user.put("email", email);
                user.put("appid", YXFAppService.agentid);
                JSONObject json = new JSONObject();
                json.put("getUserPwd", user);
                LogUtil.getInstance("-----FPEmailActivity-----").log("忘记密码-----邮箱找回-----jsonObject = " + json);

                // A null reply, or a JSONException while building the payload, leaves code null,
                // and onPostExecute then reports a network error.
                code = ApiClient.getInstance(activity).findPasswordByEmail(json.toString());
                if (code != null) {
                    LogUtil.getInstance("-----FPEmailActivity-----").log("忘记密码-----邮箱找回-----code = " + code.code);
                    LogUtil.getInstance("-----FPEmailActivity-----").log("忘记密码-----邮箱找回-----msg = " + code.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // && binds tighter than ||: a null result always gives the network-error toast, and so
            // does any non-1 code while LoadingDialog.loadingEnabled is set. For example, code 0
            // with loadingEnabled true shows networkErrorTip, not the server msg.
            if (result == null || (LoadingDialog.loadingEnabled && result.code != 1)) {
                try {
                    LoadingDialog.dismissLoading();
                    Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            super.onPostExecute(result);
            // Code 1 means success; navigation goes through the handler, which also dismisses the
            // loading dialog.
            if (result.code == 1) {
                handler.sendEmptyMessage(1001);
            } else {
                // On failure, a null or empty server message is replaced by the network-error text
                // before the toast.
                LoadingDialog.dismissLoading();
                if (result.msg == null || "".equals(result.msg))
                    result.msg = PromptStrings.networkErrorTip;
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
