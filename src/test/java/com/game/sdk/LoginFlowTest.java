/*
 * Walks the login-side screens that NSdk.login opens, using the accounts, codes and requests that
 * StandInServer's platform holds. setUp clears the cached singletons and waits for init's code 10.
 * Each test then chains the helpers: login starts a LoginActivity, next builds whatever activity
 * was started last, smsCode fetches the code the server recorded, and loginResult or
 * assertLoggedIn read the NSdk callbacks collected in calls. The tests cover account login with
 * remember and quick login, phone login by SMS code, the three register tabs and password reset by
 * phone or email, including the server's refusals.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.db.dao.UserLoginInfoDao;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.mainUI.ChooseUserActivity;
import com.game.sdk.ui.mainUI.FPEmailActivity;
import com.game.sdk.ui.mainUI.FPPhoneActivity;
import com.game.sdk.ui.mainUI.FPResultActivity;
import com.game.sdk.ui.mainUI.ForgetPasActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.mainUI.RegisterActivity;
import com.game.sdk.ui.mainUI.TelLoginActivity;
import com.game.sdk.util.LoadingDialog;
import com.sy.nsdk.NSdk;
import com.sy.nsdk.bean.NSAppInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The game SDK's login, phone login, register and forgot-password screens, from NSdk.login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LoginFlowTest {
	/**
	 * Holds init and login callbacks as strings, e.g. "init 10" or "login 20 <uid> <msg>";
	 * loginResult reads new entries by their index.
	 */
	private final List<String> calls = new ArrayList<String>();
	private StandInServer server;
	private Activity game;
	/**
	 * The remainder of nanoTime, at most eight digits, is appended to names and numbers so that
	 * each run's accounts differ on the shared server; "139" plus eight digits makes an
	 * eleven-digit phone.
	 */
	private String id = Long.toString(System.nanoTime() % 100000000);

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		for (String c : new String[] {"com.sy.nsdk.NSdk", "com.sy.nsdk.ChannelConfig", "com.sy.nsdk.PluginLoader",
				"com.sy.nsdk.LifecycleDispatcher", "com.sy.nsdk.NSdkExt", "com.sy.nsdk.update.FloatWindowManager",
				"com.game.sdk.YXFSDKManager"}) {
			Field f = Class.forName(c).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		game = Robolectric.buildActivity(Activity.class).setup().get();
		NSAppInfo info = new NSAppInfo();
		info.appId = "1001";
		info.appKey = StandInServer.APP_KEY;
		NSdk.getInstance().init(game, info, (code, msg) -> calls.add("init " + code));
		// Later logins need init to have finished, so setUp blocks until its code 10 arrives.
		waitFor(() -> calls.contains("init 10"));
	}

	private void waitFor(BooleanSupplier ok) throws InterruptedException {
		// Runs at most 600 rounds of draining the main looper and sleeping 20 ms, about twelve
		// seconds in all, which gives network replies time to arrive.
		for (int i = 0; i < 600 && !ok.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The failure message carries the collected callbacks and the latest toast, to show what
		// had happened when the wait timed out.
		assertTrue(calls + " " + ShadowToast.getTextOfLatestToast(), ok.getAsBoolean());
	}

	/** NSdk.login; returns the screen it opens. */
	private LoginActivity login() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // NSdk ends a login left pending
		NSdk.getInstance().login(game, (code, r) -> calls.add("login " + code + " " + r.uid + " " + r.msg));
		shadowOf(Looper.getMainLooper()).idle();
		return next(LoginActivity.class);
	}

	private <T extends Activity> T next(Class<T> cls) {
		// Takes, and so consumes, the next queued start from the application shadow, then builds
		// the activity from that same intent so that its extras reach the screen.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits for the next NSdk login callback and returns it. */
	private String loginResult() throws InterruptedException {
		// Records the list size first, so the returned entry is the first callback after the call
		// and not an older one.
		int n = calls.size();
		waitFor(() -> calls.size() > n);
		return calls.get(n);
	}

	private void assertLoggedIn(Activity screen) throws InterruptedException {
		String r = loginResult();
		// Expects code 20, a numeric uid and the success message; the uid digits vary by account.
		assertTrue(r, r.matches("login 20 \\d+ 登陆成功"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void accountLoginRemembersQuickLogsInAndPicksSavedAccounts() throws Exception {
		String one = "acc" + id, two = "bcc" + id;
		server.platform.addUser(one, "secret1", null, null);
		server.platform.addUser(two, "secret2", null, null);
		LoginActivity screen = login();
		type(screen, R.id.et_username, one);
		type(screen, R.id.et_pwd, "wrong11");
		click(screen, R.id.btn_login);
		// A wrong password returns code 21 with an empty uid, which leaves two spaces in the
		// string.
		assertEquals("login 21  0密码错误", loginResult());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_pwd, "secret1");
		click(screen, R.id.btn_login);
		assertLoggedIn(screen);
		// Remember-password has not been touched yet, so the DAO keeps the typed password for the
		// next login.
		assertEquals("secret1", UserLoginInfoDao.getInstance(game).getLastUserInfo().password);

		LoginActivity auto = login(); // remembered, with quick login: it logs in by itself
		// The quick-login strip must appear with the saved name before its automatic login
		// reports.
		waitFor(() -> auto.findViewById(R.id.ll_quick_login).getVisibility() == View.VISIBLE);
		assertEquals(one, text(auto, R.id.tv_quick_username));
		assertLoggedIn(auto);

		screen = loginPanel();
		// These two clicks turn remember-password and quick login off, which the empty stored
		// password below shows.
		click(screen, R.id.is_remeber_pas);
		click(screen, R.id.is_quick_login);
		type(screen, R.id.et_username, two);
		type(screen, R.id.et_pwd, "secret2");
		click(screen, R.id.btn_login);
		assertLoggedIn(screen);
		assertEquals("", UserLoginInfoDao.getInstance(game).getLastUserInfo().password);

		screen = login(); // no quick login now; the popup lists both saved accounts
		click(screen, R.id.iv_userselect);
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_pw);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is two, the account logged in last; its delete button removes it from both the
		// popup and the DAO.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ib_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(UserLoginInfoDao.getInstance(game).containsUser(two));
		// Picking the remaining row fills both fields from the saved account.
		list.performItemClick(null, 0, 0);
		assertEquals(one + " secret1", text(screen, R.id.et_username) + " " + text(screen, R.id.et_pwd));
		click(screen, R.id.btn_login);
		assertLoggedIn(screen);
	}

	/** Presses send, then types the code the stand-in sent to target. */
	private void smsCode(Activity a, int sendId, String target, int codeId) throws Exception {
		click(a, sendId);
		// Waits both for the server to record a code for the target and for the loading dialog to
		// close, so the send request has finished before the code is typed.
		waitFor(() -> server.platform.lastCode(target) != null && !LoadingDialog.isLoadingShowing());
		type(a, codeId, server.platform.lastCode(target));
	}

	/** NSdk.login; a saved account then logs in by itself, which "change user" stops, as a user would. */
	private LoginActivity loginPanel() throws Exception {
		LoginActivity screen = login();
		UserInfo last = UserLoginInfoDao.getInstance(game).getLastUserInfo();
		// Only a saved account with a non-empty password logs in by itself; when no account is
		// saved or its password is blank, the screen is returned as it is.
		if (last != null && !last.password.isEmpty()) {
			waitFor(() -> screen.findViewById(R.id.ll_quick_login).getVisibility() == View.VISIBLE);
			click(screen, R.id.change_user);
		}
		return screen;
	}

	/**
	 * Opens phone login from the login screen, types the number and fills in the code the server
	 * sent to it, without submitting.
	 */
	private TelLoginActivity telScreen(String phone) throws Exception {
		LoginActivity screen = login();
		click(screen, R.id.ll_tellogin_back);
		TelLoginActivity tel = next(TelLoginActivity.class);
		type(tel, R.id.et_username, phone);
		smsCode(tel, R.id.btn_sendcode, phone, R.id.et_sendcode);
		return tel;
	}

	private TelLoginActivity telLogin(String phone) throws Exception {
		TelLoginActivity tel = telScreen(phone);
		click(tel, R.id.btn_login);
		return tel;
	}

	@Test
	public void phoneLoginBySmsCodeWithOneSeveralOrNoAccount() throws Exception {
		// Phone one is bound to one account, phone two to two accounts, and phone none to no
		// account.
		String one = "139" + id, two = "138" + id, none = "137" + id;
		server.platform.addUser("tel" + id, "secret1", one, null);
		server.platform.addUser("tela" + id, "secret2", two, null);
		server.platform.addUser("telb" + id, "secret3", two, null);
		assertLoggedIn(telLogin(one));
		assertEquals("tel" + id, YXFAppService.userinfo.username);

		TelLoginActivity tel = telLogin(two);
		// With two accounts on one number, the phone screen closes and ChooseUserActivity lists
		// both; row 1 picks telb.
		waitFor(tel::isFinishing);
		ChooseUserActivity choose = next(ChooseUserActivity.class);
		ListView list = choose.findViewById(R.id.lv_user);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertLoggedIn(choose);
		assertEquals("telb" + id, YXFAppService.userinfo.username);

		tel = telScreen(none);
		String code = text(tel, R.id.et_sendcode);
		// Types whichever of 000000 and 111111 differs from the real code, so the submitted code
		// is always wrong; a real 000000, for example, gets 111111.
		type(tel, R.id.et_sendcode, "000000".equals(code) ? "111111" : "000000");
		click(tel, R.id.btn_login); // a wrong code: the server's refusal shows
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) && !LoadingDialog.isLoadingShowing());
		type(tel, R.id.et_sendcode, code);
		click(tel, R.id.btn_login);
		assertLoggedIn(tel); // no account: the server answers -1, and SMS login creates one
		// The account created during this login carries the number it logged in with.
		assertEquals(none, server.platform.user(YXFAppService.userinfo.username).phone);
	}

	/**
	 * Opens register from the login panel, clicks the given tab and drains the looper so that the
	 * tab's fields are set before typing.
	 */
	private RegisterActivity register(int tab) throws Exception {
		click(loginPanel(), R.id.ll_telregister_back);
		RegisterActivity reg = next(RegisterActivity.class);
		click(reg, tab);
		shadowOf(Looper.getMainLooper()).idle();
		return reg;
	}

	@Test
	public void registerByPhoneByUsernameAndQuick() throws Exception {
		String phone = "136" + id, name = "reg" + id;
		RegisterActivity reg = register(R.id.reg_phone);
		type(reg, R.id.et_username, phone);
		smsCode(reg, R.id.btn_send_code, phone, R.id.et_code);
		type(reg, R.id.et_pwd, "secret1");
		click(reg, R.id.btn_game_in);
		assertLoggedIn(reg);
		// Phone registration stores the account under the phone number itself.
		assertEquals(phone, server.platform.user(phone).phone);

		reg = register(R.id.reg_user);
		type(reg, R.id.et_username, name);
		type(reg, R.id.et_pwd, "secret2");
		click(reg, R.id.btn_game_in);
		assertLoggedIn(reg);
		assertEquals("secret2", server.platform.user(name).password);

		reg = register(R.id.reg_user); // taken: the server refuses it
		type(reg, R.id.et_username, name);
		type(reg, R.id.et_pwd, "secret3");
		click(reg, R.id.btn_game_in);
		waitFor(() -> !LoadingDialog.isLoadingShowing());
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		// The screen stays open, and the existing account keeps its first password.
		assertFalse(reg.isFinishing());
		assertEquals("secret2", server.platform.user(name).password);

		reg = register(R.id.reg_quick);
		// The quick tab fills in the username and password by itself; the test reads them back and
		// later checks that the server stored that pair and that the toast names the account.
		String quick = text(reg, R.id.et_username), pwd = text(reg, R.id.et_pwd);
		click(reg, R.id.btn_game_in);
		assertLoggedIn(reg);
		assertEquals(pwd, server.platform.user(quick).password);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(quick));

		ActivityController<RegisterActivity> shown = Robolectric.buildActivity(RegisterActivity.class).setup();
		shown.get().findViewById(R.id.reg_quick).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shown.recreate(); // as on rotation: the framework makes the tab again
		shadowOf(Looper.getMainLooper()).idle();
		// After recreation the quick tab's username field is still not focusable, so the tab
		// choice survived.
		assertFalse(shown.get().findViewById(R.id.et_username).isFocusable());
	}

	/**
	 * Enters a username on the forgot-password screen, picks the recovery way, waits for that
	 * screen to finish and returns the next screen, which must be cls.
	 */
	private <T extends Activity> T forgot(String name, int way, Class<T> cls) throws Exception {
		click(loginPanel(), R.id.btn_forget);
		ForgetPasActivity screen = next(ForgetPasActivity.class);
		type(screen, R.id.et_username, name);
		click(screen, way);
		waitFor(screen::isFinishing);
		return next(cls);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void forgotPasswordByPhoneByEmailAndUnbound() throws Exception {
		String name = "fpw" + id, phone = "135" + id, email = "fp" + id + "@mail.example";
		server.platform.addUser(name, "secret1", phone, email);
		server.platform.addUser("fpn" + id, "secret1", null, null);
		// An account with no phone bound goes straight to the result screen with this message.
		assertEquals("账号未绑定手机，请联系客服", text(forgot("fpn" + id, R.id.fp_phone, FPResultActivity.class), R.id.fasle_text));

		FPPhoneActivity fp = forgot(name, R.id.fp_phone, FPPhoneActivity.class);
		smsCode(fp, R.id.get_code, phone, R.id.code);
		String code = text(fp, R.id.code);
		// Uses the same wrong-code choice as in phone login.
		type(fp, R.id.code, "000000".equals(code) ? "111111" : "000000");
		type(fp, R.id.new_pas, "secret9");
		click(fp, R.id.submit); // a wrong code: the server's refusal shows
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) && !LoadingDialog.isLoadingShowing());
		type(fp, R.id.code, code);
		click(fp, R.id.submit);
		waitFor(fp::isFinishing);
		assertEquals("密码重置成功，请使用新密码登录", ShadowToast.getTextOfLatestToast());
		LoginActivity screen = next(LoginActivity.class);
		type(screen, R.id.et_username, name);
		type(screen, R.id.et_pwd, "secret1");
		click(screen, R.id.btn_login);
		// After the reset the old password fails with code 21, and the new one logs in.
		assertEquals("login 21  0密码错误", loginResult());
		type(screen, R.id.et_pwd, "secret9");
		click(screen, R.id.btn_login);
		assertLoggedIn(screen);

		FPEmailActivity mail = forgot(name, R.id.fp_email, FPEmailActivity.class);
		server.platform.user(name).email = ""; // unbound meanwhile: the server's refusal shows
		click(mail, R.id.send_email);
		waitFor(() -> "该邮箱未绑定此账号".equals(ShadowToast.getTextOfLatestToast()) && !LoadingDialog.isLoadingShowing());
		server.platform.user(name).email = email;
		click(mail, R.id.send_email);
		waitFor(mail::isFinishing);
		assertEquals("邮件发送成功，请登录邮箱查看", text(next(FPResultActivity.class), R.id.fasle_text));
		// The email path sets the password to the mailed value, which the server recorded as its
		// last code for that address.
		assertEquals(server.platform.lastCode(email), server.platform.user(name).password);
	}
}
