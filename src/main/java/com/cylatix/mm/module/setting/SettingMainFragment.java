/*
 * Builds the main settings list: three clickable rows added through ISettingItemUtils and, below
 * them, a logout button that is shown only to a logged-in user. The view is sized to the height
 * SettingActivity reports. Row clicks come back through the inner listener, which maps each row's
 * ISettingItemParam value to a navigation call on the activity or a jump to the app market. It
 * casts mActivity to SettingActivity in two places, so this fragment works only when that activity
 * hosts it.
 */
package com.cylatix.mm.module.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.settingItem.ISettingItemBase;
import com.cylatix.mm.custom.settingItem.ISettingItemClickListener;
import com.cylatix.mm.custom.settingItem.ISettingItemLayout;
import com.cylatix.mm.custom.settingItem.ISettingItemParam;
import com.cylatix.mm.custom.settingItem.ISettingItemUtils;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.utils.IAppMarketUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;

public class SettingMainFragment extends CommonFragment {
	private LinearLayout linearLayoutParent;
	private DisplayMetrics displayMetrics;

	private ISettingItemClickImpl settingItemClickImpl;

	/**
	 * Left and right margins applied to every row; zero keeps rows flush with the parent's edges.
	 */
	private int mMarginLeft = 0;
	private int mMarginRight = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own params are dropped; explicit params
		// using the activity's content height are set right after.
		mContainerView = LayoutInflater.from(mActivity).inflate(
			R.layout.setting_main, null);
		SettingActivity settingActivity = (SettingActivity)mActivity;
		mContainerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, settingActivity.getContentMaxHeight()));

		initViews();
		return mContainerView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		linearLayoutParent = (LinearLayout) mContainerView.findViewById(R.id.setting_item_parent);
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		// Screen metrics are passed to ISettingItemUtils for laying out each row.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		settingItemClickImpl = new ISettingItemClickImpl();

		// >>> 普通简单用法
		ISettingItemBase.ISettingItemParams item_params;
		// Only the first row gets a top offset of 10; the rows after it use rectMargin_2 and stack
		// with no gap.
		Rect rectMargin_1 = new Rect(mMarginLeft, 10, mMarginRight, 0);
		Rect rectMargin_2 = new Rect(mMarginLeft, 0, mMarginRight, 0);

		// Each row is tagged with its own ISettingItemParam value, which is what the click
		// listener switches on. This first row passes null backgrounds, where the other two pass
		// normal and pressed drawables.
		item_params = ISettingItemUtils.getSettingItemParams(
			ISettingItemParam.settingItem_0, null,
			null, "分享设置", "", settingItemClickImpl, null,
			null, null, true);
		ISettingItemUtils.addSettingItemToLayout(item_params, rectMargin_1, ISettingItemLayout.ISettingDirection.direction_left_right,
			mActivity, displayMetrics, linearLayoutParent);

		item_params = ISettingItemUtils.getSettingItemParams(
			ISettingItemParam.settingItem_1, null,
			null, "亲,给个好评吧", "", settingItemClickImpl, null,
			R.drawable.setting_item_singleline_normal, R.drawable.setting_item_singleline_pressed, true);
		ISettingItemUtils.addSettingItemToLayout(item_params, rectMargin_2, ISettingItemLayout.ISettingDirection.direction_left_right,
			mActivity, displayMetrics, linearLayoutParent);

		item_params = ISettingItemUtils.getSettingItemParams(
			ISettingItemParam.settingItem_2, null,
			null, "关于我们", "", settingItemClickImpl, null,
			R.drawable.setting_item_singleline_normal, R.drawable.setting_item_singleline_pressed, true);
		ISettingItemUtils.addSettingItemToLayout(item_params, rectMargin_2,ISettingItemLayout.ISettingDirection.direction_left_right,
			mActivity, displayMetrics, linearLayoutParent);

		//退出登录
		Button button_logout = new Button(mActivity);
		LinearLayout.LayoutParams layoutParams_logout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// 80 dp converted to pixels for the current density, e.g. 80 × 3.0 = 240 on a density-3
		// screen; the float is truncated to an int.
		layoutParams_logout.topMargin = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics())).intValue();
		StateListDrawable stateListDrawable = IStateDrawableUtils.newSelector(mActivity, com.cylatix.mm.R.drawable.mm_loginout_normal, com.cylatix.mm.R.drawable.mm_loginout_pressed);

		// Login state is read once, when the view is built, so the button shows the state as of
		// that moment.
		if(IUserData.isLogin(mActivity)) {
			button_logout.setVisibility(View.VISIBLE);
			button_logout.setBackgroundDrawable(stateListDrawable);
			button_logout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			button_logout.setGravity(Gravity.CENTER);
			button_logout.setText("退出登录");
			button_logout.setTextColor(Color.WHITE);

			button_logout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After logout the index screen is started and this activity is finished, so
					// back does not return to the settings screen.
					IUserData.logout(mActivity);
					Intent intent = new Intent(mActivity, IndexActivity.class);
					startActivity(intent);
					mActivity.finish();
				}
			});
		}else{
			button_logout.setVisibility(View.GONE);
		}

		// The button is added in both cases; when the user is logged out it is GONE and takes no
		// space.
		linearLayoutParent.addView(button_logout, layoutParams_logout);
	}

	private class ISettingItemClickImpl implements ISettingItemClickListener {
		@Override
		public void onSettingItemClicked(ISettingItemParam settingItemParam) {
			SettingActivity settingActivity = ((SettingActivity)mActivity);
			// settingItem_0 and settingItem_2 open sub pages inside SettingActivity, settingItem_1
			// opens the app market page, and any other value is ignored.
			switch (settingItemParam) {
				case settingItem_0:
					settingActivity.skipToSettingShare();
					break;
				case settingItem_1:
					IAppMarketUtils.skipToMarket(mActivity);
					break;

				case settingItem_2:
					settingActivity.skipToSettingAboutus();
					break;
				default:
					break;
			}
		}

		@Override
		public void onSettingItemClicked101(ISettingItemParam settingItemParam, boolean isLeft) {

		}
	}

}
