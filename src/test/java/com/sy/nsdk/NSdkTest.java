/*
 * Drives the NSdk facade end to end under Robolectric, with SyNSdk chosen as both the sdk and the
 * activity plugin and a StandInServer answering its network calls. Each test begins with setUp,
 * which nulls the singletons by reflection and then rebuilds the channel config and the plugin
 * choice before taking NSdk.getInstance(), so no login, init or plugin state carries over between
 * tests. Each listener answer is appended to calls as "name code data". Asynchronous answers are
 * polled with waitFor, which also drains the main looper so that posted callbacks run. The tests
 * after the error-paths marker feed refused, missing and malformed input.
 */
package com.sy.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.game.example.GameMainActivity;
import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;
import com.sy.nsdk.plugin.AppProxy;
import com.sy.nsdk.sysdk.v1_0_0.SyNSdk;
import com.sy.nsdk.update.FloatWindowManager;
import com.sy.sdk.SySDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The NSdk facade with SyNSdk selected, then its error paths. */
@RunWith(RobolectricTestRunner.class)
public class NSdkTest {
	/**
	 * Every listener answer in arrival order; tests assert by index, so once init has run, index 0
	 * is its answer and later results start at 1.
	 */
	private final List<String> calls = new ArrayList<String>();
	private StandInServer server;
	private Activity activity;
	private NSdk nsdk;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		// Version 0 with no name or notes means the update check after login finds nothing to
		// show; loginChecksForUpdateAndShowsTheNewVersion raises it to make the dialog appear.
		server.nsdk.setNewVersion(0, null, null);
		// Each listed class keeps its singleton in a static field named instance; nulling it makes
		// the next getInstance build a fresh object.
		for (Class<?> c : new Class<?>[] {NSdk.class, ChannelConfig.class, PluginLoader.class,
				LifecycleDispatcher.class, NSdkExt.class, FloatWindowManager.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The channel getters checked in initReportsTenAndChannelGettersReadConfig read their
		// values from this config.
		ChannelConfig.getInstance().init(activity);
		selectPlugin(SyNSdk.class.getName());
		nsdk = NSdk.getInstance();
	}

	/**
	 * Writes the class name under both the sdk and the activity keys of the loader's map, so a
	 * test picks an implementation without any configuration file;
	 * initReportsElevenWhenThePluginCannotBeMade passes a class it cannot build.
	 */
	private static void selectPlugin(String className) {
		PluginLoader.getInstance().pluginClassNames.put("sdk", className);
		PluginLoader.getInstance().pluginClassNames.put("activity", className);
	}

	/**
	 * Data is joined by string concatenation, so a null result shows as "null", as the exit test
	 * expects.
	 */
	private <T> NSdkListener<T> rec(final String name) {
		return (code, data) -> calls.add(name + " " + code + " " + data);
	}

	/**
	 * Polls up to 300 times at 10 ms (about 3 seconds), idling the main looper each round so work
	 * posted back from network threads runs; on timeout it fails with the calls list as the
	 * message.
	 */
	private void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(calls.toString(), done.getAsBoolean());
	}

	private void await(String prefix) throws InterruptedException {
		waitFor(() -> calls.stream().anyMatch(c -> c.startsWith(prefix)));
	}

	private static boolean logged(String text) {
		return ShadowLog.getLogsForTag("NSdk").stream().anyMatch(item -> item.msg.startsWith(text));
	}

	private void init(String appKey) throws Exception {
		NSAppInfo info = new NSAppInfo();
		info.appId = "1001";
		info.appKey = appKey;
		nsdk.init(activity, info, rec("init"));
	}

	private NSLoginResult login() throws Exception {
		// A one-element array lets the lambda hand its data back, since a captured local must stay
		// effectively final.
		final NSLoginResult[] result = new NSLoginResult[1];
		nsdk.login(activity, (code, data) -> {
			calls.add("login " + code + " " + data);
			result[0] = data;
		});
		await("login ");
		return result[0];
	}

