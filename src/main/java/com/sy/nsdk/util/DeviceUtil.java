/*
 * Static helpers for package, device and manifest data. Each lookup through PackageManager or
 * TelephonyManager catches its exceptions and falls back to 0, "" or null instead of throwing.
 */
package com.sy.nsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * 设备与应用信息
 */
public final class DeviceUtil {

	private DeviceUtil() {
	}

	/** 应用版本（versionName） */
	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	public static int getVersionCode(Context context) {
		try {
			// Reads the int versionCode field; 0 also means the package lookup failed.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** 设备IMEI；取不到时（无权限或无电话功能）为 "" */
	public static String getImei(Context context) {
		try {
			// getDeviceId throws SecurityException without the phone-state permission, and a
			// missing telephony service gives null here. Both end in the catch and return "".
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** 当前界面的类名 */
	public static String getActivityInfo(Activity activity) {
		return activity.getClass().getName();
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 登录时是否检查更新：默认检查，meta-data "NSdkUpdate" 为 false 时不检查 */
	public static boolean isUpdateEnabled(Context context) {
		// Only the text "false", in any case, disables checks. A boolean meta-data false becomes
		// "false" through getMetaData and disables them, while a missing key (null) or a value
		// such as "no" keeps them on.
		return !"false".equalsIgnoreCase(getMetaData(context, "NSdkUpdate"));
	}

	/** 应用 manifest 中的 meta-data 值（数字、布尔值转为文本）；没有时为 null */
	public static String getMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Bundle.get returns the type the manifest declared, so String.valueOf turns an
			// integer 5 into "5" and a boolean into "true" or "false".
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			return null;
		}
	}
}
