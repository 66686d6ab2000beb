/*
 * Binds a new email address to the logged-in account in two network round trips. Tapping get_code
 * validates the address and runs SendEmailCodeTask. On success the handler stores the returned
 * session id in sessionIdView and starts a two-minute countdown on the button. Tapping submit
 * checks the fields and the password held in YXFAppService.userinfo, then BindEmailTask sends the
 * session id, code, email and password. On success the handler writes the new email into userinfo
 * and returns to UserCenterActivity page 4, the same page that cancel and back open; both tasks
 * hand their results to the main-thread handler.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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

public class EmailBoundActivity extends Activity implements OnClickListener {

    private Activity activity;

    private RelativeLayout cancelLayout;
    private TextView submitView;
    private TextView getCodeView;
    private TextView sessionIdView;
    private EditText codeInput;
    private EditText newEmailInput;
    private EditText passwordInput;

    /**
     * Created in initTimer and cancelled in onDestroy. It must exist before a code-sent message
     * arrives, because the handler starts it.
     */
    private CodeCountDownTimer codeTimer;

    /**
     * Message codes posted by the two tasks to handler; each case casts msg.obj to ResultCode.
     */
    private final int msgBindOk = 1001;
    private final int msgCodeSent = 1003;
    /**
     * Created on the main thread as the activity is constructed, so handleMessage runs on the main
     * looper and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgBindOk:
                    try {
                        LoadingDialog.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ResultCode resultCode = (ResultCode) msg.obj;
                    if (resultCode.msg == null || resultCode.msg.equals("")) {
                        resultCode.msg = PromptStrings.networkErrorTip;
                    }
                    Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();

                    // This case is only posted for code 1. The email is taken again from the input
                    // field, not from the result, and stored in the shared userinfo so other
                    // screens see it.
                    String email = newEmailInput.getText().toString().trim();
                    YXFAppService.userinfo.email = email;

                    Intent intent = new Intent(activity, UserCenterActivity.class);
                    intent.putExtra("page", 4);
                    startActivity(intent);
                    activity.finish();

                    break;
                case msgCodeSent:
                    try {
                        LoadingDialog.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ResultCode result = (ResultCode) msg.obj;
                    // The session id is stored even when code is not 1. BindEmailTask later reads
                    // it from this view, so submit depends on an earlier code request.
                    sessionIdView.setText(result.sessionId);

                    // Only success starts the countdown. A failure shows the server message, or
                    // codeSendFailedTip when that message is blank.
                    if (result.code == 1) {
                        codeTimer.start();
                        Toast.makeText(activity, PromptStrings.codeSentHint, Toast.LENGTH_SHORT).show();
                    } else {
                        if (result.msg == null || "".equals(result.msg)) {
                            result.msg = PromptStrings.codeSendFailedTip;
                        }
                        Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(EmailBoundActivity.this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(EmailBoundActivity.this, "layout", "yxf_activity_email_bound"));
        activity = EmailBoundActivity.this;
        //----设置窗口大小-------
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
        initViews();
        // initTimer writes to sessionIdView, so it must run after initViews.
        initTimer();
        bindListeners();
    }

    private void initViews() {
        this.cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
        this.submitView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "submit"));
        this.getCodeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "get_code"));
        this.sessionIdView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "sessionid"));
        this.codeInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "code"));
        this.newEmailInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "new_email"));
        this.passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "pas"));

    }

    private void initTimer() {
        // 2 * 60 * 1000 gives 120000 ms in total, with a tick every 1000 ms, so the button counts
        // down about 120 seconds.
        codeTimer = new CodeCountDownTimer(2 * 60 * 1000, 1000);
        // An empty session id means no code has been requested yet; BindEmailTask would then send
        // an empty sessionid.
        sessionIdView.setText("");
    }

    private void bindListeners() {
        cancelLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra("page", 4);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void onClick(View v) {

        // These are separate if blocks rather than else-if. A click matches at most one id, so
        // only one block acts.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            Intent intent = new Intent(activity, UserCenterActivity.class);
            intent.putExtra("page", 4);
            startActivity(intent);
            activity.finish();
        }

        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "get_code")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
                return;
            }

            String email = newEmailInput.getText().toString().trim();
            // An invalid address clears the field and returns before the loading dialog, so no
            // request is made.
            if (!AppUtil.isValidEmail(email)) {
                Toast.makeText(activity, PromptStrings.emailInvalidTip, Toast.LENGTH_SHORT).show();
                newEmailInput.setText("");
                return;
            }
            // This dialog is dismissed by whichever path onPostExecute or the handler takes.
            LoadingDialog.showLoading(activity, PromptStrings.sendingCodeTip);
            new SendEmailCodeTask().execute();
        }

        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "submit")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
                return;
            }

            String email = newEmailInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();

            // The checks run in order and stop at the first failure, each with its own toast, so
            // at most one tip appears per tap.
            if (!AppUtil.isValidEmail(email)) {
                Toast.makeText(activity, PromptStrings.emailInvalidTip, Toast.LENGTH_SHORT).show();
                newEmailInput.setText("");
                return;
            }

            if (TextUtils.isEmpty(email)) {
                Toast.makeText(activity, PromptStrings.emailEmptyTip, Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(code)) {
                Toast.makeText(activity, PromptStrings.codeEmptyTip, Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(password)) {
                Toast.makeText(activity, PromptStrings.passwordEmptyTip, Toast.LENGTH_SHORT).show();
                return;
            }

            // The password is compared locally with the one held in userinfo before any request is
            // made. A mismatch clears the field and nothing is sent.
            if (!YXFAppService.userinfo.password.equals(password)) {
                Toast.makeText(activity, PromptStrings.passwordWrongTip, Toast.LENGTH_SHORT).show();
                passwordInput.setText("");
                return;
            }

            LoadingDialog.showLoading(activity, "正在绑定，请稍候...");
            new BindEmailTask().execute();
        }
    }

    /**
     * Drives the get_code button. While running, the button is unclickable and shows the seconds
     * left; onFinish makes it clickable again with resend text.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeView.setText("重新发送");
            getCodeView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setClickable(false);
            // Shows whole seconds rounded down, so 45300 ms left shows 45.
            getCodeView.setText((millisUntilFinished / 1000) + "秒");
        }

    }

    /**
     * Runs the code request off the main thread, reading newEmailInput directly. A JSONException
     * leaves the result null.
     */
    private class SendEmailCodeTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode resultCode = null;
            try {
                JSONObject innerObject = new JSONObject();
                innerObject.put("username", YXFAppService.userinfo.username);
                innerObject.put("appid", YXFAppService.appid);
                innerObject.put("email", newEmailInput.getText().toString().trim());
                innerObject.put("unbund", 0);
                innerObject.put("operatetype", 3);

                JSONObject jsonObject = new JSONObject();
                // The request body wraps these fields in an object under the key getEmailCode.
                jsonObject.put("getEmailCode", innerObject);

                LogUtil.getInstance("-----EmailBoundActivity-----").log("邮箱绑定-----jsonObject = " + jsonObject);
                // A null result from ApiClient reaches onPostExecute as null and is shown as a
                // network error.
                resultCode = ApiClient.getInstance(activity).getEmailCode(jsonObject.toString());
                if (resultCode != null) {
                    LogUtil.getInstance("-----EmailBoundActivity-----").log("邮箱绑定-----code = " + resultCode.code);
                    LogUtil.getInstance("-----EmailBoundActivity-----").log("邮箱绑定-----msg = " + resultCode.msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            if (result == null) {
                try {
                    LoadingDialog.dismissLoading();
                    Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // With loading enabled, only code 1 reaches the handler, and a failure shows
            // codeSendFailedTip here. With loading disabled, every non-null result goes to the
            // handler, which shows the server message for a failure. For example, code 0 gives
            // codeSendFailedTip when loadingEnabled is true, but the server's msg when it is
            // false.
            if (!LoadingDialog.loadingEnabled || result.code == 1) {
                super.onPostExecute(result);

                Message message = new Message();
                message.what = msgCodeSent;
                message.obj = result;
                handler.sendMessage(message);
            } else {

                try {
                    LoadingDialog.dismissLoading();
                    Toast.makeText(activity, PromptStrings.codeSendFailedTip, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends the bind request with the session id from sessionIdView and the three inputs, all read
     * from the views on the background thread.
     */
    private class BindEmailTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode resultCode = null;
            try {
                JSONObject innerObject = new JSONObject();
                innerObject.put("username", YXFAppService.userinfo.username);
                innerObject.put("appid", YXFAppService.appid);
                innerObject.put("sessionid", sessionIdView.getText().toString().trim());
                innerObject.put("emailcode", codeInput.getText().toString().trim());
                innerObject.put("email", newEmailInput.getText().toString().trim());
                innerObject.put("userpwd", passwordInput.getText().toString().trim());
                innerObject.put("unbund", "0");

                JSONObject jsonObject = new JSONObject();
                // The body nests the fields under the key userBindEmail.
                jsonObject.put("userBindEmail", innerObject);

                // the password is left out of the log
                JSONObject logObject = new JSONObject(innerObject.toString());
                logObject.remove("userpwd");
                LogUtil.getInstance("-----EmailBoundActivity-----").log("邮箱绑定-----jsonObject = " + logObject);
                resultCode = ApiClient.getInstance(activity).bindEmail(jsonObject.toString());
                if (resultCode != null) {
                    LogUtil.getInstance("-----EmailBoundActivity-----").log("邮箱绑定-----code = " + resultCode.code);
                    LogUtil.getInstance("-----EmailBoundActivity-----").log("邮箱绑定-----msg = " + resultCode.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // A null result, or a failure while loading is enabled, shows networkErrorTip whatever
            // the server said. The inner failure branch below is only reached when loading is
            // disabled and code is not 1; it shows the server message, or networkErrorTip when
            // that is blank.
            if (result == null || (LoadingDialog.loadingEnabled && result.code != 1)) {
                try {
                    LoadingDialog.dismissLoading();
                    Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                super.onPostExecute(result);
                // Success goes through the handler, which dismisses the dialog, updates userinfo
                // and leaves the page.
                if (result.code == 1) {
                    Message message = new Message();
                    message.what = msgBindOk;
                    message.obj = result;
                    handler.sendMessage(message);
                } else {
                    try {
                        LoadingDialog.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result.msg == null || "".equals(result.msg)) {
                        result.msg = PromptStrings.networkErrorTip;
                    }
                    Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so onTick and onFinish no longer touch this activity's
        // views after destruction.
        codeTimer.cancel();
    }
}
