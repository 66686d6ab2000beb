/*
 * Runs a phone-number login screen that uses an SMS code, with four background requests chained
 * through one main-thread Handler. Tapping send-code posts the phone number; the reply's session
 * id is kept in a TextView, and a successful reply starts a 120-second button countdown. Tapping
 * login sends phone, session id and code to look up bound accounts. With exactly one bound account
 * it logs in by username and password, and with any other list it opens ChooseUserActivity. A code
 * of -1 instead triggers a direct SMS login. Both successful login paths end in completeLogin,
 * which saves credentials and preferences, fills static YXFAppService state and notifies both
 * login listeners.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.db.dao.UserLoginInfoDao;
import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.fragment.RegisterFragmentManager;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.AppUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own back layout, login button and send-code button, and
 * dispatches on the view id resolved by name at click time.
 */
public class TelLoginActivity extends Activity implements View.OnClickListener{
	/**
	 * Holds this activity so that inner tasks, the handler and the static completeLogin calls can
	 * all use one reference.
	 */
	private Activity activity;
	//显示用户名的变量
	public static String username;
	//显示密码的变量
	public static String password;
	//用户名文本编辑框
	private EditText usernameEdit;
	/**
	 * Holds the SMS code the user typed, read both when login is tapped and later by SmsLoginTask.
	 */
	private EditText smsCodeEdit;
	//登录按钮
	private Button loginButton;
	/**
	 * Set unclickable on each countdown tick and clickable again when the countdown finishes.
	 */
	private Button sendCodeButton;
	//返回按钮的布局对象
	private LinearLayout backLayout;
	//发送验证码按钮的倒计时对象
	SmsCountDownTimer countDownTimer;
	//保存短信验证码会话ID的文本框
	private TextView sessionIdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Screen orientation follows the SDK manager's landscape setting, using the sensor variant
		// so the screen can still flip within that orientation.
		if(YXFSDKManager.getInstance(this).isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);	
		}
		setContentView(ResourceUtil.getResourceId(this, "layout","yxf_activity_tel_login"));
		activity = this;

		// Sizes the window through the SDK manager before the views are looked up.
		YXFSDKManager.getInstance(activity)
			.sizeWindow(activity,240, 20);
		// Clears the shared registering flag so the register flow is not treated as in progress
		// while this screen is shown.
		RegisterFragmentManager.isRegistering=false;
		// Order matters: initData writes to sessionIdView and setListeners attaches to views, so
		// findViews must run first.
		findViews();
		initData();
		setListeners();
	}
	
	private void setListeners() {
		backLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Going back starts LoginActivity with FLAG_ACTIVITY_NEW_TASK and finishes this screen,
		// which is the same path onBackPressed takes.
		if (v.getId()==ResourceUtil.getResourceId(activity, "id", "ll_usermsg_back")) {
			Intent i = new Intent(activity, LoginActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);
			activity.finish();
		} else if (v.getId()==ResourceUtil.getResourceId(activity, "id", "btn_login")) {
			  // 登录操作的校验
				 username = usernameEdit.getText().toString().trim();
				 // Only the phone number goes into the static username; the code stays local and
				 // is handed to LoginAccountTask.
				 String smsCode = smsCodeEdit.getText().toString().trim();
				 
				 // Checks run in order: network, a non-empty phone, a valid phone, then a
				 // non-empty code. An invalid phone also clears the input, and each failure shows
				 // a toast and stops.
				 if (!NetworkUtil.isNetworkAvailable(activity)){
					 Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
					 return;
				 }else if (!(TextUtils.isEmpty(username))){
					//校验是否为手机号吗
					 if (AppUtil.isInvalidAccount(username)) {
						Toast.makeText(activity, PromptStrings.phoneInvalidTip, Toast.LENGTH_SHORT).show();
						usernameEdit.setText("");
						return;
					}
				 }else{
					Toast.makeText(activity, PromptStrings.phoneEmptyTip, Toast.LENGTH_SHORT).show();
					return;
				 }

				 if (TextUtils.isEmpty(smsCode)) {
					Toast.makeText(activity, PromptStrings.codeEmptyTip, Toast.LENGTH_SHORT).show();
					return;
				 }

				// The dialog stays open across the whole chain of tasks, and each failure or final
				// handler case dismisses it.
				LoadingDialog.showLoading(activity, "正在登录...");
				// The task also sends the session id now shown in sessionIdView, which initData
				// clears. A login tried before any send-code reply therefore carries an empty
				// session id.
				new LoginAccountTask(username,smsCode).execute(new Void[0]);
		} else if (v.getId()==ResourceUtil.getResourceId(activity, "id", "btn_sendcode")) {
			  // The phone is validated the same way as in the login branch before a code is
			  // requested.
			  String phone = usernameEdit.getText().toString().trim();
			  
			  if (!NetworkUtil.isNetworkAvailable(activity)) {
				  Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				  return;
			  }else if (!TextUtils.isEmpty(phone)) {
					//校验是否为手机号码
				  if (AppUtil.isInvalidAccount(phone)) {
					  Toast.makeText(activity, PromptStrings.phoneInvalidTip, Toast.LENGTH_SHORT).show();
					  usernameEdit.setText("");
					return;
				   }
			  }else {
				  Toast.makeText(activity, PromptStrings.phoneEmptyTip, Toast.LENGTH_SHORT).show();
				  return;
			   }

			  LoadingDialog.showLoading(activity, PromptStrings.sendingCodeTip);
			  // The reply reaches the handler as message 1001 only when handleSendSmsResult
			  // forwards it.
			  new SendSmsCodeTask(phone).execute(new Void[0]);
		}  
	}

	/**
	 * The two LoginActivity flags set here are what completeLogin later writes to the "config"
	 * preferences.
	 */
	private void initData() {
		LoginActivity.rememberPassword = true;
		LoginActivity.quickLoginEnabled = false;
		// The countdown runs 120 000 ms with 1 000 ms ticks, and each tick shows whole seconds
		// left, so 45 500 ms remaining displays "45秒".
		countDownTimer = new SmsCountDownTimer(120*1000, 1000);
		sessionIdView.setText("");
	}
	
	//完成登录，ChooseUserActivity也调用
	static void completeLogin(Activity activity,ResultCode code,String password,boolean smsFlag) {
		//再一次保存到本地
		LogUtil.getInstance("-----TelLoginActivity-----").log("username = "+ code.username);
		// Either way the account ends up stored with the password passed in. An existing entry is
		// deleted first so its old password is replaced rather than duplicated.
		if (!UserLoginInfoDao.getInstance(activity).containsUser(code.username)) {
			LogUtil.getInstance("-----TelLoginActivity-----").log("没有该帐号信息");
			UserLoginInfoDao.getInstance(activity).saveUser(code.username, password);
		}else {
			LogUtil.getInstance("-----TelLoginActivity-----").log("有该帐号信息");
			//如果有该帐号的保存信息，那么，删除之，再重新保存新的密码
			UserLoginInfoDao.getInstance(activity).deleteUser(code.username);
			UserLoginInfoDao.getInstance(activity).saveUser(code.username, password);
		}

		//保存下用户是否选择了快速登录、是否选择了记住密码
		SharedPreferences.Editor editor = activity.getSharedPreferences("config", Activity.MODE_PRIVATE).edit();
		// Marks that the first-install setup is done and stores the quick-login and
		// remember-password flags. This screen sets them to false and true.
		editor.putBoolean("isfirst_install_config", false);
		editor.putBoolean("is_show_quik_login",LoginActivity.quickLoginEnabled);
		editor.putBoolean("is_remeber_pas",LoginActivity.rememberPassword);
		editor.commit();

		// The identity flag on the SDK manager takes the server's isok value.
		YXFSDKManager.isIdentity = code.isok;
		UserInfo userinfo=new UserInfo();
		userinfo.username = code.username;
		userinfo.agent = YXFAppService.agentid;
		userinfo.password = password;
		userinfo.userid = code.userid;
		userinfo.imeil = YXFAppService.dm.imeil;
		userinfo.deviceinfo = YXFAppService.dm.deviceinfo;
		userinfo.phone = code.phone;
		userinfo.email = code.email;
		userinfo.gameName = code.gameName;
		userinfo.choice = code.choice;
		// An icon equal to that fixed site address is replaced by an empty string before it is
		// copied into the user info.
		if ("http://www.gamehub.example".equals(code.userIcon)) {
			code.userIcon ="";
		}
		
		userinfo.userIcon = code.userIcon;
		// Publishing the user info and setting isLogin makes the login visible to the rest of the
		// SDK through static YXFAppService fields.
		YXFAppService.userinfo=userinfo;
		YXFAppService.isLogin = true;

		YXFAppService.ptbkey = code.ptbkey;
		//登录回调对象
		LogincallBack loginCallback = new LogincallBack();
		  
		loginCallback.logintime=code.logintime;
		loginCallback.sign=code.sign;
		loginCallback.username=code.username;
		loginCallback.isok=code.isok;
		loginCallback.userId = code.userid;
		LogUtil.getInstance("-----TelLoginActivity-----").log("SMSLOGIN------loginCallback-----logintime = " + code.logintime);
		LogUtil.getInstance("-----TelLoginActivity-----").log("SMSLOGIN------loginCallback-----sign = " + code.sign);
		LogUtil.getInstance("-----TelLoginActivity-----").log("SMSLOGIN------loginCallback-----username = " + code.username);
		YXFAppService.logincallBack = loginCallback;	  

		// Two listeners are notified in turn: LoginActivity's listener gets the callback object,
		// then the SDK manager's listener gets a LoginResult built from the same ResultCode.
		LoginActivity.loginListener.loginSuccess(loginCallback);
		//通过回调接口将结果返回给SDKmanager中
		LoginResult result = new LoginResult();
		result.setCode(code.code);
		result.setMsg(code.msg);
		result.setUsername(code.username);
		result.setUserId(code.userid);
		result.setLogintime(code.logintime);
		result.setIsok(code.isok);
		result.setSign(code.sign);
		YXFSDKManager.getInstance(activity).mListener.onLoginResult(result);

		// The window is hidden before LoginSuccess runs. smsFlag is true on the direct SMS login
		// path and false on the bound-account path.
		activity.setVisible(false);
		YXFSDKManager.getInstance(activity).LoginSuccess(activity,smsFlag);
	}

	// 短信验证码倒计时
	class SmsCountDownTimer extends CountDownTimer {

		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling the button on every tick keeps a new code from being requested while the
			// countdown runs.
			sendCodeButton.setClickable(false);
			sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	
		@Override
		public void onFinish() {
			// The label is changed to a resend prompt and clicks are allowed again.
			sendCodeButton.setText("重新发送");
			sendCodeButton.setClickable(true);
		}
	}

	private void findViews() {
		// Every view id is looked up by resource name through ResourceUtil rather than through
		// generated R constants.
		usernameEdit = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "et_username"));
		smsCodeEdit = (EditText) findViewById(ResourceUtil.getResourceId(activity, "id", "et_sendcode"));
		sendCodeButton =(Button) findViewById(ResourceUtil.getResourceId(activity, "id", "btn_sendcode"));
		loginButton=(Button)findViewById(ResourceUtil.getResourceId(activity, "id", "btn_login"));
		backLayout = (LinearLayout)findViewById(ResourceUtil.getResourceId(activity, "id", "ll_usermsg_back"));
		sessionIdView = (TextView)findViewById(ResourceUtil.getResourceId(activity, "id", "sessionId"));
	}

	/**
	 * Each task forwards its result with a matching what value: 1001 for send code, 1002 for
	 * account lookup, 1003 for SMS login and 1004 for username login.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The session id is stored whatever the result code is, so a failed send still
				// overwrites the previous id.
				ResultCode sendCodeResult = (ResultCode) msg.obj;
				//保存验证码会话ID
				sessionIdView.setText(sendCodeResult.sessionId);
				// Only a code of 1 starts the countdown. Otherwise the server message is shown, or
				// a default text when it is null or empty.
				if (sendCodeResult.code == 1) {
					 countDownTimer.start();
					 Toast.makeText(activity, PromptStrings.codeSendSuccess, Toast.LENGTH_SHORT).show();
				} else {
					if (sendCodeResult.msg == null
							|| "".equals(sendCodeResult.msg)) {
						sendCodeResult.msg = PromptStrings.codeSendFailedTip;
					}
					Toast.makeText(activity, sendCodeResult.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1002:
				//获取绑定的帐号成功，执行相应操作：
				ResultCode loginAccountCode = (ResultCode) msg.obj;
				// A code of 1 means bound accounts were returned. A code of -1 starts SmsLoginTask
				// and keeps the dialog open. Any other code dismisses the dialog and shows the
				// server message.
				if (loginAccountCode.code == 1) {
					//开始登录
					if (null != loginAccountCode.userList && loginAccountCode.userList.size()==1) { //只绑定了一个帐号，直接利用该帐号登录
						//调用登录操作
						startUserLogin(loginAccountCode.userList.get(0).username,loginAccountCode.userList.get(0).password);	
					}else{  //如果绑定了多个帐号，那么让用户选择：
						// This branch also covers a null or empty list, which is passed on as the
						// "userList" extra before this screen finishes.
						try {
							LoadingDialog.dismissLoading();
							Intent it = new Intent(TelLoginActivity.this,ChooseUserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("userList", (Serializable)loginAccountCode.userList);
							it.putExtras(bundle);
							activity.startActivity(it);
							activity.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if(loginAccountCode.code == -1) {
					//用于短信验证码登录的请求
					new SmsLoginTask().execute(new Void[0]);
				} else {
					// A code other than 1 or -1 reaches here only when
					// LoadingDialog.loadingEnabled is false, because handleLoginAccountResult
					// filters the other case out.
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, loginAccountCode.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1003:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode smsLoginCode = (ResultCode) msg.obj;
				if (smsLoginCode.code == 1) {
					// The static fields take the credentials from the server reply, and that
					// password is what completeLogin saves.
					username = smsLoginCode.username;
					password = smsLoginCode.password;
					LogUtil.getInstance("-----TelLoginActivity-----").log("SMSLOGIN-----username = "+ username);
					completeLogin(activity,smsLoginCode,password,true); //向SDK客户端返回用户信息
				}else{
					if (smsLoginCode.msg==null||"".equals(smsLoginCode.msg)) {
						smsLoginCode.msg=PromptStrings.networkErrorTip;
					}
					Toast.makeText(activity, smsLoginCode.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1004:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode userLoginCode = (ResultCode) msg.obj;
				if (userLoginCode.code == 1) {
					// The key is set here and then again inside completeLogin from the same
					// ResultCode.
					YXFAppService.ptbkey = userLoginCode.ptbkey;
					LogUtil.getInstance("-----TelLoginActivity-----").log("USERLOGIN-----username = "+ username);
					LogUtil.getInstance("-----TelLoginActivity-----").log("USERLOGIN-----code.username = "+ userLoginCode.username);
					// The password passed on is the static field set in startUserLogin, not one
					// read from this response.
					completeLogin(activity,userLoginCode,password,false); //向SDK客户端返回用户信息
				}else{
					if (userLoginCode.msg==null||"".equals(userLoginCode.msg)) {
						userLoginCode.msg=PromptStrings.networkErrorTip;
					}
					Toast.makeText(activity, userLoginCode.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	//发送获取验证码的异步请求
	private class SendSmsCodeTask  extends AsyncTask{
		/**
		 * Holds the phone number that was validated in onClick.
		 */
		String mobile;
		public SendSmsCodeTask(String mob) {
			mobile = mob;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// execute is always called with a Void array, so the params array has that runtime
			// type and the cast holds.
			return requestSmsCode((Void[])params);
		}

		@Override
		protected void onPostExecute(Object o) {
			handleSendSmsResult((ResultCode)o);
		}

		//请求获取验证码
		protected ResultCode requestSmsCode(Void... params) {
			 // The method returns null if building the JSON throws or if the API client returns
			 // null, and handleSendSmsResult treats both as a network error.
			 ResultCode code = null;
			 try {
					JSONObject send_params = new JSONObject();
					// The request is wrapped as {"getMobileSms": {...}} with an empty username,
					// the app id, the phone number and operatetype 1.
					send_params.put("username", "");
					send_params.put("appid", YXFAppService.appid);
					send_params.put("mobile",mobile);
					send_params.put("operatetype", 1);
					JSONObject json = new JSONObject();
					json.put("getMobileSms", send_params);
					LogUtil.getInstance("-----TelLoginActivity-----").log("手机获取验证码------jsonStr = " + send_params);
					code = ApiClient.getInstance(activity).getMobileSms(json.toString());
					
					if (code!=null) {
						LogUtil.getInstance("-----TelLoginActivity-----").log("手机获取验证码-----code = " + code.code);
						LogUtil.getInstance("-----TelLoginActivity-----").log("手机获取验证码-----smscode = " + code.smscode);
						LogUtil.getInstance("-----TelLoginActivity-----").log("手机获取验证码-----msg = " + code.msg);
						LogUtil.getInstance("-----TelLoginActivity-----").log("手机获取验证码-----sessionId = " + code.sessionId);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 return code;
		}

		//处理返回值
		protected void handleSendSmsResult(ResultCode code) {
			if (code == null) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// When the dialog is showing and the code is not 1, a generic failure toast is
				// shown and the handler is never reached. Otherwise message 1001 decides between
				// success and the server message.
				if(LoadingDialog.loadingEnabled&&code.code!=1){
					try {
						LoadingDialog.dismissLoading();
						Toast.makeText(activity, PromptStrings.codeSendFailedTip, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					super.onPostExecute(code);
					Message message = new Message();
					message.what = 1001;
					message.obj = code;
					handler.sendMessage(message);
				}
			}
		}
	}

	//该异步请求的目的是：看下要绑定的手机号是否绑定过用户名
	public class LoginAccountTask extends AsyncTask{
		/**
		 * Holds the code the user typed; the session id is read from the view when the request is
		 * built.
		 */
		private String smsCode;
		private String account;
		
		public LoginAccountTask(String phoneNum, String code) {
			account = phoneNum;
			smsCode=code;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestLoginAccount((Void[])params);
		}

		@Override
		protected void onPostExecute(Object o) {
			handleLoginAccountResult((ResultCode) o);
		}

		protected ResultCode requestLoginAccount(Void...params) {
			ResultCode code=null;
			try {
				JSONObject json_params = new JSONObject();
				// The account field carries the phone number taken from the username input.
				json_params.put("account", account);
				json_params.put("appid", YXFAppService.appid);
				//验证码会话ID：
				json_params.put("sessionid",sessionIdView.getText().toString().trim());
				json_params.put("smscode", smsCode);
				json_params.put("device", "2");
				JSONObject json = new JSONObject();
				json.put("loginAccount", json_params);
				LogUtil.getInstance("-----TelLoginActivity-----").log("获取绑定的用户名-----jsonStr = " + json_params);
				code=ApiClient.getInstance(activity).loginAccount(json.toString());
				if (code!=null) {
					LogUtil.getInstance("-----TelLoginActivity-----").log("获取绑定的用户名-----code = " + code.code);
					LogUtil.getInstance("-----TelLoginActivity-----").log("获取绑定的用户名-----msg = " + code.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		protected void handleLoginAccountResult(ResultCode code) {
			// A null result, or a non-1 code while the dialog is showing, ends the chain with a
			// network error toast. Everything else goes to message 1002.
			if ((code == null) || (LoadingDialog.loadingEnabled && code.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(code);
				Message message = new Message();
				message.what = 1002;
				message.obj = code;
				handler.sendMessage(message);
			}
		}
	}

	//用户发送“通过绑定号码接口--短信登录”的异步请求
	private class SmsLoginTask extends AsyncTask{
		@Override
		protected Object doInBackground(Object... params) {
			return requestSmsLogin((Void[])params);
		}

		@Override
		protected void onPostExecute(Object o) {
			handleSmsLoginResult((ResultCode) o);
		}
		
		protected ResultCode requestSmsLogin(Void...params) {
			ResultCode code = null;
			try {
				JSONObject json_params = new JSONObject();
				// Phone and code are read from the edit boxes when this request is built, not from
				// values saved earlier, so edits made after tapping login are sent.
				json_params.put("mobile", usernameEdit.getText().toString().trim());
				json_params.put("device", 2);
				json_params.put("gameid", YXFAppService.gameid);
				json_params.put("imei", YXFAppService.dm.imeil);
				json_params.put("agent", YXFAppService.agentid);
				//验证码会话ID：
				json_params.put("sessionid",sessionIdView.getText().toString().trim());
				json_params.put("smscode", smsCodeEdit.getText().toString().trim());
				json_params.put("appid", YXFAppService.appid);
				json_params.put("deviceinfo", YXFAppService.dm.deviceinfo);
				JSONObject json = new JSONObject();
				json.put("smsLogin", json_params);
				LogUtil.getInstance("-----TelLoginActivity-----").log("未绑定过用户名smsLogin-----jsonStr = " + json_params);
				// The request is wrapped as {"smsLogin": {...}} and carries the device, game,
				// IMEI, agent and app fields from YXFAppService.
				code = ApiClient.getInstance(activity).smsLogin(json.toString());
				if (code != null) {
					LogUtil.getInstance("-----TelLoginActivity-----").log("未绑定过用户名smsLogin-----code = " + code.code);
					LogUtil.getInstance("-----TelLoginActivity-----").log("未绑定过用户名smsLogin-----msg = " + code.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
		
		protected void handleSmsLoginResult(ResultCode code) {
			// The filter is the same as in the other tasks: only a non-null result that passes it
			// becomes message 1003.
			if ((code == null) || (LoadingDialog.loadingEnabled && code.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(code);
				Message message = new Message();
				message.what = 1003;
				message.obj = code;
				handler.sendMessage(message);
			}
		}
	}

	//开始发送“使用已绑定的用户名进行登录”的请求
	private void startUserLogin(String user,String pass){
		//首先保存下密码
		password=pass;
		// The static password is set before the task starts so that handler case 1004 can pass it
		// to completeLogin.
		new UserLoginTask(user,pass).execute(new Void[0]);
	}
	
	//用户发送“账号登录接口”的异步请求
	private class UserLoginTask extends AsyncTask{
		/**
		 * These fields shadow the outer static username and password, so the request uses the
		 * values passed to the constructor.
		 */
		String username;
		String password;
		public UserLoginTask(String name, String pwd) {
			username = name;
			password = pwd;
		}
		@Override
		protected Object doInBackground(Object... params) {
			return requestUserLogin((Void[])params);
		}
		@Override
		protected void onPostExecute(Object o) {
			handleUserLoginResult((ResultCode) o);
		}
		
		//处理user登录请求：
		protected ResultCode requestUserLogin(Void...params) {
			ResultCode code = null;
			try {
				JSONObject json_params = new JSONObject();
				json_params.put("username", username);
				json_params.put("password", password);
				json_params.put("device", 2);
				json_params.put("gameid", YXFAppService.gameid);
				json_params.put("imei", YXFAppService.dm.imeil);
				json_params.put("agent", YXFAppService.agentid);
				json_params.put("appid", YXFAppService.appid);
				json_params.put("deviceinfo", YXFAppService.dm.deviceinfo);
				JSONObject json = new JSONObject();
				json.put("userLogin", json_params);
				LogUtil.getInstance("-----TelLoginActivity-----").log("绑定过用户名调用userLogin-----username = " + username);
				// The request is wrapped as {"userLogin": {...}} with the bound account's username
				// and password.
				code = ApiClient.getInstance(activity).userLogin(json.toString());
				if (code != null) {
					LogUtil.getInstance("-----TelLoginActivity-----").log("绑定过用户名调用userLogin-----code = " + code.code);
					LogUtil.getInstance("-----TelLoginActivity-----").log("绑定过用户名调用userLogin-----msg = " + code.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
		
		//根据返回的结果，执行相应的操作：
		protected void handleUserLoginResult(ResultCode code) {
			// Only a non-null result that passes the same filter reaches message 1004.
			if ((code == null) || (LoadingDialog.loadingEnabled && code.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(code);
				Message message = new Message();
				message.what = 1004;
				message.obj = code;
				handler.sendMessage(message);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Pressing back goes to LoginActivity in a new task, just as the back layout does.
		super.onBackPressed();
		Intent intent = new Intent(activity,LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from writing to the send-code button after the activity
		// is destroyed.
		countDownTimer.cancel();
	}
}
