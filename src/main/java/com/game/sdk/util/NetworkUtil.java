/*
 * Answers connectivity checks from the ConnectivityManager and reads the wlan0 hardware address
 * from Java's list of network interfaces.
 */
package com.game.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both give false, and so does a network that
		// exists but is not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The MAC address of wlan0 read from the network interfaces, as "aa:bb:cc:dd:ee:ff"; "" when
	 * there is none.
	 */
	public static String getMacAddress(Context context) {
		try {
			// The first interface named wlan0, with case ignored, that has a hardware address is
			// used; all other interfaces are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					// %02x on a byte prints its unsigned value as two digits, so the byte -85
					// becomes "ab" and 5 becomes "05".
					sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
