/*
 * Shows a full-screen splash: onCreate loads the channel config, picks landscape or portrait from
 * its landscape entry, and puts a drawable on a white centered layout with a 2-second fade-in
 * whose events go to SplashAnimationListener. startGameActivity opens the Activity class named in
 * the GameMainActivity meta-data and finishes the splash.
 */
package com.sy.nsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sy.nsdk.util.DeviceUtil;
import com.sy.nsdk.util.Logger;

public class NSdkSplashActivity extends Activity {
	private ImageView appendAnimation(boolean isLandscape) {
		ImageView splashImage = new ImageView(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		splashImage.setLayoutParams(lp);
		splashImage.setScaleType(ImageView.ScaleType.CENTER);
		// Landscape uses drawable nsdk_splash_img at full width and portrait uses
		// nsdk_splash_img_port at its own size; each replaces the layout params set above.
		// getIdentifier returns 0 when the drawable is missing.
		if(isLandscape){
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			splashImage.setLayoutParams(lp);
			int imageId =  NSdkSplashActivity.this.getResources().getIdentifier("nsdk_splash_img", "drawable", NSdkSplashActivity.this.getPackageName());
			splashImage.setBackgroundResource(imageId);
		}
		else{
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			splashImage.setLayoutParams(lp);
			int imageId =  NSdkSplashActivity.this.getResources().getIdentifier("nsdk_splash_img_port", "drawable", NSdkSplashActivity.this.getPackageName());
			splashImage.setBackgroundResource(imageId);
		}

		// Fades from transparent to opaque once, over 2000 ms.
		AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
		fadeIn.setRepeatMode(AlphaAnimation.REVERSE);
		fadeIn.setRepeatCount(0);
		fadeIn.setDuration(2000);
		fadeIn.setAnimationListener(new SplashAnimationListener(this));
		splashImage.setAnimation(fadeIn);
		return splashImage;
	}
	private LinearLayout contentLayout() {
		LinearLayout llayout = new LinearLayout(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		llayout.setLayoutParams(param);
		llayout.setGravity(Gravity.CENTER);
		llayout.setBackgroundColor(Color.WHITE);
		return llayout;
	}
	
	/**
	 * 广告结束后开始显示游戏
	 */
	final void startGameActivity() {
		String mainActivityName = DeviceUtil.getMetaData(this, "GameMainActivity");
		// Without the meta-data only an info line is logged and the splash stays open.
		if (TextUtils.isEmpty(mainActivityName)) {
			Logger.getInstance().info("无法打开游戏主界面");
		} else {
			try {
				Class<?> mainActivityClass = Class.forName(mainActivityName);
				Intent intent = new Intent(this, mainActivityClass);
				startActivity(intent);
				// finish() removes the splash so Back doesn't return to it.
				finish();
			} catch (Exception e) {
				Logger.getInstance().error("Show the main activity exception:", e);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts as true, so a config error still picks the landscape image.
		boolean isLandscape=true;
		try {
			ChannelConfig.getInstance().init(this);
			LifecycleDispatcher.getInstance().init();
			String landscape = ChannelConfig.getInstance().channelConfig
					.get("landscape");

			if (!TextUtils.isEmpty(landscape)) {
				// Boolean.parseBoolean is true only for true in any letter case, so any other
				// non-empty value such as yes gives portrait; a missing or empty entry gives
				// landscape.
				isLandscape = Boolean.parseBoolean(landscape);
			} else {
				isLandscape = true;
			}

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (isLandscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}	
		} catch (Exception e) {
			Logger.getInstance().error("闪屏初始化异常：", e);
		}
		// The layout is built even when the try block failed, so the splash always shows.
		LinearLayout layout = contentLayout();
		setContentView(layout);
        layout.addView(appendAnimation(isLandscape));
	}
}
