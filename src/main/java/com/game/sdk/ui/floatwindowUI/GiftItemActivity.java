/*
 * Shows one gift's details and lets the user claim it and copy its code. initData reads the gift
 * id from the intent extra "giftInfoId" and starts DetailTask under a loading dialog. A successful
 * detail reply fills the views through handler and replaces giftInfo. The get button starts
 * PickUpTask with the same stored id, and a successful claim shows the returned code. A failed
 * reply from either task while loading is disabled returns to GiftActivity, while a null reply, or
 * a failure while loading is enabled, shows only a toast.
 */
package com.game.sdk.ui.floatwindowUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.GiftInfo;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.NetworkUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包item界面
 */
@SuppressLint("HandlerLeak")
public class GiftItemActivity extends Activity implements OnClickListener {
	private Activity activity;
	/**
	 * Read once from the intent; both DetailTask (through its constructor) and PickUpTask send it
	 * to the server.
	 */
	private String giftInfoId;
	/**
	 * An empty GiftInfo until the detail reply arrives. The get button reads its remainGif, and
	 * handler replaces it.
	 */
	private GiftInfo giftInfo;
	private RelativeLayout cancelLayout;
	private TextView gameNameView,remainView,startDateView,endDateView,contentView,methodView,getButton,copyButton,codeView;
	
	/**
	 * Handler what-codes: 101 marks a loaded detail and 103 a finished claim.
	 */
	private final int msgDetailLoaded = 101;
	private final int msgPickUpDone = 103;
	
	/**
	 * Orientation follows the SDK landscape flag. bindViews must run before initData and
	 * bindClickListeners, which use the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "yxf_activity_gift_item"));
		activity = this;
		YXFSDKManager.getInstance(activity).sizeWindow(activity, 240, 20);
		
		bindViews();
		initData();
		bindClickListeners();
	}
	
	private void bindClickListeners() {
		cancelLayout.setOnClickListener(this);
		getButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
	}

	/**
	 * 更改数据展示
	 */
	@SuppressLint("SimpleDateFormat")
	private void initData() {
		giftInfo = new GiftInfo();
		Intent intent = getIntent();
		giftInfoId = intent.getStringExtra("giftInfoId");
		
		LoadingDialog.showLoading(activity, "正在查询...");
		// The views are blanked while the request runs. The name view shows the user's game name
		// until handler swaps in the gift title.
		new DetailTask(giftInfoId).execute(new Void[0]);
		gameNameView.setText(YXFAppService.userinfo.gameName);
		remainView.setText("");
		startDateView.setText("");
		endDateView.setText("");
		codeView.setText("");
	}
	
	/**
	 * 礼包详情task-detailtask
	 */
	@SuppressWarnings("rawtypes")
	private class DetailTask extends AsyncTask {
		/**
		 * Gift id captured at construction and sent as "giftInfoId".
		 */
		String giftId;
		
		public DetailTask(String giftId) {
			this.giftId = giftId;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return requestDetail((Void[])params);
		}
		
