/*
 * Reads the Wi-Fi adapter's MAC address from the current connection info. It returns an empty
 * string when the service, the info or the address is null.
 */
package com.cylatix.mm.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 工具类 <br />
 * 功能:获取本机MAC地址 <br />
 */
public class IIpAddressUtils {

	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
		String mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
		return mac == null ? "" : mac;
	}
}
