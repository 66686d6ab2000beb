/*
 * Shows a draggable floating icon over the host activity in an application-level window, with a
 * numeric badge driven by YXFSDKManager.redNoticesCount, and opens FloatActivity when the icon is
 * tapped. Touch handling moves the window with the finger. While dragging, a second window
 * (RocketLauncher) appears at the bottom of the screen; releasing the icon over it hides both
 * windows and calls showTip. A release elsewhere snaps the icon to the nearer side edge. UI work
 * is routed through the handler's numbered messages: 0 opens the user center, 1 plays the idle
 * animation, 2 clears animations and cancels the countdown, and 3 restarts the countdown. A
 * five-second FloatTimer posts message 1 when it finishes, so the icon animates after it has been
 * left alone.
 */
package com.game.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.util.DimenUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ResourceUtil;

public class FloatManager {

	/**
	 * Singleton holder; it is set once and reused for every later getInstance call.
	 */
	private static FloatManager instance = null;
	private Activity activity;

	private ImageView floatIcon;
	private RelativeLayout infoLayout;
	private TextView countText;

	private WindowManager windowManager;
	private WindowManager.LayoutParams floatParams;
	private LinearLayout floatLayout;

	private float rawX;
	private float rawY;
	private float downRawX;
	private float downRawY;
	/**
	 * Finger position inside the icon at ACTION_DOWN; subtracting it from the raw finger position
	 * gives the window's top-left corner.
	 */
	private float touchOffsetX;
	private float touchOffsetY;

	private RocketLauncher rocketLauncher;
	private WindowManager.LayoutParams rocketParams;
	private boolean dragging;

	/**
	 * Five-second countdown, restarted by message 3 and cancelled by message 2; its finish
	 * triggers the idle animation.
	 */
	private FloatTimer countTimer;

	private AnimationSet rocketAnimSet;
	private AnimationSet infoAnimSet;

	public FloatManager(Activity activity) {
		init(activity);
	}

