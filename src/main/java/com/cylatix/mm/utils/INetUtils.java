/*
 * Answers connectivity questions from the currently active network: whether any network is
 * connected, and whether that network is Wi-Fi.
 */
package com.cylatix.mm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 工具类 <br />
 * 功能:网络状态 <br />
 */
public class INetUtils {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/**
	 * 是否连接着WIFI
	 */
	public static boolean checkWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A null active network means there is no connection, so both checks return false instead
		// of dereferencing it.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 是否连接着网络
	 */
	public static boolean isNetConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}
}
