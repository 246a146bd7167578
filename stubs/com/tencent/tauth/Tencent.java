// Plain stand-in for the Tencent QQ SDK (no network): sign-in gives the account of this device; a share to QQ or QZone is answered on the main thread, complete when its picture file or link is there.
package com.tencent.tauth;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

public class Tencent {

	/** A sign-in holds for 90 days. */
	private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;

	public static final String SHARE_TITLE = "title";
	public static final String SHARE_SUMMARY = "summary";
	public static final String SHARE_TARGET_URL = "targetUrl";
	public static final String SHARE_IMAGE_LOCAL_URL = "imageLocalUrl";
	public static final String SHARE_IMAGE_URL = "imageUrl";

	private final String appId;
	private final Context context;
	private String openId;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/** Signs in the account of this device: answers {"openid", "access_token", "expires_in"}. */
	public void login(Activity activity, String scope, final IUiListener listener) {
		// The activity and scope are ignored and no QQ screen appears, unlike the QQ SDK, which
		// asks the user to authorise; onCancel is never called anywhere in this class.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(appId)) {
					listener.onError(new UiError("no app id"));
					return;
				}
				String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (deviceId == null) {
					deviceId = Build.FINGERPRINT;
				}
				// The openid comes from this device's id, so it is the same for every app id,
				// unlike QQ, where the server issues it per app and account.
				openId = Integer.toHexString(deviceId.hashCode()).toUpperCase();
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("openid", openId)
							.put("access_token", UUID.randomUUID().toString().replace("-", "")).put("expires_in", EXPIRES_IN_SECONDS));
				} catch (JSONException e) {
					listener.onError(new UiError(e.getMessage()));
				}
			}
		});
	}

	/** Answers the signed-in account: a nickname and no picture. */
	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openId == null) {
					listener.onError(new UiError("not logged in"));
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("nickname", Build.MODEL));
				} catch (JSONException e) {
					listener.onError(new UiError(e.getMessage()));
				}
			}
		});
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(final Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String image = params.getString(SHARE_IMAGE_LOCAL_URL);
				if (TextUtils.isEmpty(appId)) {
					listener.onError(new UiError("no app id"));
				} else if (image != null && !new File(image).isFile()) {
					listener.onError(new UiError("no such picture: " + image));
				} else if (image == null && TextUtils.isEmpty(params.getString(SHARE_TARGET_URL))) {
					listener.onError(new UiError("nothing to share"));
				} else {
					try {
						listener.onComplete(new JSONObject().put("ret", 0));
					} catch (JSONException e) {
						listener.onError(new UiError(e.getMessage()));
					}
				}
			}
		});
	}
}
