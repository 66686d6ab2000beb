/*
 * Converts dp to pixels and reads the screen size, all from the context's current display metrics.
 */
package com.game.sdk.util;

import android.content.Context;

public class DimenUtil {

	/** dp to px, rounded: 240 dp is 720 px at density 3. */
	public static int dip2px(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Width and height follow the current orientation, so they swap when the screen rotates.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
