/*
 * Hosts the profile screen, swapping the fragment in R.id.user_detail_parent between a main page
 * and pages for editing the nickname, birthday and avatar. Each skipTo method builds its fragment
 * with the userBaseInfo from the launching intent, replaces the container, retitles the top bar
 * and records the page in fragmentParam, alongside the instance in commonFragment. moreClicked
 * uses that pair to call the current editor's save method. backClicked returns from any editor to
 * the main page, and from the main page it finishes with RESULT_OK.
 */
package com.cylatix.mm.module.user.detail;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.utils.IKeyboradUtils;

public class UserDetailActivity extends CommonItemActivity {
	private FragmentManager fragmentManager;
	private int fragmentId = R.id.user_detail_parent;
	/**
	 * Must match the type of commonFragment, because moreClicked casts commonFragment according to
	 * this value.
	 */
	private UserDetailFragmentParam fragmentParam = UserDetailFragmentParam.userDetail_main;
	private CommonFragment commonFragment = null;
	private View view_top;
	
	
	private IUserBaseInfo userBaseInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		fragmentManager = getSupportFragmentManager();
		
		// Null if the intent carries no such extra; it is passed unchanged to every fragment under
		// the same key.
		userBaseInfo = getIntent().getParcelableExtra("userBaseInfo");
		
		initViews();
		skipToMainPage(false);
	}

	private void initViews() {
		view_top = findViewById(R.id.user_detail_top_parent);
		view_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				view_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	// 跳转到主界面
	void skipToMainPage(boolean isAnimation) {
		fragmentParam = UserDetailFragmentParam.userDetail_main;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		commonFragment = new UserDetailMainFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("userBaseInfo", userBaseInfo);
		commonFragment.setArguments(bundle);
		// Only the return from an editor animates, sliding in from the left, while entering an
		// editor always slides in from the right; the first display from onCreate has no
		// animation.
		if(isAnimation)fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
		fragmentTransaction.replace(fragmentId, commonFragment);
		// Commits even after state has been saved instead of throwing, so the change can be lost
		// on restore.
		fragmentTransaction.commitAllowingStateLoss();

		super.initTopLayout("我", "个人资料", "");
	}

	// 昵称修改
	void skipToNameModifyPage() {
		fragmentParam = UserDetailFragmentParam.userDetail_modify_name;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		commonFragment = new UserDetailNameFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("userBaseInfo", userBaseInfo);
		commonFragment.setArguments(bundle);
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
		fragmentTransaction.replace(fragmentId, commonFragment);
		fragmentTransaction.commitAllowingStateLoss();

		super.initTopLayout("个人资料", "修改昵称", "保存");
	}
	
	// 生日修改
	void skipToBirthdayModifyPage() {
		fragmentParam = UserDetailFragmentParam.userDetail_modify_birthday;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		commonFragment = new UserDetailBirthdayFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("userBaseInfo", userBaseInfo);
		commonFragment.setArguments(bundle);
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
		fragmentTransaction.replace(fragmentId, commonFragment);
		fragmentTransaction.commitAllowingStateLoss();

		super.initTopLayout("个人资料", "修改生日", "保存");
	}
	
	// 头像修改
	/**
	 * 跳转到头像裁剪界面
	 */
	void skipToCropModifyPage(Uri uri) {
		fragmentParam = UserDetailFragmentParam.userDetail_modify_touxiang;
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		commonFragment = new UserDetailTouxiangFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("userBaseInfo", userBaseInfo);
		// uri must be non-null; the avatar fragment receives it as a string under mUriStr.
		bundle.putString("mUriStr", uri.toString());
		commonFragment.setArguments(bundle);
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
		fragmentTransaction.replace(fragmentId, commonFragment);
		fragmentTransaction.commitAllowingStateLoss();

		super.initTopLayout("个人资料", "修改头像", "保存");
	}
	
	/**
	 * 获取顶部布局高度
	 */
	int getTopHeight(){
		// Returns 0 until the top layout has been laid out.
		return view_top.getHeight();
	}

	@Override
	public void onBackPressed() {
		// Hardware back follows the same path as the top bar's back button.
		backClicked();
	}

	@Override
	protected void moreClicked() {
		// The main page has no save action, so userDetail_main falls to default and does nothing.
		switch (fragmentParam) {
		case userDetail_modify_name:
			UserDetailNameFragment nameFragment = (UserDetailNameFragment) commonFragment;
			nameFragment.modifyName();
			break;
		case userDetail_modify_touxiang:
			UserDetailTouxiangFragment touxiangFragment = (UserDetailTouxiangFragment) commonFragment;
			touxiangFragment.modifyTouXiang();
			break;
		case userDetail_modify_birthday:
			UserDetailBirthdayFragment birthdayFragment = (UserDetailBirthdayFragment) commonFragment;
			birthdayFragment.modifyBirthday();
			break;
			default:
				break;
		}
	}

	@Override
	protected void backClicked() {
		switch(fragmentParam){
		case userDetail_main:
			// RESULT_OK is set whenever the screen closes from the main page, whether or not
			// anything was edited.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			// The keyboard is hidden before leaving an editor so it does not stay open over the
			// main page.
			IKeyboradUtils.hideSoftKeyInputCurrentFocus(UserDetailActivity.this);
			skipToMainPage(true);
			break;
		}
	}
}
