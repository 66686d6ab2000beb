/*
 * Lets a logged-in user remove the email bound to their account in two server round trips. Tapping
 * get_code runs SendCodeTask, whose result reaches the handler as MSG_CODE_SENT; the handler
 * stores the returned session id in sessionIdView and starts ResendTimer. Tapping submit checks
 * the code and password fields, then UnbindTask sends the code, that session id and the password;
 * a code-1 reply reaches the handler as MSG_UNBIND_DONE, which clears YXFAppService.userinfo.email
 * and returns to UserCenterActivity with page 4. The loading dialog shown before each task is
 * dismissed on each result path.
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

/**
 * 邮箱解绑界面
 */

public class EmailUnbundActivity extends Activity implements View.OnClickListener {
    private EditText codeEdit, passwordEdit; // 编辑框
    /**
     * Set to this in onCreate before initViews, because every ResourceUtil lookup and task
     * callback in the class uses it as the Context.
     */
    private Activity activity;
    private RelativeLayout titleCancelLayout;
    /**
     * sessionIdView carries the session id from the code request to the unbind request; it is the
     * only link between the two tasks.
     */
    private TextView usernameView, oldEmailView, submitView, getCodeView, sessionIdView;
    /**
     * Created in initData before the listeners are bound, so a get_code tap cannot reach a null
     * timer; cancelled in onDestroy.
     */
    ResendTimer timer;
    /**
     * Message codes read by handler; MSG_UNBIND_DONE is sent only for a code-1 unbind reply.
     */
    private final int MSG_UNBIND_DONE = 1001; // 解绑结束
    private final int MSG_CODE_SENT = 1003; // 验证码发送完毕

