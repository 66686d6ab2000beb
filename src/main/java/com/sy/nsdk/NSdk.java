/*
 * Acts as the single entry point the game calls for SDK init, login, payment, role submission,
 * account switching, exit and Activity lifecycle events, and routes each to a channel plugin
 * loaded during init. Request methods check their arguments, store the caller's listener in a
 * field and post a task object to the UI thread; plugin results come back through the
 * on...Callback methods, which pass them to the stored listener. Only one listener of each kind is
 * kept, so a newer request replaces the older listener. The initialized flag, set only when
 * onInitCallback gets INIT_SUCCESS, gates login, payment, account switching and lifecycle
 * forwarding, and loginPending keeps login and account switching from posting overlapping tasks.
 */
package com.sy.nsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.sy.nsdk.plugin.AppProxy;
import com.sy.nsdk.plugin.ExtComponent;
import com.sy.nsdk.plugin.PlatformComponent;
import com.sy.nsdk.util.BaseTask;
import com.sy.nsdk.util.DeviceUtil;
import com.sy.nsdk.util.LauncherHelper;
import com.sy.nsdk.util.Logger;
import com.sy.nsdk.util.SignUtil;
import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;
import com.sy.nsdk.bean.NSUpdateInfo;
import com.sy.nsdk.update.FloatWindowManager;
import com.sy.nsdk.support.SessionTracker;
import com.sy.nsdk.exception.NSdkException;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NSdk SDK 单例门面类
 */
public final class NSdk {


	private static NSdk instance = null;
	/**
	 * Becomes true only in onInitCallback on INIT_SUCCESS; init's failure path sets it back to
	 * false.
	 */
	private boolean initialized = false;
	/**
	 * Gate shared by login and accountSwitch: while it is true neither posts a new task.
	 * onLoginCallback, onAccountSwitchCallBack, onStart and onResume clear it.
	 */
	boolean loginPending = false;

	private LifecycleDispatcher lifecycle = null;
	/**
	 * Channel plugin that PluginLoader builds in init for the lowercased sdk plugin type; the
	 * forwarding methods skip their call while it is null.
	 */
	PlatformComponent platformComponent = null;
	private ExtComponent extComponent = null;

	ChannelConfig gameConfig = null;
	private NSdkListener<String> initListener = null;
	NSdkListener<NSLoginResult> loginListener = null;
	private NSdkListener<String> payListener = null;
	private NSdkListener<String> accountSwitchListener = null;
	private NSdkListener<Void> exitListener = null;
	NSUpdateInfo updateInfo;
	Logger logger = null;
	private Context context;

	private PluginLoader pluginLoader = null;
	
	/**
	 * Set reflectively by newApplication from manifest meta-data; NSdkApplication reads it to
	 * forward Application callbacks.
	 */
	AppProxy appProxy = null;

	private NSdk() {
		logger = Logger.getInstance();
		gameConfig = ChannelConfig.getInstance();
		pluginLoader = PluginLoader.getInstance();
		lifecycle = LifecycleDispatcher.getInstance();
	}

	public static NSdk getInstance() {
		if (instance == null) {
			instance = new NSdk();
		}
		return instance;
	}

