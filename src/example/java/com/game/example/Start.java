package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sy.nsdk.NSdkSplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The start: runs the program under Robolectric as Android would. It starts the stand-in server,
 * launches NSdkSplashActivity, lets the splash end, opens the example game and presses each of its
 * buttons. It prints every NSdk callback and writes a PNG of each screen to target/start/.
 * Run it with the README's start command. -Dnsdk.plugin=<class> selects another channel plugin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private int printed = 0;
	private int screens = 0;

	@Test
	public void start() throws Exception {
		StandInServer.start();
		String plugin = System.getProperty("nsdk.plugin");
		if (plugin != null && !plugin.isEmpty()) {
			selectPlugin(plugin);
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(NSdkSplashActivity.class, launch).setup().get();
		snap(splash.getWindow().getDecorView(), "splash");
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("the splash did not open the game");
		}
		GameMainActivity game = (GameMainActivity) Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		step(game, "init");
		for (int i = 0; i < GameMainActivity.BUTTONS.length; i++) {
			game.findViewById(i + 1).performClick();
			step(game, GameMainActivity.BUTTONS[i]);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.findViewById(android.R.id.button1).performClick();
			step(game, "exit-confirmed");
		}
	}

	/** Lets background requests answer, prints the new callbacks and writes the screens shown. */
	private void step(Activity game, String name) throws Exception {
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== " + name);
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GameMainActivity.TAG);
		for (; printed < logs.size(); printed++) {
			System.out.println("   " + logs.get(printed).msg);
		}
		Intent opened = shadowOf(game).getNextStartedActivity();
		if (opened != null) {
			Class<? extends Activity> type = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
			snap(Robolectric.buildActivity(type, opened).setup().get().getWindow().getDecorView(), name + "-screen");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			snap(dialog.getWindow().getDecorView(), name + "-dialog");
		} else if (!game.isFinishing()) {
			snap(game.getWindow().getDecorView(), name);
		}
	}

	private void snap(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/start", String.format("%02d-%s.png", ++screens, name));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screen: " + file);
	}

	/** Puts the plugin into the map that ChannelConfig fills from sdkconf.xml, as DESIGN.md allows. */
	@SuppressWarnings("unchecked")
	private static void selectPlugin(String className) throws Exception {
		Class<?> loader = Class.forName("com.sy.nsdk.PluginLoader");
		Method getInstance = loader.getDeclaredMethod("getInstance");
		getInstance.setAccessible(true);
		Field names = loader.getDeclaredField("pluginClassNames");
		names.setAccessible(true);
		Map<String, String> map = (Map<String, String>) names.get(getInstance.invoke(null));
		map.put("sdk", className);
		map.put("activity", className);
		System.out.println("== plugin " + className);
	}
}
