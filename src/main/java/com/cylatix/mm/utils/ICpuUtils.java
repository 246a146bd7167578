/*
 * Reports whether armeabi-v7a appears anywhere in the list of ABIs the device supports.
 */
package com.cylatix.mm.utils;

import android.os.Build;

/**
 * 工具类 <br />
 * 功能:判断CPU是否支持ARMv7 <br />
 */
public class ICpuUtils {

	public static boolean isCpuArmv7() {
		for (String abi : Build.SUPPORTED_ABIS) {
			if ("armeabi-v7a".equals(abi)) {
				return true;
			}
		}
		return false;
	}
}
