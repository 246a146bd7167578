/*
 * Writes error messages to Android's log under a caller-given tag.
 */
package com.cylatix.mm.utils;

import android.util.Log;

public class ILogUtils {

	public static void logError(String info) {
	}

	public static void logError(String tag, String info) {

		Log.e(tag, info);
	}
}
