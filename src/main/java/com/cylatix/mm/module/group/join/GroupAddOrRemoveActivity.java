/*
 * Hosts the group-adding screen. onCreate sets a white background, lets the window resize for the
 * soft keyboard, and then calls skipToMainPage, which swaps a new GroupAddOrRemoveFragment into
 * the container and sets the top bar titles. groupFragmentParam records which page is shown, so
 * backClicked knows when to finish. getContentMaxHeight works out the room left below the top bar.
 */
package com.cylatix.mm.module.group.join;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.cylatix.mm.R;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.module.group.main.GroupFragmentParam;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IScreenUtils;

public class GroupAddOrRemoveActivity extends CommonItemActivity {

	private int fragmentId;
	private FragmentManager fragmentManager;

	private CommonFragment fragment;
	GroupFragmentParam groupFragmentParam;
	View view_top;

	int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		// 设置软键盘为显现保留的交互
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_group_addorremove);
		view_top = findViewById(R.id.group_add_top);
		// 初始化fragment管理者
		fragmentId = R.id.group_add_fragmentid;
		fragmentManager = getSupportFragmentManager();
		// This must follow the assignments above, since skipToMainPage uses fragmentManager and
		// fragmentId.
		skipToMainPage(true);

	}

	/** 跳转到主页 */
	void skipToMainPage(boolean isAnimation) {
		groupFragmentParam = GroupFragmentParam.group_add_main;
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragment = new GroupAddOrRemoveFragment();
		if (isAnimation) {
			fragmentTransaction.setCustomAnimations(
					R.anim.fragment_slide_left_enter,
					R.anim.fragment_slide_right_exit);
		}
		// replace drops any fragment already in the container, so calling this again shows a fresh
		// page rather than stacking pages.
		fragmentTransaction.replace(fragmentId, fragment);
		fragmentTransaction.commit();
		super.initTopLayout("喵星球", "添加小组", "");
	}

	@Override
	protected void backClicked() {
		super.backClicked();
		// Only the main page ends the activity and reports RESULT_OK; any other value leaves it
		// open.
		switch (groupFragmentParam) {
		case group_add_main:
			setResult(Activity.RESULT_OK);
			this.finish();
			break;
		default:
			break;

		}

	}

	int getContentMaxHeight() {

		int maxHeight = ICommonUtils.measureViewHeight(view_top);
		// For example, a 1920 px screen with a 150 px top view and a 60 px status bar gives 1710.
		return IScreenUtils.getScreenHeight(this) - maxHeight
				- IScreenUtils.getStausBarHeight(this);
	}
}
