/*
 * Drives the SDK's account login screen. It restores the last saved account, can log in
 * automatically, checks typed credentials and runs a two-step server login before reporting
 * success to the game. Startup runs bindViews, initUserInfo and applyLoginPreferences in that
 * order, and then checkFirstInstall and loadSavedUser choose which panel to show. A login first
 * asks the server which user names belong to the account (BoundUsernameTask), then either logs in
 * with the single match (UserLoginTask) or passes the list to ChooseUserActivity. Task results
 * reach the UI through the handler, and forceLogin lets the user cancel an automatic login by
 * switching to the full panel.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.db.dao.UserLoginInfoDao;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.fragment.RegisterFragmentManager;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.AppUtil;
import com.game.sdk.util.DimenUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;
import com.game.sdk.util.TaskExecutor;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener {

	/**
	 * Static, so the choice outlives this activity instance. handleLoginSuccess persists it under
	 * is_remeber_pas, and applyLoginPreferences forces it on whenever quick login is on.
	 */
	public static boolean rememberPassword;// 是否记住密码

	/**
	 * Static. When true, loadSavedUser starts a login without user input as soon as it finds a
	 * saved account with a non-empty password. handleLoginSuccess persists it under
	 * is_show_quik_login.
	 */
	public static boolean quickLoginEnabled;// 是否自动登录

	private Activity activity;
	/**
	 * Set when the user moves to the full login panel or when a request fails, which stops
	 * BoundUsernameTask from passing its result on to the handler. It is reset to false only just
	 * before a manual login.
	 */
	private boolean forceLogin = false;
	private RelativeLayout quickLoginLayout;
	private RelativeLayout loginLayout;
	private ImageView loadingImage;
	private ImageView userSelectImage;
	private SharedPreferences preferences;
	private LinearLayout changeUserLayout;
	private TextView quickUsernameView;
	private LinearLayout telLoginBackLayout;
	private LinearLayout telRegisterBackLayout;

	private EditText usernameEdit;
	private EditText passwordEdit;
	private TextView forgetButton;
	private LinearLayout changeNameLayout;
	private TextView loginButton;
	private LinearLayout quickLoginCheckLayout;
	private ImageView quickLoginCheckImage;
	private LinearLayout rememberPasLayout;
	private ImageView rememberPasImage;
	private AccountListAdapter accountAdapter;
	/**
	 * Reloaded from the DAO each time the account popup opens. The adapter and the item click
	 * listener both index into whatever list this field holds at that moment.
	 */
	private List<UserInfo> userLoginInfos;
	private PopupWindow userPopup;
	private UserInfo selectedUserInfo;
	/**
	 * Credentials and device data for the attempt in progress. login overwrites the name and
	 * password, and handleLoginSuccess completes the object before publishing it to YXFAppService.
	 */
	private UserInfo userInfo;
	/**
	 * Static callback for login results. onCreate installs a logging default only when none is
	 * set, so a listener assigned beforehand is kept.
	 */
	public static OnLoginListener loginListener;
	/**
	 * Created on the main thread, so messages sent from task callbacks do their UI work there.
	 * Code 1002 carries the account lookup result and code 1004 the final login result, each as a
	 * ResultCode in msg.obj.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1002:
				try {
					// Wrapped so that an exception from dismissing the dialog does not stop the
					// result handling below.
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode rc = (ResultCode) msg.obj;
				if (rc.code == 1) {
					// With exactly one bound user name, the login continues directly with it. The
					// name and password are copied into userInfo first, so handleLoginSuccess
					// saves the server's values instead of the typed ones. Any other list,
					// including an empty or absent one, goes to ChooseUserActivity, which replaces
					// this screen.
					if (null != rc.userList && rc.userList.size() == 1) {
						userInfo.username = rc.userList.get(0).username;
						userInfo.password = rc.userList.get(0).password;
						new UserLoginTask(rc.userList.get(0).username,
								rc.userList.get(0).password).execute();
					} else {
						Intent intent = new Intent(LoginActivity.this,
								ChooseUserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("userList",
								(Serializable) rc.userList);
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.finish();
					}
				} else {
					// The lookup failed, so the full panel is shown and forceLogin is set, and no
					// later task result restarts an automatic login.
					forceLogin = true;
					showLoginPanel();
					Toast.makeText(activity, rc.msg, Toast.LENGTH_SHORT).show();
				}
				break;

			case 1004:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ResultCode result = (ResultCode) msg.obj;

				if (result.code == 1) {
					handleLoginSuccess(result, 1);
				} else {
					// This failure path is reached only when UserLoginTask did not filter the
					// result itself, which means LoadingDialog.loadingEnabled was false. The
					// listener is told first. An empty server message then falls back to the
					// generic network tip before it is shown.
					showLoginPanel();
					LoginErrorMsg errorMsg = new LoginErrorMsg(result.code,
							result.msg);
					loginListener.loginError(errorMsg);
					if (result.msg == null || "".equals(result.msg)) {
						result.msg = PromptStrings.networkErrorTip;
					}
					Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
				}

				break;
			}

		}

	};

	/**
	 * 初始化登录页面需要的参数信息
	 */
	@SuppressLint("InflateParams")
	private void applyLoginPreferences() {

		// 是否自动登录的checkbox是否勾选 初始化
		preferences = activity.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Quick login needs a stored password, because loadSavedUser only goes ahead when the
		// password is non-empty. Enabling it therefore forces remember-password on before that
		// checkbox is drawn.
		if (quickLoginEnabled) {

			quickLoginCheckImage.setBackgroundResource(ResourceUtil
					.getResourceId(activity, "drawable",
							"yxf_is_quick_login_true"));
			rememberPassword = true;
		} else {
			quickLoginCheckImage.setBackgroundResource(ResourceUtil
					.getResourceId(activity, "drawable",
							"yxf_is_quick_login_false"));
		}
		// 是否记住密码的checkbox是否勾选 初始化
		if (rememberPassword) {
			rememberPasImage.setBackgroundResource(ResourceUtil.getResourceId(
					activity, "drawable", "yxf_is_quick_login_true"));
		} else {
			rememberPasImage.setBackgroundResource(ResourceUtil.getResourceId(
					activity, "drawable", "yxf_is_quick_login_false"));
		}

		// Must run after both flags are settled, because the saved-user load that follows may
		// start a quick login straight away.
		checkFirstInstall();
	}

	private void showUserPopup(View anchor) {
		// Works as a toggle: tapping the anchor while the popup is open closes it instead of
		// reopening it.
		if (userPopup != null && userPopup.isShowing()) {
			userPopup.dismiss();
		} else {
			// The old list is emptied and replaced by a fresh DAO read, so saved accounts added or
			// removed since the last opening are shown.
			if (userLoginInfos != null)
				userLoginInfos.clear();
			userLoginInfos = UserLoginInfoDao.getInstance(LoginActivity.this)
					.getUserLoginInfos();

			LogUtil.getInstance("-----LoginActivity-----").log(
					"userLoginInfos = " + userLoginInfos.size());
			if (null != userLoginInfos) {
				if (accountAdapter == null) {
					accountAdapter = new AccountListAdapter();
				}
				int popwidth;
				// The popup is the screen width minus a fixed margin, and the margin is larger in
				// landscape. For example, if dip2px turns 145 dp into 435 px on a 1080 px wide
				// portrait screen, popwidth is 645 px.
				if (YXFSDKManager.getInstance(activity).isLandscape()) {
					popwidth = DimenUtil.getScreenWidth(activity)
							- DimenUtil.dip2px(activity, 345);
				} else {
					popwidth = DimenUtil.getScreenWidth(activity)
							- DimenUtil.dip2px(activity, 145);
				}
				// The window and its list are built only once. Later openings just tell the
				// adapter that the data changed.
				if (userPopup == null) {
					View view = LayoutInflater.from(activity).inflate(
							ResourceUtil.getResourceId(activity, "layout",
									"ttw_pw_list"), null);
					ListView listView = (ListView) view.findViewById(ResourceUtil.getResourceId(
							activity, "id", "lv_pw"));
					// A cache color hint of 0 keeps scrolling from drawing an opaque color behind
					// the rows of the transparent popup.
					listView.setCacheColorHint(0);
					listView.setAdapter(accountAdapter);
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							userPopup.dismiss();
							selectedUserInfo = userLoginInfos.get(position);
							// The password is set after the user name because the username watcher
							// clears the password on every change. In the reverse order, the
							// selected password would be wiped.
							usernameEdit.setText(selectedUserInfo.username);
							passwordEdit.setText(selectedUserInfo.password);
							usernameEdit.setEnabled(true);
							userInfo.username = selectedUserInfo.username;
							userInfo.password = selectedUserInfo.password;
						}
					});
					// The window is focusable and gets a background drawable, which PopupWindow
					// needs for a touch outside it to dismiss it.
					userPopup = new PopupWindow(view, popwidth,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					userPopup.setBackgroundDrawable(new ColorDrawable(
							Color.TRANSPARENT));
					userPopup.setContentView(view);
				} else {
					accountAdapter.notifyDataSetChanged();
				}
				// The negative x offset shifts the popup to the left of the anchor icon. With
				// popwidth at 645 px and 10 dp as 30 px, the offset is -615 px, so the popup's
				// right edge ends 30 px past the anchor's left edge.
				userPopup.showAsDropDown(anchor, -popwidth
						+ DimenUtil.dip2px(activity, 10), 0);
			}
		}
	}

	/**
	 * 处理登录成功
	 */
	private void handleLoginSuccess(ResultCode result, int number) {
		// Only a live activity publishes the login. The discount query after this block runs
		// either way.
		if (!activity.isFinishing()) {
			LogincallBack mLoginCallBack = new LogincallBack();
			LogUtil.getInstance("-----LoginActivity-----").log(
					"username = " + userInfo.username);
			LogUtil.getInstance("-----LoginActivity-----").log(
					"password = ******");
			LogUtil.getInstance("-----LoginActivity-----").log(
					"memkey = " + result.ptbkey);
			LogUtil.getInstance("-----LoginActivity-----").log(
					"isok = " + result.isok);
			LogUtil.getInstance("-----LoginActivity-----").log(
					"isRemeberPas = " + LoginActivity.rememberPassword);
			YXFSDKManager.isIdentity = result.isok;
			// 判断是否需要保存帐号密码 然后保存
			String savedPassword;
			// With remember-password off, the account is stored with an empty password.
			// loadSavedUser then shows the full panel on the next start instead of logging in
			// automatically.
			if (rememberPassword) {
				savedPassword = userInfo.password;
			} else {
				savedPassword = "";
			}
			LogUtil.getInstance("-----LoginActivity-----").log(
					"password = ******");

			// An existing record is deleted and saved again, not kept as it was, so its stored
			// password follows the current remember-password choice.
			if (!UserLoginInfoDao.getInstance(activity).containsUser(userInfo.username)) {
				LogUtil.getInstance("-----LoginActivity-----").log("没有该帐号信息");
				UserLoginInfoDao.getInstance(activity).saveUser(userInfo.username, savedPassword);
			} else {
				LogUtil.getInstance("-----LoginActivity-----").log("有该帐号信息");
				UserLoginInfoDao.getInstance(activity).deleteUser(userInfo.username);
				UserLoginInfoDao.getInstance(activity).saveUser(userInfo.username, savedPassword);
			}

			// Clears the first-install flag and persists both checkbox flags. commit writes
			// synchronously, before the game is notified.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isfirst_install_config", false);
			editor.putBoolean("is_show_quik_login", quickLoginEnabled);
			editor.putBoolean("is_remeber_pas", rememberPassword);
			editor.commit();

			// The device fields are taken from YXFAppService.dm here, replacing the values
			// initUserInfo read from TelephonyManager.
			userInfo.agent = YXFAppService.agentid;
			userInfo.userid = result.userid;
			userInfo.imeil = YXFAppService.dm.imeil;
			userInfo.deviceinfo = YXFAppService.dm.deviceinfo;
			userInfo.phone = result.phone;
			userInfo.email = result.email;
			userInfo.gameName = result.gameName;
			userInfo.choice = result.choice;
			userInfo.isok = result.isok;
			// An icon equal to this fixed address is blanked before the user info is published.
			if ("http://www.sdkportal.example".equals(result.userIcon)) {
				result.userIcon = "";
			}
			userInfo.userIcon = result.userIcon;
			// From here on, the SDK-wide state reports a logged-in user. DiscountQueryTask later
			// reads the user name from this same object.
			YXFAppService.userinfo = userInfo;
			YXFAppService.ptbkey = result.ptbkey;
			YXFAppService.isLogin = true;

			mLoginCallBack.logintime = result.logintime;
			mLoginCallBack.sign = result.sign;
			mLoginCallBack.username = result.username;
			mLoginCallBack.userId = result.userid;
			mLoginCallBack.isok = result.isok;

			YXFAppService.logincallBack = mLoginCallBack;

			// Two listeners are notified in turn: the static OnLoginListener receives the callback
			// object, then the manager's listener receives a LoginResult copied field by field
			// from the server response.
			LoginActivity.loginListener.loginSuccess(mLoginCallBack);

			LoginResult loginResult = new LoginResult();
			loginResult.setCode(result.code);
			loginResult.setMsg(result.msg);
			loginResult.setUsername(result.username);
			loginResult.setUserId(result.userid);
			loginResult.setLogintime(result.logintime);
			loginResult.setIsok(result.isok);
			loginResult.setSign(result.sign);

			YXFSDKManager.getInstance(activity).mListener.onLoginResult(loginResult);

			// The activity is hidden rather than finished, and then the manager's LoginSuccess is
			// called with it.
			activity.setVisible(false);
			YXFSDKManager.getInstance(activity).LoginSuccess(activity, false);
		}

		// 查询折扣状态
		new DiscountQueryTask().execute();
	}

	/**
	 * 绑定视图和数据
	 */
	private void bindViews() {
		// Views are looked up by resource name through ResourceUtil, so every id string here must
		// match a name in the layout.
		quickLoginLayout = (RelativeLayout) findViewById(ResourceUtil
				.getResourceId(activity, "id", "ll_quick_login"));
		loginLayout = (RelativeLayout) findViewById(ResourceUtil
				.getResourceId(activity, "id", "rl_login"));
		loadingImage = (ImageView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "iv_loadingtu"));
		userSelectImage = (ImageView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "iv_userselect"));
		changeUserLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(activity, "id", "change_user"));
		changeNameLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(activity, "id", "ll_change_name"));
		telLoginBackLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(activity, "id", "ll_tellogin_back"));
		telRegisterBackLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(activity, "id", "ll_telregister_back"));
		quickUsernameView = (TextView) findViewById(ResourceUtil
				.getResourceId(activity, "id", "tv_quick_username"));
		forgetButton = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "btn_forget"));
		loginButton = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "btn_login"));

		usernameEdit = (EditText) findViewById(ResourceUtil.getResourceId(
				activity, "id", "et_username"));
		passwordEdit = (EditText) findViewById(ResourceUtil.getResourceId(
				activity, "id", "et_pwd"));
		quickLoginCheckLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(activity, "id", "ll_is_quick_login"));
		quickLoginCheckImage = (ImageView) findViewById(ResourceUtil
				.getResourceId(activity, "id", "is_quick_login"));
		rememberPasLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(activity, "id", "ll_is_remeber_pas"));
		rememberPasImage = (ImageView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "is_remeber_pas"));

		// The quick-login card gets 20 dp margins on the left, top and right, set in code.
		RelativeLayout.LayoutParams roundLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		roundLayoutParams.setMargins(DimenUtil.dip2px(activity, 20),
				DimenUtil.dip2px(activity, 20), DimenUtil.dip2px(activity, 20), 0);
		quickLoginLayout.setLayoutParams(roundLayoutParams);

		// All clickable views share this activity's onClick, which tells them apart by resolved
		// resource id.
		changeUserLayout.setOnClickListener(this);
		changeNameLayout.setOnClickListener(this);
		userSelectImage.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		telRegisterBackLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		telLoginBackLayout.setOnClickListener(this);
		quickLoginCheckLayout.setOnClickListener(this);
		quickLoginCheckImage.setOnClickListener(this);
		rememberPasLayout.setOnClickListener(this);
		rememberPasImage.setOnClickListener(this);

		// Any change to the user name, whether typed or set in code, empties the password field.
		// Code that fills both fields must set the name first.
		usernameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				passwordEdit.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void initUserInfo() {
		userInfo = new UserInfo();
		try {
			TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId and getLine1Number throw a SecurityException without the phone-state
			// permission. Any exception here leaves both device fields empty.
			userInfo.imeil = tm.getDeviceId();
			String lineNumber = tm.getLine1Number();
			// The format is the line number, then ||android, then the OS release. With no line
			// number and release 9, this gives ||android9.
			userInfo.deviceinfo = (lineNumber == null ? "" : lineNumber) + "||android"
					+ Build.VERSION.RELEASE;
		} catch (Exception e) {
			userInfo.imeil = "";
			userInfo.deviceinfo = "";
		}
		userInfo.agent = YXFAppService.agentid;
		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		// Empty fields become null rather than empty strings.
		userInfo.username = TextUtils.isEmpty(username) ? null : username;
		userInfo.password = TextUtils.isEmpty(password) ? null : password;
	}

	/**
	 * 自动登录
	 */
	private void quickLogin() {

		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();

		login(username, password, true);
	}

	private void showLoginPanel() {
		loginLayout.setVisibility(View.VISIBLE);
		quickLoginLayout.setVisibility(View.GONE);
	}

	private void showQuickLoginPanel() {
		loginLayout.setVisibility(View.GONE);
		quickLoginLayout.setVisibility(View.VISIBLE);
		// Spins the loading image while the automatic login is in progress.
		loadingImage.startAnimation(LoadingDialog.createRotateAnimation());
	}

	private void checkFirstInstall() {
		LogUtil.getInstance("-----LoginActivity-----").log(
				"是否第一次安装" + "-----isLoadUserLogin-----sp = "
						+ preferences.getBoolean("isfirst_install_config", true));
		// Without a network, the full panel is shown and no saved account is loaded, so no quick
		// login can start.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			Toast.makeText(activity, PromptStrings.networkErrorTip,
					Toast.LENGTH_SHORT).show();
			showLoginPanel();
		} else {
			// On first install, the full panel is shown before the saved account loads. In both
			// branches, loadSavedUser then fills the fields and decides about quick login.
			if (preferences.getBoolean("isfirst_install_config", true)) {
				showLoginPanel();
				loadSavedUser(); // 用于更新账号输入框中默认显示的用户名和密码
			} else {
				loadSavedUser();
			}
		}
	}

	/**
	 * 加载保存的用户名密码
	 */
	private void loadSavedUser() {
		// The DAO read runs on a background thread, and onPostExecute applies the result on the
		// main thread. Any exception from the read gives null.
		new AsyncTask<Void, Void, UserInfo>() {

			@Override
			protected UserInfo doInBackground(Void... params) {
				UserInfo userLoginInfo = null;
				try {
					userLoginInfo = UserLoginInfoDao.getInstance(activity).getLastUserInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return userLoginInfo;
			}

			@Override
			protected void onPostExecute(UserInfo result) {
				LogUtil.getInstance("-----LoginActivity-----").log("isSelfRegister = " + RegisterFragmentManager.isSelfRegister);
				// No saved account, or one saved without a password, means no automatic login,
				// only the full panel.
				if (result == null || TextUtils.isEmpty(result.username)
						|| TextUtils.isEmpty(result.password)) {
					LogUtil.getInstance("-----LoginActivity-----").log("showlogin()执行了吗");
					showLoginPanel();
				} else {
					// When the registration flag is set, the just-registered credentials are shown
					// instead of the stored ones. onCreate clears this flag before the task
					// starts.
					if (RegisterFragmentManager.isSelfRegister) {
						usernameEdit.setText(RegisterFragmentManager.selfRegisterUsername);
						passwordEdit.setText(RegisterFragmentManager.selfRegisterPassword);
						quickUsernameView
								.setText(RegisterFragmentManager.selfRegisterUsername);
					} else {
						usernameEdit.setText(result.username);
						passwordEdit.setText(result.password);
						quickUsernameView.setText(result.username);
					}
					// Names of 11 or more characters scroll as a marquee in the quick panel. A
					// marquee only runs when the view can take focus, which the lines below allow.
					if (quickUsernameView.getText().toString().trim().length() >= 11) {
						quickUsernameView.setHorizontallyScrolling(true);
						quickUsernameView.setEllipsize(TruncateAt.MARQUEE);
						quickUsernameView.setFocusable(true);
						quickUsernameView.setFocusableInTouchMode(true);
					}
					LogUtil.getInstance("-----LoginActivity-----").log(
							"是否快速登录 = " + quickLoginEnabled);
					if (quickLoginEnabled) {
						showQuickLoginPanel();
						quickLogin();
					} else {
						showLoginPanel();
					}
				}
				super.onPostExecute(result);
			}

		}.execute();

	}

	public void login(final String username, final String password,
			final boolean quickLogin) {

		// The user name is lowercased before it is sent, while the password is kept as given.
		userInfo.username = username.toLowerCase();
		userInfo.password = password;

		// Any attempt, whether it succeeds or not, marks the app as past its first install.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isfirst_install_config", false);
		editor.commit();

		if (!quickLogin) {
			// Showing the loading dialog is what makes BoundUsernameTask treat this manual attempt
			// as still wanted, since it checks isLoadingShowing.
			LoadingDialog.showLoading(activity, "正在登录...");
			new BoundUsernameTask(quickLogin).execute();
		} else {
			// A quick login first waits 2.5 s in the background. If the user switches to the full
			// panel in that time, loginLayout is no longer GONE and the lookup never starts.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(2500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (loginLayout.getVisibility() == View.GONE) {
						new BoundUsernameTask(quickLogin).execute();
					}
					super.onPostExecute(result);
				}

			}.execute();
		}
	}

	/**
	 * Second step: logs in with a concrete user name and password. onPostExecute filters out
	 * errors, and every other result goes to the handler as message 1004.
	 */
	private class UserLoginTask extends AsyncTask<Void, Void, ResultCode> {
		String username, password;

		public UserLoginTask(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			JSONObject jsonObject;
			ResultCode resultCode = null;
			try {
				JSONObject json = new JSONObject();

				json.put("username", username);
				json.put("password", password);
				json.put("device", 2);
				json.put("gameid", YXFAppService.gameid);
				json.put("imei", YXFAppService.dm.imeil);
				json.put("agent", YXFAppService.agentid);
				json.put("appid", YXFAppService.appid);
				json.put("deviceinfo", YXFAppService.dm.deviceinfo);

				jsonObject = new JSONObject();
				jsonObject.put("userLogin", json);
				// A copy of the request with the password masked is logged in place of the real
				// one.
				JSONObject logJson = new JSONObject(json.toString());
				logJson.put("password", "******");
				LogUtil.getInstance("-----LoginActivity-----").log(
						"绑定过用户名调用userLogin-----jsonStr = " + logJson);
				// A JSONException leaves resultCode null, which onPostExecute treats as a network
				// error.
				resultCode = ApiClient.getInstance(activity).userLogin(
						jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance("-----LoginActivity-----").log(
							"绑定过用户名调用userLogin-----code = " + resultCode.code);
					LogUtil.getInstance("-----LoginActivity-----").log(
							"绑定过用户名调用userLogin-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// A null result always fails here. A non-success code fails here only when
			// LoadingDialog.loadingEnabled is set; otherwise the handler reports it.
			if (result == null
					|| (LoadingDialog.loadingEnabled && result.code != 1)) {
				forceLogin = true;
				showLoginPanel();
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(result);
				Message message = new Message();
				message.what = 1004;
				message.obj = result;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * First step: asks the server which user names belong to the typed account. The result decides
	 * whether the login continues, is cancelled, or falls back to the full panel.
	 */
	public class BoundUsernameTask extends AsyncTask<Void, Void, ResultCode> {

		private boolean quickLogin;

		public BoundUsernameTask(boolean quickLogin) {
			this.quickLogin = quickLogin;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			JSONObject jsonObject;

			try {
				JSONObject json = new JSONObject();

				// Reads the shared userInfo when the task runs, so login must set its name and
				// password before execute.
				json.put("account", userInfo.username);
				json.put("password", userInfo.password);
				json.put("appid", YXFAppService.appid);

				jsonObject = new JSONObject();
				jsonObject.put("loginAccount", json);
				JSONObject logJson = new JSONObject(json.toString());
				logJson.put("password", "******");
				LogUtil.getInstance("-----LoginActivity-----").log(
						"获取绑定的用户名-----jsonStr = " + logJson);
				resultCode = ApiClient.getInstance(activity).loginAccount(
						jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance("-----LoginActivity-----").log(
							"获取绑定的用户名-----code = " + resultCode.code);
					LogUtil.getInstance("-----LoginActivity-----").log(
							"获取绑定的用户名-----msg = " + resultCode.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(final ResultCode rc) {
			// The attempt still counts as wanted if it is a quick login or the manual loading
			// dialog is up, and the user has not forced the full panel. For example, a quick login
			// after the user tapped change user has forceLogin true and falls to the else branch.
			if ((quickLogin || LoadingDialog.isLoadingShowing())
					&& !forceLogin) {
				if (rc == null
						|| (LoadingDialog.loadingEnabled && rc.code != 1)) {
					forceLogin = true;
					showLoginPanel();
					try {
						LoadingDialog.dismissLoading();
						Toast.makeText(activity, PromptStrings.networkErrorTip,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					super.onPostExecute(rc);

					Message message = new Message();
					message.what = 1002;
					message.obj = rc;
					handler.sendMessage(message);
				}
			} else {
				// This handles a cancelled attempt whose lookup still succeeded. The server's user
				// name is stored and the user info is submitted on the task executor, off the main
				// thread, without logging in.
				if (rc != null && rc.code == 1) {
					TaskExecutor.getInstance().execute(new Runnable() {

						@Override
						public void run() {
							try {
								userInfo.username = rc.username;
								YXFAppService.userinfo = userInfo;
								JSONObject json = userInfo.outInfoToJson();
								ApiClient.getInstance(activity)
										.submitUserInfo(json.toString());
								LogUtil
										.getInstance("-----LoginActivity-----")
										.log("用户取消登录...");
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}

				// Failures are reported the same way as in the main branch.
				if (rc == null
						|| (LoadingDialog.loadingEnabled && rc.code != 1)) {
					forceLogin = true;
					showLoginPanel();
					try {
						LoadingDialog.dismissLoading();
						Toast.makeText(activity, PromptStrings.networkErrorTip,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Runs after every login success. A missing or unsuccessful response sets the discount flag to
	 * 0, and a successful one stores its code, which is 1.
	 */
	private class DiscountQueryTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			try {
				// Any exception, including one from reading YXFAppService.userinfo, leaves the
				// result null, so the flag becomes 0.
				resultCode = ApiClient.getInstance(activity).queryDiscount(
						YXFAppService.agentid, YXFAppService.appid,
						YXFAppService.gameid, YXFAppService.userinfo.username);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			if (result == null || result.code != 1) {
				YXFAppService.IsDiscount = 0;
				return;
			} else {
				super.onPostExecute(result);
				if (result != null) {
					YXFAppService.IsDiscount = result.code;// 业务查询状态
					LogUtil.getInstance("-----LoginActivity-----").log("choice = " + result.msg);					
				} else {
					YXFAppService.IsDiscount = 0;
				}
			}
		}

	}

	/**
	 * Supplies the rows of the saved-account popup. It reads the activity's userLoginInfos field
	 * directly, so that list must be loaded before the popup shows.
	 */
	private class AccountListAdapter extends BaseAdapter {
		private ImageView deleteButton;

		@Override
		public int getCount() {
			return userLoginInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return userLoginInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			// Recycled rows are reused. The delete listener below is bound again on every call, so
			// it always holds the row's current position.
			if (convertView == null) {
				view = LayoutInflater.from(activity).inflate(
						ResourceUtil.getResourceId(activity, "layout",
								"ttw_pw_list_item"), null);
			} else {
				view = convertView;
			}
			TextView usernameText = (TextView) view.findViewById(ResourceUtil.getResourceId(
					activity, "id", "tv_username"));
			deleteButton = (ImageView) view.findViewById(ResourceUtil
					.getResourceId(activity, "id", "ib_delete"));

			deleteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Deleting the account that is in the user name field also clears both fields.
					// The record is then removed from the DAO and from the list in memory, and the
					// adapter redraws.
					if (usernameEdit
							.getText()
							.toString()
							.trim()
							.equals(userLoginInfos.get(position).username)) {
						usernameEdit.setText("");
						passwordEdit.setText("");
					}
					UserLoginInfoDao.getInstance(LoginActivity.this).deleteUser(
							userLoginInfos.get(position).username);
					userLoginInfos.remove(position);
					if (accountAdapter != null) {
						accountAdapter.notifyDataSetChanged();
					}
				}
			});

			usernameText.setText(userLoginInfos.get(position).username);

			return view;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The orientation follows the manager's landscape setting and is set before the layout is
		// inflated.
		if(YXFSDKManager.getInstance(this).isLandscape()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		int layoutId = ResourceUtil.getResourceId(this, "layout",
				"yxf_activity_login");
		setContentView(layoutId);
		// activity must be set before sizeWindow and every later helper that takes it.
		activity = this;

		// 设置大小
		YXFSDKManager.getInstance(activity).sizeWindow(activity,240,20);
		
		if (loginListener == null) {
			loginListener = new OnLoginListener() {

				@Override
				public void loginError(LoginErrorMsg errorMsg) {
					LogUtil.getInstance("-----LoginActivity-----").log(
							"登录失败 = " + errorMsg.toString());
				}

				@Override
				public void loginSuccess(LogincallBack mLogincallBack) {
					LogUtil.getInstance("-----LoginActivity-----").log(
							"登录成功 = " + mLogincallBack.toString());
				}
			};
		}
		// Cleared before the saved-user load starts.
		RegisterFragmentManager.isSelfRegister = false;

		// The order matters. The views must exist before initUserInfo reads the fields, and
		// applyLoginPreferences starts the load that may log in automatically.
		bindViews();
		initUserInfo();
		applyLoginPreferences();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View view) {
		// Ids are resolved by ResourceUtil at run time, so this is an if-chain rather than a
		// switch on constants.
		if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				"change_user")) {

			// Switching to the full panel also cancels any pending quick login through forceLogin.
			forceLogin = true;
			showLoginPanel();
			return;
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				"ll_is_remeber_pas")
				|| view.getId() == ResourceUtil.getResourceId(activity, "id",
						"is_remeber_pas")) {
			// Toggles only the flag in memory and its image. The flag is written to preferences
			// only after a successful login.
			if (rememberPassword) {
				rememberPassword = false;
				rememberPasImage.setBackgroundResource(ResourceUtil
						.getResourceId(activity, "drawable",
								"yxf_is_quick_login_false"));
			} else {
				rememberPassword = true;
				rememberPasImage.setBackgroundResource(ResourceUtil
						.getResourceId(activity, "drawable",
								"yxf_is_quick_login_true"));
			}
			LogUtil.getInstance("-----LoginActivity-----").log(
					"是否记住密码-----" + "点击" + "-----sp = "
							+ preferences.getBoolean("is_remeber_pas", true));
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				"ll_is_quick_login")
				|| view.getId() == ResourceUtil.getResourceId(activity, "id",
						"is_quick_login")) {
			// Same toggle for quick login. The change takes effect the next time the activity
			// starts, and it is persisted only after a successful login.
			if (quickLoginEnabled) {
				quickLoginEnabled = false;
				quickLoginCheckImage.setBackgroundResource(ResourceUtil
						.getResourceId(activity, "drawable",
								"yxf_is_quick_login_false"));
			} else {
				quickLoginEnabled = true;
				quickLoginCheckImage.setBackgroundResource(ResourceUtil
						.getResourceId(activity, "drawable",
								"yxf_is_quick_login_true"));
			}
			LogUtil.getInstance("-----LoginActivity-----").log(
					"是否自动登录-----" + "点击" + "-----sp = "
							+ preferences.getBoolean("is_show_quik_login", true));
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				"ll_change_name")) {

			forceLogin = true;
			showLoginPanel();
			return;
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				"iv_userselect")) {

			showUserPopup(view);
		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				"btn_forget")) {// 忘记密码

			// Leaving for forgot-password, registration or phone login needs a network, and each
			// of these screens replaces this activity.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, PromptStrings.networkErrorTip,
						Toast.LENGTH_SHORT).show();
				return;
			}

			startActivity(new Intent(activity, ForgetPasActivity.class));
			finish();

		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				"ll_telregister_back")) {// 到注册页面

			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, PromptStrings.networkErrorTip,
						Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(activity, RegisterActivity.class));
			finish();

		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				"ll_tellogin_back")) {// 到手机登录页面
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, PromptStrings.networkErrorTip,
						Toast.LENGTH_SHORT).show();
				return;
			}
			startActivity(new Intent(activity, TelLoginActivity.class));
			finish();

		} else if (view.getId() == ResourceUtil.getResourceId(activity, "id",
				"btn_login")) {

			String username = usernameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();

			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, PromptStrings.networkErrorTip,
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(username)) {
				Toast.makeText(activity, PromptStrings.accountEmptyTip,
						Toast.LENGTH_SHORT).show();
			} else {
				// The user name must be 6 to 24 characters long; a 5-character name, for example,
				// is rejected and the field cleared. Names that pass the email check skip the
				// isInvalidAccount rule.
				if (username.length() < 6 || username.length() > 24) {
					Toast.makeText(activity, PromptStrings.accountNotFoundTip,
							Toast.LENGTH_SHORT).show();
					usernameEdit.setText("");
					return;
				} else {
					if (!AppUtil.isValidEmail(username)) {
						LogUtil.getInstance("-----LoginActivity-----").log(
								"username-----不是邮箱");
						if (AppUtil.isInvalidAccount(username)) {
							LogUtil.getInstance("-----LoginActivity-----").log(
									"username-----不符合规则");
							Toast.makeText(activity,
									PromptStrings.accountNotFoundTip,
									Toast.LENGTH_SHORT).show();
							usernameEdit.setText("");
							return;
						}
					}
				}
				LogUtil.getInstance("-----LoginActivity-----").log(
						"username-----final = " + username);
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(activity, PromptStrings.passwordEmptyTip,
							Toast.LENGTH_SHORT).show();
				} else {
					// The password must be 6 to 16 characters long and pass the isInvalidAccount
					// check. A failure clears only the password field.
					if (password.length() < 6 || password.length() > 16
							|| AppUtil.isInvalidAccount(password)) {
						Toast.makeText(activity,
								PromptStrings.accountNotFoundTip,
								Toast.LENGTH_SHORT).show();
						passwordEdit.setText("");
					} else {
						// userInfo is recreated if it is missing, and forceLogin is reset so the
						// lookup result is handled as a live attempt.
						if (userInfo == null) {
							initUserInfo();
						}
						forceLogin = false;
						login(username, password, false);
					}
				}
			}

		}
	}
}
