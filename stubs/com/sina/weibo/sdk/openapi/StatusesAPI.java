// Plain stand-in for the Sina Weibo SDK's status API (no network): a post by a signed-in token is answered on the main thread with the new status as JSON.
package com.sina.weibo.sdk.openapi;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** Posts a text status. */
	public void update(String content, RequestListener listener) {
		post(content, null, false, listener);
	}

	/** Posts a status with a picture. */
	public void upload(String content, Bitmap bitmap, RequestListener listener) {
		post(content, bitmap, true, listener);
	}

	private void post(final String content, final Bitmap bitmap, final boolean withPicture, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accessToken == null || !accessToken.isSessionValid()) {
					listener.onWeiboException(new WeiboException("access token is invalid"));
				} else if (TextUtils.isEmpty(content)) {
					listener.onWeiboException(new WeiboException("content is empty"));
				} else if (withPicture && (bitmap == null || bitmap.isRecycled())) {
					listener.onWeiboException(new WeiboException("picture is empty"));
				} else {
					try {
						JSONObject status = new JSONObject();
						status.put("id", nextId.incrementAndGet());
						status.put("text", content);
						status.put("uid", accessToken.getUid());
						listener.onComplete(status.toString());
					} catch (JSONException e) {
						listener.onWeiboException(new WeiboException(e.getMessage()));
					}
				}
			}
		});
	}
}
