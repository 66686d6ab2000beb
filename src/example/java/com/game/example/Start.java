package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.game.sdk.R;
import com.game.sdk.ui.mainUI.ChargeActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.sy.nsdk.NSdkSplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The start: runs the program under Robolectric as Android would, on a landscape phone, with the
 * shipped sdkconf.xml (YouxifanNSdk). It starts the stand-in server with a demo account, launches
 * NSdkSplashActivity, lets the splash open the example game and presses each of its buttons. The
 * game SDK's own screens are used as a player would: the login screen gets the demo account typed
 * in, the purchase screen its pay button pressed. It prints every NSdk callback, the requests the
 * platform server got, and writes a PNG of each screen to target/start/.
 * Run it with the README's start command. -Dnsdk.plugin=<class> selects another channel plugin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {
	static final String USER = "player01", PASSWORD = "pass1234";
	private StandInServer server;
	private int printed = 0, requests = 0, screens = 0;

	@Test
	public void start() throws Exception {
		// The platform server has the demo account before the splash starts, so the typed login
		// can succeed.
		server = StandInServer.start();
		server.platform.addUser(USER, PASSWORD, "", "");
		String plugin = System.getProperty("nsdk.plugin");
		// This runs before the splash is built, so the chosen plugin is in the map when the SDK
		// reads it.
		if (plugin != null && !plugin.isEmpty()) {
			selectPlugin(plugin);
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(NSdkSplashActivity.class, launch).setup().get();
		snap(splash, "splash");
		Intent next = null;
		// Allows up to 50 × 100 ms, five seconds of main-looper time, for the splash to start the
		// game.
		for (int i = 0; i < 50 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("the splash did not open the game");
		}
		// Built from the splash's own intent, so the game gets the extras the splash passed.
		ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class, next).setup();
		GameMainActivity game = controller.get();
		step(game, "init", null);
		for (int i = 0; i < GameMainActivity.BUTTONS.length; i++) {
			String name = GameMainActivity.BUTTONS[i];
			// Log count before the click. done looks only at entries after it, so an earlier login
			// callback cannot end the wait.
			int callbacks = logs().size();
			game.findViewById(i + 1).performClick();
			step(game, name, name.equals("login") || name.equals("pay") || name.equals("accountSwitch")
					? () -> logs().stream().skip(callbacks).anyMatch(l -> l.msg.matches("(login|pay) callback .*")) : null);
			if (name.equals("login")) {
				controller.pause().resume(); // the game is back in front: the float button shows
				step(game, "resume", null);
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// button1 is the dialog's positive button, which confirms the exit.
			dialog.findViewById(android.R.id.button1).performClick();
			step(game, "exit-confirmed", null);
		}
		controller.pause().stop().destroy(); // the game ends: the logout report
		step(game, "destroy", null);
	}

	private static List<ShadowLog.LogItem> logs() {
		return ShadowLog.getLogsForTag(GameMainActivity.TAG);
	}

	/**
	 * Lets background requests answer (until done, when given), acts on an SDK screen the game
	 * opened, prints the new callbacks and requests and writes the screens shown.
	 */
	private void step(Activity game, String name, BooleanSupplier done) throws Exception {
		System.out.println("== " + name);
		// Without done the loop runs about 40 × 25 ms = 1 s. With done it runs up to 600 × 25 ms =
		// 15 s and stops as soon as done holds. The sleep lets background threads answer while the
		// main looper idles.
		for (int i = 0; i < (done == null ? 40 : 600) && (done == null || !done.getAsBoolean()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			// Each screen the game starts is built and used here, once per started intent.
			Intent opened = shadowOf(game).getNextStartedActivity();
			if (opened != null) {
				use(Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
						.asSubclass(Activity.class), opened).setup().get(), name);
			}
		}
		List<ShadowLog.LogItem> logs = logs();
		// printed and requests are cursors kept across steps, so each log line and each request is
		// printed only once.
		for (; printed < logs.size(); printed++) {
			System.out.println("   " + logs.get(printed).msg);
		}
		for (; requests < server.platform.received.size(); requests++) {
			// Prints the first key of each received request.
			System.out.println("   platform server got " + server.platform.received.get(requests).keys().next());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An open dialog is snapped in place of the game. A finishing game is not snapped.
		if (dialog != null && dialog.isShowing()) {
			snap(dialog.getWindow().getDecorView(), name + "-dialog");
		} else if (!game.isFinishing()) {
			snap(game, name);
		}
	}

	/** Snaps an SDK screen, then types the demo account into the login screen or presses pay. */
	private void use(Activity screen, String name) throws Exception {
		// Gives the new screen about 200 ms to settle before it is snapped.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		snap(screen, name + "-" + screen.getClass().getSimpleName());
		View field = screen.findViewById(R.id.et_username);
		// Types only when the username field is shown. A LoginActivity without it gets no input.
		if (screen instanceof LoginActivity && field.isShown()) {
			((EditText) field).setText(USER);
			((EditText) screen.findViewById(R.id.et_pwd)).setText(PASSWORD);
			snap(screen, name + "-typed");
			screen.findViewById(R.id.btn_login).performClick();
		} else if (screen instanceof ChargeActivity) {
			// Waits up to 200 × 20 ms = 4 s for a new toast after pay. If none comes, the earlier
			// latest toast is printed.
			int toasts = ShadowToast.shownToastCount();
			screen.findViewById(R.id.btn_pay).performClick();
			for (int i = 0; i < 200 && ShadowToast.shownToastCount() == toasts; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void snap(Activity activity, String name) throws Exception {
		snap(activity.getWindow().getDecorView(), name);
	}

	/** Writes the view, with the SDK's own windows over it (the float button), as a PNG. */
	private void snap(View view, String name) throws Exception {
		// Bitmap.createBitmap rejects a zero size, so a view that was never laid out gets a 1 × 1
		// image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View window = WindowManagerGlobal.getInstance().getRootView(root);
			WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
			// Draws over the view only the other visible windows that share its token, such as the
			// float button, each at its own x and y.
			if (window.getClass() != view.getClass() && window.isShown()
					&& at.token == ((WindowManager.LayoutParams) view.getLayoutParams()).token) {
				canvas.save();
				canvas.translate(at.x, at.y);
				window.draw(canvas);
				canvas.restore();
			}
		}
		// The counter keeps the files in order. The first file is 01-splash.png.
		File file = new File("target/start", String.format("%02d-%s.png", ++screens, name));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screen: " + file);
	}

	/** Puts the plugin into the map that ChannelConfig fills from sdkconf.xml. */
	@SuppressWarnings("unchecked")
	private static void selectPlugin(String className) throws Exception {
		// getInstance and pluginClassNames are reached by reflection with access checks turned
		// off.
		Class<?> loader = Class.forName("com.sy.nsdk.PluginLoader");
		Method getInstance = loader.getDeclaredMethod("getInstance");
		getInstance.setAccessible(true);
		Field names = loader.getDeclaredField("pluginClassNames");
		names.setAccessible(true);
		Map<String, String> map = (Map<String, String>) names.get(getInstance.invoke(null));
		// The same class serves as both the sdk plugin and the activity plugin.
		map.put("sdk", className);
		map.put("activity", className);
		System.out.println("== plugin " + className);
	}
}
