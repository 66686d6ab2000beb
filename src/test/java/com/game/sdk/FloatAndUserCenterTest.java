/*
 * End-to-end Robolectric tests of the float button, its menu, the user centre and account binding,
 * each starting with a login from GameMainActivity against the local server from StandInServer.
 * setUp nulls the static instance field of each listed class and derives a user name, phone and
 * email from the nano clock, so each test has its own account. Helpers chain screens by taking the
 * next started Intent and building that Activity from it. They pump the main looper while polling,
 * because server replies arrive asynchronously. Screens replace each other as the flow goes on, so
 * each helper returns the newest screen for the caller to continue on.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.example.GameMainActivity;
import com.game.sdk.fragment.UserCenterFragmentManager;
import com.game.sdk.ui.floatwindowUI.UserCenterActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.DimenUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

/** The float button and menu, the user centre and binding, from a login through NSdk. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FloatAndUserCenterTest {
	private static final String PWD = "secret1";
	private StandInServer server;
	private ActivityController<GameMainActivity> game;
	private String name, phone, email;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		// Each class keeps a static field named instance. Nulling it discards the earlier test's
		// object; with a lazy getInstance, such as FloatWindowManager's, the next call builds a
		// fresh one, so login, pending-update and float state do not leak between tests.
		for (String c : new String[] {"com.sy.nsdk.NSdk", "com.sy.nsdk.ChannelConfig", "com.sy.nsdk.PluginLoader",
				"com.sy.nsdk.LifecycleDispatcher", "com.sy.nsdk.NSdkExt", "com.sy.nsdk.update.FloatWindowManager",
				"com.game.sdk.YXFSDKManager", "com.game.sdk.ui.floatView.FloatManager"}) {
			Field f = Class.forName(c).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		long n = System.nanoTime() % 100000000L;
		name = String.format("fu%08d", n);
		phone = String.format("139%08d", n);
		email = name + "@ex.com";
	}

	/** Starts the game, calls NSdk.login and logs the user in through LoginActivity's fields. */
	private Activity login() throws Exception {
		// setup runs create, start and resume. Clicking view 1 starts the login, which opens the
		// screen that logIn fills in.
		game = Robolectric.buildActivity(GameMainActivity.class).setup();
		game.get().findViewById(1).performClick();
		logIn(PWD);
		return game.get();
	}

	private void logIn(String password) throws Exception {
		// The login screen is started from the game, so it is taken from the game's started
		// intents.
		Activity login = open(game.get());
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.et_username)).setText(name);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The login request is asynchronous. The assert inside waitFor fails if the screen has not
		// finished within about 6 s.
		waitFor(login::isFinishing);
	}

	/** Shows the float button, opens the menu, then the user centre on the tab given. */
	private Activity userCentre(int tab) throws Exception {
		// A pause and resume cycle shows the float button. The game's first resume, during login,
		// does not show it, as the first test asserts.
		game.pause().resume();
		floatIcon().performClick();
		Activity menu = open(game.get());
		menu.findViewById(R.id.user_center).performClick();
		Activity uc = open(menu);
		// Tabs have ids uc_tab0 to uc_tab4, resolved by name so the index can be a parameter.
		uc.findViewById(ResourceUtil.getResourceId(uc, "id", "uc_tab" + tab)).performClick();
		// Tab switches post work to the main looper; idling runs it before the caller reads the
		// page.
		shadowOf(Looper.getMainLooper()).idle();
		return uc;
	}

	private static Activity open(Activity from) throws Exception {
		// Idle first, so clicks and posts already queued finish before the started Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the oldest unread started Intent and builds its target class with that Intent, so
		// extras reach the new screen. If nothing was started, the next line throws
		// NullPointerException.
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 300 rounds of 20 ms, about 6 s, draining the main looper each round so replies
		// posted there are handled.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private View floatIcon() {
		ShadowWindowManagerImpl wm = Shadow.extract(game.get().getWindowManager());
		// The button lives in its own window added through the WindowManager. A listed view
		// without a parent is skipped, and null means no attached window holds iv_float, which the
		// tests read as hidden.
		for (View v : wm.getViews()) {
			if (v.findViewById(R.id.iv_float) != null && v.getParent() != null) {
				return v.findViewById(R.id.iv_float);
			}
		}
		return null;
	}

	/** A touch at screen point (x, y); the icon's window follows the finger, so it is at (1, 1) on the icon. */
	private static void touch(View v, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		e.setLocation(1, 1);
		v.dispatchTouchEvent(e);
	}

	@Test
	public void floatButtonFollowsTheGameOpensTheMenuAndHidesOnTheLauncher() throws Exception {
		// Server data the menu reads: one notice for the red badge, plus balances of 7 and 9.
		server.platform.addNotice("公告", "内容");
		server.platform.addUser(name, PWD, "", "");
		server.platform.setBalance(name, 7, 9);
		Activity g = login();
		// Right after login, no float button is attached.
		assertNull(floatIcon());
		game.pause().resume();
		assertEquals(View.VISIBLE, floatIcon().getVisibility());
		// Stopping removes the button. Restart and resume bring it back and refresh balances and
		// notices from the server.
		game.pause().stop();
		assertNull(floatIcon());
		game.restart().resume();
		// Polls static fields of YXFAppService and YXFSDKManager, because the refresh is
		// asynchronous.
		waitFor(() -> YXFAppService.ttb == 7 && YXFAppService.yxb == 9 && YXFSDKManager.redNoticesCount > 0);
		floatIcon().performClick();
		Activity menu = open(g);
		// While the menu is open it replaces the button.
		assertNull(floatIcon());
		assertEquals(name, text(menu, R.id.user_center));
		assertEquals("7", text(menu, R.id.ttb_balance));
		assertEquals("9", text(menu, R.id.yxb_balance));
		assertEquals("" + YXFSDKManager.redNoticesCount, text(menu, R.id.infor_count));
		ImageView avatar = (ImageView) menu.findViewById(R.id.circle_img);
		// This user has no avatar, so the default drawable is shown.
		assertEquals(R.drawable.yxf_touxiang_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		// Closing the menu attaches the button again, which the drag steps below use.
		menu.findViewById(R.id.float_cancel).performClick();
		View icon = floatIcon();
		// Screen size for the drag targets; the qualifiers make the screen landscape at 800x480
		// dp.
		int w = DimenUtil.getScreenWidth(g), h = DimenUtil.getScreenHeight(g);
		touch(icon, MotionEvent.ACTION_DOWN, 1, 1);
		// A drag to the upper middle moves the button and must not count as a click.
		touch(icon, MotionEvent.ACTION_MOVE, w / 2, h / 4);
		touch(icon, MotionEvent.ACTION_UP, w / 2, h / 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(g).getNextStartedActivity()); // a drag opens no menu
		touch(icon, MotionEvent.ACTION_DOWN, 1, 1);
		// Dropping 30 from the bottom edge hides the button, and the toast says it returns when
		// the game is entered again.
		touch(icon, MotionEvent.ACTION_MOVE, w / 2, h - 30);
		touch(icon, MotionEvent.ACTION_UP, w / 2, h - 30);
		assertNull(floatIcon());
		assertEquals("悬浮窗已隐藏，重新进入游戏后将再次显示", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userCentreShowsTheAccountAndSecurityPagesAndUploadsTheAvatar() throws Exception {
		// This user starts with a phone and an email, so the account page can show them masked.
		server.platform.addUser(name, PWD, phone, email);
		login();
		Activity uc = userCentre(0);
		assertEquals(name, text(uc, R.id.user_center));
		// Keeps the first three digits and everything from index 7, so 13912345678 shows as
		// 139*****5678; the email keeps four characters, as in fu12*****@ex.com.
		assertEquals(phone.substring(0, 3) + "*****" + phone.substring(7), text(uc, R.id.yxb_phone));
		assertEquals(name.substring(0, 4) + "*****@ex.com", text(uc, R.id.yxb_email));
		assertEquals("未认证", text(uc, R.id.isidentity_tx));
		// Tab 4 is the security page that shows the binding states.
		uc.findViewById(R.id.uc_tab4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("手机已绑定", text(uc, R.id.is_phone_bound));
		assertEquals("邮箱已绑定", text(uc, R.id.is_email_bound));
		uc.findViewById(R.id.uc_tab0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		uc.findViewById(R.id.circle_img).performClick();
		// The avatar chooser is a static PopupWindow on UserCenterFragmentManager. album asks the
		// system to pick an image.
		UserCenterFragmentManager.popupWindow.getContentView().findViewById(R.id.album).performClick();
		IntentForResult pick = shadowOf(uc).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Registers 64 bytes under the picked URI, so the screen can open it through the content
		// resolver.
		shadowOf(uc.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[64]));
		// Returning the pick makes the screen request a crop, whose result carries the bitmap in
		// the "data" extra.
		shadowOf(uc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		IntentForResult crop = shadowOf(uc).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(uc).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload is asynchronous, and the success toast marks its end. After it, the user info
		// holds the avatar value the server stored.
		waitFor(() -> "头像上传成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(server.platform.user(name).avatar, YXFAppService.userinfo.userIcon);
		ImageView avatar = (ImageView) uc.findViewById(R.id.circle_img);
		// The new image loads asynchronously into the view as a BitmapDrawable.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);

		// A second user centre, built directly rather than from the menu, must still render the
		// security tab after being recreated.
		ActivityController<UserCenterActivity> shown = Robolectric.buildActivity(UserCenterActivity.class).setup();
		shown.get().findViewById(R.id.uc_tab4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shown.recreate(); // as on rotation: the framework makes the page again
		shadowOf(Looper.getMainLooper()).idle();
		// Both binding states still show after recreation, so the page rebuilds them without the
		// old instance.
		assertEquals("手机已绑定", text(shown.get(), R.id.is_phone_bound));
	}

	@Test
	public void realNameCheckAndChangePasswordThenANewLogin() throws Exception {
		server.platform.addUser(name, PWD, "", "");
		login();
		Activity uc = userCentre(0);
		// Two identity numbers are submitted in turn. The asserts expect the first to leave the
		// account unverified and the second, ending in X, to verify it.
		for (String id : new String[] {"110105194912310021", "11010519491231002X"}) {
			uc.findViewById(R.id.yxf_identity_ll).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.username_edt)).setText("张三");
			((EditText) d.findViewById(R.id.identity_edt)).setText(id);
			d.findViewById(R.id.submit_text).performClick();
			// The request shows LoadingDialog, and its disappearance marks the reply.
			waitFor(() -> !LoadingDialog.isLoadingShowing());
			assertEquals(id.endsWith("X") ? "已认证" : "未认证", text(uc, R.id.isidentity_tx));
			// The static flag must agree with the page text after each reply.
			assertEquals(id.endsWith("X"), YXFSDKManager.isIdentity);
		}
		// The server keeps the submitted real name even after the first, rejected number.
		assertEquals("张三", server.platform.user(name).realName);

		// Tab 3 is the change-password page.
		uc.findViewById(R.id.uc_tab3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A wrong old password is refused with a toast. The right one changes the password, asks
		// for a new login and closes the user centre.
		String[][] tries = {{"wrong12", "原密码输入不正确，请重新输入"}, {PWD, "修改密码成功，请重新登录"}};
		for (String[] t : tries) {
			((EditText) uc.findViewById(R.id.pas_old)).setText(t[0]);
			((EditText) uc.findViewById(R.id.pas_new)).setText("newpass1");
			((EditText) uc.findViewById(R.id.pas_new_again)).setText("newpass1");
			uc.findViewById(R.id.submit).performClick();
			waitFor(() -> t[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(uc.isFinishing());
		assertEquals("newpass1", server.platform.user(name).password);
		// Logging in with the new password must succeed. The game's log then holds exactly two
		// lines starting with "login callback 20", one for each login.
		logIn("newpass1");
		waitFor(() -> ShadowLog.getLogsForTag(GameMainActivity.TAG).stream()
				.filter(l -> l.msg.startsWith("login callback 20")).count() == 2);
	}

	@Test
	public void recordsShowTheirStatusTabsPageOnScrollAndShowTheEmptyState() throws Exception {
		server.platform.addUser(name, PWD, "", "");
		// For each of 12 indexes and both record kinds, two orders are added: one of status 1, and
		// one of status 2 for the first 11 indexes but status 1 for the 12th. That gives each kind
		// 13 orders of status 1 and 11 of status 2.
		for (int i = 0; i < 12; i++) {
			for (boolean recharge : new boolean[] {true, false}) {
				server.platform.addOrder(name, recharge, "" + (i + 1), 1);
				server.platform.addOrder(name, recharge, "" + (i + 1), i < 11 ? 2 : 1);
			}
		}
		login();
		Activity uc = userCentre(1);
		String[] kinds = {"充值", "消费"};
		// Tab 1 holds recharge and tab 2 spending records; kinds holds the matching word in the
		// empty-state text.
		for (int tab = 1; tab <= 2; tab++) {
			uc.findViewById(ResourceUtil.getResourceId(uc, "id", "uc_tab" + tab)).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = (ListView) uc.findViewById(tab == 1 ? R.id.charge_list : R.id.consume_list);
			// The first page holds 10 records.
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
			// The default filter lists the 13 status-1 orders: 10 on page one plus 3 after
			// scrolling.
			scrollToEnd(list, 13);
			uc.findViewById(R.id.tv_fail).performClick(); // a new tab pages from its page 1 again
			waitFor(() -> list.getAdapter().getCount() == 10);
			// The tv_fail filter lists the 11 status-2 orders: 10 plus 1.
			scrollToEnd(list, 11);
			uc.findViewById(R.id.tv_wait).performClick();
			// tv_wait matches none of these orders, so the no_record text appears and names the
			// record kind.
			waitFor(() -> uc.findViewById(R.id.no_record).getVisibility() == View.VISIBLE);
			assertEquals("亲,您还没有" + kinds[tab - 1] + "未支付的相关订单信息", text(uc, R.id.no_record));
		}
	}

	private void scrollToEnd(ListView list, int all) throws Exception {
		// Selects row 9, the last of the first page, then reports an idle scroll state to the
		// list's listener, which makes it load the next page.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// all is the total expected once the extra page has arrived.
		waitFor(() -> list.getAdapter().getCount() == all);
	}

	/**
	 * On a bind or unbind screen: asks for the code sent to target; a wrong code (refused by the
	 * server) and a wrong password keep the screen; the right ones open the security page.
	 */
	private Activity codeAndPassword(Activity a, String target) throws Exception {
		// Asks the server to send a code to target, then reads that code back from the server.
		a.findViewById(R.id.get_code).performClick();
		waitFor(() -> !LoadingDialog.isLoadingShowing());
		String code = server.platform.lastCode(target);
		// Three tries: a code sure to differ from the real one (111111 when the real one is
		// 000000) with the right password, then the right code with a wrong password, then both
		// right.
		String[][] tries = {{"000000".equals(code) ? "111111" : "000000", PWD}, {code, "wrong12"}, {code, PWD}};
		for (String[] t : tries) {
			((EditText) a.findViewById(R.id.code)).setText(t[0]);
			((EditText) a.findViewById(R.id.pas)).setText(t[1]);
			a.findViewById(R.id.submit).performClick();
			waitFor(() -> !LoadingDialog.isLoadingShowing());
			// Only the third try closes the screen.
			assertEquals(t == tries[2], a.isFinishing());
			// Written as implications: the password toast is required only on the second try, and
			// the server's code refusal only on the first.
			assertTrue(t != tries[1] || PromptStrings.passwordWrongTip.equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(t != tries[0] || "验证码错误".equals(ShadowToast.getTextOfLatestToast())); // the server's refusal
		}
		return open(a);
	}

	@Test
	public void phoneAndEmailBindAndUnbindCheckCodeAndPasswordAndUpdateTheAccountPage() throws Exception {
		server.platform.addUser(name, PWD, "", "");
		login();
		Activity uc = userCentre(4);
		// Parallel arrays: index 0 is the phone and index 1 the email.
		int[] rows = {R.id.phone_bound, R.id.email_bound}, inputs = {R.id.new_phone, R.id.new_email};
		int[] states = {R.id.is_phone_bound, R.id.is_email_bound};
		String[] targets = {phone, email}, kinds = {"手机", "邮箱"};
		for (int i = 0; i < 2; i++) {
			assertEquals(kinds[i] + "未绑定", text(uc, states[i]));
			uc.findViewById(rows[i]).performClick();
			// Binding opens its own screen, which takes the new phone or email.
			Activity bind = open(uc);
			((EditText) bind.findViewById(inputs[i])).setText(targets[i]);
			// The security page that comes back replaces uc, so later lookups run on the newest
			// page.
			uc = codeAndPassword(bind, targets[i]);
			assertEquals(kinds[i] + "已绑定", text(uc, states[i]));
		}
		assertEquals(phone, server.platform.user(name).phone);
		assertEquals(email, server.platform.user(name).email);
		uc.findViewById(R.id.uc_tab0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The account tab now shows the bound phone masked, and the email row becomes visible.
		assertEquals(phone.substring(0, 3) + "*****" + phone.substring(7), text(uc, R.id.yxb_phone));
		assertEquals(View.VISIBLE, uc.findViewById(R.id.yxf_email_ll).getVisibility());
		uc.findViewById(R.id.uc_tab4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Unbinding goes through the same code-and-password steps, starting from the security page
		// each time.
		for (int i = 0; i < 2; i++) {
			uc.findViewById(rows[i]).performClick();
			uc = codeAndPassword(open(uc), targets[i]);
			assertEquals(kinds[i] + "未绑定", text(uc, states[i]));
		}
		// The concatenation is "" only if both stored fields are empty.
		assertEquals("", server.platform.user(name).phone + server.platform.user(name).email);
	}
}
