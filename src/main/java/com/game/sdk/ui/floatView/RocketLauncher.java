/*
 * Builds the bottom-of-screen launcher view from the yxf_float_rocket layout. It fixes the image
 * size at 240 by 120 dp and publishes those pixel sizes in static fields that FloatManager reads
 * for placement and hit testing. setFiring swaps the image between its fire and hold drawables.
 */
package com.game.sdk.ui.floatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.util.DimenUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

public class RocketLauncher extends LinearLayout {
	private RelativeLayout mLauncherLayout;
	private ImageView mImageView;
	/**
	 * Static, so every instance resolves drawables with the context of the most recently
	 * constructed launcher.
	 */
	private static Context context;
	public static int launcherWidth;
	public static int launcherHeight;

	public RocketLauncher(Context context) {
		super(context);
		this.context=context;
		LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "yxf_float_rocket"), this);
		mLauncherLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(context, "id", "launcher_ll"));
		mImageView = (ImageView) findViewById(ResourceUtil.getResourceId(context, "id", "launcher_img"));
		
		mLauncherLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Makes the background drawable half transparent (128 out of 255).
		mLauncherLayout.getBackground().setAlpha(128);
		
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DimenUtil.dip2px(RocketLauncher.context, 240), DimenUtil.dip2px(RocketLauncher.context, 120));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mImageView.setLayoutParams(params);
		LogUtil.getInstance("-----RocketLauncher-----").log("width = "+mImageView.getLayoutParams().width);
		LogUtil.getInstance("-----RocketLauncher-----").log("height = "+mImageView.getLayoutParams().height);
		
		// Overwritten on each construction; the values are in pixels, converted from dp with the
		// current context.
		launcherWidth = mImageView.getLayoutParams().width;
		launcherHeight = mImageView.getLayoutParams().height;
	}

	public void setFiring(boolean firing) {
		if(firing){
			mImageView.setImageResource(ResourceUtil.getResourceId(context, "drawable", "yxf_launcher_bg_fire"));
		}else{
			mImageView.setImageResource(ResourceUtil.getResourceId(context, "drawable", "yxf_launcher_bg_hold"));
		}
	}
}