	public void init(Activity activity, NSAppInfo appInfo,
			NSdkListener<String> listener) throws NSdkException {
		// The context is stored before any argument check, so even a rejected call replaces it.
		this.context = activity;
		logger.debug("接入NSDK初始化接口|init");

		if (activity == null) {
			throw new NSdkException("传入activity 参数为空");
		}

		if (appInfo == null) {
			throw new NSdkException("配置信息为空");
		}

		if (listener == null) {
			throw new NSdkException("回调侦听器为空");
		}

		this.initListener = listener;

		// An init call made after initialization has already succeeded only reports success again.
		if (initialized) {
			initListener.callback(NSdkStatusCode.INIT_SUCCESS, "初始化成功");
			return;
		}

		// App info is stored globally before the config loads; checkUpdate and doNsdkLogin later
		// read appId and appKey from it.
		GlobalConfig.appInfo = appInfo;

		GlobalConfig.appVersion = DeviceUtil.getAppVersion(activity);
		
		try {
			gameConfig.init(activity);

			// The plugin is created only once, so a retried init after a failure reuses it.
			if(platformComponent == null){
				// 加载插件
				platformComponent = (PlatformComponent) pluginLoader.createPlugin(PluginType.sdk
					.toString().toLowerCase(Locale.getDefault()));
			}
			lifecycle.init();
			// init returns before initialization ends: InitTask runs later on the UI thread, and
			// initialized changes only in onInitCallback.
			activity.runOnUiThread(new InitTask(this, activity));
		} catch (Exception e) {
			// An exception from config loading, plugin creation or lifecycle setup reaches the
			// caller as INIT_FAILURE through the listener, not as a throw.
			initialized = false;
			logger.debug("加载配置文件异常：", e);
			listener.callback(NSdkStatusCode.INIT_FAILURE, "初始化失败");
		}
	}

	// 得到渠道ID
	public String getChannelId() {
		return gameConfig != null ? gameConfig.channelId : "";
	}

	// 得到渠道标识：渠道ID@子渠道ID@appid
	public String getChannel() {
		// Builds channelId@subChannelId@appId, e.g. channelId 10, subChannelId 2 and appid abc
		// give 10@2@abc. Once initialized, the ext component's non-null current app id wins over
		// the appid entry of the channel config.
		String channel = "";
		if (gameConfig != null) {
			StringBuilder channelBuilder = new StringBuilder();
			channelBuilder.append(gameConfig.channelId).append("@");
			channelBuilder.append(gameConfig.subChannelId).append("@");
			if (initialized
					&& platformComponent.getNSExtComponent() != null
					&& platformComponent.getNSExtComponent()
							.getCurrentAppId() != null) {
				channelBuilder.append(
						platformComponent.getNSExtComponent()
								.getCurrentAppId());
			} else {
				channelBuilder.append(gameConfig.channelConfig
						.get("appid"));
			}
			channel = channelBuilder.toString();
		}
		return channel;
	}

	// 得到子渠道ID
	public String getSubChannelId() {
		return gameConfig != null ? gameConfig.subChannelId : "";
	}

	// appId
	public String getAppId() {
		// Picks the app id the same way getChannel does; the result is empty only when gameConfig
		// is null.
		return gameConfig != null 
				? (initialized && platformComponent.getNSExtComponent() != null
								&& platformComponent.getNSExtComponent().getCurrentAppId() != null) 
										? platformComponent.getNSExtComponent().getCurrentAppId()
										: gameConfig.channelConfig.get("appid") 
								:"";
	}

	/**
	 * SDK版本
	 * 
	 * @return
	 */
	public String getSdkVersion() {
		return GlobalConfig.sdkVersion;
	}

	/**
	 * 扩展字段
	 * 
	 * @param activity
	 * @return
	 */
	public String getExt(Activity activity) {
		// Joins app version, IMEI, activity info, device model and OS version with '|', giving
		// five fields.
		StringBuilder ext = new StringBuilder();
		ext.append(GlobalConfig.appVersion).append("|");
		ext.append(DeviceUtil.getImei(activity)).append("|");
		ext.append(DeviceUtil.getActivityInfo(activity)).append("|");
		ext.append(DeviceUtil.getDeviceModel()).append("|");
		ext.append(DeviceUtil.getSystemVersion());
		return ext.toString();
	}

