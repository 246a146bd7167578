package com.cylatix.mm.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 工具类 <br />
 * 功能:跳转到应用商店 <br />
 */
public class IAppMarketUtils {

	/**
	 * 跳转到本应用在商店中的页面
	 */
	public static void skipToMarket(Context context) {
		skipToMarket(context, context.getPackageName());
	}

	public static void skipToMarket(Context context, String packageName) {
		// The package name goes into the id query parameter as it is, without encoding.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// 可能由非Activity的Context启动
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
