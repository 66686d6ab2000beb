package com.game.sdk.util;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK's screens work from the host app's resources.
 */
public class ResourceUtil {

	public static int getResourceId(Context ctx, String type, String name) {
		// Gives 0 when the name is not found in the host package, and callers pass that 0 on.
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}
}
