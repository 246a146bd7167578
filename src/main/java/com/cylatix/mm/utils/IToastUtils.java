/*
 * Shows a short Android toast with the given text, while toast_test takes the same arguments but
 * shows nothing.
 */
package com.cylatix.mm.utils;

import android.content.Context;
import android.widget.Toast;

public class IToastUtils {

	// 普通的toast
	public static void toast(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	// 测试用的toast，不做任何提示
	public static void toast_test(Context context, String info) {
	}
}
