/*
 * Reports the active connection as WIFI, 2G, 3G or 4G, and returns an empty string when there is
 * none. Mobile connections are classified by their telephony subtype.
 */
package com.cytalix.emp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

	/** 当前网络类型："WIFI"、"2G"、"3G"、"4G"，未连接时为空字符串 */
	public static String getCurrentNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, returns the empty string.
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// The subtype is only examined for connections that are not WiFi.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			// Any subtype not listed above, including NETWORK_TYPE_UNKNOWN, is reported as 3G.
			return "3G";
		}
	}
}