    @Override
    public void onBackPressed() {


        super.onBackPressed();

        // Back leads to the same place as title_cancel and a successful unbind: UserCenterActivity
        // opened with page 4.
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra("page", 4);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name on each click and compared with the tapped view's
        // id.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            // 回退键
            Intent intent = new Intent(activity, UserCenterActivity.class);
            intent.putExtra("page", 4);
            startActivity(intent);
            activity.finish();
        } else {
            // The get_code and submit tests are separate ifs, but a view has one id, so at most
            // one of them runs.
            if (v.getId() == ResourceUtil.getResourceId(activity, "id", "get_code")) {
                // 发送验证码

                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The dialog shown here is dismissed either in onCodeResult on failure or by
                    // the handler on MSG_CODE_SENT.
                    LoadingDialog.showLoading(activity, PromptStrings.sendingCodeTip);
                    new SendCodeTask().execute();
                }
            }
            if (v.getId() == ResourceUtil.getResourceId(activity, "id", "submit")) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
                } else {
                    // 进行邮箱解绑

                    if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                        Toast.makeText(activity, PromptStrings.codeEmptyTip, Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                            Toast.makeText(activity, PromptStrings.passwordEmptyTip, Toast.LENGTH_SHORT).show();
                        } else {
                            // The trimmed field text is compared with the stored
                            // userinfo.password, so an entry of "abc " matches a stored "abc"; on
                            // a mismatch the field is cleared for re-entry.
                            if (!YXFAppService.userinfo.password.equals(passwordEdit.getText().toString().trim())) {
                                Toast.makeText(activity, PromptStrings.passwordWrongTip, Toast.LENGTH_SHORT).show();
                                passwordEdit.setText("");
                            } else {
                                LoadingDialog.showLoading(activity, "正在解绑，请稍候...");
                                new UnbindTask().execute();
                            }
                        }
                    }
                }
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread after a task posts a message; msg.obj is always the non-null
            // ResultCode from that task, since both tasks return early on null.
            switch (msg.what) {
                case MSG_UNBIND_DONE:
                    try {
                        LoadingDialog.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ResultCode resultCode = (ResultCode) msg.obj;
                    // The server message is shown if present, otherwise a fixed success text.
                    if (resultCode.msg == null || resultCode.msg.equals("")) {
                        resultCode.msg = "解绑成功";
                    }
                    Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
                    // 解绑邮箱成功，清空邮箱信息
                    YXFAppService.userinfo.email = "";
                    // 回到用户中心
                    Intent intent = new Intent(activity, UserCenterActivity.class);
                    intent.putExtra("page", 4);
                    startActivity(intent);
                    activity.finish();
                    break;
                case MSG_CODE_SENT:
                    try {
                        LoadingDialog.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ResultCode result = (ResultCode) msg.obj;
                    // The session id is stored before the code check, so even a failed reply
                    // overwrites the id an earlier request left; UnbindTask later reads it from
                    // this view.
                    sessionIdView.setText(result.sessionId);
                    // Code 1 counts as success: it starts the two-minute countdown, which keeps
                    // get_code unclickable until it ends.
                    if (result.code == 1) {
                        timer.start();
                        Toast.makeText(activity, PromptStrings.codeSentHint, Toast.LENGTH_SHORT).show();
                    } else {
                        // Reached only when LoadingDialog.loadingEnabled is false, since
                        // onCodeResult already stops on any non-1 code when it is true.
                        if (result.msg == null || "".equals(result.msg)) {
                            result.msg = PromptStrings.codeSendFailedTip;
                        }
                        Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_email_unbound"));
        activity = this;
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
        // initViews must run before initData, which writes into the views it finds, and both
        // before bindListeners.
        initViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        titleCancelLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
    }

    private void initData() {
        // 120000 ms in total with a tick every 1000 ms, a two-minute resend lockout.
        timer = new ResendTimer(120000, 1000);
        usernameView.setText(YXFAppService.userinfo.username);
        // The current email is shown through AppUtil.maskEmail rather than as stored.
        oldEmailView.setText(AppUtil.maskEmail(YXFAppService.userinfo.email));
        // Starts empty, so a submit before any code request sends an empty sessionid.
        sessionIdView.setText("");
    }

    private void initViews() {
        titleCancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
        usernameView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "username"));
        oldEmailView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "old_email"));
        submitView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "submit"));
        getCodeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "get_code"));
        sessionIdView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "sessionid"));
        codeEdit = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "code"));
        passwordEdit = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "pas"));
    }

    /**
     * 向服务端发送验证码请求
     */
    private class SendCodeTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            // Runs on a worker thread; the result is handed to onCodeResult on the main thread
            // through onPostExecute.
            return requestEmailCode(params);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            onCodeResult(result);
        }

        /**
         * Builds a body of the form {"getEmailCode":{username, appid, email, unbund:1,
         * operatetype:3}} and posts it through ApiClient.getEmailCode; returns null if building
         * the JSON throws or the client returns null.
         */
        protected ResultCode requestEmailCode(Void... params) {
            ResultCode resultCode = null;
            try {
                // 业务数据
                JSONObject data = new JSONObject();
                data.put("username", YXFAppService.userinfo.username); // 用户名
                data.put("appid", YXFAppService.appid); // appid
                data.put("email", YXFAppService.userinfo.email); // 邮箱
                // unbund goes as the number 1 here but as the string "1" in UnbindTask's request.
                data.put("unbund", 1); // 解绑
                data.put("operatetype", 3);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("getEmailCode", data);
                LogUtil.getInstance("-----EmailUnbundActivity-----").log("邮箱解绑-----jsonObject = " + jsonObject);
                String json = jsonObject.toString();
                resultCode = ApiClient.getInstance(activity).getEmailCode(json);
                if (resultCode != null) {
                    LogUtil.getInstance("-----EmailUnbundActivity-----").log("邮箱解绑-----code = " + resultCode.code);
                    LogUtil.getInstance("-----EmailUnbundActivity-----").log("邮箱解绑-----msg = " + resultCode.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return resultCode;
        }

        protected void onCodeResult(ResultCode result) {
            // Example: a null result, or loadingEnabled true with code 0, dismisses the dialog,
            // shows the network tip and stops here; code 1 always continues to the handler.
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
            Message msg = new Message();
            msg.what = MSG_CODE_SENT;
            msg.obj = result;
            // The handler dismisses the loading dialog and reacts to the code.
            handler.sendMessage(msg);
        }
    }

    private class UnbindTask extends AsyncTask<Void, Void, ResultCode> {

        /**
         * Builds {"userBindEmail":{...}} from the session id in sessionIdView and the trimmed code
         * and password fields, with email empty and unbund "1", and posts it through
         * ApiClient.bindEmail; a JSONException leaves the result null.
         */
        protected ResultCode doUnbind(Void... voids) {
            ResultCode resultCode = null;
            try {
                // 业务参数
                JSONObject data = new JSONObject();
                data.put("username", YXFAppService.userinfo.username); // 用户名
                data.put("appid", YXFAppService.appid); // appid
                data.put("sessionid", sessionIdView.getText().toString().trim()); // sessionid
                data.put("emailcode", codeEdit.getText().toString().trim()); // 验证码
                data.put("email", ""); // 邮箱
                data.put("userpwd", passwordEdit.getText().toString().trim()); // 登录密码
                data.put("unbund", "1"); // 解绑
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userBindEmail", data);
                // 日志中不输出登录密码
                JSONObject logData = new JSONObject(data.toString());
                logData.put("userpwd", "***");
                JSONObject logObject = new JSONObject();
                logObject.put("userBindEmail", logData);
                LogUtil.getInstance("-----EmailUnbundActivity-----").log("邮箱解绑-----jsonObject = " + logObject);
                // Sends the unmasked jsonObject, not logObject.
                resultCode = ApiClient.getInstance(activity).bindEmail(jsonObject.toString());
                if (resultCode != null) {
                    LogUtil.getInstance("-----EmailUnbundActivity-----").log("邮箱解绑-----code = " + resultCode.code);
                    LogUtil.getInstance("-----EmailUnbundActivity-----").log("邮箱解绑-----msg = " + resultCode.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            return doUnbind(params);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            onUnbindResult(result);
        }

        protected void onUnbindResult(ResultCode result) {
            // A null result, or any non-1 code while loadingEnabled is true, ends here with the
            // generic network tip even if the server sent a message.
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
            // Reached with a non-1 code only when loadingEnabled is false; the server's message is
            // shown, or the network tip when it is empty.
            if (result.code != 1) {
                try {
                    LoadingDialog.dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result.msg == null || result.msg.equals("")) {
                    result.msg = PromptStrings.networkErrorTip;
                }
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
            } else {
                // Success is passed to the handler, which dismisses the dialog, clears the email
                // and leaves the screen.
                Message msg = new Message();
                msg.what = MSG_UNBIND_DONE;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * 重新发送验证码倒计时
     */
    class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, get_code becomes clickable again and shows the resend text.
            getCodeView.setText("重新发送");
            getCodeView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps get_code unclickable and shows whole seconds left, e.g. 45500 ms
            // remaining shows "45秒".
            getCodeView.setClickable(false);
            getCodeView.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not write to views of a destroyed activity.
        timer.cancel();
    }
}