	/**
	 * Every field the pay checks look at holds a usable value; payFieldChecksToastAndStop spoils
	 * one at a time.
	 */
	private static NSPayInfo payInfo(String uid) {
		NSPayInfo p = new NSPayInfo();
		p.gameName = "game";
		p.productId = "gem_60";
		p.productName = "60 gems";
		p.productDesc = "60 gems";
		p.uid = uid;
		p.roleId = "r1";
		p.roleName = "hero";
		p.price = 600;
		// The chained assignment sets ratio, buyNum, coinNum and serverId all to 1.
		p.ratio = p.buyNum = p.coinNum = p.serverId = 1;
		return p;
	}

	@Test
	public void initReportsTenAndChannelGettersReadConfig() throws Exception {
		init(StandInServer.APP_KEY);
		// Asserted right after init with no wait, so the code-10 answer must arrive synchronously.
		assertEquals("[init 10 初始化成功]", calls.toString());
		assertEquals("1", nsdk.getChannelId());
		assertEquals("0", nsdk.getSubChannelId());
		// Channel id, sub-channel id and app id joined by '@': "1", "0" and "1001" give
		// "1@0@1001".
		assertEquals("1@0@1001", nsdk.getChannel());
		assertEquals("1001", nsdk.getAppId());
		assertEquals("2.4", nsdk.getSdkVersion());
		// The -1 limit keeps trailing empty fields, so the count of 5 holds even when the last
		// fields are blank.
		String[] ext = nsdk.getExt(activity).split("\\|", -1);
		assertEquals(5, ext.length);
		assertEquals("1.0", ext[0]);
		assertEquals(Activity.class.getName(), ext[2]);
	}

	@Test
	public void loginIsVerifiedByTheServer() throws Exception {
		init(StandInServer.APP_KEY);
		NSLoginResult user = login();
		assertTrue(calls.toString(), calls.get(1).startsWith("login 20"));
		assertTrue(user.uid.matches("\\d+"));
		// The same shape as the SySDK login token, a UUID with its dashes removed: 32 lowercase
		// hex digits.
		assertTrue(user.sid.matches("[0-9a-f]{32}"));
	}

	@Test
	public void payOrdersThenHandsTheOrderIdToTheChannel() throws Exception {
		init(StandInServer.APP_KEY);
		String uid = login().uid;
		// The server map may still hold orders from earlier tests, so the new order is found as
		// the difference from this snapshot.
		Set<String> before = new HashSet<String>(server.nsdk.orders.keySet());
		nsdk.pay(activity, payInfo(uid), rec("pay"));
		// Only the server thread has to record the order, so this loop sleeps without idling the
		// looper.
		for (int i = 0; i < 300 && server.nsdk.orders.size() == before.size(); i++) {
			Thread.sleep(10);
		}
		Set<String> created = new HashSet<String>(server.nsdk.orders.keySet());
		created.removeAll(before);
		String cpOrderId = created.iterator().next();
		assertEquals(uid, server.nsdk.orders.get(cpOrderId).getString("uid"));
		// Code 500 marks the order paid; without it, SySDK.startTestPay would answer 501 and the
		// pay would not succeed.
		SySDK.setPayResult(cpOrderId, 500);
		await("pay ");
		// Index 2 follows the init and login entries.
		assertEquals("pay 30 支付成功", calls.get(2));
	}

	@Test
	public void submitGameInfoStripsTheUidPrefix() throws Exception {
		init(StandInServer.APP_KEY);
		NSRoleInfo role = new NSRoleInfo();
		role.uid = "s1_1001";
		nsdk.submitGameInfo(activity, role);
		// The part of the uid up to and including the underscore is dropped, and the change is
		// written into the passed NSRoleInfo itself.
		assertEquals("1001", role.uid);
	}

	@Test
	public void accountSwitchReportsSixtyThenLogsInAgain() throws Exception {
		init(StandInServer.APP_KEY);
		nsdk.setAccountSwitchListener(rec("switch"));
		login();
		nsdk.accountSwitch(activity);
		// Four entries are expected: init, the first login, the switch answer and the login that
		// follows the switch.
		waitFor(() -> calls.size() == 4);
		assertEquals("switch 60 注销账号成功", calls.get(2));
		assertTrue(calls.get(3).startsWith("login 20"));
	}

