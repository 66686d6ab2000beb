/*
 * Shows the usernames from the serialized userList extra in a plain list. A tap starts
 * UserLoginTask with that account, which sends its stored username and password with the device,
 * game, agent and app ids to ApiClient.userLogin off the main thread. Code 1 hands off to
 * TelLoginActivity.completeLogin with the picked password; any other answer shows a toast and
 * leaves the list open for another pick. Close and back both reopen LoginActivity in a new task
 * and finish this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the accounts bound to one phone ("userList" extra) and logs in with the one picked.
 */
public class ChooseUserActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	/**
	 * Same order as the names in the adapter, so a list position indexes straight into it.
	 */
	private List<UserInfo> userList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_choose_user"));
		activity = this;
		YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);

		// The extra is cast unchecked; a missing extra becomes an empty list, so the screen opens
		// with no rows rather than failing on null.
		userList = (List<UserInfo>) getIntent().getSerializableExtra("userList");
		if (userList == null) {
			userList = new ArrayList<UserInfo>();
		}
		List<String> names = new ArrayList<String>();
		for (UserInfo info : userList) {
			names.add(info.username);
		}
		ListView listView = (ListView) findViewById(ResourceUtil.getResourceId(activity, "id", "lv_user"));
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed in onPostExecute in every outcome.
				LoadingDialog.showLoading(activity, "正在登录...");
				// position indexes userList because names was filled from it in the same order.
				new UserLoginTask(userList.get(position)).execute();
			}
		});
		((RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"))).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		backToLogin();
	}

	@Override
	public void onBackPressed() {
		// super finishes this screen; backToLogin still opens LoginActivity.
		super.onBackPressed();
		backToLogin();
	}

	private void backToLogin() {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	// 用选中的帐号调用账号登录接口
	private class UserLoginTask extends AsyncTask<Void, Void, ResultCode> {
		/**
		 * The tapped account, kept so its password can go to completeLogin once the answer
		 * arrives.
		 */
		private UserInfo picked;

		public UserLoginTask(UserInfo picked) {
			this.picked = picked;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode code = null;
			try {
				JSONObject json_params = new JSONObject();
				json_params.put("username", picked.username);
				json_params.put("password", picked.password);
				json_params.put("device", 2);
				json_params.put("gameid", YXFAppService.gameid);
				json_params.put("imei", YXFAppService.dm.imeil);
				json_params.put("agent", YXFAppService.agentid);
				json_params.put("appid", YXFAppService.appid);
				json_params.put("deviceinfo", YXFAppService.dm.deviceinfo);
				JSONObject json = new JSONObject();
				json.put("userLogin", json_params);
				// Only the username is logged, not the password.
				LogUtil.getInstance("-----ChooseUserActivity-----").log("选择帐号登录-----username = " + picked.username);
				// code stays null if building the request throws.
				code = ApiClient.getInstance(activity).userLogin(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(ResultCode code) {
			try {
				LoadingDialog.dismissLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null code means no usable answer, whether from network trouble or a failed JSON
			// build; both show networkErrorTip.
			if (code == null) {
				Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
			} else if (code.code == 1) {
				// On success, the server's answer and the picked account's password go to
				// TelLoginActivity.completeLogin, which finishes the login.
				TelLoginActivity.completeLogin(activity, code, picked.password, false);
			} else {
				// A missing or empty message falls back to networkErrorTip, so the toast never
				// shows empty; for example, code 0 with msg "" shows networkErrorTip.
				if (code.msg == null || "".equals(code.msg)) {
					code.msg = PromptStrings.networkErrorTip;
				}
				Toast.makeText(activity, code.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
