/*
 * Checks how SyNSdk turns SySDK answers into NSdk codes, driving every call through the NSdk
 * facade. setUp resets four singletons and selects SyNSdk for both plugin keys. The pay helper
 * places an order, optionally sets that order's SySDK result, and returns only that pay's answers,
 * so one test can walk several outcomes in sequence.
 */
package com.sy.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.sysdk.v1_0_0.SyNSdk;
import com.sy.sdk.SySDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The SY channel: SyNSdk's mapping of the com.sy.sdk answers, through NSdk. */
@RunWith(RobolectricTestRunner.class)
public class SyNSdkTest {
	private final List<String> calls = new ArrayList<String>();
	private StandInServer server;
	private Activity activity;
	private NSdk nsdk;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		// Nulling each static instance field makes the next getInstance build a fresh object.
		for (Class<?> c : new Class<?>[] {NSdk.class, ChannelConfig.class, PluginLoader.class, LifecycleDispatcher.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChannelConfig.getInstance().init(activity);
		PluginLoader.getInstance().pluginClassNames.put("sdk", SyNSdk.class.getName());
		PluginLoader.getInstance().pluginClassNames.put("activity", SyNSdk.class.getName());
		nsdk = NSdk.getInstance();
	}

	private NSdkListener<String> rec(final String name) {
		return (code, data) -> calls.add(name + " " + code + " " + data);
	}

	private void await(String prefix) throws InterruptedException {
		for (int i = 0; i < 300 && calls.stream().noneMatch(c -> c.startsWith(prefix)); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith(prefix)));
	}

	private void init(String appId) throws Exception {
		NSAppInfo info = new NSAppInfo();
		info.appId = appId;
		info.appKey = StandInServer.APP_KEY;
		nsdk.init(activity, info, rec("init"));
	}

	/** Pays through NSdk; the channel answers {@code code} for the new order (null: left unpaid). */
	private String pay(Integer code) throws Exception {
		Set<String> before = new HashSet<String>(server.nsdk.orders.keySet());
		NSPayInfo p = new NSPayInfo();
		p.gameName = "game";
		p.productId = "gem_60";
		p.productName = p.productDesc = "60 gems";
		p.uid = "1";
		p.roleId = "r1";
		p.roleName = "hero";
		p.price = 600;
		p.ratio = p.buyNum = p.coinNum = p.serverId = 1;
		// Clearing here leaves only this pay's answers in the returned string.
		calls.clear();
		nsdk.pay(activity, p, rec("pay"));
		// Waits until the server holds an id that was not in the snapshot, which is the order this
		// pay just created.
		for (int i = 0; i < 300 && before.containsAll(server.nsdk.orders.keySet()); i++) {
			Thread.sleep(10);
		}
		Set<String> created = new HashSet<String>(server.nsdk.orders.keySet());
		created.removeAll(before);
		if (code != null) {
			SySDK.setPayResult(created.iterator().next(), code);
		}
		// An empty prefix matches any entry, so this waits for the first answer of any kind.
		await("");
		return calls.toString();
	}

	@Test
	public void payMapsTheChannelAnswersAndLogoutEndsTheSession() throws Exception {
		init("1001");
		nsdk.login(activity, (code, data) -> calls.add("login " + code));
		await("login ");
		// With no result set, SySDK answers 501 and it maps to 31; 502 maps to 32 and 503 to 35.
		// After logout the token is gone, so even 500 comes back as 501 and maps to 31.
		assertEquals("[pay 31 支付失败]", pay(null));
		assertEquals("[pay 32 支付取消]", pay(502));
		assertEquals("[pay 35 渠道没有回调]", pay(503));
		nsdk.logout(activity);
		assertEquals("[pay 31 支付失败]", pay(500));
	}

	@Test
	public void aChannelInitErrorReportsElevenAndALoginBeforeInitInitsFirst() throws Exception {
		// An empty appId makes SySDK answer 101, reported as 11 with SySDK's own message passed
		// through.
		init("");
		nsdk.platformComponent.login(activity); // waits for a new channel init, which fails again
		init("1001");
		init(""); // once initialized, init only reports success again
		assertEquals("[init 11 appId or appKey missing, init 11 appId or appKey missing, init 10 初始化成功, "
				+ "init 10 初始化成功]", calls.toString());
	}
}
