/*
 * Reads the screen size in pixels from the context's display metrics, and the status bar height
 * from a system dimension resource.
 */
package com.cylatix.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 工具类 <br />
 * 功能:屏幕宽高、状态栏高度 <br />
 */
public class IScreenUtils {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	/**
	 * 状态栏高度,在界面布局之前也可取得
	 */
	public static int getStausBarHeight(Activity activity) {
		Resources resources = activity.getResources();
		// The dimension is looked up by name in the android package. An id of 0 means no such
		// resource exists, and the height is then reported as 0.
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}
}
