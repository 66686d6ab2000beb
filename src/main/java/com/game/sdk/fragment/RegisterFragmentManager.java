/*
 * Runs one of three account-registration screens, picked by an int stored in the fragment
 * arguments: 0 is phone number plus SMS code, 1 is a user-chosen name, and 2 is a pre-filled
 * random name and password. onCreateView first loads device details into YXFAppService.dm, then
 * inflates the layout and wires the click listeners. Each click validates the input, shows a
 * loading dialog and starts an AsyncTask that posts a wrapped JSON request through ApiClient. The
 * task passes the result to the handler as message 1001 (code sent) or 1002 (registered). A
 * successful registration is written to the global service state, saved preferences and the login
 * and register listeners, and then handed to YXFSDKManager.
 */
package com.game.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.db.dao.UserLoginInfoDao;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.RegisterResult;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.AppUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragmentManager extends Fragment {
	/**
	 * Static, and reassigned in every onCreateView; the handler, the tasks and the validators all
	 * use it as the Context and toast target.
	 */
	private static Activity activity;
	private int fragmentType;
	/**
	 * These public static fields are written by the handler and onCreateView and outlive this
	 * fragment instance.
	 */
	public static boolean registerSuccess = false;
	public static String userName, password;
	public static boolean isSelfRegister = false, isRegistering = false;
	public static String selfRegisterUsername, selfRegisterPassword;
	private EditText usernameInput, passwordInput, smsCodeInput;
	private TextView sessionIdView;
	private Button sendCodeButton, loginButton;
	/**
	 * Created only by bindPhoneLayout, so it exists only on the phone screen, which is also the
	 * only screen that can send message 1001.
	 */
	private SendCodeCountDownTimer countDownTimer;
	private View rootView;
	/**
	 * Set only in doRegister when type is 0, and passed to LoginSuccess so the SDK manager can
	 * tell a generated-account registration apart.
	 */
	private boolean quickRegister = false;
	private SharedPreferences configPrefs;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the fragment. The tasks' onPostExecute methods post to it: 1001 carries the
	 * SMS-code result and 1002 carries a registration result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				try {
					// Any failure while dismissing the dialog is only printed, so the result below
					// is still handled.
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode sendCodeResult = (ResultCode) msg.obj;
				// The server's session id is kept in this view so that MobileRegisterTask can send
				// it back as "sessionid" along with the typed code.
				sessionIdView.setText(sendCodeResult.sessionId);
				if (sendCodeResult.code == 1) {
					// Starts the 120-second countdown, which keeps the send button unclickable
					// until onFinish.
					countDownTimer.start();
					Toast.makeText(activity, PromptStrings.codeSendSuccess, Toast.LENGTH_SHORT).show();
				} else {
					// An empty or null server message is replaced with the generic network tip so
					// the toast is never blank.
					if (sendCodeResult.msg == null || sendCodeResult.msg.equals("")) {
						sendCodeResult.msg = PromptStrings.networkErrorTip;
					}
					Toast.makeText(activity, sendCodeResult.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1002:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				registerSuccess = true;
				ResultCode registerResult = (ResultCode) msg.obj;
				if (registerResult.code == 1) {
					userName = registerResult.username;
					// The password comes from the input field, not the response. On screen 2 it is
					// the generated value, and on the phone screen it is the typed one.
					password = passwordInput.getText().toString().trim();
					isSelfRegister = true;
					selfRegisterUsername = userName;
					selfRegisterPassword = password;
					YXFAppService.ptbkey = registerResult.ptbkey;
					LogincallBack logincallBack = new LogincallBack();
					// Whether or not the user is already stored, the user ends up with exactly one
					// saved entry holding the new password; an existing entry is deleted and
					// written again.
					if (!UserLoginInfoDao.getInstance(activity).containsUser(registerResult.username)) {

						UserLoginInfoDao.getInstance(activity).saveUser(registerResult.username, password);
					} else {

						UserLoginInfoDao.getInstance(activity).deleteUser(registerResult.username);

						UserLoginInfoDao.getInstance(activity).saveUser(registerResult.username, password);
					}
					// Clears the first-install flag and copies the quick-login and
					// remember-password settings from LoginActivity's static fields; commit writes
					// synchronously.
					SharedPreferences.Editor config = configPrefs.edit();
					config.putBoolean("isfirst_install_config", false);
					config.putBoolean("is_show_quik_login", LoginActivity.quickLoginEnabled);
					config.putBoolean("is_remeber_pas", LoginActivity.rememberPassword);
					config.commit();
					// The device fields come from YXFAppService.dm, which initDeviceInfo fills in
					// onCreateView, so that must have run before any registration result arrives.
					UserInfo info = new UserInfo();
					info.username = registerResult.username;
					info.agent = YXFAppService.agentid;
					info.password = password;
					info.userid = registerResult.userid;
					info.imeil = YXFAppService.dm.imeil;
					info.deviceinfo = YXFAppService.dm.deviceinfo;
					info.phone = registerResult.phone;
					info.email = registerResult.email;
					info.gameName = registerResult.gameName;
					info.choice = registerResult.choice;
					// 头像为此地址时视为无头像，清空
					if ("http://www.gameportal.example".equals(registerResult.userIcon)) {
						registerResult.userIcon = "";
					}
					info.userIcon = registerResult.userIcon;
					YXFAppService.userinfo = info;
					YXFAppService.isLogin = true;
					logincallBack.logintime = registerResult.logintime;
					logincallBack.sign = registerResult.sign;
					logincallBack.username = registerResult.username;
					logincallBack.userId = registerResult.userid;
					YXFAppService.logincallBack = logincallBack;
					// The login listener is notified first, then the SDK register listener with a
					// RegisterResult copy. Only after that is the activity hidden and control
					// handed to LoginSuccess.
					LoginActivity.loginListener.loginSuccess(logincallBack);
					RegisterResult result = new RegisterResult();
					result.setCode(registerResult.code);
					result.setMsg(registerResult.msg);
					result.setUsername(registerResult.username);
					result.setUserId(registerResult.userid);
					result.setLogintime(registerResult.logintime);
					result.setSign(registerResult.sign);
					YXFSDKManager.getInstance(activity).mListener.onRegitserResult(result);
					activity.setVisible(false);
					YXFSDKManager.getInstance(activity).LoginSuccess(activity, quickRegister);
				} else {
					if (registerResult.msg == null || registerResult.msg.equals("")) {
						registerResult.msg = PromptStrings.networkErrorTip;
					}
					Toast.makeText(activity, registerResult.msg, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	public RegisterFragmentManager() {
		// Installing an empty Bundle here lets setFragmentType write into the arguments before the
		// fragment is attached, and the type is kept if the fragment is recreated from its
		// arguments.
		setArguments(new Bundle());
	}

	/***
	 * 绑定默认用户名注册界面
	 */
	private void bindReadOnlyLayout(View rootView) {
		// Screen 2: both fields are made unfocusable and cursorless so that the generated values
		// cannot be edited.
		usernameInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "et_username"));
		passwordInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "et_pwd"));
		loginButton = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "btn_game_in"));
		usernameInput.setCursorVisible(false);
		usernameInput.setFocusable(false);
		usernameInput.setFocusableInTouchMode(false);
		passwordInput.setCursorVisible(false);
		passwordInput.setFocusable(false);
		passwordInput.setFocusableInTouchMode(false);
		// Name and password are generated by separate calls to the same random-name helper.
		usernameInput.setText(AppUtil.generateRandomName());
		passwordInput.setText(AppUtil.generateRandomName());
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are lowercased. doRegister with type 0 skips the username checks but
				// still applies the 6–16 password rule to the generated value.
				String account = usernameInput.getText().toString().trim().toLowerCase();
				String pwd = passwordInput.getText().toString().trim().toLowerCase();
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
					return;
				}
				doRegister(account, pwd, 0);
			}
		});
	}

	/***
	 * 绑定账号注册界面
	 */
	private void bindUserLayout(View rootView) {
		// Screen 1 shares the layout with screen 2 but leaves both fields editable.
		usernameInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "et_username"));
		passwordInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "et_pwd"));
		loginButton = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "btn_game_in"));
		// Focus is requested on the password first and the username last, so the username field
		// ends up holding focus.
		passwordInput.setFocusable(true);
		passwordInput.setFocusableInTouchMode(true);
		passwordInput.requestFocus();
		passwordInput.findFocus();
		usernameInput.setFocusable(true);
		usernameInput.setFocusableInTouchMode(true);
		usernameInput.requestFocus();
		usernameInput.findFocus();
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = usernameInput.getText().toString().trim().toLowerCase();
				// Only the username is lowercased, so the password keeps its case when sent.
				String pwd = passwordInput.getText().toString().trim();
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
					return;
				}
				doRegister(account, pwd, 1);
			}
		});
	}

	/***
	 * 绑定手机号注册界面
	 */
	private void bindPhoneLayout(View rootView) {
		// Screen 0 adds the code field, the session-id view and the send-code button to the shared
		// name and password fields.
		usernameInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "et_username"));
		passwordInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "et_pwd"));
		smsCodeInput = (EditText) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "et_code"));
		sessionIdView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "sessionId"));
		sendCodeButton = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "btn_send_code"));
		loginButton = (Button) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "btn_game_in"));
		passwordInput.setFocusable(true);
		passwordInput.setFocusableInTouchMode(true);
		passwordInput.requestFocus();
		passwordInput.findFocus();
		usernameInput.setFocusable(true);
		usernameInput.setFocusableInTouchMode(true);
		usernameInput.requestFocus();
		usernameInput.findFocus();
		// Clears any session id so that a registration attempt before a code is requested sends an
		// empty "sessionid".
		sessionIdView.setText("");
		// 120000 ms in total with a 1000 ms tick gives one onTick per second for about two
		// minutes.
		countDownTimer = new SendCodeCountDownTimer(120000, 1000);
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other screens, the phone number is not lowercased.
				String account = usernameInput.getText().toString().trim();
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(activity, PromptStrings.phoneEmptyTip, Toast.LENGTH_SHORT).show();
					return;
				}
				// An account that AppUtil rejects is cleared, so the user has to retype it before
				// a code is requested.
				if (AppUtil.isInvalidAccount(account)) {
					Toast.makeText(activity, PromptStrings.phoneInvalidTip, Toast.LENGTH_SHORT).show();
					usernameInput.setText("");
					return;
				}
				LoadingDialog.showLoading(activity, PromptStrings.sendingCodeTip);
				new SmsCodeTask(account).execute();
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = usernameInput.getText().toString().trim();
				String pwd = passwordInput.getText().toString().trim();
				String smsCode = smsCodeInput.getText().toString().trim();
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(activity, PromptStrings.phoneEmptyTip, Toast.LENGTH_SHORT).show();
					return;
				}
				if (AppUtil.isInvalidAccount(account)) {
					Toast.makeText(activity, PromptStrings.phoneInvalidTip, Toast.LENGTH_SHORT).show();
					usernameInput.setText("");
					return;
				}
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(activity, PromptStrings.passwordEmptyTip, Toast.LENGTH_SHORT).show();
					return;
				}
				// Length bounds are inclusive: a 5-character password is rejected and a
				// 16-character one passes, as long as AppUtil does not flag it.
				if (pwd.length() < 6 || pwd.length() > 16 || AppUtil.isInvalidAccount(pwd)) {
					Toast.makeText(activity, "密码只能由6至16位英文或数字组成，请重新输入", Toast.LENGTH_SHORT).show();
					passwordInput.setText("");
					return;
				}
				// The SMS code is only checked for emptiness; the server judges whether it is
				// correct.
				if (TextUtils.isEmpty(smsCode)) {
					Toast.makeText(activity, PromptStrings.codeEmptyTip, Toast.LENGTH_SHORT).show();
					return;
				}
				LoadingDialog.showLoading(activity, "正在注册账号...");
				new MobileRegisterTask(account, pwd, smsCode).execute();
			}
		});
	}

	/***
	 * 注册请求
	 *
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param type
	 *            注册类型，1为用户名注册，0为默认用户名注册
	 */
	private void doRegister(String username, String pwd, int type) {
		// Type 1 requires a non-empty username of 6–16 characters that AppUtil accepts; types
		// other than 1 skip these checks entirely.
		if (type == 1) {
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(activity, PromptStrings.accountEmptyTip, Toast.LENGTH_SHORT).show();
				return;
			}
			if (AppUtil.isInvalidAccount(username) || username.length() < 6 || username.length() > 16) {
				Toast.makeText(activity, "用户名只能由6至16位英文或数字组成，请重新输入", Toast.LENGTH_SHORT).show();
				usernameInput.setText("");
				return;
			}
		}
		// This instance sets the flag to true but never resets it, so it stays true for any later
		// submission from the same fragment.
		if (type == 0) {
			quickRegister = true;
		}
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(activity, PromptStrings.passwordEmptyTip, Toast.LENGTH_SHORT).show();
			return;
		}
		// The same 6–16 rule applies to the password for both types; a failure clears only the
		// password field.
		if (pwd.length() < 6 || pwd.length() > 16 || AppUtil.isInvalidAccount(pwd)) {
			Toast.makeText(activity, "密码只能由6至16位英文或数字组成，请重新输入", Toast.LENGTH_SHORT).show();
			passwordInput.setText("");
			return;
		}
		LoadingDialog.showLoading(activity, "正在注册账号...");
		// UsernameRegisterTask reports back through onPostExecute and then handler message 1002.
		new UsernameRegisterTask(username, pwd).execute();
	}

	/***
	 * 获取手机验证码
	 */
	private class SmsCodeTask extends AsyncTask<Void, Void, ResultCode> {
		/**
		 * Mobile number to receive the code, captured when the send button was pressed.
		 */
		private String mobile;

		public SmsCodeTask(String mobile) {
			this.mobile = mobile;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			// Stays null if building the JSON throws or ApiClient returns nothing, and
			// onPostExecute treats null as a network error.
			ResultCode resultCode = null;
			try {
				JSONObject json = new JSONObject();
				// The request for a registration code carries an empty username and operatetype 0.
				json.put("username", "");
				json.put("appid", YXFAppService.appid);
				json.put("mobile", mobile);
				json.put("operatetype", 0);
				// The payload is nested under the key "getMobileSms", and that wrapper's string
				// form is what gets sent.
				JSONObject jsonStr = new JSONObject();
				jsonStr.put("getMobileSms", json);
				LogUtil.getInstance("-----RegisterFragmentManager-----").log("手机获取验证码-----jsonStr = " + json);
				resultCode = ApiClient.getInstance(activity).getMobileSms(jsonStr.toString());
				if (null != resultCode) {
					LogUtil.getInstance("-----RegisterFragmentManager-----").log("手机获取验证码-----code = " + resultCode.code);
					LogUtil.getInstance("-----RegisterFragmentManager-----").log("手机获取验证码-----msg = " + resultCode.msg);
					LogUtil.getInstance("-----RegisterFragmentManager-----").log("手机获取验证码-----sessionId = " + resultCode.sessionId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode res) {
			// A null result always ends here. When loadingEnabled is true, any code other than 1
			// also ends here with the generic network tip. So the handler's branch that shows the
			// server message runs only when loadingEnabled is false.
			if (res == null || (LoadingDialog.loadingEnabled && res.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			super.onPostExecute(res);
			// Success is forwarded to the handler instead of being processed here, so the
			// handler's switch is the one place that applies results.
			Message msg = new Message();
			msg.what = 1001;
			msg.obj = res;
			handler.sendMessage(msg);
		}
	}

	/***
	 * 用户名注册请求
	 */
	private class UsernameRegisterTask extends AsyncTask<Void, Void, ResultCode> {
		private String username, password;

		public UsernameRegisterTask(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			// As in SmsCodeTask, a JSON failure or an empty API answer leaves this null.
			ResultCode resultCode = null;
			try {
				JSONObject json = new JSONObject();
				json.put("username", username);
				json.put("password", password);
				// The device type is sent as the integer 2; the mobile task sends the same key as
				// a string.
				json.put("device", 2);
				json.put("gameid", YXFAppService.gameid);
				json.put("imei", YXFAppService.dm.imeil);
				json.put("agent", YXFAppService.agentid);
				json.put("appid", YXFAppService.appid);
				json.put("deviceinfo", YXFAppService.dm.deviceinfo);
				JSONObject jsonStr = new JSONObject();
				// The key "userAndOneRegister" wraps the payload for both screen 1 and screen 2.
				jsonStr.put("userAndOneRegister", json);
				// 日志中不输出密码
				JSONObject logJson = new JSONObject(json.toString());
				logJson.remove("password");
				LogUtil.getInstance("-----RegisterFragmentManager-----").log("用户名注册帐号-----jsonStr = " + logJson);
				// Both register tasks call the same ApiClient method and differ only in the
				// wrapper key and fields.
				resultCode = ApiClient.getInstance(activity).register(jsonStr.toString());
				if (null != resultCode) {
					LogUtil.getInstance("-----RegisterFragmentManager-----").log("用户名注册帐号-----code = " + resultCode.code);
					LogUtil.getInstance("-----RegisterFragmentManager-----").log("用户名注册帐号-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode res) {
			if (res == null || (LoadingDialog.loadingEnabled && res.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			super.onPostExecute(res);
			Message msg = new Message();
			msg.what = 1002;
			msg.obj = res;
			// Message 1002 goes through the same handler branch as the phone registration.
			handler.sendMessage(msg);
		}
	}

	/***
	 * 手机号注册请求
	 */
	private class MobileRegisterTask extends AsyncTask<Void, Void, ResultCode> {
		/**
		 * Package-private fields copied from the validated inputs at click time.
		 */
		String mobile, password, smsCode;

		public MobileRegisterTask(String mobile, String password, String smsCode) {
			this.mobile = mobile;
			this.password = password;
			this.smsCode = smsCode;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject json = new JSONObject();
				json.put("mobile", mobile);
				json.put("password", password);
				json.put("device", 2);
				json.put("gameid", YXFAppService.gameid);
				json.put("imei", YXFAppService.dm.imeil);
				json.put("agent", YXFAppService.agentid);
				json.put("appid", YXFAppService.appid);
				json.put("deviceinfo", YXFAppService.dm.deviceinfo);
				// The session id is read from the view that message 1001 filled; it is empty if no
				// code was sent after the screen was bound.
				json.put("sessionid", sessionIdView.getText().toString().trim());
				json.put("smscode", smsCode);
				// This second put of "device" replaces the integer 2 set above, so the request
				// carries the string "2".
				json.put("device", "2");
				JSONObject jsonStr = new JSONObject();
				// The key "mobileRegister" tells this request apart from username registration on
				// the shared register call.
				jsonStr.put("mobileRegister", json);
				// 日志中不输出密码
				JSONObject logJson = new JSONObject(json.toString());
				logJson.remove("password");
				LogUtil.getInstance("-----RegisterFragmentManager-----").log("手机注册帐号-----jsonStr = " + logJson);
				resultCode = ApiClient.getInstance(activity).register(jsonStr.toString());
				if (null != resultCode) {
					LogUtil.getInstance("-----RegisterFragmentManager-----").log("手机注册帐号-----code = " + resultCode.code);
					LogUtil.getInstance("-----RegisterFragmentManager-----").log("手机注册帐号-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode res) {
			// Same failure rule as the other tasks: a null result, or a code other than 1 while
			// loadingEnabled is true, shows the network tip.
			if (res == null || (LoadingDialog.loadingEnabled && res.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			super.onPostExecute(res);
			Message msg = new Message();
			msg.what = 1002;
			msg.obj = res;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Drives the send-code button: disabled with a seconds label while running, and re-enabled
	 * with a resend label when finished.
	 */
	class SendCodeCountDownTimer extends CountDownTimer {
		public SendCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeButton.setText("重新发送");
			sendCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeButton.setClickable(false);
			// Integer division floors the remaining time; for example, 119500 ms shows "119秒".
			sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Must be called before onCreateView reads the arguments. Only 0, 1 and 2 select a layout; any
	 * other value leaves rootView unassigned, so a fresh instance returns null from onCreateView.
	 */
	public void setFragmentType(int type) {
		getArguments().putInt("fragmentType", type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The static activity is replaced on every view creation, so every instance uses the
		// latest host.
		activity = getActivity();
		// A missing key reads as 0, which selects the phone screen.
		fragmentType = getArguments().getInt("fragmentType");
		configPrefs = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		isRegistering = true;
		// Device info has to be loaded before any task runs, because the register requests and the
		// success handler read YXFAppService.dm.
		initDeviceInfo();
		switch (fragmentType) {
		case 0:
			rootView = View.inflate(activity, ResourceUtil.getResourceId(activity, "layout", "yxf_fragment_tel_register"), null);
			bindPhoneLayout(rootView);
			break;
		case 1:
			rootView = View.inflate(activity, ResourceUtil.getResourceId(activity, "layout", "yxf_fragment_user_register"), null);
			bindUserLayout(rootView);
			break;
		case 2:
			// Types 1 and 2 inflate the same layout; only the binding differs.
			rootView = View.inflate(activity, ResourceUtil.getResourceId(activity, "layout", "yxf_fragment_user_register"), null);
			bindReadOnlyLayout(rootView);
			break;
		}
		return rootView;
	}

	private void initDeviceInfo() {
		// Reads the same "config" preferences file that onCreateView opens; this method never
		// writes the isFirstSaveDM flag itself.
		SharedPreferences share_preferences = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		LogUtil.getInstance("-----RegisterFragmentManager-----").log("isFirstSaveDM = " + share_preferences.getBoolean("isFirstSaveDM", false));
		DeviceMsg dm = new DeviceMsg();
		// A missing flag reads as false, so device details are taken from the system APIs and
		// passed to saveDmInfo for storage.
		if (!share_preferences.getBoolean("isFirstSaveDM", false)) {
			/**
			 * DeviceID,PhoneNumber 需要从Android SDK 中获取，
			 * 设备信息保存为 PhoneNumber||androidVersion。
			 */
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			dm.imeil = tm.getDeviceId();

			String lineNumber = tm.getLine1Number();
			// A null line number becomes empty; with Android release "9" the result would be
			// "||android9".
			dm.deviceinfo = lineNumber == null ? "" : lineNumber;
			dm.deviceinfo += "||android" + Build.VERSION.RELEASE;
			dm.userua = AppUtil.getUserAgent(activity);
			dm.mac = NetworkUtil.getMacAddress(activity);
			dm.android_id = Settings.Secure.getString(activity.getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);

			YXFAppService.dm = dm;
			LogUtil.getInstance("-----RegisterFragmentManager-----").log("首次获取设备信息 = " + dm.toString());

			YXFSDKManager.getInstance(activity).saveDmInfo(dm);
		} else {
			LogUtil.getInstance("-----RegisterFragmentManager-----").log("imeil = " + share_preferences.getString("imeil", ""));
			LogUtil.getInstance("-----RegisterFragmentManager-----").log("deviceinfo = " + share_preferences.getString("deviceinfo", ""));
			LogUtil.getInstance("-----RegisterFragmentManager-----").log("userua = " + share_preferences.getString("userua", ""));
			LogUtil.getInstance("-----RegisterFragmentManager-----").log("mac = " + share_preferences.getString("mac", ""));
			LogUtil.getInstance("-----RegisterFragmentManager-----").log("android_id = " + share_preferences.getString("android_id", ""));

			// Each stored value defaults to an empty string when its key is absent, so the fields
			// of dm are never null on this branch.
			dm.imeil = share_preferences.getString("imeil", "");
			dm.deviceinfo = share_preferences.getString("deviceinfo", "");
			dm.userua = share_preferences.getString("userua", "");
			dm.mac = share_preferences.getString("mac", "");
			dm.android_id = share_preferences.getString("android_id", "");
			YXFAppService.dm = dm;
			LogUtil.getInstance("-----RegisterFragmentManager-----").log("从SharePreferences中设备信息 = " + dm.toString());
		}
	}
}
