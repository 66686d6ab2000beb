package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WechatHandlerActivity, the activity the WeChat app calls back. With no
 * WeChat app here, the request comes in the starting Intent: EXTRA_REQUEST is REQUEST_GET or
 * REQUEST_SHOW, and EXTRA_EXT_INFO, when present, becomes the message's WXAppExtendObject. The
 * activity hands the message to the matching method and finishes.
 */
public class WechatHandlerActivity extends Activity {

	public static final String EXTRA_REQUEST = "wx_request";
	public static final String EXTRA_EXT_INFO = "wx_ext_info";
	public static final String REQUEST_GET = "get";
	public static final String REQUEST_SHOW = "show";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		WXMediaMessage msg = new WXMediaMessage();
		String extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
		if (extInfo != null) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = extInfo;
			msg.mediaObject = obj;
		}
		String request = intent.getStringExtra(EXTRA_REQUEST);
		if (REQUEST_GET.equals(request)) {
			onGetMessageFromWXReq(msg);
		} else if (REQUEST_SHOW.equals(request)) {
			onShowMessageFromWXReq(msg);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
