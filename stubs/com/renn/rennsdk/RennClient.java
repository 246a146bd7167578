// Plain stand-in for the Renren SDK's client (no network): signs in the account of this device, keeps it and its token in preferences, and runs requests through RennExecutor.
package com.renn.rennsdk;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

public class RennClient {

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	/** A token holds for 30 days. */
	private static final long EXPIRES_IN_MILLIS = 30L * 24 * 3600 * 1000;

	private final Context context;
	private final SharedPreferences preferences;
	private String appId;

	private RennClient(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences("renn_sdk_token", Context.MODE_PRIVATE);
	}

	/** The signed-in account lives in preferences, so every client of an app shares it. */
	public static RennClient getInstance(Context context) {
		return new RennClient(context.getApplicationContext());
	}

	public void init(String appId, String apiKey, String secretKey) {
		this.appId = appId;
	}

	/** Signs in the account of this device and answers the listener on the main thread. */
	public void login(Activity activity, final LoginListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(appId)) {
					listener.onLoginCanceled();
					return;
				}
				String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (deviceId == null) {
					deviceId = Build.FINGERPRINT;
				}
				preferences.edit().putString("uid", String.valueOf(deviceId.hashCode() & 0x7fffffff))
						.putString("access_token", UUID.randomUUID().toString())
						.putLong("expires_time", System.currentTimeMillis() + EXPIRES_IN_MILLIS).commit();
				listener.onLoginSuccess();
			}
		});
	}

	public void logout() {
		preferences.edit().clear().commit();
	}

	public boolean isLogin() {
		return preferences.contains("access_token");
	}

	public boolean isAuthorizeValid() {
		return isLogin() && System.currentTimeMillis() < preferences.getLong("expires_time", 0);
	}

	public String getUid() {
		return preferences.getString("uid", null);
	}

	public RennExecutor getRennExecutor() {
		return new RennExecutor(this);
	}
}
