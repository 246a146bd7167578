/*
 * Hosts the settings screens in one fragment container, swapping the main list, the share page and
 * the about page in place with replace and updating the top bar titles to match.
 * SettingMainFragment calls the package-level skip methods to navigate. No back stack is used, so
 * the isMainPage flag decides whether back returns to the main list or closes the activity. The
 * fragment also reads getContentMaxHeight to size itself.
 */
package com.cylatix.mm.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cylatix.mm.R;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends CommonItemActivity {

	private View viewTop;
	/**
	 * True while the main list is shown; each skip method sets it before replacing the fragment,
	 * and backPage reads it.
	 */
	private boolean isMainPage = true;
	private FragmentManager fragmentManager;
	private int fragmentId;

	private SettingSuggestionFragment suggestionFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		MobclickAgent.onEvent(this, "i_app_setting");
		viewTop = findViewById(R.id.setting_top);

		fragmentId = R.id.setting_fragment_id;
		fragmentManager = getSupportFragmentManager();
		// The first display is not animated.
		skipToSettingMain(false);
	}

	/**
	 * Replaces whatever fragment is in the container with a new main list; it is animated only
	 * when returning from a sub page.
	 */
	void skipToSettingMain(boolean isAnimation) {
		isMainPage = true;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SettingMainFragment fragment = new SettingMainFragment();
		if (isAnimation) {
			fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
		}
		fragmentTransaction.replace(fragmentId, fragment);
		fragmentTransaction.commitAllowingStateLoss();
		super.initTopLayout("我", "应用设置","");
	}

	void skipToSettingShare() {
		isMainPage = false;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SettingShareFragment fragment = new SettingShareFragment();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
		fragmentTransaction.replace(fragmentId, fragment);
		fragmentTransaction.commitAllowingStateLoss();
		super.initTopLayout("应用设置", "分享设置","");
	}

	void skipToSettingAboutus() {
		isMainPage = false;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SettingAboutusFragment fragment = new SettingAboutusFragment();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
		fragmentTransaction.replace(fragmentId, fragment);
		fragmentTransaction.commitAllowingStateLoss();
		super.initTopLayout("应用设置", "关于我们","");
	}

	@Override
	protected void backClicked() {
		super.backClicked();
		// The top-bar back button and the system back key both go through backPage, so a sub page
		// returns to the main list instead of closing the activity.
		backPage();
	}

	@Override
	protected void moreClicked() {
		super.moreClicked();
		suggestionFragment.toSendSuggestion();
	}



	@Override
	public void onBackPressed(){
		backPage();
	}

	private void backPage(){
		if(isMainPage){
			this.finish();
		}else{
			skipToSettingMain(true);
		}
	}

	/**
	 * Height left for fragment content: screen height minus status bar minus the measured top bar,
	 * e.g. 1920 - 75 - 150 = 1695 pixels.
	 */
	int getContentMaxHeight(){
		return IScreenUtils.getScreenHeight(this) - IScreenUtils.getStausBarHeight(this) - ICommonUtils.measureViewHeight(viewTop);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to whichever fragment currently occupies the container, then runs
		// the default handling.
		Fragment settingShareFragment = fragmentManager.findFragmentById(fragmentId);
		settingShareFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