	/**
	 * 接入NSDK登录接口
	 * 
	 * @param activity
	 * @param listener
	 * @throws NSdkException
	 */
	public void login(final Activity activity,
			NSdkListener<NSLoginResult> listener) throws NSdkException {
		logger.debug("接入NSDK登录接口|login");
		// Before init succeeds the call is ignored silently: nothing is thrown and the listener is
		// never called.
		if (!initialized) {
			logger.debug("接入NSDK登录接口-未初始化。");
			return;
		}
		if (activity == null) {
			throw new NSdkException("传入activity 参数为空");
		}
		if (listener == null) {
			throw new NSdkException("回调侦听器不能为空");
		}
		// 检测更新
		if (DeviceUtil.isUpdateEnabled(activity)) {
			checkUpdate(activity);
		} else {
			FloatWindowManager.getInstance().show(activity);
		}

		// The listener is replaced even when the gate below blocks a new LoginTask, so a login
		// already running reports to the newest listener.
		this.loginListener = listener;

		if (platformComponent != null) {
			if (!loginPending) {
				loginPending = true;
				activity.runOnUiThread(new LoginTask(this, activity));
			}
		}
		// ResetPendingTask is posted 1000 ms later on a Handler bound to the calling thread's
		// Looper, whether or not a LoginTask was posted; that thread must have a Looper.
		new Handler().postDelayed(new ResetPendingTask(this), 1000);
	}

	/**
	 * 提交游戏接口
	 * 
	 * @param activity
	 * @param gameParams
	 */
	public void submitGameInfo(Activity activity, NSRoleInfo gameParams) {
		// gameParams must be non-null, as the log line reads it before any check.
		logger.debug("提交游戏信息:" + gameParams.toJson() + "|submitGameInfo");
		// An empty uid only shows a Toast; nothing is submitted and no error is raised.
		if(TextUtils.isEmpty(gameParams.uid)){
			Toast.makeText(activity, "uid传值不能为空", Toast.LENGTH_SHORT).show();
		}else{
			int underscoreIndex;
			// The uid keeps only what follows its first underscore and is written back into the
			// caller's object, e.g. 123_456 becomes 456 and a_b_c becomes b_c; a uid with no
			// underscore is left as it is.
			underscoreIndex=gameParams.uid.indexOf("_");
			if(underscoreIndex>=0){
				gameParams.uid=gameParams.uid.substring(underscoreIndex+1);
			}
			// The ext component is fetched again on each call and cached in extComponent;
			// submission is skipped when the plugin has none.
			extComponent = platformComponent.getNSExtComponent();
			if (extComponent != null) {
				extComponent.submitLoginGameRole(activity, gameParams);
			}
		}
	}
	
