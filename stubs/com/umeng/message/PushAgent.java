// Plain stand-in for Umeng push (no network): one agent that records whether push is enabled; no message ever arrives.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

	private static final PushAgent instance = new PushAgent();
	private boolean enabled;

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public void onAppStart() {
		Log.d("PushAgent", "app started, push " + (enabled ? "enabled" : "disabled"));
	}
}