	@Test
	public void exitAsksThenReportsFiftyOrFiftyOne() throws Exception {
		init(StandInServer.APP_KEY);
		nsdk.exit(activity, rec("exit"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		nsdk.exit(activity, rec("exit"));
		// The negative button is expected to answer 51 and the positive one 50, in the order the
		// list asserts; the idle below runs the posted answer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[init 10 初始化成功, exit 51 null, exit 50 null]", calls.toString());
	}

	@Test
	public void toolBarAndPlatformReachThePlugin() throws Exception {
		init(StandInServer.APP_KEY);
		nsdk.hideToolBar(activity);
		nsdk.showToolBar(activity);
		nsdk.platform(activity);
		// The plugin's toolbar and platform methods are observed only through lines logged under
		// the NSdk tag.
		assertTrue(logged("hideToolBar:") && logged("showToolBar:") && logged("platform:"));
	}

	@Test
	public void loginChecksForUpdateAndShowsTheNewVersion() throws Exception {
		init(StandInServer.APP_KEY);
		login();
		waitFor(() -> logged("强更检测完毕，无强更"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		server.nsdk.setNewVersion(2, "2.0", "new levels");
		login();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("发现新版本 2.0", dialog.getTitle().toString());
		assertTrue(dialog.getMessage().toString(), dialog.getMessage().toString().contains("new levels")
				&& dialog.getMessage().toString().contains("/download/com.game.sdk-2.0.apk"));
	}

	@Test
	public void lifecycleIsForwardedToThePlugin() throws Exception {
		init(StandInServer.APP_KEY);
		login();
		nsdk.onDestroy(activity); // SyNSdk ends the SDK session: its next login is refused
		login();
		// Index 1 is the login before onDestroy and index 2 the one after it; SySDK's destroy
		// clears its app settings, so its login answers 301, which becomes 21.
		assertTrue(calls.toString(), calls.get(1).startsWith("login 20") && calls.get(2).startsWith("login 21"));
	}

	/**
	 * NSdkApplication builds the proxy from the class name it finds in meta-data, so the test
	 * never holds the instance and reads the record from a static list.
	 */
	public static class RecordingProxy implements AppProxy {
		static final List<String> calls = new ArrayList<String>();

		public void setChannelConfig(Map<String, String> config) {
			calls.add("config " + config.get("appid"));
		}

		public void attachBaseContext(Application app, Context base) {
			calls.add("attach");
		}

		public void onConfigurationChanged(Application app, Configuration config) {
			calls.add("configuration");
		}

		public void onCreate(Application app) {
			calls.add("create");
		}

		public void onTerminate(Application app) {
			calls.add("terminate");
		}
	}

	@Test
	public void applicationForwardsToTheProxyNamedByMetaData() {
		Application app = RuntimeEnvironment.getApplication();
		// Puts the proxy's class name under the NSdkAppProxySY meta-data key of the package info
		// that Robolectric serves.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("NSdkAppProxySY", RecordingProxy.class.getName());
		NSdkApplication application = new NSdkApplication();
		application.attachBaseContext(app);
		application.onCreate();
		application.onConfigurationChanged(new Configuration());
		application.onTerminate();
		// setChannelConfig must come before attach and must carry the channel's appid, "1001".
		assertEquals("[config 1001, attach, create, configuration, terminate]", RecordingProxy.calls.toString());
	}

	@Test
	public void splashSetsOrientationThenOpensTheGame() {
		Activity splash = Robolectric.buildActivity(NSdkSplashActivity.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, splash.getRequestedOrientation());
		// Advances the looper 3 seconds so that the delayed start of the game activity runs.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void h5PageLoadsUrlAndBackWhileWaitingCancelsThePay() throws Exception {
		init(StandInServer.APP_KEY);
		nsdk.pay(activity, payInfo("1"), rec("pay"));
		await("pay ");
		Intent intent = new Intent(activity, NsdkH5WebView.class).putExtra("url", "http://127.0.0.1:18080/h5page");
		NsdkH5WebView page = Robolectric.buildActivity(NsdkH5WebView.class, intent).setup().get();
		WebView web = page.webView;
		assertEquals("http://127.0.0.1:18080/h5page", shadowOf(web).getLastLoadedUrl());
		// Robolectric loads no page, so onPageFinished is called directly; it must dismiss the
		// progress dialog.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:18080/h5page");
		assertFalse(page.progressDialog.isShowing());
		((H5JsInterface) shadowOf(web).getJavascriptInterface("webview")).setPayStatus("12");
		shadowOf(Looper.getMainLooper()).idle();
		// After setPayStatus("12") through the webview interface, the back key must end the
		// earlier pay with 32.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("pay 32 支付取消", calls.get(calls.size() - 1));
	}

	@Test
	public void vipInfoWithoutVipServiceAnswersFortyOne() throws Exception {
		init(StandInServer.APP_KEY);
		NSdkExt.getInstance().getVipInfo(activity, "1", rec("vip"));
		// The selected channel has no VIP service, so the answer is 41.
		assertEquals("vip 41 该渠道不支持", calls.get(1));
	}

	@Test
	public void launcherHooksActOnlyForTheLauncherChannel() {
		// A non-launcher channel returns true at once; the launcher channel returns false until
		// lancherOnNewIntent receives an intent carrying a session extra.
		assertTrue(nsdk.lancherOnCreate(activity));
		ChannelConfig.getInstance().channelId = "launcher";
		assertFalse(nsdk.lancherOnCreate(activity));
		Intent fromLauncher = new Intent().putExtra("session", "s1");
		nsdk.lancherOnNewIntent(activity, fromLauncher);
		assertTrue(nsdk.lancherOnCreate(activity));
	}

	// ---- error paths

	@Test
	public void initReportsElevenWhenThePluginCannotBeMade() throws Exception {
		// The loader cannot turn this class into a plugin, so init answers 11 instead of 10.
		selectPlugin("com.sy.nsdk.core.NSdkBase");
		init(StandInServer.APP_KEY);
		assertEquals("[init 11 初始化失败]", calls.toString());
	}

	@Test
	public void nullArgumentsThrow() {
		NSAppInfo info = new NSAppInfo();
		assertThrows(Exception.class, () -> nsdk.init(null, info, rec("init")));
		assertThrows(Exception.class, () -> nsdk.init(activity, null, rec("init")));
		assertThrows(Exception.class, () -> nsdk.init(activity, info, null));
		assertThrows(Exception.class, () -> nsdk.exit(activity, null));
	}

	@Test
	public void callsBeforeInitDoNothing() throws Exception {
		nsdk.login(activity, rec("login"));
		nsdk.pay(activity, payInfo("1"), rec("pay"));
		// The sleep and the 2 seconds of looper time give any stray network answer room to arrive
		// before the list is checked as empty.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertTrue(calls.toString(), calls.isEmpty());
	}

	@Test
	public void aWrongAppKeyIsRefusedAtLoginAndAtOrder() throws Exception {
		init("wrong-key");
		login();
		// The app key is checked by the server both at login and at order time, so both paths
		// refuse it.
		assertEquals("login 21 uid=null, sid=null, msg=登陆失败, success=false", calls.get(1));
		nsdk.pay(activity, payInfo("1"), rec("pay"));
		await("pay ");
		assertEquals("pay 31 下单失败", calls.get(2));
	}

	@Test
	public void payFieldChecksToastAndStop() throws Exception {
		init(StandInServer.APP_KEY);
		NSPayInfo noName = payInfo("1");
		noName.gameName = "";
		NSPayInfo noPrice = payInfo("1");
		noPrice.price = 0;
		NSPayInfo badLevel = payInfo("1");
		badLevel.roleLevel = -1;
		NSPayInfo[] bad = {noName, noPrice, badLevel};
		String[] toasts = {"gameName不能为空", "price传值不能为0", "roleLevel传值不能为0"};
		int orders = server.nsdk.orders.size();
		for (int i = 0; i < bad.length; i++) {
			// A null listener is enough here, because each check toasts and stops before any
			// answer is sent.
			nsdk.pay(activity, bad[i], null);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		assertThrows(Exception.class, () -> nsdk.pay(activity, null, rec("pay")));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// No order reached the server, and the only entry is the one from init.
		assertEquals(orders, server.nsdk.orders.size());
		assertEquals(1, calls.size());
	}
}
