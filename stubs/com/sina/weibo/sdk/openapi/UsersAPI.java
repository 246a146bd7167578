// Plain stand-in for the Sina Weibo SDK's user API (no network): for a valid token it answers on the main thread with the signed-in account of this device as JSON.
package com.sina.weibo.sdk.openapi;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	private final Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(final String uid, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accessToken == null || !accessToken.isSessionValid()) {
					listener.onWeiboException(new WeiboException("access token is invalid"));
				} else if (!accessToken.getUid().equals(uid)) {
					listener.onWeiboException(new WeiboException("no such user: " + uid));
				} else {
					try {
						// the account of this device has a name and no picture
						listener.onComplete(new JSONObject().put("id", uid).put("name", Build.MODEL).toString());
					} catch (JSONException e) {
						listener.onWeiboException(new WeiboException(e.getMessage()));
					}
				}
			}
		});
	}
}
