// Plain stand-in for Umeng analytics (no network): events, and the time between a begin and its end, go to the log in debug mode.
package com.umeng.analytics;

import java.util.HashMap;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static boolean debugMode;
	private static boolean activityDurationTrack = true;
	private static final HashMap<String, Long> begins = new HashMap<String, Long>();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	public static void onResume(Context context) {
		if (activityDurationTrack) {
			onEventBegin(context, context.getClass().getName());
		}
	}

	public static void onPause(Context context) {
		if (activityDurationTrack) {
			onEventEnd(context, context.getClass().getName());
		}
	}

	/**
	 * With debug mode off, this stub keeps no trace of an event, while Umeng's agent records it
	 * whatever the debug setting.
	 */
	public static void onEvent(Context context, String eventId) {
		log(eventId);
	}

	public static synchronized void onEventBegin(Context context, String eventId) {
		begins.put(eventId, System.currentTimeMillis());
	}

	public static synchronized void onEventEnd(Context context, String eventId) {
		Long begin = begins.remove(eventId);
		if (begin != null) {
			log(eventId + " " + (System.currentTimeMillis() - begin) + "ms");
		}
	}

	private static void log(String info) {
		if (debugMode) {
			Log.d("MobclickAgent", info);
		}
	}
}
