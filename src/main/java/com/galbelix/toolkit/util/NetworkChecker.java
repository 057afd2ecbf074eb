/*
 * Reads connection state from ConnectivityManager and the mobile data switch from
 * TelephonyManager. Each call fetches the system service again from the given Context and keeps no
 * state.
 */
package com.galbelix.toolkit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 网络状态检查
 */
public class NetworkChecker {

	/** 活动网络已连接 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		// No active network gives null, which counts as false, and a network that is present but
		// not yet connected is false too.
		return info != null && info.isConnected();
	}

	/** WIFI网络已连接 */
	public static boolean isWifiConnected(Context context) {
		// getNetworkInfo by type can return null, for example on a device without WIFI, which
		// counts as not connected.
		NetworkInfo info = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** 移动数据开关已打开 */
	public static boolean isMobileDataEnabled(Context context) {
		return telephony(context).isDataEnabled();
	}

	/** 打开或关闭移动数据开关 */
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		try {
			// Failures such as a missing permission are caught and logged, so the caller gets no
			// sign that the switch stayed as it was.
			telephony(context).setDataEnabled(enabled);
		} catch (RuntimeException e) {
			Logger.log(Log.ERROR, "Switch mobile data failed. Exception: " + e);
		}
	}

	private static ConnectivityManager connectivity(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