	/**
	 * 支付接口
	 * 
	 * @param activity
	 * @param gameParams
	 * @param listener
	 *            支付回调
	 */
	public void pay(Activity activity, NSPayInfo gameParams,
			NSdkListener<String> listener) throws NSdkException {
		logger.debug("开始支付|pay");
		if (!initialized) {
			logger.debug("开始支付-未初始化。");
			return;
		}

		if (activity == null) {
			throw new NSdkException("传入activity 参数为空");
		}

		if (gameParams == null) {
			throw new NSdkException("支付信息不能为空");
		}
		// Fields are checked in this order and only the first failing one is reported, by Toast; a
		// rejected payment neither throws nor calls the listener.
		if(TextUtils.isEmpty(gameParams.gameName)){
			Toast.makeText(activity, "gameName不能为空", Toast.LENGTH_SHORT).show();
		}
		else if((TextUtils.isEmpty(gameParams.productId))){
			Toast.makeText(activity, "productId不能为空", Toast.LENGTH_SHORT).show();
		}
		else if((TextUtils.isEmpty(gameParams.productName))){
			Toast.makeText(activity, "productName不能为空", Toast.LENGTH_SHORT).show();
		}
		else if((TextUtils.isEmpty(gameParams.productDesc))){
			Toast.makeText(activity, "productDesc不能为空", Toast.LENGTH_SHORT).show();
		}
		else if((TextUtils.isEmpty(gameParams.uid))){
			Toast.makeText(activity, "uid不能为空", Toast.LENGTH_SHORT).show();
		}
		else if((TextUtils.isEmpty(gameParams.roleId))){
			Toast.makeText(activity, "roleId不能为空", Toast.LENGTH_SHORT).show();
		}
		else if((TextUtils.isEmpty(gameParams.roleName))){
			Toast.makeText(activity, "roleName不能为空", Toast.LENGTH_SHORT).show();
		}
		else if((gameParams.price <= 0)){
			Toast.makeText(activity, "price传值不能为0", Toast.LENGTH_SHORT).show();
		}
		else if((gameParams.ratio <= 0)){
			Toast.makeText(activity, "ratio传值不能为0", Toast.LENGTH_SHORT).show();
		}
		else if((gameParams.buyNum <= 0)){
			Toast.makeText(activity, "buyNum传值不能为0", Toast.LENGTH_SHORT).show();
		}
		else if((gameParams.coinNum <= 0)){
			Toast.makeText(activity, "coinNum传值不能为0", Toast.LENGTH_SHORT).show();
		}
		else if((gameParams.serverId <= 0)){
			Toast.makeText(activity, "serverId传值不能为0", Toast.LENGTH_SHORT).show();
		}
		else if((gameParams.roleLevel < 0)){
			Toast.makeText(activity, "roleLevel传值不能为0", Toast.LENGTH_SHORT).show();
		}
		else{
			// The listener is checked only after every field passes, so bad fields with a null
			// listener still only show a Toast.
			if (listener == null) {
				throw new NSdkException("支付回调侦听为空");
			}
			this.payListener = listener;
			// With no plugin the listener is stored but no PayTask runs.
			if (platformComponent != null) {
				activity.runOnUiThread(new PayTask(this, activity,
						gameParams));
			}
		}
	}

	
	/**
	 * The toolbar, platform and logout calls pass straight to the plugin without checking
	 * initialized, and do nothing while no plugin exists.
	 */
	public void hideToolBar(Activity activity) {
		logger.debug("隐藏浮标");
		if (platformComponent != null) {
			platformComponent.hideToolBar(activity);
		}
	}
	
	public void showToolBar(Activity activity) {
		logger.debug("显示浮标");
		if (platformComponent != null) {
			platformComponent.showToolBar(activity);
		}
	}


	public void platform(Activity activity) {
		if (platformComponent != null) {
			platformComponent.platform(activity);
		}
	}

	/**
	 * 调用退出接口
	 * 
	 * @param activity
	 */
	public void logout(Activity activity) {
		logger.debug("准备退出|logout");
		if (platformComponent != null) {
			platformComponent.logout(activity);
		}
	}

	public void exit(Activity activity, NSdkListener<Void> listener)
			throws NSdkException {
		logger.debug("准备退出|exit");
		if (activity == null) {
			throw new NSdkException("当前上下文不能为空");
		}
		if (listener == null) {
			throw new NSdkException("退出回调侦听器不能为空");
		}
		// Unlike login and pay, exit needs no initialization, and ExitTask is posted even when no
		// plugin was loaded.
		exitListener = listener;
		activity.runOnUiThread(new ExitTask(this, activity));
	}

