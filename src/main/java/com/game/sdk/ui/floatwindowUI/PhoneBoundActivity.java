/*
 * Binds a mobile number to the logged-in account in two steps: a request for an SMS code, then a
 * bind request that carries that code and the account password. Each step runs as an AsyncTask
 * that builds a JSON body from the input fields and YXFAppService, then posts its ResultCode to
 * the handler, which tells the two replies apart by message code. The sessionId from the code
 * reply is stored in sessionIdView and read back by the bind request, so a code must be fetched
 * before binding. An SmsCountDownTimer locks the resend button for 120 seconds after a code is
 * sent, and a successful bind returns to UserCenterActivity.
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
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBoundActivity extends Activity implements OnClickListener {

	private Activity activity;
	private RelativeLayout titleCancel;
	private TextView getCodeView;
	private TextView submitView;
	/**
	 * Holds the sessionId from the latest code reply; BindPhoneTask sends it as "sessionid". It is
	 * empty until a code has been requested.
	 */
	private TextView sessionIdView;
	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;

	/**
	 * Message codes that tell the handler whether a reply belongs to the code request or to the
	 * bind request.
	 */
	private final int whatGetCode = 1001;
	private final int whatBind = 1002;

	private void bindListeners() {
		titleCancel.setOnClickListener(this);
		submitView.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
	}

	private void resetState() {
		// Creates the timer without starting it. The handler starts it only after a successful
		// code request, and onDestroy cancels it, so this must run in onCreate.
		countDownTimer = new SmsCountDownTimer(120000, 1000);
		sessionIdView.setText("");
	}

	/* 倒计时 */
	SmsCountDownTimer countDownTimer;
	/**
	 * Counts down from the given total in steps of the given interval. Each tick shows the whole
	 * seconds left on the code button and keeps it unclickable until onFinish makes it clickable
	 * again.
	 */
	class SmsCountDownTimer extends CountDownTimer {
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 参数依次为总时长，和计时的时间间隔
		}

		@Override
		public void onFinish() {
			getCodeView.setText("重新发送");
			getCodeView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeView.setClickable(false);
			// Integer division drops the fraction, e.g. 119400 ms left shows "119秒".
			getCodeView.setText((millisUntilFinished / 1000) + "秒");
		}
	}

	private class SendSmsCodeTask extends AsyncTask<Void, Integer, ResultCode> {
		
		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode obj = null;
			try {
				JSONObject data = new JSONObject();
				data.put("username", YXFAppService.userinfo.username);
				data.put("appid", YXFAppService.appid);
				data.put("mobile", phoneInput.getText().toString().trim());
				data.put("operatetype", 2);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("getMobileSms", data);
				LogUtil.getInstance("-----PhoneBoundActivity-----").log("手机绑定-----获取验证码-----jsonObject = " + jsonObject);
				obj = ApiClient.getInstance(activity).getMobileSms(jsonObject.toString());

				if (obj != null) {
					LogUtil.getInstance("-----PhoneBoundActivity-----").log("手机绑定-----获取验证码-----code = " + obj.code);
					LogUtil.getInstance("-----PhoneBoundActivity-----").log("手机绑定-----获取验证码-----sessionId = " + obj.sessionId);
					LogUtil.getInstance("-----PhoneBoundActivity-----").log("手机绑定-----获取验证码-----msg = " + obj.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(ResultCode obj) {
			// With LoadingDialog.loadingEnabled true, any code other than 1 shows the send-failed
			// tip here. When it is false, every non-null reply goes to the handler, which checks
			// the code itself.
			if (obj == null || (LoadingDialog.loadingEnabled && obj.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.codeSendFailedTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(obj);
				Message message = new Message();
				message.what = whatGetCode;
				message.obj = obj;
				handler.sendMessage(message);
			}
		}
	}

	private class BindPhoneTask extends AsyncTask<Void, Integer, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode obj = null;
			try {
				JSONObject data = new JSONObject();
				data.put("username", YXFAppService.userinfo.username);
				data.put("appid", YXFAppService.appid);
				// Sends the sessionId saved from the code reply together with the typed smscode.
				data.put("sessionid", sessionIdView.getText().toString().trim());
				data.put("mobile", phoneInput.getText().toString().trim());
				data.put("smscode", codeInput.getText().toString().trim());
				data.put("userpwd", passwordInput.getText().toString().trim());
				data.put("unbund", "0");
				data.put("device", "2");
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userBindMob", data);
				// 日志中隐藏密码
				JSONObject logData = new JSONObject(data.toString());
				logData.put("userpwd", "******");
				LogUtil.getInstance("-----PhoneBoundActivity-----").log("手机绑定-----jsonObject = " + new JSONObject().put("userBindMob", logData));
				obj = ApiClient.getInstance(activity).bindMobile(jsonObject.toString());

				if (obj != null) {
					LogUtil.getInstance("-----PhoneBoundActivity-----").log("手机绑定-----code = " + obj.code);
					LogUtil.getInstance("-----PhoneBoundActivity-----").log("手机绑定-----msg = " + obj.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(ResultCode obj) {
			// As in SendSmsCodeTask, the server's msg for a code other than 1 is shown only when
			// loading is disabled; when it is enabled, the generic network tip is shown instead.
			if (obj == null || (LoadingDialog.loadingEnabled && obj.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(obj);
				if (obj.code == 1) {
					Message message = new Message();
					message.what = whatBind;
					message.obj = obj;
					handler.sendMessage(message);
				} else {
					try {
						LoadingDialog.dismissLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (obj.msg==null || "".equals(obj.msg)) {
						obj.msg = PromptStrings.networkErrorTip;
					}
					Toast.makeText(activity, obj.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case whatGetCode:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode obj = (ResultCode) msg.obj;
				// The sessionId is stored even when the code is not 1, and it replaces any earlier
				// one.
				sessionIdView.setText(obj.sessionId);
				if (obj.code == 1) {
					// The resend button is locked for 120 seconds only after the server has
					// accepted the request.
					countDownTimer.start(); // 发送倒计时
					Toast.makeText(activity, PromptStrings.codeSendSuccess, Toast.LENGTH_SHORT).show();
				} else {
					if (obj.msg==null || "".equals(obj.msg)) {
						obj.msg = PromptStrings.codeSendFailedTip;
					}
					Toast.makeText(activity, obj.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case whatBind:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode resultCode = (ResultCode) msg.obj;
				if (resultCode.msg==null || resultCode.msg.equals("")) {
					resultCode.msg = PromptStrings.networkErrorTip;
				}
				Toast.makeText(activity, resultCode.msg, Toast.LENGTH_SHORT).show();
				// The cached user info takes the typed number, the same trimmed value that was
				// sent in the bind request.
				YXFAppService.userinfo.phone = phoneInput.getText().toString().trim();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_phone_bound"));

		activity = this;
		YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
		findViews();
		resetState();
		bindListeners();
	}

	private void findViews() {
		titleCancel = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		getCodeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "get_code"));
		submitView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "submit"));
		sessionIdView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "sessionId"));
		phoneInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "new_phone"));
		codeInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "code"));
		passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "pas"));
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
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			Intent intent = new Intent(activity, UserCenterActivity.class);
			intent.putExtra("page", 4);
			startActivity(intent);
			activity.finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "submit")) {
			// Each check stops at its first failure and shows its own toast. The typed password
			// must also equal the cached account password after trimming, and a mismatch clears
			// the field before any request is sent.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
				Toast.makeText(activity, PromptStrings.phoneEmptyTip, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
				Toast.makeText(activity, PromptStrings.codeEmptyTip, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
				Toast.makeText(activity, PromptStrings.passwordEmptyTip, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!YXFAppService.userinfo.password.equals(passwordInput.getText().toString().trim())) {
				Toast.makeText(activity, PromptStrings.passwordWrongTip, Toast.LENGTH_SHORT).show();
				passwordInput.setText(""); // 清空密码输入框
				return;
			}

			LoadingDialog.showLoading(activity, "正在绑定，请稍候...");
			new BindPhoneTask().execute();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "get_code")) {
			// Requesting a code needs only a network and a non-empty phone number; the code and
			// password fields are checked when the form is submitted.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
				Toast.makeText(activity, PromptStrings.phoneEmptyTip, Toast.LENGTH_SHORT).show();
				return;
			}

			LoadingDialog.showLoading(activity, PromptStrings.sendingCodeTip);
			new SendSmsCodeTask().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending ticks so they do not update getCodeView after the activity is gone.
		countDownTimer.cancel();
	}
}
