/*
 * Screen for resetting a password by SMS: the user requests a code for the phone number passed in,
 * then submits that code with a new password. Two AsyncTasks call ApiClient and pass success to
 * the handler as message 1001 (code sent) or 1002 (password reset). The session id returned by the
 * first request is kept in sessionIdView. The submit check and SubmitTask both read it back, so a
 * code must be sent successfully before a submit is accepted. A countdown timer locks the get-code
 * button for 120 seconds after each successful send and is cancelled in onDestroy.
 */
package com.game.sdk.ui.mainUI;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.db.dao.UserLoginInfoDao;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.AppUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class FPPhoneActivity extends Activity implements View.OnClickListener {
    private Activity activity;
    private RelativeLayout titleLayout;
    private TextView getCodeButton;
    private TextView submitButton;

    private TextView usernameView;
    private TextView phoneView;
    /**
     * Holds the server session id between the two requests; initData clears it and a successful
     * code send fills it.
     */
    private TextView sessionIdView;
    private EditText codeEdit;
    private EditText newPwdEdit;

    /**
     * Created in initData, which onCreate runs, so onDestroy always has a timer to cancel.
     */
    CodeCountDownTimer countDownTimer;
    /**
     * Unmasked number from the intent; both requests send it, while only the masked form is
     * displayed.
     */
    private String phone;

    /**
     * Created during construction, so it runs on the main thread. It dismisses the loading dialog
     * for every message and ignores any exception from that, then acts on 1001 or 1002.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                LoadingDialog.dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1001:
                    // msg.obj carries the ResultCode from SendCodeTask; its sessionId is stored in
                    // the view so SubmitTask can send it later.
                    ResultCode result = (ResultCode) msg.obj;
                    sessionIdView.setText(result.sessionId);
                    LogUtil.getInstance("-----FPPhoneActivity-----").log("忘记密码-----手机找回-----获取验证码-----sessionId = " + sessionIdView.getText().toString().trim());
                    // Starts the 120-second lock; onTick disables the get-code button until
                    // onFinish enables it again.
                    countDownTimer.start();
                    Toast.makeText(activity, PromptStrings.codeSendSuccess, Toast.LENGTH_SHORT).show();
                    break;
                case 1002:
                    result = (ResultCode) msg.obj;
                    Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                    // The stored login record for this username is deleted and saved again with an
                    // empty second value before moving to LoginActivity.
                    UserLoginInfoDao.getInstance(activity).deleteUser(usernameView.getText().toString());
                    UserLoginInfoDao.getInstance(activity).saveUser(usernameView.getText().toString(), "");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                    break;

            }
        }
    };

    private void bindListeners() {
        titleLayout.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Expects "username" and "phone" extras; the number is masked for display only.
     */
    private void initData() {
        Intent i = getIntent();
        usernameView.setText(i.getStringExtra("username"));
        phone = i.getStringExtra("phone");

        // 显示伪装手机
        phoneView.setText(AppUtil.maskPhone(phone));

        // 倒计时,重新获取验证码
        countDownTimer = new CodeCountDownTimer(120 * 1000, 1000);
        // An empty session id makes submit refuse with the code-error toast until a code send
        // succeeds.
        sessionIdView.setText("");
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));

        usernameView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "username"));
        phoneView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "phone"));

        getCodeButton = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "get_code"));
        submitButton = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "submit"));

        sessionIdView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "sessionId"));
        codeEdit = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "code"));
        newPwdEdit = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "new_pas"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.startActivity(new Intent(activity, ForgetPasActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates the button after the activity is
        // gone.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            Intent intent = new Intent(activity, ForgetPasActivity.class);
            activity.startActivity(intent);
            finish();
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "get_code")) {
            // The network is checked before the loading dialog opens; the task's result path
            // dismisses the dialog.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                // 忘记密码界面点击获取验证码执行的任务
                LoadingDialog.showLoading(activity, PromptStrings.sendingCodeTip);
                // The task is started from a TaskExecutor runnable rather than directly from the
                // click.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        new SendCodeTask().execute();
                    }
                });
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "submit")) {
            // Checks run in order and stop at the first failure: network, session id present (a
            // code was sent), code entered, new password entered, then password rules.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(sessionIdView.getText().toString().trim())) {
                Toast.makeText(activity, "验证码错误,请重新输入", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                Toast.makeText(activity, PromptStrings.codeEmptyTip, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(newPwdEdit.getText().toString().trim())) {
                Toast.makeText(activity, PromptStrings.passwordEmptyTip, Toast.LENGTH_SHORT).show();
            } else if (newPwdEdit.getText().toString().trim().length() < 6
                    || newPwdEdit.getText().toString().trim().length() > 16
                    || AppUtil.isInvalidAccount(newPwdEdit.getText().toString()
                    .trim())) {
                // The trimmed password must be 6 to 16 characters long and
                // AppUtil.isInvalidAccount must return false. For example, "abc12" (5 characters)
                // is rejected and the field is cleared.
                Toast.makeText(activity, "密码只能由6至16位英文或数字组成，请重新输入", Toast.LENGTH_SHORT).show();
                newPwdEdit.setText("");
            } else {
                // Reached only when every check has passed; SubmitTask's result path dismisses
                // this dialog.
                LoadingDialog.showLoading(activity, "正在提交，请稍候...");
                TaskExecutor.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        // 提交忘记密码执行的任务
                        new SubmitTask().execute();
                    }
                });

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_fp_phone"));
        activity = this;
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
        initViews();
        initData();
        bindListeners();
    }

    // 倒计时类
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * Ticks every countDownInterval ms until millisInFuture has passed; initData uses 120000
         * and 1000.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Relabels the button for a resend and unlocks it.
            getCodeButton.setText("重新发送");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick, so the button stays locked for the whole run.
            getCodeButton.setClickable(false);
            // Integer division gives whole seconds left; for example, 45300 ms shows 45 followed
            // by the seconds character.
            getCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Requests an SMS code with payload {"getMobileSms": {username, appid, mobile, operatetype}},
     * where appid comes from YXFAppService.appid.
     */
    private class SendCodeTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void[] params) {
            ResultCode result = null;
            try {
                JSONObject user = new JSONObject();
                user.put("username", usernameView.getText().toString().trim());
                user.put("appid", YXFAppService.appid);
                user.put("mobile", phone);
                user.put("operatetype", 4);
                JSONObject json = new JSONObject();
                json.put("getMobileSms", user);
                LogUtil.getInstance("-----FPPhoneActivity-----").log("忘记密码-----手机找回-----获取验证码-----jsonObject = " + json);

                // A null reply, or a JSONException while building the payload, leaves result null,
                // and onPostExecute then shows the network-error toast.
                result = ApiClient.getInstance(activity).getMobileSms(json.toString());
                if (result != null) {
                    LogUtil.getInstance("-----FPPhoneActivity-----").log("忘记密码-----手机找回-----获取验证码-----code = " + result.code);
                    LogUtil.getInstance("-----FPPhoneActivity-----").log("忘记密码-----手机找回-----获取验证码-----sessionId = " + result.sessionId);
                    LogUtil.getInstance("-----FPPhoneActivity-----").log("忘记密码-----手机找回-----获取验证码-----msg = " + result.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // && binds tighter than ||: a null result always fails, and so does any non-1 code
            // while loadingEnabled is set. Otherwise a non-1 code falls through to the else below,
            // which shows the server msg or codeSendFailedTip.
            if (result == null || LoadingDialog.loadingEnabled && result.code != 1) {
                try {
                    LoadingDialog.dismissLoading();
                    Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            super.onPostExecute(result);
            if (result.code == 1) {
                // Success goes through the handler with the result attached, so it can read
                // sessionId.
                Message msg = new Message();
                msg.obj = result;
                msg.what = 1001;
                handler.sendMessage(msg);
            } else {
                LoadingDialog.dismissLoading();
                if (result.msg == null || "".equals(result.msg))
                    result.msg = PromptStrings.codeSendFailedTip;
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the reset under "getUserPwd" with type "mobile", the stored session id, the entered
     * code and the trimmed new password.
     */
    private class SubmitTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void[] params) {
            ResultCode result = null;
            try {
                JSONObject user = new JSONObject();
                user.put("type", "mobile");
                user.put("username", usernameView.getText().toString().trim());
                user.put("mobile", phone);
                user.put("appid", YXFAppService.appid);
                user.put("sessionid", sessionIdView.getText().toString().trim());
                user.put("smscode", codeEdit.getText().toString().trim());
                user.put("newpwd", newPwdEdit.getText().toString().trim());
                user.put("device", "2");
                JSONObject json = new JSONObject();
                json.put("getUserPwd", user);

                // A null reply is reported as a network error by onPostExecute.
                result = ApiClient.getInstance(activity).resetPasswordByPhone(json.toString());
                if (result != null) {
                    LogUtil.getInstance("-----FPPhoneActivity-----").log("忘记密码-----手机找回-----code = " + result.code);
                    LogUtil.getInstance("-----FPPhoneActivity-----").log("忘记密码-----手机找回-----msg = " + result.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // Same gating as SendCodeTask: a null result, or a non-1 code while loadingEnabled is
            // set, shows the network-error toast.
            if (result == null || LoadingDialog.loadingEnabled && result.code != 1) {
                try {
                    LoadingDialog.dismissLoading();
                    Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            super.onPostExecute(result);
            // Code 1 goes to the handler as 1002, which shows the server message, resets the
            // stored login and opens LoginActivity.
            if (result.code == 1) {
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                LoadingDialog.dismissLoading();
                // A null or empty message falls back to the network-error text.
                if (result.msg == null || "".equals(result.msg))
                    result.msg = PromptStrings.networkErrorTip;
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
