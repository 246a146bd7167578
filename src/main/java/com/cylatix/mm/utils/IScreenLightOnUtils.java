package com.cylatix.mm.utils;

import android.content.Context;
import android.os.PowerManager;

public class IScreenLightOnUtils {

	static PowerManager.WakeLock wakeLock;

	/**
	 * 开启屏幕常亮
	 */
	public static void startScreenOn(Context context) {
		PowerManager pManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Releases any earlier held lock before replacing it, so closeScreenOn releases the
		// only one.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "屏幕不待机");
		wakeLock.acquire();
	}

	/**
	 * 关闭屏幕常亮
	 */
	public static void closeScreenOn() {
		if (wakeLock != null) {
			wakeLock.release();
		}
	}
}