		/**
		 * Nests username, gameid, appid and the gift id under the key "userGifDetail" and sends
		 * the result through ApiClient. It returns null on a JSONException or when ApiClient
		 * returns null.
		 */
		protected ResultCode requestDetail(Void... params) {
			ResultCode code = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", YXFAppService.userinfo.username);
				jsonObject.put("gameid", YXFAppService.gameid);
				jsonObject.put("appid", YXFAppService.appid);
				jsonObject.put("giftInfoId", giftId);
					
				JSONObject jsonZong = new JSONObject();
				jsonZong.put("userGifDetail", jsonObject);
				LogUtil.getInstance("-----GiftItemActivity-----").log("礼包中心-----jsonObject = "+jsonZong);
				code = ApiClient.getInstance(activity).requestGiftDetail(jsonZong.toString());
				if (null != code) {
					LogUtil.getInstance("-----GiftItemActivity-----").log("礼包中心-----code = " + code.code);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			return code;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showDetailResult((ResultCode)result);
		}
		
		/**
		 * Same checks as the list screen. A null result, or a non-1 code while loading is enabled,
		 * gives the network tip and stays on this screen. With loading disabled and a non-1 code,
		 * it shows the server msg or the tip, then opens GiftActivity and finishes this screen.
		 */
		protected void showDetailResult(ResultCode result) {
			if (result==null||(LoadingDialog.loadingEnabled && result.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			
			super.onPostExecute(result);
			if (result.code == 1) {
				Message msg = new Message();
				msg.what = msgDetailLoaded;
				msg.obj = result;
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
				Intent intent = new Intent(activity, GiftActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}
	
	/**
	 * 处理礼包详情和领取结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread, where it was created. msgDetailLoaded fills the detail views
		// and msgPickUpDone shows a claimed code.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgDetailLoaded:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode detailResult = (ResultCode) msg.obj;
				giftInfo = detailResult.giftInfo;
				gameNameView.setText(giftInfo.title);
				remainView.setText(giftInfo.remainGif);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// starttime and endtime are read as seconds and multiplied by 1000 to get the
				// milliseconds Date expects. For example, "1500" becomes 1500000 ms, shown as
				// yyyy-MM-dd in the device's time zone. Non-numeric text makes parseLong throw.
				long startLong = Long.parseLong(giftInfo.starttime);
				startLong = startLong*1000;
				long endLong = Long.parseLong(giftInfo.endtime);
				endLong = endLong*1000;
				startDateView.setText(sdf.format(new Date(startLong)));
				endDateView.setText(sdf.format(new Date(endLong)));
				
				// A showCode of "1" shows the copy button and the code, and "0" shows the get
				// button. Any other value keeps the layout's own visibility.
				if (detailResult.giftInfo.showCode.equals("1")) {
					getButton.setVisibility(View.INVISIBLE);
					copyButton.setVisibility(View.VISIBLE);
					codeView.setText(giftInfo.activationCode);
				}else if (detailResult.giftInfo.showCode.equals("0")) {
					getButton.setVisibility(View.VISIBLE);
					copyButton.setVisibility(View.INVISIBLE);
				}
				
				// When none are left the button is relabelled and greyed but stays clickable;
				// onClick checks remainGif again before sending a request.
				if (giftInfo.remainGif.equals("0")) {
					getButton.setText("已领完");
					getButton.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "sdk_login_in_gray"));
				}
				
				// Two full-width spaces indent the first line of the content.
				contentView.setText("　　"+giftInfo.content);
				methodView.setText(giftInfo.method);
				
				break;
			case msgPickUpDone:
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode pickUpResult = (ResultCode) msg.obj;
				// After a claim, the get button is hidden and the copy button takes its place.
				getButton.setVisibility(View.INVISIBLE);
				copyButton.setVisibility(View.VISIBLE);
				codeView.setText(pickUpResult.giftInfo.activationCode);
				// A code longer than 11 characters scrolls as a marquee instead of being cut off.
				// The marquee only runs while the view can take focus, hence the focus flags.
				if (pickUpResult.giftInfo.activationCode.length()>11) {
					codeView.setHorizontallyScrolling(true);
    				codeView.setEllipsize(TruncateAt.MARQUEE);
    				codeView.setFocusable(true); 
    				codeView.setFocusableInTouchMode(true); 
				}
				
				// Shows the server's msg, or the network tip when it is empty.
				if (pickUpResult.msg == null || "".equals(pickUpResult.msg)) {
					pickUpResult.msg = PromptStrings.networkErrorTip;
				}
				Toast.makeText(activity, pickUpResult.msg, Toast.LENGTH_SHORT).show();
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 领取礼包请求
	 */
	private class PickUpTask extends AsyncTask {
		/**
		 * Claims the gift for the current user off the main thread and passes the ResultCode to
		 * showPickUpResult on the main thread.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return requestPickUp((Void[])params);
		}
        
		/**
		 * 领取礼包请求
		 */
		protected ResultCode requestPickUp(Void... params) {
			// Reads the activity's giftInfoId field and nests it with username, gameid and appid
			// under "userPickUpGif". It returns null on a JSONException or a null reply.
			ResultCode code = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", YXFAppService.userinfo.username);
				jsonObject.put("gameid", YXFAppService.gameid);
				jsonObject.put("appid", YXFAppService.appid);
				jsonObject.put("giftInfoId", giftInfoId);
					
				JSONObject jsonZong = new JSONObject();
				jsonZong.put("userPickUpGif", jsonObject);
				LogUtil.getInstance("-----GiftItemActivity-----").log("礼包中心-----jsonObject = "+jsonZong);
				code = ApiClient.getInstance(activity).requestPickUpGift(jsonZong.toString());
				if (null != code) {
					LogUtil.getInstance("-----GiftItemActivity-----").log("礼包中心-----code = " + code.code);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showPickUpResult((ResultCode)result);
		}
		
		/**
		 * 更改领取礼包后的界面
		 * 
		 * @param result
		 */
		protected void showPickUpResult(ResultCode result) {
			// The failure rules match showDetailResult. On code 1 the result goes to handler as
			// msgPickUpDone.
			if (result==null||(LoadingDialog.loadingEnabled && result.code != 1)) {
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			
			super.onPostExecute(result);
			if (result.code == 1) {
				Message msg = new Message();
				msg.what = msgPickUpDone;
				msg.obj = result;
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
				Intent intent = new Intent(activity, GiftActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}
	
	/**
	 * Each view is found by its resource name through ResourceUtil.
	 */
	private void bindViews() {
		cancelLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(activity, "id", "title_cancel"));
		contentView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "content"));
		methodView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "shiyong"));
		remainView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "num"));
		startDateView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "start_date"));
		endDateView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "end_date"));
		getButton = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "get"));
		copyButton = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "copy"));
		gameNameView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "game_name"));
		codeView = (TextView) findViewById(ResourceUtil.getResourceId(activity, "id", "code"));
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		// The base call finishes this activity before GiftActivity is opened.
		super.onBackPressed();
		Intent intent = new Intent(activity, GiftActivity.class);
		startActivity(intent);
		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click. Cancel returns to the gift list.
		if (v.getId() == ResourceUtil.getResourceId(activity, "id", "title_cancel")) {
			Intent intent = new Intent(activity,GiftActivity.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "get")) {
			// The network check comes first, then the remaining count, so a claim request only
			// starts when both pass.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity, PromptStrings.networkErrorTip, Toast.LENGTH_SHORT).show();
			} else {
				if (giftInfo.remainGif.equals("0")) {
					Toast.makeText(activity, "剩余数量为零", Toast.LENGTH_SHORT).show();
				}else {
					LoadingDialog.showLoading(activity, "领取中...");
					new PickUpTask().execute(new Void[0]);
				}
			}
		} else if (v.getId() == ResourceUtil.getResourceId(activity, "id", "copy")) {
			// The clipboard class is chosen by SDK level. Either way, the trimmed code shown is
			// copied.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { 
	    	    // Before Honeycomb only the text-based clipboard is used.
	    	    android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
	    	    cmb.setText(codeView.getText().toString().trim()); 
	        } else { 
	            android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
	            cmb.setPrimaryClip(ClipData.newPlainText(null,codeView.getText().toString().trim()));
	    	} 
			// The confirmation toast shows after either clipboard branch.
			Toast.makeText(activity, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
		}
	}
}
