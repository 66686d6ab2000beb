/*
 * Shows a share screen that fetches a share link from the server in the background, then lets the
 * user copy a share text and post the link to a social platform through ShareSDK. FetchShareTask
 * builds a JSON request from static fields of YXFAppService and calls ApiClient off the UI thread.
 * On success, onPostExecute passes the ResultCode to the handler as message 0, which fills the
 * link and tip views, derives shareText and enables submit. Submit copies shareText to the
 * clipboard, hides the activity and opens the platform dialog, and each platform button attaches a
 * ShareCallback. Each of that callback's three outcomes, like the close button and back, returns
 * to FloatActivity and finishes this activity.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ApiClient;
import com.game.sdk.util.LoadingDialog;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.PromptStrings;
import com.game.sdk.util.ResourceUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity {

	/**
	 * Holds this instance for the listeners, the callbacks and the task; it stays null until
	 * onCreate assigns it.
	 */
	private Activity activity;

	private TextView linkText;
	private TextView tipText;

	private Button submitButton;
	private ImageView closeView; // 关闭按钮

	/**
	 * Set only by the handler on message 0, so it is null until a fetch succeeds; showShareDialog
	 * receives it and its buttons read share_url from it.
	 */
	private ResultCode shareResult;
	/**
	 * Copied to the clipboard on submit and used as the body text for every platform.
	 */
	private String shareText;

	/**
	 * A Handler built with no Looper argument binds to the thread creating the activity, here the
	 * main thread, so handleMessage may touch views; message 0 carries the ResultCode from
	 * FetchShareTask.onPostExecute, and any other what value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 分享链接 */
			case 0:
				shareResult = (ResultCode) msg.obj;
				linkText.setText(shareResult.share_url);
				// Submit was disabled in onCreate, and this is the only place that enables it
				// again.
				submitButton.setEnabled(true);
				linkText.setTextIsSelectable(true);
				tipText.setText(shareResult.share_tip);

				// Both share_url and share_tip are dereferenced by these log calls, so both must
				// be non-null in a successful result.
				LogUtil.getInstance("-----ShareActivity-----").log("link = " + shareResult.share_url.toString());
				LogUtil.getInstance("-----ShareActivity-----").log("tip = " + shareResult.share_tip.toString());
				String tip = shareResult.share_tip;
				// Everything before the first "分享链接已复制" marker in share_tip becomes shareText, the
				// text pasted to the clipboard and sent to each platform. If the marker is absent,
				// the whole tip is used. If share_tip is empty, split returns one empty string, so
				// parts[0] still exists.
				String[] parts = tip.split("分享链接已复制");
				LogUtil.getInstance("-----ShareActivity-----").log("url = " + parts[0]);
				// For example, a tip of "Join me!分享链接已复制到剪贴板" gives parts[0] = "Join me!", which
				// becomes shareText.
				shareText = parts[0];
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Finds the views by resource name through ResourceUtil and passes activity, so it must run
	 * after setContentView and after activity is assigned.
	 */
	private void initViews() {
		linkText = (TextView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "link"));
		tipText = (TextView) findViewById(ResourceUtil.getResourceId(activity,
				"id", "tip"));
		submitButton = (Button) findViewById(ResourceUtil.getResourceId(
				activity, "id", "submit"));
		closeView = (ImageView) findViewById(ResourceUtil.getResourceId(
				activity, "id", "title_cancel"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK manager's isLandscape flag picks which sensor orientation is locked in before
		// the layout is set.
		if (YXFSDKManager.getInstance(ShareActivity.this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);// 设置为横屏模式
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);// 设置为竖屏模式
		}
		setContentView(ResourceUtil.getResourceId(this, "layout",
				"yxf_layout_share"));

		// Must be assigned before sizeWindow and initViews, which both use activity.
		activity = this;
		YXFSDKManager.getInstance(ShareActivity.this).sizeWindow(activity, 240,
				20);

		initViews();

		LoadingDialog
				.showLoading(activity, "正在生成链接...");
		// The share link arrives asynchronously. Until message 0 is handled, shareText and
		// shareResult stay null, so submit stays disabled until then.
		submitButton.setEnabled(false);
		// The loading dialog shown just above is dismissed in onPostExecute, on success and on
		// failure alike.
		new FetchShareTask().execute();
		// 复制分享内容并弹出分享面板
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// From API 11 the content ClipboardManager takes a ClipData with a null label;
				// older versions fall back to the text ClipboardManager and setText.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(null, shareText);
					clipboard.setPrimaryClip(clip);
				} else {
					ClipboardManager clipboard = (ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(shareText);
				}
				// Hides the activity window while the platform dialog is up; the dialog's close
				// button and every platform button make it visible again.
				activity.setVisible(false);
				showShareDialog(shareResult);

			}
		});

		// 关闭按钮
		closeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts FloatActivity and finishes this one, the same exit used by back and by
				// every ShareCallback outcome.
				Intent i = new Intent(activity, FloatActivity.class);
				activity.startActivity(i);
				activity.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The base call already finishes the activity by default; FloatActivity is then started so
		// the user goes back to it.
		super.onBackPressed();
		Intent i = new Intent(activity, FloatActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Each outcome posts its UI work through handler, so it runs on the main thread, then
	 * dismisses the loading dialog, shows a toast for the outcome and returns to FloatActivity;
	 * any exception inside is caught and only printed.
	 */
	class ShareCallback implements PlatformActionListener {

		@Override
		public void onCancel(Platform plat, int action) {
			LogUtils.d("-----ShareActivity-----" + "分享取消");
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						LoadingDialog.dismissLoading();
						Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT)
								.show();
						Intent i = new Intent(activity, FloatActivity.class);
						activity.startActivity(i);
						activity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			LogUtils.d("-----ShareActivity-----" + "分享成功");
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						LoadingDialog.dismissLoading();
						Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT)
								.show();
						Intent i = new Intent(activity, FloatActivity.class);
						activity.startActivity(i);
						activity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void onError(Platform plat, int action, Throwable error) {
			LogUtils.d("-----ShareActivity-----"
					+ "分享失败-----error = " + error.getLocalizedMessage());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						LoadingDialog.dismissLoading();
						Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT)
								.show();
						Intent i = new Intent(activity, FloatActivity.class);
						activity.startActivity(i);
						activity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * The platform buttons send share_url as the link and shareText as the body text. The launcher
	 * icon is used as the image.
	 */
	private void showShareDialog(final ResultCode code) {
		// The dialog is made non-cancelable by back and by outside touch at the end of this
		// method, so it closes only through its close button or a platform button.
		final Dialog dialog = new Dialog(activity, ResourceUtil.getResourceId(
				activity, "style", "YXFcustomDialog"));
		View dialogView = LayoutInflater.from(activity).inflate(
				ResourceUtil.getResourceId(activity, "layout",
						"yxf_layout_share_two"), null);

		LinearLayout qq = (LinearLayout) dialogView.findViewById(ResourceUtil
				.getResourceId(activity, "id", "qq"));
		LinearLayout qzone = (LinearLayout) dialogView
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"qzone"));
		LinearLayout wechat = (LinearLayout) dialogView
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"wechat"));
		LinearLayout wechatmoments = (LinearLayout) dialogView
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"wechatmoments"));
		LinearLayout weibo = (LinearLayout) dialogView
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"sinaweibo"));
		ImageView closeButton = (ImageView) dialogView
				.findViewById(ResourceUtil.getResourceId(activity, "id",
						"title_cancel"));

		// The Weibo entry is hidden, so its listener below can't be reached from this layout even
		// though it is still set.
		weibo.setVisibility(View.GONE);

		Resources res = activity.getResources();
		Drawable draw = res.getDrawable(ResourceUtil.getResourceId(activity,
				"drawable", "ic_launcher"));
		// The cast requires the ic_launcher drawable to be a BitmapDrawable; any other drawable
		// type throws a ClassCastException here.
		final Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.setVisible(true);
			}
		});

		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The loading dialog stays up until a ShareCallback outcome dismisses it.
				LoadingDialog.showLoadingCancelable(activity, true,
						"正在生成链接...");
				QQ.ShareParams params = new QQ.ShareParams();
				params.setTitle("PlayNest");
				params.setTitleUrl(code.share_url);
				params.setText(shareText);
				params.setImageData(bitmap);
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.setPlatformActionListener(new ShareCallback());
				qq.share(params);
				// The platform dialog is dismissed and the activity shown again as soon as share
				// returns, without waiting for the callback.
				dialog.dismiss();
				activity.setVisible(true);
			}
		});

		qzone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				LoadingDialog.showLoadingCancelable(activity, true,
						"正在生成链接...");
				QZone.ShareParams params = new QZone.ShareParams();
				params.setTitle("PlayNest");
				params.setTitleUrl(code.share_url);
				params.setText(shareText);
				params.setImageData(bitmap);
				// QZone also takes a site name and site URL, both set from the same values as the
				// title and link.
				params.setSite("PlayNest");
				params.setSiteUrl(code.share_url);
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.setPlatformActionListener(new ShareCallback());
				qzone.share(params);
				dialog.dismiss();
				activity.setVisible(true);
			}
		});

		wechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				LoadingDialog.showLoading(activity,
						"正在生成链接...");
				Wechat.ShareParams wecha = new Wechat.ShareParams();
				// The SHARE_WEBPAGE type makes WeChat send a link card built from the URL, title,
				// text and image set below.
				wecha.setShareType(Platform.SHARE_WEBPAGE);
				wecha.setTitle("PlayNest");
				wecha.setText(shareText);
				wecha.setImageData(bitmap);
				wecha.setUrl(code.share_url);
				Platform wx = ShareSDK.getPlatform(Wechat.NAME);
				wx.setPlatformActionListener(new ShareCallback());
				wx.share(wecha);
				dialog.dismiss();
				activity.setVisible(true);
			}
		});

		wechatmoments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				LoadingDialog.showLoading(activity,
						"正在生成链接...");
				WechatMoments.ShareParams wecha = new WechatMoments.ShareParams();
				wecha.setShareType(Platform.SHARE_WEBPAGE);
				wecha.setTitle("PlayNest");
				wecha.setText(shareText);
				wecha.setImageData(bitmap);
				wecha.setUrl(code.share_url);
				Platform wx = ShareSDK.getPlatform(WechatMoments.NAME);
				wx.setPlatformActionListener(new ShareCallback());
				wx.share(wecha);
				dialog.dismiss();
				activity.setVisible(true);
			}
		});

		// 微博分享
		weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				LoadingDialog.showLoading(activity,
						"正在生成链接...");
				SinaWeibo.ShareParams sinawb = new SinaWeibo.ShareParams();
				sinawb.setText(shareText);
				sinawb.setImageData(bitmap);
				Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
				wb.setPlatformActionListener(new ShareCallback());
				wb.share(sinawb);
				dialog.dismiss();
				activity.setVisible(true);
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(dialogView);
		dialog.show();
	}

	private class FetchShareTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {

			// Stays null if building the JSON throws or if ApiClient returns null; onPostExecute
			// then shows the generic network error.
			ResultCode code = null;
			try {
				JSONObject object = new JSONObject();
				// Reads userinfo fields directly, so YXFAppService.userinfo must be set before
				// this task runs.
				object.put("userid", YXFAppService.userinfo.userid);
				object.put("gameid", YXFAppService.gameid);
				object.put("username", YXFAppService.userinfo.username);
				object.put("appid", YXFAppService.appid);
				object.put("agent", YXFAppService.agentid);

				JSONObject jsonObject = new JSONObject();
				// Wraps the fields under one key, giving a body like
				// {"shareLink":{"userid":…,"gameid":…,"username":…,"appid":…,"agent":…}}.
				jsonObject.put("shareLink", object);

				LogUtil.getInstance("-----ShareActivity-----").log(
						"分享链接-----jsonObject = " + jsonObject);
				code = ApiClient.getInstance(activity).getShareLink(jsonObject.toString());
				if (code != null) {
					LogUtil.getInstance("-----ShareActivity-----").log(
							"分享链接-----code = " + code.code);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(ResultCode result) {

			// Worked cases: code 1 always takes the first branch and sends message 0. Code 0 with
			// loadingEnabled true falls to the else branch and shows only the generic error,
			// ignoring result.msg. Code 0 with loadingEnabled false shows result.msg, or the
			// default text if that is empty.
			if (result != null
					&& (!LoadingDialog.loadingEnabled || result.code == 1)) {
				super.onPostExecute(result);
				try {
					LoadingDialog.dismissLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result.code == 1) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					// A null or empty server message is replaced with the generic network error
					// text before it is shown.
					if (result.msg == null || "".equals(result.msg)) {
						result.msg = PromptStrings.networkErrorTip;
					}
					Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
				}
			} else {
				// On any failure, submit stays disabled, so the user can only close the screen or
				// press back.
				try {
					LoadingDialog.dismissLoading();
					Toast.makeText(activity, PromptStrings.networkErrorTip,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
