/*
 * Wraps one Tencent client in a static field for QQ login, profile lookup and sharing.
 * registerTencent must run first, since every other call goes through that field;
 * UserLoginActivity does so in onCreate. The share calls differ only in their parameter bundle:
 * getWebPageParams fills the title, summary, target URL and one image key. The default listener
 * turns the outcome into a toast.
 */
package com.cylatix.mm.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cylatix.mm.utils.IToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 腾讯QQ 登录与分享(QQ好友、QQ空间)
 */
public class IQQUtils {

	public static final String APP_ID = "YOUR_QQ_APPID";
	public static final String SCOPE = "get_user_info";

	private static Tencent tencent;

	/** 注册腾讯QQ */
	public static void registerTencent(Context context) {
		// Only the application context goes to the SDK, so the static client is not given the
		// calling activity; each call replaces the previous client.
		tencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
	}

	/** 登录，listener收到 {"openid","access_token"} */
	public static void loginQQ(Activity activity, IUiListener listener) {
		tencent.login(activity, SCOPE, listener);
	}

	/** 取得已登录用户的资料(nickname, figureurl_qq_1, gender)，需先登录 */
	public static void getUserInfo(Activity activity, IUiListener listener) {
		tencent.getUserInfo(listener);
	}

	/** 分享本地图片给QQ好友 */
	public static void shareToQQ_localImage(Activity activity, String imagePath, IUiListener listener) {
		Bundle params = new Bundle();
		// Only the local image key is set, with no title or link.
		params.putString(Tencent.SHARE_IMAGE_LOCAL_URL, imagePath);
		tencent.shareToQQ(activity, params, listener);
	}

	/** 分享本地图片到QQ空间，可带标题、摘要、链接 */
	public static void shareToQZone_localImage(Activity activity, String imagePath, String title, String summary, String url, IUiListener listener) {
		// Delegates unchanged; shareToQzone_webPage always marks the image as local.
		shareToQzone_webPage(activity, imagePath, title, summary, url, listener);
	}

	/** 分享网页到QQ空间，图片为本地图片 */
	public static void shareToQzone_webPage(Activity activity, String imagePath, String title, String summary, String url, IUiListener listener) {
		tencent.shareToQzone(activity, getWebPageParams(imagePath, true, title, summary, url), listener);
	}

	/** 分享网页给QQ好友；isLocalImage: imagePath为本地图片(true)或网络图片地址(false) */
	public static void shareToQQ_webPage(Activity activity, String imagePath, boolean isLocalImage, String title, String summary, String url, IUiListener listener) {
		tencent.shareToQQ(activity, getWebPageParams(imagePath, isLocalImage, title, summary, url), listener);
	}

	private static Bundle getWebPageParams(String imagePath, boolean isLocalImage, String title, String summary, String url) {
		Bundle params = new Bundle();
		// Exactly one image key is filled: the local path key when isLocalImage is true, otherwise
		// the remote URL key.
		params.putString(isLocalImage ? Tencent.SHARE_IMAGE_LOCAL_URL : Tencent.SHARE_IMAGE_URL, imagePath);
		params.putString(Tencent.SHARE_TITLE, title);
		params.putString(Tencent.SHARE_SUMMARY, summary);
		params.putString(Tencent.SHARE_TARGET_URL, url);
		return params;
	}

	/** 默认的分享回调：提示分享结果 */
	public static IUiListener getDefaultUiListener(final Context context) {
		return new IUiListener() {
			@Override
			public void onComplete(Object response) {
				IToastUtils.toast(context, "分享完成!");
			}

			@Override
			public void onError(UiError error) {
				IToastUtils.toast(context, "分享失败,请重新尝试!");
			}

			// Cancelling shows no toast.
			@Override
			public void onCancel() {
			}
		};
	}
}
