/*
 * The buttons built in onCreate take ids 1 to 6 from their index in BUTTONS, and onClick turns an
 * id back into a name to pick the NSdk call. One listener factory serves every call, labelling
 * each callback with the call's name. The uid saved by the login callback feeds the later pay and
 * role reports. The exit confirmation closes the Activity.
 */
package com.game.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy.nsdk.NSdk;
import com.sy.nsdk.NSdkListener;
import com.sy.nsdk.NSdkStatusCode;
import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;
import com.sy.nsdk.exception.NSdkException;

/**
 * Example game: the splash opens it (meta-data GameMainActivity). It initialises NSdk, forwards
 * its lifecycle to NSdk and has one button per NSdk call. Each callback is logged (tag GameMain)
 * and shown on screen.
 */
public class GameMainActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "GameMain";
	/**
	 * The order sets the view ids (index + 1), and any name not matched in onClick falls to the
	 * exit branch.
	 */
	public static final String[] BUTTONS = {"login", "pay", "submitGameInfo", "accountSwitch", "toolbar", "exit"};

	private final NSdk nsdk = NSdk.getInstance();
	private TextView output;
	/**
	 * Stays empty until a LOGIN_SUCCESS callback, so paying before login sends an empty uid and
	 * the role report sends "s1_".
	 */
	private String uid = "";
	/**
	 * Starts true, so the first toolbar press hides the toolbar.
	 */
	private boolean toolbarShown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < BUTTONS.length; i++) {
			Button button = new Button(this);
			// onClick subtracts 1 to get back the BUTTONS index.
			button.setId(i + 1);
			button.setText(BUTTONS[i]);
			button.setOnClickListener(this);
			layout.addView(button);
		}
		output = new TextView(this);
		layout.addView(output);
		setContentView(layout);

		NSAppInfo appInfo = new NSAppInfo();
		appInfo.appId = "1001";
		appInfo.appKey = "example-app-key";
		// The account-switch listener is set before init, and its callbacks are shown under the
		// label accountSwitch.
		nsdk.setAccountSwitchListener(this.<String>listener("accountSwitch"));
		try {
			// A failed init is only shown; the buttons stay usable afterwards.
			nsdk.init(this, appInfo, this.<String>listener("init"));
		} catch (NSdkException e) {
			show("init: " + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// This listener is set only on the buttons made in onCreate, so getId() - 1 is always
			// a valid index.
			switch (BUTTONS[v.getId() - 1]) {
			case "login":
				nsdk.login(this, this.<NSLoginResult>listener("login"));
				break;
			case "pay":
				NSPayInfo pay = new NSPayInfo();
				pay.gameName = "示例游戏";
				pay.productId = "gem_60";
				pay.productName = "60钻石";
				pay.productDesc = "60颗钻石";
				pay.uid = uid;
				pay.roleId = "r1";
				pay.roleName = "勇者";
				pay.serverName = "一服";
				pay.privateField = "example";
				pay.price = 600;
				pay.ratio = 10;
				pay.buyNum = 1;
				// coinNum matches price / ratio: 600 / 10 = 60.
				pay.coinNum = 60;
				pay.serverId = 1;
				pay.roleLevel = 10;
				nsdk.pay(this, pay, this.<String>listener("pay"));
				break;
			case "submitGameInfo":
				NSRoleInfo role = new NSRoleInfo();
				// The role uid is the login uid with an "s1_" prefix.
				role.uid = "s1_" + uid;
				role.dataType = "1";
				role.roleName = "勇者";
				role.roleLevel = "10";
				role.zoneId = "1";
				role.zoneName = "一服";
				nsdk.submitGameInfo(this, role);
				break;
			case "accountSwitch":
				nsdk.accountSwitch(this);
				break;
			case "toolbar":
				// The flag is flipped first and then read, so it holds the state just requested.
				toolbarShown = !toolbarShown;
				if (toolbarShown) {
					nsdk.showToolBar(this);
				} else {
					nsdk.hideToolBar(this);
				}
				break;
			default:
				// Reached only by "exit", the one name left without a case.
				nsdk.exit(this, this.<Void>listener("exit"));
			}
		} catch (NSdkException e) {
			show(e.getMessage());
		}
	}

	/**
	 * Builds one listener per call. Each one shows every callback with its code and data,
	 * successes and failures alike.
	 */
	private <T> NSdkListener<T> listener(final String call) {
		return new NSdkListener<T>() {
			@Override
			public void callback(int code, T data) {
				show(call + " callback " + code + " " + data);
				if (code == NSdkStatusCode.LOGIN_SUCCESS) {
					// Assumes that LOGIN_SUCCESS always comes with an NSLoginResult; any other
					// data type would fail the cast.
					uid = ((NSLoginResult) data).uid;
				} else if (code == NSdkStatusCode.EXIT_COMFIRM) {
					// Closes the game only when the user confirms the exit.
					finish();
				}
			}
		};
	}

	private void show(String line) {
		// Logged under TAG, which is where Start reads the callbacks from.
		Log.i(TAG, line);
		output.append(line + "\n");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle override calls super first and then passes the same event to NSdk with
		// this Activity.
		nsdk.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		nsdk.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		nsdk.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		nsdk.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		nsdk.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		nsdk.onDestroy(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling runs before NSdk is told of the press.
		nsdk.onBackPressed(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		nsdk.onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		nsdk.onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		nsdk.onActivityResult(this, requestCode, resultCode, data);
	}
}
