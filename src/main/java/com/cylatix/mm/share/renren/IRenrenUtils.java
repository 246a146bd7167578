/*
 * Routes Renren login, logout, profile lookup and sharing through the client returned by
 * RennClient.getInstance. No client is kept here: every method calls registerRennClient, which
 * initializes that client with the app id and keys before use. Data calls send an asynchronous
 * request made of an API path and a string map. Results reach the CallBack, and getDefaultCallBack
 * supplies one that shows toasts.
 */
package com.cylatix.mm.share.renren;

import java.util.HashMap;

import android.app.Activity;
import android.content.Context;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IToastUtils;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor.CallBack;
import com.renn.rennsdk.RennResponse;

/**
 * 人人网 登录与分享
 */
public class IRenrenUtils {

	public static final String APP_ID = "YOUR_RENREN_APPID";
	public static final String API_KEY = "YOUR_RENREN_APIKEY";
	public static final String SECRET_KEY = "YOUR_RENREN_SECRETKEY";

	/** 注册人人网 */
	public static RennClient registerRennClient(Context context) {
		RennClient rennClient = RennClient.getInstance(context);
		// Init runs on every call, so each helper works even if nothing was registered earlier;
		// UserLoginActivity also registers in onCreate.
		rennClient.init(APP_ID, API_KEY, SECRET_KEY);
		return rennClient;
	}

	/** 登录，结果交给listener */
	public static void loginRennClient(Activity activity, RennClient.LoginListener listener) {
		registerRennClient(activity).login(activity, listener);
	}

	/** 退出登录 */
	public static void exitRennClient(Activity activity) {
		registerRennClient(activity).logout();
	}

	/** 取得已登录用户的资料(id, name, basicInformation, avatar)，需先登录 */
	public static void getUserInfo(Activity activity, CallBack callBack) {
		RennClient rennClient = registerRennClient(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		// The user looked up is the client's own uid, which belongs to whoever is logged in.
		params.put("userId", rennClient.getUid());
		rennClient.getRennExecutor().sendAsynRequest("user/get", params, callBack);
	}

	/** 分享本地图片；不触发登录，需先登录 */
	public static void shareToRenRen_localImage(Activity activity, String imagePath, CallBack callBack) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("file", imagePath);
		// The caption is always the app name from resources.
		params.put("description", activity.getString(R.string.app_name));
		registerRennClient(activity).getRennExecutor().sendAsynRequest("photo/upload", params, callBack);
	}

	/** 分享网页；不触发登录，需先登录 */
	public static void shareToRenRen_webPage(Activity activity, String title, String url, CallBack callBack) {
		// Same path-plus-map pattern as the photo upload; only the endpoint and the keys differ.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("comment", title);
		params.put("url", url);
		registerRennClient(activity).getRennExecutor().sendAsynRequest("share/url", params, callBack);
	}

	/** 分享文字(带链接)；不触发登录，需先登录 */
	public static void shareToRenRen_text(Activity activity, String content, String url, CallBack callBack) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("message", content);
		params.put("url", url);
		registerRennClient(activity).getRennExecutor().sendAsynRequest("feed/put", params, callBack);
	}

	/** 默认的分享回调：提示分享结果 */
	public static CallBack getDefaultCallBack(final Context context) {
		return new CallBack() {
			@Override
			public void onSuccess(RennResponse response) {
				IToastUtils.toast(context, "分享完成!");
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				// The error code and message are not shown; every failure gives the same toast.
				IToastUtils.toast(context, "分享失败请重试!");
			}
		};
	}
}
