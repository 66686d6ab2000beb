/*
 * Shows a two-tab screen whose pages come from a gift list request. onCreate binds the views.
 * initData then starts GiftListTask under a loading dialog and puts the tab strip into its
 * first-tab state. The task's result reaches handler on the main thread, and only handler gives
 * the pager an adapter, built from the returned gift and log lists. Tab clicks and page swipes
 * both call the same four update methods with tab number 1 or 2, so the strip and the pager stay
 * in step. Cancel and Back both open FloatActivity and finish this screen.
 */
package com.game.sdk.ui.floatwindowUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.GiftPagerAdapter;
import com.game.sdk.domain.GiftInfo;
import com.game.sdk.domain.LogList;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.DimenUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包&存号界面
 */
@SuppressLint("HandlerLeak")
public class GiftActivity extends FragmentActivity implements OnClickListener {
	private Activity activity;
	private GiftPagerAdapter pagerAdapter;
	/**
	 * Start as empty lists in initData; handler swaps in the lists from a successful response.
	 */
	public List<GiftInfo> giftInfos;
	public List<LogList> logLists;
	
	private ImageView giftTabBg, exchangeTabBg;
	/**
	 * Static and shared by both tab backgrounds, and built in initData. Both have width 0 and
	 * weight 1, so the two tabs split the row evenly. tabFillParams is full height and
	 * tabFixedParams is 30dp high.
	 */
	private static LinearLayout.LayoutParams tabFillParams, tabFixedParams;
	private RelativeLayout cancelLayout;
	private TextView giftTab, exchangeTab;
	private ViewPager pager;
	
	/**
	 * Message what-code that GiftListTask posts to handler when the list request succeeds.
	 */
	private final int msgGiftLoaded = 101;
	
	/**
	 * Orientation follows the SDK landscape flag before the layout is inflated. bindViews must run
	 * before initData and bindClickListeners, because both read the view fields it sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_gift"));
		activity = this;
		YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
		
		bindViews();
		initData();
		bindClickListeners();
	}
	
	private void bindClickListeners() {
		cancelLayout.setOnClickListener(this);
		giftTab.setOnClickListener(this);
		exchangeTab.setOnClickListener(this);
	}

	/**
	 * 展示数据
	 */
	private void initData() {
		giftInfos = new ArrayList<GiftInfo>();  
        logLists = new ArrayList<LogList>();
		LoadingDialog.showLoading(activity, "正在查询...");
		// Passes an empty Void array, which doInBackground casts back to Void[] before calling
		// getDatum.
		new GiftListTask().execute(new Void[0]);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pagerAdapter.getItemPosition(position);
				// Pages are zero-based while tab numbers start at 1, so swiping to page 1 selects
				// tab 2.
				int tabType = position + 1;
				
				updateTabLayoutParams(tabType);
				updateTabBackgrounds(tabType);
				updateTabColors(tabType);
				updateTabTextSize(tabType);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		//设置tab切换效果。
        tabFillParams = new LinearLayout.LayoutParams(DimenUtil.dip2px(activity, 0), LinearLayout.LayoutParams.MATCH_PARENT,1);
        tabFixedParams = new LinearLayout.LayoutParams(DimenUtil.dip2px(activity, 0), DimenUtil.dip2px(activity, 30),1);
		
		// Sets the first-tab look before any data arrives. The pager has no adapter yet at
		// setCurrentItem(0), since only handler sets one.
		updateTabLayoutParams(1);
		updateTabBackgrounds(1);
		updateTabColors(1);
		updateTabTextSize(1);
		pager.setCurrentItem(0);
	}

