/*
 * Screen that unbinds the phone number from the logged-in account in two network steps that share
 * one piece of state. Tapping get_code runs SmsCodeTask, which asks the server to text a code to
 * the bound phone. Its result goes through the handler, which stores the returned sessionId in
 * sessionIdView and starts the 120-second resend countdown. Tapping submit checks the network, the
 * code and the password, then runs UnbindTask. That task sends the stored sessionId with the typed
 * code and password. On success the cached phone is cleared and the user is sent back to
 * UserCenterActivity.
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
 * 手机解绑界面
 */
public class PhoneUnbundActivity extends Activity implements View.OnClickListener {

    private Activity activity;
    /**
     * Message codes for the handler, one per network step; the handler still checks the server
     * code itself, so a "SUCCESS" message can carry a failed result.
     */
    private final int MSG_GET_CODE_SUCCESS = 101;
    private final int MSG_UNBIND_SUCCESS = 102;

    private RelativeLayout titleCancelView; // 标题处取消按钮
    private TextView usernameView; // 用户名显示textview
    private TextView oldPhoneView; // 已绑定的旧手机号码显示textview
    private EditText newPhoneInput; // 新手机号码输入框
    private EditText codeInput; // 手机验证码输入框
    private EditText passwordInput; // 用户密码输入框
    private TextView getCodeView; // 获取手机验证码的textview
    private TextView submitView; // 完成操作时的textview
    private TextView sessionIdView; // 根据该参数和用户输入的手机验证码来验证是否正确

    /**
     * Created in initData and cancelled in onDestroy, so onCreate must have run before the
     * activity is destroyed.
     */
    SmsCountDownTimer countDownTimer; // 用于计算并显示手机验证码倒计时,按设置的时长进行倒计时显示