	/**
	 * Only the first call creates the manager and its window, so the instance stays bound to the
	 * activity passed on that call; activities passed later are ignored.
	 */
	public static synchronized FloatManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new FloatManager(activity);
		}
		return instance;
	}

	private void init(Activity activity) {
		this.activity = activity;
		countTimer = new FloatTimer(5000, 1000);
		addFloatView();
	}

	private void addFloatView() {
		floatParams = new WindowManager.LayoutParams();
		LogUtil.getInstance("-----FloatManager-----").log("mActivity = " + activity);
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		LogUtil.getInstance("-----FloatManager-----").log("mWindowManager = " + windowManager);

		floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		LogUtil.getInstance("-----FloatManager-----").log("浮标type = " + floatParams.type);
		floatParams.format = PixelFormat.RGBA_8888;
		floatParams.flags = 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		floatParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Width minus itself is 0, so the icon starts at the left edge, halfway down the screen.
		floatParams.x = DimenUtil.getScreenWidth(activity) - DimenUtil.getScreenWidth(activity);
		floatParams.y = DimenUtil.getScreenHeight(activity) / 2;
		floatParams.width = DimenUtil.dip2px(activity, 60);
		floatParams.height = DimenUtil.dip2px(activity, 60);

		// Inflated with a null parent; the window manager becomes its parent when addView runs.
		floatLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
				ResourceUtil.getResourceId(activity, "layout", "yxf_float_layout"),
				null);

		LogUtil.getInstance("-----FloatManager-----").log("mLayoutParams.width = " + floatParams.width);
		LogUtil.getInstance("-----FloatManager-----").log("mLayoutParams.height = " + floatParams.height);
		windowManager.addView(floatLayout, floatParams);

		// Needs floatLayout, so it must run after the inflate above.
		bindViews();

	}

	private void bindViews() {
		floatIcon = (ImageView) floatLayout.findViewById(ResourceUtil.getResourceId(
				activity, "id", "iv_float"));
		infoLayout = (RelativeLayout) floatLayout.findViewById(ResourceUtil.getResourceId(
				activity, "id", "infor_ll"));
		countText = (TextView) floatLayout.findViewById(ResourceUtil.getResourceId(
				activity, "id", "infor_count"));

		// The icon stays hidden until show() makes it visible.
		floatIcon.setVisibility(View.GONE);
		LogUtil.getInstance("-----FloatManager-----").log("redNoticesCount = "+YXFSDKManager.redNoticesCount);
		if (YXFSDKManager.redNoticesCount <= 0) {
			infoLayout.setVisibility(View.GONE);
		} else {
			infoLayout.setVisibility(View.VISIBLE);
			countText.setText(YXFSDKManager.redNoticesCount + "");
		}
		floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		floatIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.getInstance("-----FloatManager-----").log(
						"onTouch");
				
				// The badge is re-synced on every touch event because redNoticesCount is static
				// and may change while the icon is on screen.
				if (YXFSDKManager.redNoticesCount <= 0) {
					infoLayout.setVisibility(View.GONE);
				} else {
					infoLayout.setVisibility(View.VISIBLE);
					countText.setText(YXFSDKManager.redNoticesCount + "");
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogUtil.getInstance("-----FloatManager-----").log(
						"onTouch-----ACTION_DOWN");
					infoLayout.setVisibility(View.INVISIBLE);
					// clear animation
					handler.sendEmptyMessage(2);
					
					dragging = true;
					touchOffsetX = event.getX();
					touchOffsetY = event.getY();
					downRawX = event.getRawX();
					// The visible frame's top (the status bar height) is removed from raw y, so
					// that y can be compared with the window's y coordinate.
					downRawY = event.getRawY() - getStatusBarHeight();
					rawX = event.getRawX();
					rawY = event.getRawY() - getStatusBarHeight();
					
					break;

				case MotionEvent.ACTION_MOVE:
					LogUtil.getInstance("-----FloatManager-----").log(
						"onTouch-----ACTION_MOVE");
					infoLayout.setVisibility(View.INVISIBLE);
					// clear animation
					handler.sendEmptyMessage(2);
					
					rawX = event.getRawX();
					rawY = event.getRawY() - getStatusBarHeight();
					// The icon moves with the finger, so the finger never leaves it; a move past the
					// touch slop unpresses it here, so the release ends a drag without a click.
					int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
					if (Math.abs(rawX - downRawX) > slop || Math.abs(rawY - downRawY) > slop) {
						v.setPressed(false);
					}
					// The launcher is shown before the position update so that updateRocketState
					// can immediately pick the fire or hold image.
					updateRocket();
					updateViewPosition();
					break;
					
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					LogUtil.getInstance("-----FloatManager-----").log(
						"onTouch-----ACTION_UP");
					if (YXFSDKManager.redNoticesCount <= 0) {
						infoLayout.setVisibility(View.INVISIBLE);
					} else {
						infoLayout.setVisibility(View.VISIBLE);
					}
					
					dragging = false;
					// Example on a 1080-pixel-wide screen: if the icon's left edge is at 500, then
					// 500 <= 540, so it snaps to x 0; at 600 it goes to x 1080.
					if (isOverRocket()) {
						onReleaseToRocket();
					} else {
						// dragging is false at this point, so this removes the launcher window.
						updateRocket();
						// snap to the nearer screen edge
						if (rawX - touchOffsetX <= DimenUtil.getScreenWidth(activity) / 2) {
							rawX = 0;
							touchOffsetX = 0;
						} else {
							rawX = DimenUtil.getScreenWidth(activity);
							touchOffsetX = 0;
						}
						updateViewPosition();
						// reset animation
						handler.sendEmptyMessage(3);
					}
					break;
				}
				// Returning false lets the view's own touch handling run as well, which is what
				// makes the click listener fire on a tap.
				return false;
			}
		});

		floatIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.getInstance("-----FloatManager-----").log("onClick");
				// open the user center
				handler.sendEmptyMessage(0);
			}
		});

	}

	/**
	 * Parks the icon at the left edge, halfway down, before removing it, so a later show() brings
	 * it back there.
	 */
	private void onReleaseToRocket() {
		rawX = 0;
		touchOffsetX = 0;
		rawY = DimenUtil.getScreenHeight(activity) / 2;
		touchOffsetY = 0;
		updateViewPosition();
		hide();
		hideRocket();
		YXFSDKManager.getInstance(activity).showTip();
	}

	/**
	 * Plain rectangle test of the icon's top-left corner against the launcher's image area. A zero
	 * coordinate on either window counts as not over, so an icon snapped to x 0 never matches.
	 */
	private boolean isOverRocket() {
		return floatParams.x != 0
				&& rocketParams.x != 0
				&& floatParams.y != 0
				&& rocketParams.y != 0
				&& floatParams.x >= rocketParams.x
				&& floatParams.x < rocketParams.x
						+ RocketLauncher.launcherWidth
				&& floatParams.y >= rocketParams.y
				&& floatParams.y < rocketParams.y
						+ RocketLauncher.launcherHeight;
	}

	private void updateRocket() {
		if (dragging) {
			showRocket();
		} else {
			hideRocket();
		}
	}

	/**
	 * Dropping the reference makes the next showRocket build a fresh launcher; rocketParams is
	 * kept, so the position computed the first time is reused.
	 */
	private void hideRocket() {
		if (rocketLauncher != null && rocketLauncher.getParent() != null) {
			windowManager.removeView(rocketLauncher);
			rocketLauncher = null;
		}
	}

	private void showRocket() {
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		
		if (rocketLauncher == null) {
			// The constructor sets RocketLauncher.launcherWidth and launcherHeight, which the
			// parameters below read, so it has to run first.
			rocketLauncher = new RocketLauncher(activity);
			
			if(rocketParams == null) {
				rocketParams = new WindowManager.LayoutParams();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					rocketParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				}else {
					rocketParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				}
				
				// Centers the image horizontally and places it flush with the bottom. Example: on
				// a screen 1080 wide with a 480-pixel image, x = 540 - 240 = 300.
				rocketParams.x = screenWidth / 2 - (RocketLauncher.launcherWidth)/ 2;
				rocketParams.y = screenHeight - (RocketLauncher.launcherHeight);
				
				// Replaces the version-based type chosen above: an application window like the icon's,
				// which needs no overlay permission.
				rocketParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				rocketParams.format = PixelFormat.RGBA_8888;
				rocketParams.gravity = Gravity.LEFT | Gravity.TOP;
				rocketParams.width = DimenUtil.getScreenWidth(activity);
				rocketParams.height = RocketLauncher.launcherHeight;
				
			}
			windowManager.addView(rocketLauncher, rocketParams);
		}
	}

	private void updateViewPosition() {
		LogUtil.getInstance("-----FloatManager-----").log("updateViewPosition");
		
		// Example: a finger at raw x 300 that first touched 20 pixels into the icon puts the
		// window at x 280.
		floatParams.x = (int) (rawX - touchOffsetX);
		floatParams.y = (int) (rawY - touchOffsetY);

		windowManager.updateViewLayout(floatLayout, floatParams);
		updateRocketState();
	}

	private void updateRocketState() {
		if (rocketLauncher != null) {
			rocketLauncher.setFiring(isOverRocket());
		}
	}

	/**
	 * Returns the top of the visible display frame, which is the status bar height when a status
	 * bar is shown.
	 */
	private float getStatusBarHeight() {
		Rect frame = new Rect();
		floatLayout.getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * Safe to call repeatedly: the view is added if detached, otherwise only relaid out. Each call
	 * also restarts the idle countdown.
	 */
	public void show() {
		LogUtil.getInstance("-----FloatManager-----").log(
				"显示浮标");
		LogUtil.getInstance("-----FloatManager-----").log(
				"mView = " + floatLayout);
		if (floatLayout != null) {
			if (floatLayout.getParent() == null) {
				LogUtil.getInstance("-----FloatManager-----").log(
						"mWindowManager = " + windowManager);
				windowManager.addView(floatLayout, floatParams);
			} else {
				windowManager.updateViewLayout(floatLayout, floatParams);
			}

			floatIcon.setVisibility(View.VISIBLE);
			// reset animation
			handler.sendEmptyMessage(3);
		}
	}

	
	/**
	 * Clearing first stops a running countdown from later animating a view that is no longer
	 * attached.
	 */
	public void hide() {
		LogUtil.getInstance("-----FloatManager-----").log(
				"移出浮标");
		if (floatLayout != null && floatLayout.getParent() != null) {
			// clear animation
			handler.sendEmptyMessage(2);
			windowManager.removeView(floatLayout);
		}
	}

	private class FloatTimer extends CountDownTimer {
		/**
		 * Set on each tick and cleared on finish; messages 2 and 3 use it to decide whether to
		 * cancel.
		 */
		boolean running = false;

		public FloatTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// start the idle animation
			handler.sendEmptyMessage(1);
			running = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			LogUtil.getInstance("-----FloatManager-----").log(
					"FloatWindowView--------------TimeCount-------倒计时："
							+ millisUntilFinished / 1000 + "秒");
			running = true;
		}

	}

	/**
	 * Created on the thread that builds the manager; every view change from the touch listener,
	 * click listener and timer is posted through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // open the user center
				LogUtil.getInstance("-----FloatManager-----").log(
						"-----点击浮标,进入用户中心-----");
				Intent userIntent = new Intent(activity, FloatActivity.class);
				userIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(userIntent);
				// The icon is removed while the user center is open; showing it again is left to a
				// later show() call.
				hide();
				break;

			case 1: // idle animation
				LogUtil.getInstance("-----FloatManager-----").log(
						"Handler-----MOBILE_QUERY");
				// Skips the animation if the icon was removed while the countdown ran.
				if (floatLayout.getParent() != null) {
					rocketAnimSet = new AnimationSet(true);
					infoAnimSet = new AnimationSet(true);
					AlphaAnimation rocketAlpha = new AlphaAnimation(1.0f, 0.4f);
					AlphaAnimation infoAlpha = new AlphaAnimation(1.0f, 0.6f);
					// The side is chosen from the icon's left edge, the same rule used for
					// snapping. On the left, the icon spins 540°, fades to 0.4 and slides 30 dp
					// further left, and the badge shares that slide. On the right, the icon spins
					// -360° and slides 30 dp right, while the badge moves only 3 dp.
					if (rawX - touchOffsetX <= DimenUtil.getScreenWidth(activity) / 2) {
						RotateAnimation ra = new RotateAnimation(0, 540, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						Animation translateRocketLeft = new TranslateAnimation(DimenUtil.dip2px(activity, 0), DimenUtil.dip2px(activity, -30), DimenUtil.dip2px(activity, 0), DimenUtil.dip2px(activity, 0));
						rocketAnimSet.addAnimation(ra);
						rocketAnimSet.addAnimation(rocketAlpha);
						rocketAnimSet.addAnimation(translateRocketLeft);
						rocketAnimSet.setDuration(800);
						// fillAfter keeps the faded, shifted state until message 2 clears it.
						rocketAnimSet.setFillAfter(true);
						infoAnimSet.addAnimation(infoAlpha);
						infoAnimSet.addAnimation(translateRocketLeft);
						infoAnimSet.setDuration(800);
						infoAnimSet.setFillAfter(true);
					} else if (rawX - touchOffsetX > DimenUtil.getScreenWidth(activity) / 2) {
						RotateAnimation ra = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						Animation translateRocketRight = new TranslateAnimation(DimenUtil.dip2px(activity, 0), DimenUtil.dip2px(activity, 30), DimenUtil.dip2px(activity, 0), DimenUtil.dip2px(activity, 0));
						Animation translateinforRight = new TranslateAnimation(DimenUtil.dip2px(activity, 0), DimenUtil.dip2px(activity, 3), DimenUtil.dip2px(activity, 0), DimenUtil.dip2px(activity, 0));
						rocketAnimSet.addAnimation(ra);
						rocketAnimSet.addAnimation(rocketAlpha);
						rocketAnimSet.addAnimation(translateRocketRight);
						rocketAnimSet.setDuration(800);
						rocketAnimSet.setFillAfter(true);
						infoAnimSet.addAnimation(infoAlpha);
						infoAnimSet.addAnimation(translateinforRight);
						infoAnimSet.setDuration(800);
						infoAnimSet.setFillAfter(true);
					}
					floatIcon.startAnimation(rocketAnimSet);
					if (YXFSDKManager.redNoticesCount > 0) {
						infoLayout.startAnimation(infoAnimSet);
					}
				}
				break;

			case 2: // clear animation
				LogUtil.getInstance("-----FloatManager-----").log("Handler-----CLEAR_ANIMATION");
				LogUtil.getInstance("-----FloatManager-----").log("isStart = " + countTimer.running);
				if (countTimer.running) {
					countTimer.cancel();
				}
				floatIcon.clearAnimation();
				if (YXFSDKManager.redNoticesCount > 0) {
					infoLayout.clearAnimation();
				}
				break;

			case 3: // reset animation
				LogUtil.getInstance("-----FloatManager-----").log("Handler-----RESET_ANIMATION");
				LogUtil.getInstance("-----FloatManager-----").log("isStart = " + countTimer.running);
				// Either branch restarts from the full five seconds.
				if (countTimer.running) {
					countTimer.cancel();
					countTimer.start();
				} else {
					countTimer.start();
				}
				break;
			}
		}
	};
	
}
