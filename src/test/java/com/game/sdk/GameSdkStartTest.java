/*
 * Drives the SDK from a bare host activity under Robolectric in an 800x480dp landscape
 * configuration. StandInServer is started and the cached singletons are cleared, then NSdk init
 * and login are called in that order. Init must report code 10 exactly once, and login must start
 * LoginActivity with its username field and login button shown.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.game.sdk.ui.mainUI.LoginActivity;
import com.sy.nsdk.NSdk;
import com.sy.nsdk.bean.NSAppInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** With the shipped config (YouxifanNSdk), init reports 10 and login opens LoginActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameSdkStartTest {

	@Test
	public void initReportsTenAndLoginOpensTheLoginScreen() throws Exception {
		StandInServer.start();
		// Nulling each listed class's static instance field drops any object that an earlier test
		// in the same JVM left behind.
		for (String name : new String[] {"com.sy.nsdk.NSdk", "com.sy.nsdk.ChannelConfig", "com.sy.nsdk.PluginLoader",
				"com.sy.nsdk.LifecycleDispatcher", "com.game.sdk.YXFSDKManager"}) {
			Field f = Class.forName(name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		NSAppInfo info = new NSAppInfo();
		info.appId = "1001";
		info.appKey = StandInServer.APP_KEY;
		List<String> calls = new ArrayList<String>();
		NSdk.getInstance().init(game, info, (code, data) -> calls.add(code + " " + data));
		// Runs whatever init posted to the main looper, so that its callback is already in the
		// list when it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[10 初始化成功]", calls.toString());

		NSdk.getInstance().login(game, (code, data) -> calls.add(code + " " + data));
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertTrue(login.findViewById(R.id.et_username).isShown() && login.findViewById(R.id.btn_login).isShown());
		// The default density is 1, so 800dp is 800 pixels and the window is expected to be 560
		// pixels wide.
		assertEquals(800 - 240, login.getWindow().getAttributes().width); // landscape: screen width less 240dp
	}
}
