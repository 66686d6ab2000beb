/*
 * Shows the current user's notices as a list that loads one server page at a time and grows as the
 * user scrolls to the bottom. onCreate finds the views, starts the first-page request and binds
 * the listeners. Each request runs in a NoticeQueryTask, whose onPostExecute passes a successful
 * ResultCode to the handler; the handler either fills an empty list or appends to the existing
 * one. The page field is shared by the scroll listener, which advances it, and the task, which
 * sets it back when a request fails.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.ProclamationAdapter;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity implements OnClickListener {

	private Activity activity;
	private RelativeLayout titleCancel;
	private TextView emptyView;
	private ListView listView;
	/**
	 * The handler appends each later page to this list in place, and notifyDataSetChanged then
	 * shows the new rows through the same adapter.
	 */
	private List<Proclamation> proclamations;
	private ProclamationAdapter adapter;
	
	/**
	 * Number of the last page requested, starting at 1; the scroll listener raises it before each
	 * request.
	 */
	private int page;
	private final int whatNotices = 101;
	
	private void bindListeners() {
		titleCancel.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(activity, NoticeItemActivity.class);
				Bundle bundle = new Bundle();
				// The clicked notice goes out as a Serializable extra under "data", the key
				// NoticeItemActivity reads; position indexes the same list the adapter shows.
				bundle.putSerializable("data", proclamations.get(position));
				intent.putExtras(bundle);
				activity.startActivity(intent);
				// This screen is finished, so coming back from the detail screen creates a new
				// NoticeActivity that loads again from page 1.
				activity.finish();
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogUtil.getInstance("-----NoticeActivity-----").log("consume_orders.size = " + proclamations.size());
				LogUtil.getInstance("-----NoticeActivity-----").log("LastVisiblePosition = " + listView.getLastVisiblePosition());
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for the next page only when scrolling has stopped with the last row on
				// screen; for example, with 10 rows loaded, stopping with position 9 visible
				// requests page 2.
				if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getLastVisiblePosition()==proclamations.size()-1) {
					page++;
					LoadingDialog.showLoadingCancelable(activity, true, "正在查询...");
					new NoticeQueryTask(page).execute();
				}
			}
		});
	}
	
	private void loadFirstPage() {
		// A new empty list sends the first result down the handler's replace branch. It must also
		// exist before bindListeners runs, because the scroll listener reads its size.
		proclamations = new ArrayList<Proclamation>();
		emptyView.setVisibility(View.INVISIBLE);
		page = 1;
		LoadingDialog.showLoading(activity, "正在查询...");
		new NoticeQueryTask(page).execute();
	}
	
	/**
	 * pageNumber is fixed when the task is created, so a failure can restore page to one below the
	 * page this task asked for, even if page has changed since.
	 */
	private class NoticeQueryTask extends AsyncTask<Void, Integer, ResultCode> {
		int pageNumber;
		
		public NoticeQueryTask(int pageNumber) {
			this.pageNumber = pageNumber;
		}
		
		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode obj = null;
			try {
				JSONObject data = new JSONObject();
				data.put("gameid", YXFAppService.gameid);
				data.put("agent", YXFAppService.agentid);
				data.put("userid", YXFAppService.userinfo.userid);
				data.put("page", pageNumber);
				JSONObject jsonObject = new JSONObject();
				// The request body nests the fields under "userNotice", e.g.
				// {"userNotice":{"gameid":...,"agent":...,"userid":...,"page":2}}.
				jsonObject.put("userNotice", data);
				LogUtil.getInstance("-----NoticeActivity-----").log("公告-----jsonObject = " + jsonObject);
				obj = ApiClient.getInstance(activity).getNotices(jsonObject.toString());
				
				if (obj != null) {
					LogUtil.getInstance("-----NoticeActivity-----").log("公告-----code = " + obj.code);
					LogUtil.getInstance("-----NoticeActivity-----").log("公告-----msg = " + obj.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}
		
		@Override
		protected void onPostExecute(ResultCode obj) {
			// When LoadingDialog.loadingEnabled is true, any code other than 1 ends here with the
			// generic network tip. Only when it is false does such a code reach the else branch
			// and show the server's own msg.
			if (obj == null || (LoadingDialog.loadingEnabled && obj.code != 1)) {
				page = pageNumber - 1; // the failed page is asked for again at the next scroll
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				super.onPostExecute(obj);
				if (obj.code == 1) {
					Message message = new Message();
					message.what = whatNotices;
					message.obj = obj;
					handler.sendMessage(message);
				} else {
					page = pageNumber - 1;
					try {
						LoadingDialog.dismissLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (obj.msg==null || "".equals(obj.msg)) {
						obj.msg = PromptStrings.networkErrorTip;
					}
					Toast.makeText(activity, obj.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case whatNotices:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode result = (ResultCode) msg.obj;
				// A non-empty list means a later page, whose items are appended. Otherwise this is
				// the first result: it replaces the list and gets a new adapter, and the empty
				// view is shown instead of the list if the result has no items.
				if (proclamations!=null && proclamations.size()!=0) {
					for (int i=0; i<result.proclamations.size(); i++) {
						proclamations.add(result.proclamations.get(i));
					}
					adapter.notifyDataSetChanged();
				} else {
					proclamations = result.proclamations;
					if (proclamations.size() == 0) {
						listView.setVisibility(View.INVISIBLE);
						emptyView.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.INVISIBLE);
					}
					adapter = new ProclamationAdapter(activity, proclamations);
					listView.setAdapter(adapter);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_notice"));

		activity = this;
		YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
		// findViews must run first, because loadFirstPage uses emptyView and bindListeners uses
		// listView and titleCancel.
		findViews();
		loadFirstPage();
		bindListeners();
	}

	private void findViews() {
		titleCancel = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		emptyView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "no_notice"));
		listView = (ListView) findViewById(ResourceUtil.getResourceId(activity, "id", "mylist"));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(activity, FloatActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			Intent intent = new Intent(activity, FloatActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

}
