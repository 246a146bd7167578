// Plain stand-in for the Renren SDK's request runner (no network): for a signed-in client it answers on the main thread with the signed-in user ("user/..." paths) or the new item.
package com.renn.rennsdk;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class RennExecutor {

	public interface CallBack {
		void onSuccess(RennResponse response);

		void onFailed(String errorCode, String errorMessage);
	}

	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	private final RennClient client;

	RennExecutor(RennClient client) {
		this.client = client;
	}

	/** Runs the request to path with the given parameters; a "file" parameter must name an existing file. */
	public void sendAsynRequest(final String path, final Map<String, String> params, final CallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!client.isAuthorizeValid()) {
					callBack.onFailed("invalid_authorization", "not logged in");
					return;
				}
				String file = params.get("file");
				if (file != null && !new File(file).isFile()) {
					callBack.onFailed("invalid_request", "no such file: " + file);
					return;
				}
				try {
					JSONObject response;
					if (path.startsWith("user/")) {
						// the account of this device has a name and no picture
						response = new JSONObject().put("id", client.getUid()).put("name", Build.MODEL).put("avatar", JSONObject.NULL);
					} else {
						response = new JSONObject(params).put("id", nextId.incrementAndGet());
					}
					callBack.onSuccess(new RennResponse(response));
				} catch (JSONException e) {
					callBack.onFailed("invalid_response", e.getMessage());
				}
			}
		});
	}
}
