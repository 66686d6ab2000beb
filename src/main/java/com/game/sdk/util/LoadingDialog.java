package com.game.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The one loading dialog of the SDK screens. loadingEnabled is a plain flag that the SDK never sets;
 * isLoadingShowing() tells whether the dialog shows.
 */
public class LoadingDialog {
	public static boolean loadingEnabled;
	private static ProgressDialog dialog;

	public static void showLoading(Activity activity, String msg) {
		showLoadingCancelable(activity, false, msg);
	}

	public static void showLoadingCancelable(Activity activity, boolean cancelable, String msg) {
		// Only one dialog at a time; any earlier one is closed first.
		dismissLoading();
		final ProgressDialog shown = new ProgressDialog(activity);
		shown.setMessage(msg);
		shown.setCancelable(cancelable);
		shown.setCanceledOnTouchOutside(false);
		shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Clears the field only if it still points at this dialog, so closing an old one
				// keeps the newer one.
				if (dialog == shown) {
					dialog = null;
				}
			}
		});
		dialog = shown;
		shown.show();
	}

	public static void dismissLoading() {
		ProgressDialog shown = dialog;
		// Cleared before dismiss, so the listener sees a mismatch and leaves it. Does nothing when
		// no dialog is open.
		dialog = null;
		if (shown != null) {
			shown.dismiss();
		}
	}

	public static boolean isLoadingShowing() {
		// False after dismissLoading, and also when the window has closed some other way.
		return dialog != null && dialog.isShowing();
	}

	/** One turn a second, for ever: the quick-login spinner. */
	public static Animation createRotateAnimation() {
		RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		return anim;
	}
}