	/**
	 * 切换账号
	 * 
	 * @param activity
	 */
	public void accountSwitch(Activity activity) {
		logger.debug("接入NSDK切换账号接口|accountSwitch");

		if (!initialized) {
			logger.debug("接入NSDK登录接口-未初始化。");
			return;
		}

		// The gate is shared with login, so a pending login blocks a switch and a pending switch
		// blocks a login.
		if (platformComponent != null) {
			if (!loginPending) {
				loginPending = true;
				activity.runOnUiThread(new AccountSwitchTask(this,
						activity));
			}
		}

		// ClearPendingTask is posted 1000 ms later on the calling thread's Handler, whether or not
		// a task was posted.
		new Handler().postDelayed(new ClearPendingTask(this), 1000);
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate(Activity activity) {
		BaseTask updateTask = new UpdateCheckHandler(this,
				activity, GlobalConfig.getUpdateCheckUrl(), activity);

		JSONObject updateCheckJson = new JSONObject();
		try {
			// GlobalConfig.appInfo must already have been set by init.
			String appId = GlobalConfig.appInfo.appId;
			String channelId = gameConfig.channelId;
			String subChannelId = gameConfig.subChannelId;
			int versionCode = DeviceUtil.getVersionCode(activity);
			String versionName = DeviceUtil.getVersionName(activity);
			String imei = DeviceUtil.getImei(activity);
			final String pkg = activity.getPackageName();
			String appKey = GlobalConfig.appInfo.appKey;
			// The signed string is
			// appId|channelId|subChannelId|package|versionCode|versionName|imei|appKey; appKey
			// enters the signature but is not sent in the JSON, and null values append as the text
			// null.
			StringBuilder signContent = new StringBuilder(512);
			signContent.append(appId).append("|");
			signContent.append(channelId).append("|");
			signContent.append(subChannelId).append("|");
			signContent.append(pkg).append("|");
			signContent.append(versionCode).append("|");
			signContent.append(versionName).append("|");
			signContent.append(imei).append("|");
			signContent.append(appKey);
			// getBytes() uses the platform default charset, so non-ASCII values sign differently
			// across charsets.
			String sign = SignUtil.sign(signContent.toString()
					.getBytes());
			updateCheckJson.put("gameId", appId);
			updateCheckJson.put("channelId", channelId);
			updateCheckJson.put("subChannel", subChannelId);
			updateCheckJson.put("packageName", pkg);
			updateCheckJson.put("versionCode", versionCode);
			updateCheckJson.put("versionName", versionName);
			updateCheckJson.put("imei", imei);
			updateCheckJson.put("sign", sign);
			updateTask.execute(updateCheckJson.toString());
		} catch (JSONException e) {
			// A JSON error is only logged; no callback reports the failed check.
			Logger.getInstance().error("checkUpdate-->转换签名Json异常：", e);
		}
	}

	public void setAccountSwitchListener(NSdkListener<String> listener) {
		logger.debug("设置NSDK切换账号监听|setAccountSwitchListener");
		// A null listener is accepted, and onAccountSwitchCallBack then drops results.
		this.accountSwitchListener = listener;
	}

	// Activity启动时调用
	public void onStart(Activity activity) {
		logger.debug("=====onStart=====");
		// onStart and onResume both clear loginPending, so coming back to the Activity reopens the
		// login and switch gate.
		loginPending = false;
		if (initialized == true)
			lifecycle.onStart(activity);
	}

	// Activity重新启动时调用
	public void onRestart(Activity activity) {
		logger.debug("=====onRestart=====");
		if (initialized)
			lifecycle.onRestart(activity);
	}

	// Activity进入Running状态的时候调用（用户可交互）
	public void onResume(Activity activity) {
		logger.debug("=====onResume=====");
		loginPending = false;
		if (initialized == true)
			lifecycle.onResume(activity);
		// SessionTracker is resumed and paused on each onResume and onPause, whether or not init
		// succeeded.
		SessionTracker.resume();
	}

	// 当前Activity进入Pause状态（不可交互）
	public void onPause(Activity activity) {
		logger.debug("=====onPause=====");
		if (initialized == true)
			lifecycle.onPause(activity);
		SessionTracker.pause();
	}

	// 当前Activity完全被停止时调用
	public void onStop(Activity activity) {
		logger.debug("=====onStop=====");
		if (initialized == true)
			lifecycle.onStop(activity);
	}

	// 当前Activity被销毁时会调用
	public void onDestroy(Activity activity) {
		logger.debug("=====onDestroy=====");
		if (initialized == true)
			lifecycle.onDestroy(activity);
	}

	// 按下返回键时调用
	public void onBackPressed(Activity activity) {
		logger.debug("=====onBackPressed=====");
		if (initialized == true)
			lifecycle.onBackPressed(activity);
	}

	// 横竖屏切换时会被调用
	public void onConfigurationChanged(Activity activity, Configuration config) {
		logger.debug("=====onConfigurationChanged=====");
		if (initialized == true)
			lifecycle.onConfigurationChanged(activity, config);
	}

	// 收到新的Intent时调用
	public void onNewIntent(Activity activity, Intent intent) {
		logger.debug("=====onNewIntent=====");
		if (initialized == true)
			lifecycle.onNewIntent(activity, intent);
	}

	// 在其他Activity回传值时被调用
	public void onActivityResult(Activity activity, int requestCode,
			int responseCode, Intent data) {
		logger.debug("=====onActivityResult=====");
		if (initialized == true)
			lifecycle.onActivityResult(activity, requestCode, responseCode, data);
	}

	void newApplication(Application application) {
		// Runs from NSdkApplication.attachBaseContext and only while appProxy is null; the
		// meta-data value names a class built through its no-arg constructor.
		if (appProxy == null) {
			String className = DeviceUtil.getMetaData(application,
					"NSdkAppProxySY");
			if (!TextUtils.isEmpty(className)) {
				try {
					Class<?> appProxyClass = Class.forName(className);
					appProxy = (AppProxy) appProxyClass.newInstance();
					// The proxy gets the channel config map, so ChannelConfig has to be loaded
					// first, which NSdkApplication does.
					appProxy.setChannelConfig(ChannelConfig
							.getInstance().channelConfig);
				} catch (ClassNotFoundException e) {
					// A class that cannot be found, built or cast leaves appProxy null, and the
					// problem is only logged as a warning.
					logger.warn("The class named " + className
							+ " is not found:", e);
				} catch (InstantiationException e) {
					logger.warn(className + "no such a constructor():",
							e);
				} catch (Exception e) {
					logger.warn("new application instance exception:", e);
				}
			}
		}
	}

	/**
	 * 初始化完成时回调
	 * 
	 * @param code
	 * @param msg
	 */
	public void onInitCallback(final int code, final String msg,
			SDKState state) {
		logger.debug("[init] state:" + state + ", code:" + code
				+ ", response:" + msg);
		// Only INIT_SUCCESS sets initialized; other codes reach the listener unchanged and leave
		// the flag as it was. initListener comes from init, which must have run first.
		switch (code) {
		case NSdkStatusCode.INIT_SUCCESS:
			initialized = true;
			break;
		default:
			break;
		}
		initListener.callback(code, msg);
	}

	/**
	 * 登录完成时回调
	 * 
	 * @param code
	 * @param result
	 */
	public void onLoginCallback(final int code, final NSLoginResult result,
			SDKState state) {
		// The sid is masked as "***" in the log. The result argument must not be null here.
		logger.debug(String.format(
				"[login] state:%s, code:%s, sid:%s, uid:%s, msg:%s",
				state.toString(), code, result.sid == null ? null : "***", result.uid, result.msg));
		// The gate is cleared before the result is handled, on success and on failure.
		loginPending = false;
		if (loginListener != null) {
			// A success goes to doNsdkLogin, which signs a request and starts LoginRequestThread;
			// other codes reach the listener unchanged, and with no listener the result is
			// dropped.
			if(code == NSdkStatusCode.LOGIN_SUCCESS){
				doNsdkLogin(code, result, state);
			}else{
				loginListener.callback(code, result);
			}
		}
	}

	private void doNsdkLogin(final int code, NSLoginResult user, SDKState state) {
		// A null result becomes LOGIN_FAILURE with a placeholder NSLoginResult.
		if(user==null){
			logger.error("doNsdkLogin failed:NSLoginResult can not be null ");
			loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "登陆失败", false));
			return;
		}
		logger.debug("Nsdk logined callback thread is :" + Thread.currentThread().getName());
		
