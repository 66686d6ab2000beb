/*
 * Takes a username, asks the server which phone and email are bound to it, and sends the user to
 * the matching recovery screen. onCreate fixes the orientation and connects the cancel, phone and
 * email views to onClick. A phone or email click checks the network and the username, then starts
 * BindInfoTask with the chosen branch. The task runs the blocking lookup on a worker thread and,
 * back on the main thread, opens the phone or email screen, or the result screen when the chosen
 * contact is not bound. Leaving through cancel, back or a successful lookup finishes this
 * activity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of password recovery: asks for the username, looks up its bound phone and email and
 * opens the phone or email branch, or the result page when that one is not bound.
 */
public class ForgetPasActivity extends Activity implements View.OnClickListener {

    /**
     * The same object as this, kept so the inner task and the listeners can reach the activity.
     */
    private Activity activity;
    private EditText usernameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested before the layout is set, and it follows the SDK manager's
        // landscape setting.
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_forget_pas"));
        activity = this;
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
        usernameEdit = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "et_username"));
        ((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"))).setOnClickListener(this);
        ((TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "fp_phone"))).setOnClickListener(this);
        ((TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "fp_email"))).setOnClickListener(this);
    }

    /**
     * The default back handling finishes this screen first, and backToLogin then reopens the login
     * screen in its place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToLogin();
    }

    /**
     * Starts LoginActivity with FLAG_ACTIVITY_NEW_TASK and finishes this screen, so it does not
     * stay below the login screen in the back stack.
     */
    private void backToLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Cancel goes back to login before any network or input check.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            backToLogin();
            return;
        }
        // The name is trimmed, so a name of only spaces counts as empty.
        String username = usernameEdit.getText().toString().trim();
        // The network check comes first, so a user who is offline sees the network tip even when
        // the name is empty.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(username)) {
            Toast.makeText(activity, PromptStrings.accountEmptyTip, Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.showLoading(activity, "正在查询...");
            // Only the phone view selects the phone branch; any other view that reaches this
            // point, which is the email view, selects the email branch.
            new BindInfoTask(username, v.getId() == ResourceUtil.getResourceId(activity, "id", "fp_phone")).execute();
        }
    }

    /**
     * Sends {"getBindInfo": {username, appid}}; the reply names the bound phone and email.
     */
    private class BindInfoTask extends AsyncTask<Void, Void, ResultCode> {
        /**
         * Both fields are fixed at construction; onPostExecute reads byPhone to pick the branch
         * and passes username on to the next screen.
         */
        private String username;
        private boolean byPhone;

        BindInfoTask(String username, boolean byPhone) {
            this.username = username;
            this.byPhone = byPhone;
        }

        /**
         * Runs on a worker thread and returns null when the request JSON cannot be built or when
         * ApiClient reports a failed request.
         */
        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode code = null;
            try {
                JSONObject user = new JSONObject();
                user.put("username", username);
                user.put("appid", YXFAppService.appid);
                JSONObject json = new JSONObject();
                json.put("getBindInfo", user);
                LogUtil.getInstance("-----ForgetPasActivity-----").log("忘记密码-----查询绑定-----jsonObject = " + json);
                code = ApiClient.getInstance(activity).getBindInfo(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // The dialog is closed before any outcome is handled, and an exception while closing
            // is only printed, so the result is still processed.
            try {
                LoadingDialog.dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only code 1 counts as success. A null result or any other code shows the server's
            // message, or the network tip when there is no message, and keeps this screen open.
            if (result == null || result.code != 1) {
                String msg = result == null || TextUtils.isEmpty(result.msg) ? PromptStrings.networkErrorTip : result.msg;
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                return;
            }
            // For example, with byPhone true and an empty result.phone, FPResultActivity opens
            // with type "phone"; with a non-empty phone, FPPhoneActivity receives the username and
            // the phone under "phone".
            String bound = byPhone ? result.phone : result.email;
            Intent intent;
            if (TextUtils.isEmpty(bound)) {
                intent = new Intent(activity, FPResultActivity.class);
                intent.putExtra("type", byPhone ? "phone" : "email");
            } else {
                intent = new Intent(activity, byPhone ? FPPhoneActivity.class : FPEmailActivity.class);
                intent.putExtra("username", username);
                intent.putExtra(byPhone ? "phone" : "email", bound);
            }
            activity.startActivity(intent);
            // Once this activity is finished, back from the next screen does not return to it.
            finish();
        }
    }
}
