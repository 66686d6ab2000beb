/*
 * Static helpers with no instances: a package-presence check, an MD5 hex digest, a connectivity
 * test and a click throttle. Only the throttle keeps state, in one static timestamp shared by
 * every caller.
 */
package cn.dalrabex.h5.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonTool {
    private static final long MIN_CLICK_INTERVAL = 1000;

    private static long lastClickTime;

    /** 是否安装了微信 */
    public static boolean isWxAppInstalled(Context context) {
        try {
            // A missing package throws NameNotFoundException, which is the only case that returns
            // false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** MD5，小写十六进制 */
    public static String calcMD5(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // The mask turns a negative byte into an int from 0 to 255, so each byte gives exactly
            // two digits, e.g. byte -1 becomes "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 距上次点击不足 MIN_CLICK_INTERVAL 毫秒 */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        // The time is stored even when the click counts as fast, so clicks every 900 ms keep being
        // reported as fast.
        lastClickTime = now;
        return fast;
    }
}
