package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.OnSDKListener;
import com.game.sdk.domain.RegisterResult;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.AppUtil;
import com.game.sdk.util.DimenUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game SDK's entry: login, pay, role reports and the float button. The first getInstance
 * call (from the plugin's init) passes the game Activity, which is kept for the float button;
 * later calls from the SDK's own screens return the same instance.
 */
public class YXFSDKManager {
	private static final String TAG = "-----YXFSDKManager-----";
	/**
	 * The first getInstance call fixes gameActivity. Activities passed in later calls are ignored.
	 */
	private static YXFSDKManager instance;
	/**
	 * Static, and false until setIsLandscape is called, so the portrait margin applies by default.
	 */
	private static boolean landscape;
	/** Whether the user has passed the real-name check. */
	public static boolean isIdentity;
	/** Unread notices; 0 or less hides the badge. */
	public static int redNoticesCount;
	/** The listener of the current showPay; ChargeActivity reports to it. */
	public static OnPaymentListener paymentListener;

	public OnSDKListener mListener = new OnSDKListener() {
		@Override
		public void onLoginResult(LoginResult result) {
		}

		@Override
		public void onRegitserResult(RegisterResult result) {
		}

		/** After a password change the session ends: the login opens again for a new login. */
		@Override
		public void onSwitchResult() {
			// Reopens the login on the first game Activity with the listener that LoginActivity
			// last stored.
			showLogin(gameActivity, true, LoginActivity.loginListener);
		}
	};

	private final Activity gameActivity;
	private final Context context;
	/**
	 * Report results are posted through this handler so that listeners run on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private FloatManager floatManager;
	private boolean inited;

	private YXFSDKManager(Activity activity) {
		gameActivity = activity;
		// Preferences, toasts and API calls use the application context, so they do not depend on
		// any screen staying open.
		context = activity.getApplicationContext();
	}

	public static synchronized YXFSDKManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new YXFSDKManager(activity);
		}
		return instance;
	}

	public static void setIsLandscape(boolean isLandscape) {
		landscape = isLandscape;
	}

	public boolean isLandscape() {
		return landscape;
	}

	/** Sizes an SDK screen: the screen width less the margin (in dp) for the orientation. */
	public void sizeWindow(Activity activity, int landscapeMargin, int portraitMargin) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// For example, on a 1920 px wide screen with a margin that converts to 120 px, the window
		// is 1800 px wide.
		params.width = DimenUtil.getScreenWidth(activity)
				- DimenUtil.dip2px(activity, landscape ? landscapeMargin : portraitMargin);
		activity.getWindow().setAttributes(params);
	}

	/**
	 * Opens the login screen. quickLogin allows the automatic login with the last saved account,
	 * as the user last chose it.
	 */
	public void showLogin(Activity activity, boolean quickLogin, OnLoginListener listener) {
		// Static, so every showLogin replaces the listener of the previous one.
		LoginActivity.loginListener = listener;
		// Settings and device data are loaded before the login screen opens.
		init(activity);
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Quick login needs both the caller's flag and the saved preference, which defaults to
		// true.
		LoginActivity.quickLoginEnabled = quickLogin && prefs.getBoolean("is_show_quik_login", true);
		LoginActivity.rememberPassword = prefs.getBoolean("is_remeber_pas", true);
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/** Reads the settings and the device data, once. */
	private void init(Activity activity) {
		if (inited) {
			return;
		}
		// Set before the work, so the data is read once, from the first Activity passed, even if a
		// later step throws.
		inited = true;
		AppUtil.loadChannelConfig(context);
		SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		DeviceMsg dm = new DeviceMsg();
		// Once device data has been saved, it is read back from preferences and the telephony
		// service is not queried again.
		if (prefs.getBoolean("isFirstSaveDM", false)) {
			dm.imeil = prefs.getString("imeil", "");
			dm.deviceinfo = prefs.getString("deviceinfo", "");
			dm.userua = prefs.getString("userua", "");
			dm.mac = prefs.getString("mac", "");
			dm.android_id = prefs.getString("android_id", "");
			YXFAppService.dm = dm;
			return;
		}
		// getDeviceId and getLine1Number can throw without the phone permission. Any exception
		// sets both values to "".
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			dm.imeil = tm.getDeviceId();
			String lineNumber = tm.getLine1Number();
			// For example, a null line number on release 13 gives "||android13".
			dm.deviceinfo = (lineNumber == null ? "" : lineNumber) + "||android" + Build.VERSION.RELEASE;
		} catch (Exception e) {
			dm.imeil = "";
			dm.deviceinfo = "";
		}
		dm.userua = AppUtil.getUserAgent(activity);
		dm.mac = NetworkUtil.getMacAddress(activity);
		dm.android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		YXFAppService.dm = dm;
		saveDmInfo(dm);
	}

	public void saveDmInfo(DeviceMsg dm) {
		// commit writes synchronously. isFirstSaveDM makes later inits use these saved values.
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("imeil", dm.imeil).putString("deviceinfo", dm.deviceinfo)
				.putString("userua", dm.userua).putString("mac", dm.mac)
				.putString("android_id", dm.android_id).putBoolean("isFirstSaveDM", true).commit();
	}

	/**
	 * Ends a login or registration whose listeners have already been told: closes the screen,
	 * reminds the user of generated credentials (showAccount) and fetches the unread count and the
	 * balances that the float menu shows.
	 */
	public void LoginSuccess(Activity activity, boolean showAccount) {
		if (showAccount && YXFAppService.userinfo != null) {
			Toast.makeText(context, "账号：" + YXFAppService.userinfo.username + "  密码："
					+ YXFAppService.userinfo.password + "，请牢记", Toast.LENGTH_SHORT).show();
		}
		// The screen closes first. The balance refreshes and the notice request still run after
		// it.
		activity.finish();
		AppUtil.refreshPtbBalance(context);
		AppUtil.refreshYxbBalance(context);
		final String body;
		try {
			JSONObject json = new JSONObject();
			json.put("gameid", YXFAppService.gameid);
			json.put("agent", YXFAppService.agentid);
			json.put("userid", YXFAppService.userinfo.userid);
			// The body has the form {"redNotices": {gameid, agent, userid}}.
			body = new JSONObject().put("redNotices", json).toString();
		} catch (JSONException e) {
			// If the body cannot be built, the unread count is not fetched and keeps its old
			// value.
			return;
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ResultCode rc = ApiClient.getInstance(context).getRedNotices(body);
				// Only code 1 updates the count. Otherwise the previous value stays. This runs on
				// a background thread.
				if (rc != null && rc.code == 1) {
					redNoticesCount = rc.redNoticesCount;
				}
				LogUtil.getInstance(TAG).log("redNoticesCount = " + redNoticesCount);
			}
		});
	}

	/** Shows the float button on the game Activity; it is created at the first call. */
	public void showFloatView() {
		if (floatManager == null) {
			// Created on the game Activity from getInstance, not on the calling screen.
			floatManager = FloatManager.getInstance(gameActivity);
		}
		floatManager.show();
	}

	public void removeFloatView() {
		// Does nothing before the first showFloatView.
		if (floatManager != null) {
			floatManager.hide();
		}
	}

	/** After the float button was dropped on the launcher. */
	public void showTip() {
		Toast.makeText(context, "悬浮窗已隐藏，重新进入游戏后将再次显示", Toast.LENGTH_SHORT).show();
	}

	/** Opens a web page screen (cls) with the extras title and url, closing the caller. */
	public void web(Activity activity, Class<?> cls, String title, String url) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
		// The caller closes right after the new screen starts.
		activity.finish();
	}

	/** The page address with the user's username, appid, gameid and agent. */
	public String url(String base) {
		// A missing user or setting becomes an empty parameter. For example, url("page") with
		// username "a b" and nothing else set gives "page?username=a+b&appid=&gameid=&agent=".
		String username = YXFAppService.userinfo == null ? null : YXFAppService.userinfo.username;
		return base + "?username=" + encode(username) + "&appid=" + encode(YXFAppService.appid)
				+ "&gameid=" + encode(YXFAppService.gameid) + "&agent=" + encode(YXFAppService.agentid);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is not expected to run.
			return "";
		}
	}

	/** Reports the role (type 1 to 5) to the server in the background. */
	public void getRoleInfo(Activity activity, RoleInfo role, int type, onRoleListener listener) {
		report("userGameInfo", role, type, listener);
	}

	/** Reports the logout of the role in the background. */
	public void LoginOut(RoleInfo role, int type, onRoleListener listener) {
		report("loginOut", role, type, listener);
	}

	private void report(final String key, RoleInfo role, int type, final onRoleListener listener) {
		// Without a login, onError runs at once on the calling thread and nothing is sent.
		if (YXFAppService.userinfo == null) {
			listener.onError(new RolecallBack(0, "未登录"));
			return;
		}
		final String body;
		try {
			JSONObject json = new JSONObject();
			json.put("username", YXFAppService.userinfo.username);
			json.put("appid", YXFAppService.appid);
			json.put("gameid", YXFAppService.gameid);
			json.put("agent", YXFAppService.agentid);
			json.put("type", type);
			json.put("roleName", text(role.getRoleName()));
			json.put("roleVIP", text(role.getRoleVIP()));
			json.put("roleLevel", text(role.getRoleLevel()));
			json.put("serverID", text(role.getServerID()));
			json.put("serverName", text(role.getServerName()));
			// The body has the form {key: {...}}. The same key also chooses the API call below.
			body = new JSONObject().put(key, json).toString();
		} catch (JSONException e) {
			// A JSON failure is reported synchronously, like the missing login.
			listener.onError(new RolecallBack(0, e.toString()));
			return;
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ApiClient api = ApiClient.getInstance(context);
				// Any key other than "loginOut" submits the role info.
				final ResultCode rc = "loginOut".equals(key) ? api.loginOut(body) : api.submitUserInfo(body);
				LogUtil.getInstance(TAG).log(key + " code = " + (rc == null ? "null" : rc.code + " " + rc.msg));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only code 1 counts as success. A null result reports the network error
						// tip with code 0.
						if (rc != null && rc.code == 1) {
							listener.onSuccess(new RolecallBack(rc.code, rc.msg));
						} else {
							listener.onError(rc == null ? new RolecallBack(0, PromptStrings.networkErrorTip)
									: new RolecallBack(rc.code, rc.msg));
						}
					}
				});
			}
		});
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	/** Opens the purchase screen; its result goes to listener. price is in yuan. */
	public void showPay(Activity activity, String roleId, String price, String serverId,
			String productName, String productDesc, String cpOrderId, OnPaymentListener listener) {
		// Static, so each showPay replaces the listener of the previous one. Only the latest
		// receives the result.
		paymentListener = listener;
		Intent intent = new Intent(activity, ChargeActivity.class);
		intent.putExtra("roleid", roleId);
		// Truncated to whole yuan: "6.99" becomes 6. A non-numeric price throws
		// NumberFormatException and a null price throws NullPointerException, both before the
		// screen opens.
		intent.putExtra("money", (int) Double.parseDouble(price));
		intent.putExtra("serverid", serverId);
		intent.putExtra("productname", productName);
		intent.putExtra("productdesc", productDesc);
		intent.putExtra("fcallbackurl", "");
		// The game's order id travels to ChargeActivity as "attach".
		intent.putExtra("attach", cpOrderId);
		activity.startActivity(intent);
	}
}
