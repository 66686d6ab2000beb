/*
 * Supplies the shared image loader and the display options for avatars. createImageLoader
 * initializes the library's global loader on first use, and createDisplayOptions points every
 * placeholder state at one drawable looked up by name.
 */
package com.game.sdk.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Avatar images through Universal Image Loader; the default avatar stands in while loading and on
 * failure.
 */
public class ImageLoaderHelper {

	public static ImageLoader createImageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		// Initializes only once, with default settings on the application context so no activity
		// is held; later calls return the same loader.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	public static DisplayImageOptions createDisplayOptions(Context context) {
		// One avatar id serves for loading, an empty URI and failure, and images are cached in
		// memory and on disk.
		int avatar = ResourceUtil.getResourceId(context, "drawable", "yxf_touxiang_default");
		return new DisplayImageOptions.Builder().showImageOnLoading(avatar)
				.showImageForEmptyUri(avatar).showImageOnFail(avatar).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
}
