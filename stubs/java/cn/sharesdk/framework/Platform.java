package cn.sharesdk.framework;

import java.util.HashMap;

import android.graphics.Bitmap;

/**
 * Stand-in for ShareSDK's Platform (see ShareSDK for what the stand-in does). share() hands the
 * listener the outcome ShareSDK.nextResult names; onComplete receives the shared fields and the
 * platform name.
 */
public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		int result = ShareSDK.takeResult();
		if (listener == null) {
			return;
		}
		if (result == ShareSDK.CANCEL) {
			listener.onCancel(this, ACTION_SHARE);
		} else if (result == ShareSDK.ERROR) {
			listener.onError(this, ACTION_SHARE, new Throwable(name + ": share failed"));
		} else {
			HashMap<String, Object> res = new HashMap<String, Object>(params.values);
			res.put("platform", name);
			listener.onComplete(this, ACTION_SHARE, res);
		}
	}

	/** The fields of one share; each platform's ShareParams extends it. */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageData(Bitmap image) {
			values.put("imageData", image);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}
	}
}
