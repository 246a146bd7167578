/*
 * Persists the Sina Weibo token's uid, token string and expiry time in a private SharedPreferences
 * file, rebuilds a token object from those three keys, and can wipe the file. ISinaUtils reads the
 * token from here on each of its API calls.
 */
package com.cylatix.mm.share.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博授权信息的保存与读取(SharedPreferences)
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "sina_weibo_access_token";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	/** 保存授权信息 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// commit() writes synchronously, so a read made right after this call sees the new values.
		getPreferences(context).edit().putString(KEY_UID, token.getUid()).putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime()).commit();
	}

	/** 读取授权信息，从不返回null；未授权时isSessionValid()为false */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences preferences = getPreferences(context);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(preferences.getString(KEY_UID, ""));
		token.setToken(preferences.getString(KEY_ACCESS_TOKEN, ""));
		// Missing keys fall back to empty text and an expiry of 0.
		token.setExpiresTime(preferences.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}

	/** 清除授权信息 */
	public static void clear(Context context) {
		// Clears every key in this preferences file, not only the three token keys.
		getPreferences(context).edit().clear().commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
