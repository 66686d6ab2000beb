/*
 * Derives an update package's local file name from the last path segment of the download URL.
 */
package com.sy.nsdk.update;

/**
 * 更新安装包的本地文件名
 */
public final class FileNameUtil {

	private FileNameUtil() {
	}

	/** appId_channelId_<下载地址中的文件名>；地址中没有 .apk 文件名时用 update.apk */
	public static String getApkName(String appId, String channelId, String downloadUrl) {
		String name = downloadUrl == null ? "" : downloadUrl;
		int end = name.indexOf('?');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		// Example: ".../a/game.apk?x=1" gives "game.apk". A null URL or a trailing slash leaves
		// "", which the check below replaces with update.apk.
		name = name.substring(name.lastIndexOf('/') + 1);
		if (!name.endsWith(".apk")) {
			name = "update.apk";
		}
		return appId + "_" + channelId + "_" + name;
	}
}