	/**
	 * 更新tab文字大小和边距
	 * 
	 * @param currentTab
	 */
	private void updateTabTextSize(int currentTab) {
    	// The selected tab gets the larger size and no top padding, and the other tab gets a size
    	// 2 smaller and a 10dp top padding. For example, tab 2 in portrait gives the gift tab 12
    	// and the exchange tab 14 (landscape would give 14 and 16). Tab numbers other than 1 or 2
    	// change nothing.
    	boolean isLandscape = YXFSDKManager.getInstance(activity).isLandscape();
    	int initSize = isLandscape? 16:14;
    	int otherSize = isLandscape?14:12;
    	
		switch (currentTab) {
		case 1:
			giftTab.setTextSize(initSize);
			exchangeTab.setTextSize(otherSize);
			giftTab.setPadding(0, DimenUtil.dip2px(activity, 0), 0, 0);
			exchangeTab.setPadding(0,DimenUtil.dip2px(activity, 10), 0, 0);
			break;
		case 2:
			giftTab.setTextSize(otherSize);
			exchangeTab.setTextSize(initSize);
			giftTab.setPadding(0,DimenUtil.dip2px(activity, 10), 0, 0);
			exchangeTab.setPadding(0, DimenUtil.dip2px(activity, 0), 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新tab文字颜色
	 * 
	 * @param currentTab
	 */
	private void updateTabColors(int currentTab) {
		// The selected tab's text is white and the other is gray; any other number leaves both
		// colours as they are.
		switch (currentTab) {
		case 1:
			giftTab.setTextColor(Color.WHITE);
			exchangeTab.setTextColor(Color.GRAY);
			break;
		case 2:
			giftTab.setTextColor(Color.GRAY);
			exchangeTab.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载礼包列表
	 */
	@SuppressWarnings("rawtypes")
	private class GiftListTask extends AsyncTask {
		/**
		 * The raw AsyncTask runs the request off the main thread, and onPostExecute hands the
		 * ResultCode to showResult on the main thread.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return getDatum((Void[]) params);
		}
		
        /**
		 * 获取礼包数据datum
		 */
		protected ResultCode getDatum(Void... params) {
			// Nests username, gameid and appid under the key "userGif" and sends the result
			// through ApiClient. It returns null if building the JSON throws or if ApiClient
			// returns null.
			ResultCode code = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", YXFAppService.userinfo.username);
				jsonObject.put("gameid", YXFAppService.gameid);
				jsonObject.put("appid", YXFAppService.appid);
					
				JSONObject jsonZong = new JSONObject();
				jsonZong.put("userGif", jsonObject);
				LogUtil.getInstance("-----GiftActivity-----").log("礼包中心-----jsonObject = "+jsonZong);
				code = ApiClient.getInstance(activity).requestGiftList(jsonZong.toString());
				if (null != code) {
					LogUtil.getInstance("-----GiftActivity-----").log("礼包中心-----code = " + code.code);
					LogUtil.getInstance("-----GiftActivity-----").log("礼包中心-----giftInfos = " + code.giftInfos.size());
					LogUtil.getInstance("-----GiftActivity-----").log("礼包中心-----logLists = " + code.logLists.size());
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResult((ResultCode)result);
		}
		
		/**
		 * 更改ui界面
		 * 
		 * @param result
		 */
		protected void showResult(ResultCode result) {
			// A null result, or a non-1 code while the loading dialog is enabled, gives only the
			// generic network tip. So the else branch below runs only when loading is disabled and
			// the code is not 1; it shows the server's msg, or the tip when msg is empty.
			if (result==null||(LoadingDialog.loadingEnabled && result.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			
			// Calls the base AsyncTask onPostExecute, which does nothing by default.
			super.onPostExecute(result);
			if (result.code == 1) {
				Message msg = new Message();
				msg.what = msgGiftLoaded;
				msg.obj = result;
				// On success the result goes through handler as a msgGiftLoaded message, with the
				// ResultCode as its obj.
				handler.sendMessage(msg);
			} else {
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result.msg == null || "".equals(result.msg)) {
					result.msg = PromptStrings.networkErrorTip;
				}
				Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Built on the main thread, so handleMessage runs there. Each msgGiftLoaded message dismisses
	 * the loading dialog, replaces both lists and attaches a new GiftPagerAdapter built on the
	 * support fragment manager.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgGiftLoaded:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode resultCode = (ResultCode) msg.obj;
				giftInfos = resultCode.giftInfos;
				logLists = resultCode.logLists;
				
				pagerAdapter = new GiftPagerAdapter (getSupportFragmentManager(),giftInfos,logLists);
				pager.setAdapter(pagerAdapter);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * View ids are looked up by resource name at runtime through ResourceUtil, so they must match
	 * the names in the inflated layout.
	 */
	private void bindViews() {
		cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		giftTab = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "libao"));
		exchangeTab = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "cunhao"));
		giftTabBg = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "libao_bg"));
		exchangeTabBg = (ImageView) findViewById(ResourceUtil.getResourceId(activity, "id", "cunhao_bg"));
		pager = (ViewPager) findViewById(ResourceUtil.getResourceId(activity, "id", "viewPager"));
	}
	
	/**
	 * 更新tab背景
	 * 
	 * @param currentTab
	 */
	private void updateTabBackgrounds(int currentTab) {
		// The light drawable marks the selected tab and the dark one the other; any other number
		// leaves both as they are.
		switch (currentTab) {
		case 1:
			giftTabBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "left_light"));
			exchangeTabBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "right_dark"));
			break;
		case 2:
			giftTabBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "left_dark"));
			exchangeTabBg.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "right_light"));
			break;
		default:
			break;
		}
	}

	/**
	 * 更新tab大小
	 * 
	 * @param currentTab
	 */
	private void updateTabLayoutParams(int currentTab) {
		// The selected tab's background fills the full height, and the other is held at 30dp.
		switch (currentTab) {
		case 1:
			giftTabBg.setLayoutParams(tabFillParams);
			exchangeTabBg.setLayoutParams(tabFixedParams);
			break;
		case 2:
			giftTabBg.setLayoutParams(tabFixedParams);
			exchangeTabBg.setLayoutParams(tabFillParams);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The base call finishes this activity; FloatActivity is then started in its place.
		super.onBackPressed();
		Intent intent = new Intent(activity, FloatActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onClick(View v) {
		// Each id is resolved by name on every click. The tab branches repeat what onPageSelected
		// does and then move the pager to the matching page.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			Intent intent = new Intent(activity,FloatActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "libao")) {
			updateTabLayoutParams(1);
			updateTabBackgrounds(1);
			updateTabColors(1);
			updateTabTextSize(1);
			pager.setCurrentItem(0);
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "cunhao")) {
			updateTabLayoutParams(2);
			updateTabBackgrounds(2);
			updateTabColors(2);
			updateTabTextSize(2);
			pager.setCurrentItem(1);
		}
	}
	
}
