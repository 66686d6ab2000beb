/*
 * Handles WeChat messages delivered through ShareSDK's WechatHandlerActivity, logging each
 * callback.
 */
package com.game.sdk.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.game.sdk.util.LogUtil;

/**
 * 用于接收微信返回
 */
public class WXEntryActivity extends WechatHandlerActivity {
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		LogUtil.getInstance("-----WXEntryActivity-----").log("onGetMessageFromWXReq");

		// For any non-null message request, starts this app's own launcher activity from
		// PackageManager.
		if(msg != null){
			PackageManager packageManager = getPackageManager();
			Intent it = packageManager.getLaunchIntentForPackage(getPackageName());
			startActivity(it);
		}
		
	}
	
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		LogUtil.getInstance("-----WXEntryActivity-----").log("onShowMessageFromWXReq");
		// Only app-extend media objects are handled; their extInfo text is shown as a short toast,
		// and other messages are only logged.
		if(msg != null && msg.mediaObject != null && 
				(msg.mediaObject instanceof WXAppExtendObject)){
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
		
	}
}
