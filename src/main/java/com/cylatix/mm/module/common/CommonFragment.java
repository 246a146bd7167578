/*
 * Base fragment that keeps the attaching Activity and its screen width for subclasses, and wraps
 * the soft keyboard calls. onAttach stores mActivity before any keyboard helper can run, since
 * each helper gets the InputMethodManager from it. isFragmentDestroyed becomes true in onDestroy
 * for late callbacks to check.
 */
package com.cylatix.mm.module.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cylatix.mm.utils.IScreenUtils;

public class CommonFragment extends Fragment {

	protected Activity mActivity;
	protected boolean isFragmentDestroyed = false;// 是否摧毁当前Fragment的标识。
	protected int mScreenWidth = 0;
	protected View mContainerView;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		// The width is read once at attach time and stays 0 until then.
		mScreenWidth = IScreenUtils.getScreenWidth(mActivity);
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		isFragmentDestroyed = true;
		super.onDestroy();
	}

	protected boolean isSoftKeybordsOpen() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no argument reports whether any view is the input method's current
		// target. That is not the same as the keyboard being visible.
		return imm.isActive();
	}

	protected void openSoftKeybords(View view) {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/** 隐藏虚拟键盘 */
	protected void closeSoftKeybords(View view) {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard however it was opened, including by the forced show above.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