		// The Handler binds to the calling thread's Looper and goes to LoginRequestThread along
		// with the JSON.
		Handler handler = new Handler();
		JSONObject nsdkLoginParamsJson = new JSONObject();
		try {
			String appId = GlobalConfig.appInfo.appId;
			String uid = user.uid;
			String sid = user.sid;
			String channel = getChannel();
			String appKey = GlobalConfig.appInfo.appKey;
			// The signed string is uid|sid|appId|channel|appKey, with channel from getChannel,
			// e.g. u1|s1|abc|10@2@abc|key; appKey is signed but not sent.
			StringBuilder signContent = new StringBuilder(512);
			signContent.append(uid).append("|");
			signContent.append(sid).append("|");
			signContent.append(appId).append("|");
			signContent.append(channel).append("|");
			signContent.append(appKey);
			
			String sign = SignUtil.sign(signContent.toString().getBytes());

			nsdkLoginParamsJson.put("gameId", appId);
			nsdkLoginParamsJson.put("userId", uid);
			nsdkLoginParamsJson.put("channel", channel);
			nsdkLoginParamsJson.put("sid", sid);
			nsdkLoginParamsJson.put("sign", sign);
		} catch (JSONException e) {
			// A JSON error reports LOGIN_FAILURE at once and starts no request.
			Logger.getInstance().error("doNsdkLogin-->转换签名Json异常：", e);
			logger.debug("Nsdk logined callback :error");
			loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "登陆失败", false));
			return;
		}
		new LoginRequestThread(this, nsdkLoginParamsJson, handler).start();
	}

	/**
	 * 切换完成时回调
	 * 
	 * @param code
	 * @param msg
	 */
	public void onAccountSwitchCallBack(final int code, final String msg) {
		logger.debug("[AccountSwitch] code is " + code
				+ " and the message is " + msg);
		// Clears the shared gate just as the login callback does.
		loginPending = false;
		if (accountSwitchListener != null) {
			accountSwitchListener.callback(code, msg);
		}
	}

	/**
	 * 退出完成时回调
	 * 
	 * @param code
	 * @param msg
	 */
	public void onExitCallBack(final int code, final Void msg) {
		logger.debug("[exit] code is " + code + " and the message is "
				+ msg);
		if (exitListener != null) {
			exitListener.callback(code, msg);
		}
	}

	/**
	 * 支付完成时回调
	 * 
	 * @param code
	 * @param msg
	 */
	public void onPayCallback(final int code, final String msg) {
		logger.debug("[pay] code is " + code + " and the message is "
				+ msg);
		if (payListener != null) {
			payListener.callback(code, msg);
		}
	}

	/**
	 * Used by NSdkExt; platformComponent must already be set.
	 */
	ExtComponent newNSExtComp() {
		return platformComponent.getNSExtComponent();
	}
	
	// 仅启动器渠道需要处理，其他渠道直接返回true
	public boolean lancherOnCreate(Activity activity){
		try {
			// The config loads here so the channel id is known without init having run; a load
			// error is only printed.
			gameConfig.init(activity);
		} catch (NSdkException e) {
			e.printStackTrace();
		}
		boolean isLauncherSuccess = true;
		// Only the launcher channel hands off to LauncherHelper and can return false; any other
		// channel gets true.
		if(LauncherHelper.CHANNEL_ID.equals(getChannelId())){
			logger.debug("lancherOnCreate is called");
			isLauncherSuccess = LauncherHelper.onCreate(activity);
		}
		return isLauncherSuccess;
	}
	
	public void lancherOnNewIntent(Activity activity, Intent data){
		try {
			gameConfig.init(activity);
		} catch (NSdkException e) {
			e.printStackTrace();
		}
		// Same config load and launcher channel check as lancherOnCreate; other channels do
		// nothing.
		if(LauncherHelper.CHANNEL_ID.equals(getChannelId())){
			logger.debug("lancherOnNewIntent is called");
			LauncherHelper.onNewIntent(activity, data);
		}
	}

}
