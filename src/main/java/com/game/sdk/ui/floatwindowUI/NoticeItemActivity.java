/*
 * Shows a single notice passed in by NoticeActivity and tells the server that the user has viewed
 * it. onCreate finds the views, then loadNotice fills in the title, date and body from the intent
 * extra and starts MarkNoticeViewedTask. On success that task replaces the shared unread count
 * YXFSDKManager.redNoticesCount with the value in the reply. Back and the close button both start
 * NoticeActivity again, which reloads its list from page 1.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeItemActivity extends Activity implements OnClickListener {

	private Activity activity;
	/**
	 * Set in loadNotice and read later by MarkNoticeViewedTask on its background thread, so the
	 * task must not start before it is set.
	 */
	private Proclamation notice;
	private RelativeLayout titleCancel;
	private TextView titleView;
	private TextView dateView;
	private TextView contentView;

	private void bindListeners() {
		titleCancel.setOnClickListener(this);
	}

	private void loadNotice() {
		// 获取传递过来的元数据
		notice = (Proclamation) getIntent().getSerializableExtra("data");
		titleView.setText(notice.title);
		// 将公告创建时间转换为显示格式
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// createtime holds seconds as a decimal string, and multiplying by 1000 gives the
		// milliseconds that Date expects, e.g. "1500" becomes 1500000. A null or non-numeric value
		// makes parseLong throw.
		long time = Long.parseLong(notice.createtime) * 1000;
		LogUtil.getInstance("-----NoticeItemActivity-----").log("公告-----time = " + format.format(new Date(time)));
		dateView.setText(format.format(new Date(time)));
		// Two full-width spaces indent the first line of the body text.
		contentView.setText("　　" + notice.content);
		
		// 标记公告已查看
		new MarkNoticeViewedTask().execute();
	}
	
	private class MarkNoticeViewedTask extends AsyncTask<Void, Integer, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode obj = null;
			try {
				JSONObject data = new JSONObject();
				data.put("gameid", YXFAppService.gameid);
				data.put("agent", YXFAppService.agentid);
				data.put("userid", YXFAppService.userinfo.userid);
				// The server is told which notice was viewed through its proid together with its
				// type.
				data.put("noticeid", notice.proid);
				data.put("type", notice.type);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userViewNotice", data);
				LogUtil.getInstance("-----NoticeItemActivity-----").log("查看公告-----jsonObject = " + jsonObject);
				obj = ApiClient.getInstance(activity).markNoticeViewed(jsonObject.toString());

				if (obj != null) {
					LogUtil.getInstance("-----NoticeItemActivity-----").log("查看公告-----code = " + obj.code);
					LogUtil.getInstance("-----NoticeItemActivity-----").log("查看公告-----msg = " + obj.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(ResultCode obj) {
			// A null reply, or a code other than 1 while LoadingDialog.loadingEnabled is true,
			// only shows the network tip. A code other than 1 with loading disabled changes
			// nothing.
			if (obj == null || (LoadingDialog.loadingEnabled && obj.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(obj);
				if (obj.code == 1) {
					LogUtil.getInstance("-----NoticeItemActivity-----").log("公告-----redNoticesCount = " + YXFSDKManager.redNoticesCount);
					// The reply carries the new unread count, which overwrites the shared value
					// rather than lowering it by one.
					YXFSDKManager.redNoticesCount = obj.redNoticesCount; // 修改计数
					LogUtil.getInstance("-----NoticeItemActivity-----").log("公告-----修改后-----redNoticesCount = " + YXFSDKManager.redNoticesCount);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_notice_item"));

		activity = this;
		YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
		findViews();
		// findViews must run before loadNotice, which writes into the TextViews it finds.
		loadNotice();
		bindListeners();
	}

	private void findViews() {
		titleCancel = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "title"));
		dateView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "date"));
		contentView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "content"));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(activity, NoticeActivity.class);
		startActivity(intent);
		activity.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			Intent intent = new Intent(activity, NoticeActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