    // handler处理相关消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_CODE_SUCCESS:
                    try {
                        LoadingDialog.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only non-null results reach here, because SmsCodeTask.onPostExecute returns
                    // early on null.
                    ResultCode obj = (ResultCode) msg.obj;
                    // sessionIdView serves as storage: UnbindTask later reads this text as the
                    // sessionid request field.
                    sessionIdView.setText(obj.sessionId);
                    LogUtil.getInstance("-----PhoneUnbundActivity-----").log("手机解绑-----获取验证码-----sessionId = " + sessionIdView.getText().toString().trim());
                    // Only code 1 starts the countdown; any other code leaves get_code clickable
                    // so the user can retry at once.
                    if (obj.code == 1) {

                        countDownTimer.start();
                        Toast.makeText(activity, PromptStrings.codeSendSuccess, Toast.LENGTH_SHORT).show();
                    } else {
                        if (obj.msg == null || "".equals(obj.msg)) { // 没有返回消息时使用获取验证码失败的提示
                            obj.msg = PromptStrings.codeSendFailedTip;
                        }
                        Toast.makeText(activity, obj.msg, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MSG_UNBIND_SUCCESS:
                    try {
                        LoadingDialog.dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached only when the server code was 1, because UnbindTask sends this
                    // message only in that case.
                    ResultCode resultCode = (ResultCode) msg.obj;
                    if (resultCode.msg == null || resultCode.msg.equals("")) {
                        resultCode.msg = "解绑成功";
                    }
                    Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
                    // Later reads of userinfo.phone in this process see an empty string, so other
                    // screens treat the account as unbound.
                    YXFAppService.userinfo.phone = ""; // 将存储在运行内存的手机号清空
                    // Same return path as the back key and the title cancel button: reopen
                    // UserCenterActivity with page 4 and finish this screen.
                    Intent intent = new Intent(activity, UserCenterActivity.class);
                    intent.putExtra("page", 4);
                    startActivity(intent);

                    activity.finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 设置监听
     */
    private void setListeners() {
        titleCancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
    }

    /**
     * 获取用户信息 设置至各输入框
     */
    private void initData() {
        // 设置输入框默认内容
        usernameView.setText(YXFAppService.userinfo.username);
        // Shows the bound number through AppUtil.maskPhone rather than raw; the raw value is still
        // what SmsCodeTask sends.
        oldPhoneView.setText(AppUtil.maskPhone(YXFAppService.userinfo.phone));

        // 120 000 ms total with a 1 000 ms tick gives a countdown from about 120 seconds to 0 on
        // get_code.
        countDownTimer = new SmsCountDownTimer(120 * 1000, 1000);
        // Starts empty, so submitting before a code is requested sends an empty sessionid.
        sessionIdView.setText("");
    }

    /**
     * 通过id获取控件
     */
    private void findViews() {
        // Ids are looked up by name at runtime through ResourceUtil, so this must run after
        // setContentView and after activity is assigned.
        titleCancelView = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
        usernameView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "username"));
        oldPhoneView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "old_phone"));
        getCodeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "get_code"));
        submitView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "submit"));
        sessionIdView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "sessionId"));

        newPhoneInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "new_phone"));
        codeInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "code"));
        passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "pas"));

    }

    @Override
    public void onBackPressed() { // 重写onBackPressed()方法，监听点击手机本身返回键事件
        // The default back handling finishes this activity; the lines after it also open
        // UserCenterActivity.
        super.onBackPressed();

        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra("page", 4);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void onClick(View v) {
        // View ids come from runtime lookups rather than compile-time constants, so an if-chain is
        // used instead of a switch.
        if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
            // 标题处X
            Intent intent = new Intent(activity, UserCenterActivity.class);
            intent.putExtra("page", 4);
            startActivity(intent);
            PhoneUnbundActivity.this.finish(); // 结束当前界面并返回
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "submit")) {
            // Checks run in order — network, then code, then password — and only the first failure
            // is shown.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                Toast.makeText(activity, PromptStrings.codeEmptyTip, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                Toast.makeText(activity, PromptStrings.passwordEmptyTip, Toast.LENGTH_SHORT).show();
            } else {
                // The password is compared against the copy held in YXFAppService.userinfo before
                // any request is made. On a mismatch the field is cleared and nothing is sent.
                if (YXFAppService.userinfo.password.equals(passwordInput.getText().toString().trim())) { // 验证密码是否正确
                    LoadingDialog.showLoading(activity, "正在解绑，请稍候...");
                    new UnbindTask().execute();
                } else {
                    Toast.makeText(activity, PromptStrings.passwordWrongTip, Toast.LENGTH_SHORT).show();
                    passwordInput.setText("");
                }
            }
        } else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "get_code")) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
            } else {
                LoadingDialog.showLoading(activity, PromptStrings.sendingCodeTip);
                // The loading dialog shown just before is dismissed in onPostExecute or in the
                // handler, depending on the result.
                new SmsCodeTask().execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation follows the SDK's landscape setting; the SENSOR variants allow both
        // directions of that orientation.
        if(YXFSDKManager.getInstance(this).isLandscape()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_phone_unbound"));
        // Must be set before findViews and initData, which pass activity to ResourceUtil.
        activity = this;
        YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
        // Order matters: views must exist before initData fills them, and before setListeners
        // attaches to them.
        findViews();
        initData();
        setListeners();

    }


    /**
     * 手机验证码倒计时计时器
     *
     * 参数millisInFuture毫秒数表示总计时的时间，countDownInterval表示计时的时间间隔
     */
    class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); // 时长、滴答
        }

        /**
         * 倒计时完成
         */
        @Override
        public void onFinish() {
            // Once the countdown ends, get_code becomes clickable again with a resend label.
            getCodeView.setText("重新发送");
            getCodeView.setClickable(true);
        }

        /**
         * 倒计效果展示 millisUntilFinished：剩下的时间,转为秒时需进行除1000
         */
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setClickable(false);//限制点击事件
            // Integer division truncates, for example 119 600 ms left shows "119秒".
            getCodeView.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 验证步骤中获取手机验证码的接口
     *
     */
    private class SmsCodeTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode resultCode = null;
            JSONObject getMobileSms;
            try {

                getMobileSms = new JSONObject();
                getMobileSms.put("username", YXFAppService.userinfo.username);
                getMobileSms.put("appid", YXFAppService.appid);
                // Uses the unmasked stored number, not the text shown in oldPhoneView.
                getMobileSms.put("mobile", YXFAppService.userinfo.phone); // 发送给旧手机的验证码参数mobile是绑定的手机号码
                getMobileSms.put("operatetype", 3); // 设为3

                JSONObject jsonobject = new JSONObject();
                // The parameters are nested under one key, giving a body like
                // {"getMobileSms":{"username":…,"appid":…,"mobile":…,"operatetype":3}}.
                jsonobject.put("getMobileSms", getMobileSms);
                LogUtil.getInstance("-----PhoneUnbundActivity-----").log("手机解绑-----获取验证码-----jsonObject = " + jsonobject);
                // Runs on the AsyncTask worker thread. A null return or a JSONException leaves
                // resultCode null, which onPostExecute reports as a network error.
                resultCode = ApiClient.getInstance(activity).getMobileSms(jsonobject.toString());

                if (resultCode != null) {
                    LogUtil.getInstance("-----PhoneUnbundActivity-----").log("手机解绑-----获取验证码-----code = " + resultCode.code);
                    LogUtil.getInstance("-----PhoneUnbundActivity-----").log("手机解绑-----获取验证码-----sessionId = " + resultCode.sessionId);
                    LogUtil.getInstance("-----PhoneUnbundActivity-----").log("手机解绑-----获取验证码------msg = " + resultCode.msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return resultCode;
        }

        /**
         * 完成操作后，通过handler进行相关结果的处理
         */
        @Override
        protected void onPostExecute(ResultCode result) {
            // && binds tighter than ||, so this reads as null OR (loadingEnabled AND code≠1). With
            // code 0 and loadingEnabled true, it shows the generic network toast and returns. With
            // loadingEnabled false, the result goes on to the handler, which shows the server
            // message instead.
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
            // The handler runs on the same main thread, so this only defers the UI work to the
            // next loop turn.
            Message message = new Message();
            message.what = MSG_GET_CODE_SUCCESS;
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    /**
     * 根据sessionId参数 与用户输入的手机验证码来验证是否正确，必须输入密码，验证密码是否正确
     */
    private class UnbindTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            ResultCode resultCode = null;
            JSONObject userBindMob;
            try {
                userBindMob = new JSONObject();

                userBindMob.put("username", YXFAppService.userinfo.username);
                userBindMob.put("appid", YXFAppService.appid);
                // This is the value the handler stored after the last successful code request.
                userBindMob.put("sessionid", sessionIdView.getText().toString().trim()); // 之前获取的sessionId,根据该参数和用户输入的手机验证码来验证是否正确
                userBindMob.put("mobile", ""); // 验证步骤不验证手机号码
                userBindMob.put("smscode", codeInput.getText().toString().trim()); // 根据该参数和用户所填手机验证码来验证是否正确
                userBindMob.put("userpwd", passwordInput.getText().toString().trim());
                // The unbind request goes to the same bindMobile endpoint as binding; this flag
                // set to "1" selects unbinding.
                userBindMob.put("unbund", "1"); // 1为解绑
                userBindMob.put("device", "2");
                JSONObject jsonobject = new JSONObject();
                // Nested under "userBindMob", in the same way as the code request's wrapper key.
                jsonobject.put("userBindMob", userBindMob);
                resultCode = ApiClient.getInstance(activity).bindMobile(jsonobject.toString());

                if (resultCode != null) {
                    LogUtil.getInstance("-----PhoneUnbundActivity-----").log("手机解绑-----code = " + resultCode.code);
                    LogUtil.getInstance("-----PhoneUnbundActivity-----").log("手机解绑-----msg = " + resultCode.msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return resultCode;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // Same precedence as in SmsCodeTask: a failed code with loadingEnabled true gets only
            // the generic network toast.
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
            // A non-null result passed the guard with code 1, or with any code when loadingEnabled
            // is false.
            if (result.code == 1) {
                Message message = new Message();
                message.what = MSG_UNBIND_SUCCESS;
                message.obj = result;
                handler.sendMessage(message);
            } else {
                // Reached only when loadingEnabled is false and code≠1. It shows the server's
                // message, or the network tip if that message is empty.
                try {
                    LoadingDialog.dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result.msg == null || "".equals(result.msg)) { // 没有返回消息时使用默认提示
                    result.msg = PromptStrings.networkErrorTip;
                }
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown so onTick and onFinish no longer update getCodeView after
        // the screen is gone.
        countDownTimer.cancel();
    }
}
