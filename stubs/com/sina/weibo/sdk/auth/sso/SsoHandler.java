// Plain stand-in for the Sina Weibo SDK's sign-in (no network): it signs in the account of this device and answers the listener on the main thread.
package com.sina.weibo.sdk.auth.sso;

import java.util.UUID;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	/** A token holds for 30 days. */
	private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

	private final Activity activity;
	private final WeiboAuth weiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
		this.weiboAuth = weiboAuth;
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (weiboAuth == null || TextUtils.isEmpty(weiboAuth.getAppKey())) {
					listener.onWeiboException(new WeiboException("no app key registered"));
					return;
				}
				String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (deviceId == null) {
					deviceId = Build.FINGERPRINT;
				}
				Bundle values = new Bundle();
				values.putString("uid", String.valueOf(deviceId.hashCode() & 0xffffffffL));
				values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
				values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
				listener.onComplete(values);
			}
		});
	}

	/** authorize() answers its listener itself and starts no activity, so no result here is one of its own. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
