/*
 * Shows the soft keyboard for a given field, or hides it for whichever view has focus, in both
 * cases through the activity's InputMethodManager.
 */
package com.cylatix.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 工具类 <br />
 * 功能:打开、隐藏软键盘 <br />
 */
public class IKeyboradUtils {

	public static void openSoftKeyInput(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 隐藏当前焦点所在的软键盘
	 */
	public static void hideSoftKeyInputCurrentFocus(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide from, so nothing happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
