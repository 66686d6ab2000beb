/*
 * Logs a fresh account in through NSdk before each test, then drives the float menu's pages, the
 * role reports, sharing and the in-game purchase against StandInServer. setUp resets the server
 * and the cached singletons, registers a unique user, runs init and login, and waits until the
 * server has received a redNotices request. The tests read results in three places: the
 * started-activity queue through next and started, the toasts and clipboard, and the request
 * bodies the server recorded through sent.
 */
package com.game.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.game.sdk.domain.CloseWindowJavaScriptInterface;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.floatwindowUI.*;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.wxapi.WXEntryActivity;
import com.sy.nsdk.NSdk;
import com.sy.nsdk.NSdkSplashActivity;
import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The float menu's pages, the role reports and the in-game purchase from an NSdk login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuPagesTest {
	/**
	 * Holds init and login callbacks; payOpensChargeAndReportsUnpaidThenPaid reads the uid back
	 * from the "login 20 <uid>" entry.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private StandInServer server;
	private Activity game;
	private String user;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		// Resets the server's platform data, which the request counts below are checked against.
		server.platform.reset();
		for (String c : new String[] {"com.sy.nsdk.NSdk", "com.sy.nsdk.ChannelConfig", "com.sy.nsdk.PluginLoader",
				"com.sy.nsdk.LifecycleDispatcher", "com.sy.nsdk.NSdkExt", "com.sy.nsdk.update.FloatWindowManager",
				"com.game.sdk.YXFSDKManager", "com.game.sdk.ui.floatView.FloatManager",
				"com.game.sdk.db.dao.UserLoginInfoDao"}) {
			// Besides the login singletons, the float manager and the login DAO are listed too;
			// nulling their instance fields drops objects that an earlier test left behind.
			ReflectionHelpers.setStaticField(Class.forName(c), "instance", null);
		}
		// At most eight digits from nanoTime keep the account name unique for each run.
		user = "menu" + System.nanoTime() % 100000000;
		server.platform.addUser(user, "secret1", null, null);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		NSAppInfo info = new NSAppInfo();
		info.appId = "1001";
		info.appKey = StandInServer.APP_KEY;
		NSdk.getInstance().init(game, info, (code, data) -> calls.add("init " + code));
		NSdk.getInstance().login(game, (code, data) -> calls.add("login " + code + " " + data.uid));
		Activity login = next(LoginActivity.class);
		idle();
		((EditText) login.findViewById(R.id.et_username)).setText(user);
		((EditText) login.findViewById(R.id.et_pwd)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// Waits for the success callback, then for the server to have received a redNotices
		// request, so every test starts after the red-notice fetch was sent.
		waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("login 20")));
		waitFor(() -> !sent("redNotices").isEmpty());
	}

	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs up to 400 rounds of 20 ms, about eight seconds; the final idle runs anything the
		// last check left queued before the assertion.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		idle();
		assertTrue(done.getAsBoolean());
	}

	/** Opens the activity started last (it must be cls). */
	private static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Takes the next queued start, or null when none is queued, without building the activity; the
	 * start is consumed.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Clicks a view, drains the looper so the click's start is queued, then builds that activity.
	 */
	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		idle();
		return next(cls);
	}

	/**
	 * The root is either an Activity or a View, such as a list row or a pager page; anything else
	 * fails the cast.
	 */
	private static String text(Object root, int id) {
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/**
	 * Returns the text of the first item of the primary clip, where the pages' copy buttons put
	 * their text.
	 */
	private static String clip() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** The bodies of the requests sent with that wrapper key, in order. */
	private List<JSONObject> sent(String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// Locks the recorded list while copying it, so the server cannot append to it in the
		// middle of the loop.
		synchronized (server.platform.received) {
			for (JSONObject o : server.platform.received) {
				if (o.has(key)) {
					list.add(o.optJSONObject(key));
				}
			}
		}
		return list;
	}

	private static FloatActivity menu() {
		return Robolectric.buildActivity(FloatActivity.class).setup().get();
	}

	@Test
	public void submitGameInfoSendsTheMappedReportsAndDestroyLogsOut() throws Exception {
		// Each pair is a dataType to send and the sorted report types expected for it; dataType 2
		// leads to two reports, types 1 and 2.
		String[][] cases = {{"1", "[3]"}, {"2", "[1, 2]"}, {"3", "[4]"}, {"4", "[5]"}};
		for (String[] c : cases) {
			int before = sent("userGameInfo").size();
			NSRoleInfo role = new NSRoleInfo();
			role.uid = "s1_" + user;
			role.dataType = c[0];
			role.roleName = "hero";
			role.zoneName = "zone1";
			NSdk.getInstance().submitGameInfo(game, role);
			// Counts the expected reports from the string; "[1, 2]", for example, splits at its
			// comma into 2.
			int n = c[1].split(",").length;
			waitFor(() -> sent("userGameInfo").size() == before + n);
			List<Integer> types = new ArrayList<Integer>();
			// Only the reports after before belong to this call; they are sorted because the two
			// reports for dataType 2 may arrive in either order.
			for (JSONObject o : sent("userGameInfo").subList(before, before + n)) {
				assertEquals(user + " hero zone1", o.getString("username") + " " + o.getString("roleName") + " "
						+ o.getString("serverName"));
				types.add(o.getInt("type"));
			}
			Collections.sort(types);
			assertEquals(c[1], types.toString());
		}
		NSRoleInfo other = new NSRoleInfo();
		other.uid = user;
		// dataType 9 maps to no report, so the total stays at 1+2+1+1=5.
		other.dataType = "9";
		NSdk.getInstance().submitGameInfo(game, other);
		// onDestroy sends exactly one loginOut naming the user.
		NSdk.getInstance().onDestroy(game);
		waitFor(() -> sent("loginOut").size() == 1);
		assertEquals(user, sent("loginOut").get(0).getString("username"));
		assertEquals(5, sent("userGameInfo").size());
	}

	@Test
	public void giftsListDetailPickUpCopyAndNoneLeft() throws Exception {
		// Adds one gift with 5 left and one with none; addGift returns the id that is used for the
		// empty gift below.
		server.platform.addGift("新手礼包", "金币x100", 5);
		String emptyId = server.platform.addGift("绝版礼包", "神兽", 0);
		GiftActivity gifts = open(menu(), R.id.gift, GiftActivity.class);
		ViewPager pager = gifts.findViewById(R.id.viewPager);
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
		ListView list = pager.getChildAt(0).findViewById(R.id.gift_list);
		// Page 0's count shows two gifts; page 1, the pick-up log, shows zero before any pick-up.
		assertEquals("2", text(pager.getChildAt(0), R.id.num));
		assertEquals("0", text(pager.getChildAt(1), R.id.num));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新手礼包", text(row, R.id.tv_gift_title));
		row.performClick();
		GiftItemActivity item = next(GiftItemActivity.class);
		// The details load asynchronously, and the title shows once they arrive, with 5 remaining.
		waitFor(() -> text(item, R.id.game_name).equals("新手礼包"));
		assertEquals("5", text(item, R.id.num));
		item.findViewById(R.id.get).performClick();
		waitFor(() -> !text(item, R.id.code).isEmpty());
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		String code = text(item, R.id.code);
		item.findViewById(R.id.copy).performClick();
		// The copy button puts exactly the shown code on the clipboard.
		assertEquals(code, clip());

		item.findViewById(R.id.title_cancel).performClick();
		idle();
		// Closing the detail starts GiftActivity again, which is built from that intent.
		ActivityController<GiftActivity> shown = Robolectric.buildActivity(GiftActivity.class, started()).setup();
		for (int i = 0; i < 2; i++) { // then again as the framework recreates it, on rotation
			ViewPager pager2 = shown.get().findViewById(R.id.viewPager);
			waitFor(() -> pager2.getAdapter() != null && pager2.getChildCount() == 2);
			// cunhao switches the pager to the log page, whose first row shows the code just
			// picked up.
			shown.get().findViewById(R.id.cunhao).performClick();
			assertEquals(1, pager2.getCurrentItem());
			ListView logs = pager2.getChildAt(1).findViewById(R.id.gift_list);
			assertEquals("激活码：" + code, text(logs.getAdapter().getView(0, null, logs), R.id.tv_log_code));
			assertEquals("2", text(pager2.getChildAt(0), R.id.num));
			// The second pass runs on the recreated activity, and both passes need the same pages
			// and counts.
			shown.recreate();
		}

		// Built straight from an intent that carries the empty gift's id under giftInfoId.
		GiftItemActivity none = Robolectric.buildActivity(GiftItemActivity.class,
				new Intent().putExtra("giftInfoId", emptyId)).setup().get();
		waitFor(() -> text(none, R.id.game_name).equals("绝版礼包"));
		assertEquals("已领完", text(none, R.id.get));
		none.findViewById(R.id.get).performClick();
		assertEquals("剩余数量为零", ShadowToast.getTextOfLatestToast());
		// The empty gift's button only shows a toast, so the single pick-up request is the earlier
		// one.
		assertEquals(1, sent("userPickUpGif").size());
	}

	@Test
	public void noticesPageOnScrollAndViewingOneLowersTheRedCount() throws Exception {
		NoticeActivity empty = open(menu(), R.id.notice, NoticeActivity.class);
		// With no notices on the server, the empty view shows.
		waitFor(() -> empty.findViewById(R.id.no_notice).getVisibility() == View.VISIBLE);
		for (int i = 1; i <= 12; i++) {
			server.platform.addNotice("公告" + i, "内容" + i);
		}
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		ListView list = notices.findViewById(R.id.mylist);
		// The first load holds 10 of the 12 notices.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		list.setSelection(9);
		idle();
		// After the last loaded row is selected, the list's own scroll listener, read from its
		// private field, is called with the idle state; that loads the remaining 2.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 12);
		list.performItemClick(null, 0, 0);
		NoticeItemActivity item = next(NoticeItemActivity.class);
		// Row 0 is the newest notice, number 12.
		assertEquals("公告12", text(item, R.id.title));
		// Viewing it brings the red count to 11 and reports notice id 12 to the server.
		waitFor(() -> YXFSDKManager.redNoticesCount == 11);
		assertEquals("12", sent("userViewNotice").get(0).getString("noticeid"));
		assertEquals("11", text(menu(), R.id.infor_count));
		YXFAppService.userinfo = null; // e.g. the app process was restarted on the menu
		// Without a logged-in user, the menu hides its user center.
		assertEquals(View.GONE, menu().findViewById(R.id.user_center_ll).getVisibility());
	}

	@Test
	public void customerServiceStartsEachContact() {
		// Registers a launcher activity for the WeChat package so that a launch intent for it
		// resolves.
		ResolveInfo wechat = new ResolveInfo();
		wechat.activityInfo = new ActivityInfo();
		wechat.activityInfo.packageName = "com.tencent.mm";
		wechat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), wechat);
		CustomerServiceActivity service = open(menu(), R.id.customer_service, CustomerServiceActivity.class);
		service.findViewById(R.id.kefu_qq_ll).performClick();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001", started().getDataString());
		service.findViewById(R.id.kefu_phone).performClick();
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL + " tel:400-000-0001", dial.getAction() + " " + dial.getDataString());
		service.findViewById(R.id.kefu_wechat_ll).performClick();
		assertEquals("com.tencent.mm", started().getPackage());
		// The WeChat contact also copies this account name to the clipboard.
		assertEquals("gamesdk_service", clip());
		service.findViewById(R.id.kefu_net).performClick();
		assertEquals("http://www.sdkportal.example", started().getDataString());
		// Every way back leads to FloatActivity: the cancel button, and back pressed on a screen
		// built without extras.
		open(service, R.id.title_cancel, FloatActivity.class);
		Robolectric.buildActivity(CustomerServiceActivity.class).setup().get().onBackPressed(); // no "to" extra
		next(FloatActivity.class);
		open(Robolectric.buildActivity(CustomerServiceActivity.class).setup().get(), R.id.title_cancel, FloatActivity.class);
	}

	/** Checks the page's address, then closes it from the page's script (ttw_w) back to the menu. */
	private static void loadsThenClosesByScript(Activity page, String url) {
		WebView view = page.findViewById(R.id.wv_content);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		((CloseWindowJavaScriptInterface) shadowOf(view).getJavascriptInterface("ttw_w")).closeWindow();
		idle();
		assertTrue(page.isFinishing());
		next(FloatActivity.class);
	}

	@Test
	public void rechargeAndForumOpenTheirPagesAndTheJsCloseReturnsToTheMenu() {
		ChooseChargeActivity choose = open(menu(), R.id.charge, ChooseChargeActivity.class);
		// Every payment page gets the same query: username, appid 1001, gameid 2001 and agent.
		String query = "?username=" + user + "&appid=1001&gameid=2001&agent=default";
		// The two choices open ChargeWebActivity on two different payment paths.
		loadsThenClosesByScript(open(choose, R.id.gamepay_type, ChargeWebActivity.class),
				"http://api.paycenter.example/apppay/zypay.php" + query);
		loadsThenClosesByScript(open(choose, R.id.fan, ChargeWebActivity.class),
				"http://api.paycenter.example/apppay/pay2.php" + query);
		// With choice 0, the menu's charge button skips ChooseChargeActivity and opens the payment
		// page on another host.
		YXFAppService.userinfo.choice = "0";
		loadsThenClosesByScript(open(menu(), R.id.charge, ChargeWebActivity.class),
				"http://api.gamesdk.example/apppay/pay2.php" + query);
		// The forum page uses the same query on a local address.
		loadsThenClosesByScript(open(menu(), R.id.forum, ForumActivity.class), "http://127.0.0.1:18080/bbs" + query);
	}

	@Test
	public void shareShowsAndCopiesTheLinkThenReportsEachOutcome() throws Exception {
		UserInfo me = YXFAppService.userinfo;
		// The server refuses a blank UserInfo, so the page shows a toast and keeps its share
		// button disabled.
		YXFAppService.userinfo = new UserInfo(); // an account the server does not know: the link is refused
		ShareActivity refused = Robolectric.buildActivity(ShareActivity.class).setup().get();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refused.findViewById(R.id.submit).isEnabled());
		YXFAppService.userinfo = me;
		ShareActivity share = open(menu(), R.id.share, ShareActivity.class);
		waitFor(() -> !text(share, R.id.link).isEmpty());
		// The expected link joins the server's userid for the account with gameid 2001.
		String url = "http://127.0.0.1:18080/sdk/share?uid=" + server.platform.user(user).userid + "&gameid=2001";
		assertEquals(url, text(share, R.id.link));
		int[] results = {ShareSDK.COMPLETE, ShareSDK.ERROR, ShareSDK.CANCEL};
		int[] platforms = {R.id.wechat, R.id.qq, R.id.wechatmoments};
		String[] toasts = {"分享成功", "分享失败", "分享取消"};
		// Each round pairs one platform with one outcome, set beforehand through
		// ShareSDK.nextResult; the dialog closes, the matching toast shows and the menu is started
		// again.
		for (int i = 0; i < 3; i++) {
			share.findViewById(R.id.submit).performClick();
			// Pressing share first copies the message with the link and a trailing space.
			assertEquals("我在玩游戏2001，快来一起玩：" + url + " ", clip());
			Dialog dialog = ShadowDialog.getLatestDialog();
			ShareSDK.nextResult = results[i];
			dialog.findViewById(platforms[i]).performClick();
			idle();
			assertFalse(dialog.isShowing());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			next(FloatActivity.class);
		}
		// A WeChat show request shows its extra info in a toast; a get request starts
		// NSdkSplashActivity instead.
		Intent show = new Intent().putExtra(WechatHandlerActivity.EXTRA_REQUEST, WechatHandlerActivity.REQUEST_SHOW)
				.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "room 7");
		Robolectric.buildActivity(WXEntryActivity.class, show).setup();
		assertEquals("room 7", ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra(WechatHandlerActivity.EXTRA_REQUEST, WechatHandlerActivity.REQUEST_GET)).setup();
		assertEquals(NSdkSplashActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void payOpensChargeAndReportsUnpaidThenPaid() throws Exception {
		// substring(9) drops the nine characters of "login 20 ", which leaves the uid.
		String uid = calls.stream().filter(c -> c.startsWith("login 20")).findFirst().get().substring(9);
		NSPayInfo p = new NSPayInfo();
		p.gameName = "game";
		p.productId = "gem_60";
		p.productName = "60 gems";
		p.productDesc = "60 shiny gems";
		p.uid = uid;
		p.roleId = "r1";
		p.roleName = "hero";
		// A price of 600 is shown as 6元, so the price counts hundredths.
		p.price = 600;
		p.ratio = p.buyNum = p.coinNum = p.serverId = 1;
		List<String> pays = new ArrayList<String>();
		// Round one, with a balance of 0, fails; round two, with 10, goes through.
		for (int balance : new int[] {0, 10}) {
			server.platform.setBalance(user, balance, 0);
			NSdk.getInstance().pay(game, p, (code, msg) -> pays.add(code + " " + msg));
			// pay opens the charge screen asynchronously, so the test waits for a queued start
			// without consuming it.
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			ChargeActivity charge = next(ChargeActivity.class);
			assertEquals("60 gems 60 shiny gems 6元", text(charge, R.id.tv_product) + " " + text(charge, R.id.tv_desc)
					+ " " + text(charge, R.id.tv_money));
			if (balance == 0) {
				// Only the first round visits customer service; pressing back returns to a charge
				// screen that shows the same amount.
				CustomerServiceActivity service = open(charge, R.id.tv_kefu, CustomerServiceActivity.class);
				service.onBackPressed();
				charge = next(ChargeActivity.class);
				assertEquals("6元", text(charge, R.id.tv_money));
			}
			charge.findViewById(R.id.btn_pay).performClick();
			// Expects one callback after the first pay and two after the second.
			waitFor(() -> pays.size() == (balance == 0 ? 1 : 2));
		}
		assertEquals("[31 支付失败余额不足, 35 支付等待中]", pays.toString());
		// The 10 set by setBalance, less the 6 paid, leaves 4 in ptb.
		assertEquals(4, server.platform.user(user).ptb);
	}
}
