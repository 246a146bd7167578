/*
 * Handles Sina Weibo sign-in and sharing around one static WeiboAuth created by
 * registerSinaClient. loginSinaClient wraps it in an SsoHandler and starts authorization. The
 * token is not held here but read from AccessTokenKeeper on each API call, so the caller must
 * store it after authorization, as UserLoginActivity does. Sharing posts a status or an image, and
 * the default listener turns the reply into a toast.
 */
package com.cylatix.mm.share.sina;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IToastUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;

/**
 * 新浪微博 授权与分享
 */
public class ISinaUtils {

	public static final String APP_KEY = "YOUR_SINA_APPKEY";
	public static final String REDIRECT_URL = "YOUR_SINA_REDIRECT_URL";
	public static final String SCOPE = "";

	private static WeiboAuth weiboAuth;

	/** 注册新浪微博 */
	public static void registerSinaClient(Context context) {
		// Holds only the application context. This must run before loginSinaClient, which builds
		// on this field.
		weiboAuth = new WeiboAuth(context.getApplicationContext(), APP_KEY, REDIRECT_URL, SCOPE);
	}

	/**
	 * 授权(SSO)，结果交给listener；发起的Activity须在onActivityResult中调用返回对象的authorizeCallBack
	 */
	public static SsoHandler loginSinaClient(Activity activity, WeiboAuthListener listener) {
		SsoHandler ssoHandler = new SsoHandler(activity, weiboAuth);
		// A new handler is created for each attempt; returning it is the only way the caller can
		// reach authorizeCallBack.
		ssoHandler.authorize(listener);
		return ssoHandler;
	}

	/** 取得已授权用户的资料(id, name, gender, profile_image_url, location)，需先授权 */
	public static void getUserInfo(Activity activity, RequestListener listener) {
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
		// The profile looked up is the one for the uid stored with the token.
		new UsersAPI(accessToken).show(accessToken.getUid(), listener);
	}

	/** 解除授权，成功时返回 {"result":"true"} */
	public static void exitSinaClient(Activity activity, RequestListener listener) {
		new LogoutAPI(AccessTokenKeeper.readAccessToken(activity)).logout(listener);
	}

	/** 分享本地图片，需先授权 */
	public static void shareToSina_localImage(Activity activity, Bitmap bitmap, RequestListener listener) {
		// The status text is always the app name, with the bitmap attached.
		new StatusesAPI(AccessTokenKeeper.readAccessToken(activity)).upload(activity.getString(R.string.app_name), bitmap, listener);
	}

	/** 分享网页(标题+链接)，需先授权 */
	public static void shareToSina_webPage(Activity activity, String title, String url, RequestListener listener) {
		// Title and URL are joined with one space; for example, title A and url u give the text "A
		// u".
		new StatusesAPI(AccessTokenKeeper.readAccessToken(activity)).update(title + " " + url, listener);
	}

	/** 分享文字，需先授权 */
	public static void shareToSina_Text(Activity activity, String text, RequestListener listener) {
		new StatusesAPI(AccessTokenKeeper.readAccessToken(activity)).update(text, listener);
	}

	/** 默认的分享回调：提示分享结果 */
	public static RequestListener getDefaultRequestListener(final Context context) {
		return new RequestListener() {
			@Override
			public void onComplete(String response) {
				// A null or empty reply gives no toast at all.
				if (!TextUtils.isEmpty(response)) {
					IToastUtils.toast(context, "分享成功");
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				IToastUtils.toast(context, "分享失败请重试");
			}
		};
	}
}
