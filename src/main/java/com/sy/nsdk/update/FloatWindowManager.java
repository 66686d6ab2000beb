/*
 * Shows an update prompt for an NSUpdateInfo and remembers a postponed one. The singleton holds at
 * most one pending update: showUpdate clears it and the negative button sets it, so show can offer
 * it again later. Confirming passes the package URL to the system DownloadManager, which saves it
 * in the app's external downloads folder under the name from getApkName.
 */
package com.sy.nsdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.sy.nsdk.bean.NSUpdateInfo;

/**
 * 更新提示窗：显示新版本信息和下载地址，确认后用系统下载管理器下载安装包。
 */
public final class FloatWindowManager {

	private static FloatWindowManager instance = null;

	/** 用户选择“以后再说”的更新 */
	private NSUpdateInfo pending = null;

	private FloatWindowManager() {
	}

	public static FloatWindowManager getInstance() {
		if (instance == null) {
			instance = new FloatWindowManager();
		}
		return instance;
	}

	/** 再次提示用户推迟了的更新；没有时不显示 */
	public void show(Activity activity) {
		if (pending != null) {
			showUpdate(activity, pending);
		}
	}

	public void showUpdate(final Activity activity, final NSUpdateInfo info) {
		// Cleared before showing, so a re-shown update stays pending only if the user postpones it
		// again; dismissing the dialog any other way forgets it.
		pending = null;
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本 " + info.verName)
				.setMessage(info.updateInfos + "\n大小：" + info.pkgSize + "\n下载地址：" + info.downloadUrl)
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button starts a download; nothing is downloaded until
						// the user confirms.
						download(activity, info);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pending = info;
					}
				})
				.show();
	}

	private void download(Activity activity, NSUpdateInfo info) {
		try {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.downloadUrl));
			request.setTitle(info.getApkName());
			// The same getApkName value serves as the notification title and the file name.
			request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, info.getApkName());
			((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
			Toast.makeText(activity, "开始下载新版本", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// A null or malformed URL, or a missing download service, ends in this toast instead
			// of a crash.
			Toast.makeText(activity, "下载失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
