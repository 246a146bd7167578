/*
 * Hosts the app's main screen, where a four-tab bottom indicator drives one fragment container
 * below a title bar. A tab change calls onIndicatorChanged, which either replaces the container's
 * fragment through a skipTo method or, for the first tab, starts a separate activity for a result;
 * changeTitle then updates the header. The static indexFragmentParam and the position field record
 * the last fragment tab, so returning from that activity, or a later launch, restores it.
 * isSkipToWeizheng tells the next tab change to update only the title. Pressing back twice within
 * three seconds saves the image cache and ends the process.
 */
package com.cylatix.mm.module.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.indicator.IIndicatorChangedListener;
import com.cylatix.mm.custom.indicator.IIndicatorDirection;
import com.cylatix.mm.custom.indicator.IIndicatorInfo;
import com.cylatix.mm.custom.indicator.IIndicatorParam;
import com.cylatix.mm.custom.indicator.IIndicatorSingleLayout;
import com.cylatix.mm.module.common.CommonActivity;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.picture.PictureItemActivity;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.ICpuUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.cache.IHttpPriorityImageCache;

import java.util.ArrayList;
import java.util.Date;

public class IndexActivity extends CommonActivity implements
		IIndicatorChangedListener {
	/**
	 * 打开微整的requestCode
	 */
	private final static int requestCode_weizheng = 0x1234;
	/**
	 * IndexActivity中Fragment参数（默认加载微整圈的Fragment） ;
	 */
	public static IndexFragmentParam indexFragmentParam = IndexFragmentParam.index_mxq;
	/**
	 * 显示的fragment容器的id
	 */
	private int fragmentId;
	// Fragment管理
	private FragmentManager fragmentManager;
	protected IHttpPriorityImageCache httpImageCache;
	// 底部标签布局
	IIndicatorSingleLayout indicatorLayout;
	private TextView textView_title, textView_more;
	View view_top;
	/**
	 * Indicator index of the last fragment tab shown, 1 to 3, matching the order built in
	 * getIIndicatorInfos (1 daren, 2 mxr, 3 xiaomi); onActivityResult switches back to it. Starts
	 * at 1.
	 */
	private int position = 1;
	/**
	 * Set only when the weizheng activity is actually started; the next onIndicatorChanged clears
	 * it and only updates the title, so that call does not replace the fragment.
	 */
	private boolean isSkipToWeizheng = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		fragmentId = R.id.index_fragment_id;
		fragmentManager = getSupportFragmentManager();
		// Created per activity instance; it is saved in exitToTable and onDestroy, and shut down
		// in onDestroy.
		httpImageCache = new IHttpPriorityImageCache(this);
		initViews();
		// 从intent中读取Fragment的参数
		IndexFragmentParam fragmentParam = (IndexFragmentParam) getIntent()
				.getSerializableExtra("fragmentParam");
		// A missing extra keeps the static value left by a previous instance, which starts as
		// index_mxq.
		if (fragmentParam != null) {
			indexFragmentParam = fragmentParam;
		}
		// Each case's index must match the tab order in getIIndicatorInfos; for example index_mvl
		// selects index 2, whose param is param_2, the IndexFXFragment tab.
		switch (indexFragmentParam) {
		// 加载微整页面
		case index_weizheng:
			// On a device that fails the armv7 check only a toast is shown, but tab 0 is still
			// selected below.
			skipToWeiZheng(IIndicatorDirection.direction_none);
			changeTitle(IIndicatorParam.param_1);
			indicatorLayout.switchTo(0);
			break;
		// 加载微整圈页面
		case index_mxq:
			indicatorLayout.switchTo(1);
			break;
		// 加载发现页面
		case index_mvl:
			indicatorLayout.switchTo(2);
			break;
		// 加载秒页面
		case index_miao:
			indicatorLayout.switchTo(3);
			break;
		// 默认加载微整
		default:
			// Reached only for an enum value not listed above; handled like index_weizheng.
			skipToWeiZheng(IIndicatorDirection.direction_none);
			changeTitle(IIndicatorParam.param_1);
			indicatorLayout.switchTo(0);
			break;
		}

	}

	private void initViews() {
		// 设置底部标签布局
		indicatorLayout = (IIndicatorSingleLayout) findViewById(R.id.index_indicator);
		indicatorLayout.setmIndicatorChangedListener(this);
		// 设置标签的内容
		indicatorLayout.setIndicatorItems(getIIndicatorInfos(this));
		// Equals the number of entries getIIndicatorInfos returns.
		indicatorLayout.setmNumberPerPage(4);
		textView_title = (TextView) findViewById(R.id.index_top_headerTitle);
		textView_more = (TextView) findViewById(R.id.index_top_headerMore);

		view_top = (View) findViewById(R.id.index_top_header);
		// changeTitle makes this button visible only for param_3, the tab that shows
		// IndexMXQFragment.
		textView_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreClicked();
			}
		});
	}

	private void moreClicked() {
		CommonFragment commonFragment = (CommonFragment) fragmentManager
				.findFragmentById(fragmentId);
		// Any other fragment, or an empty container, ignores the click.
		if (commonFragment != null && commonFragment instanceof IndexMXQFragment) {
			IndexMXQFragment daRenFragment = (IndexMXQFragment) commonFragment;
			daRenFragment.moreClicked();
		}
	}

	/**
	 * 打开微整页面
	 */
	private void skipToWeiZheng(IIndicatorDirection direction) {
		// Devices that fail this check get a toast and isSkipToWeizheng stays false, so the next
		// tab change replaces the fragment as usual.
		if (ICpuUtils.isCpuArmv7()) {
			Intent intent = new Intent(this, PictureItemActivity.class);
			startActivityForResult(intent, requestCode_weizheng);
			isSkipToWeizheng = true;
		} else {
			IToastUtils.toast(getBaseContext(), "该功能暂不支持您的机型,请您使用其他功能!");
		}
	}

	/**
	 * 跳转到微整圈Fragment
	 */
	private void skipToDaRen(IIndicatorDirection direction) {
		// Each skip method writes its tab index and the static param together, so onActivityResult
		// and a later onCreate restore the same tab.
		position = 1;
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		IndexMXQFragment fragment = new IndexMXQFragment();
		// direction_none and any other direction fall to default and replace with no custom
		// animation; the two slide directions use mirrored enter and exit pairs.
		switch (direction) {
		case direction_leftToRight:
			fragmentTransaction
					.setCustomAnimations(R.anim.fragment_slide_right_enter,
							R.anim.fragment_slide_left_exit);
			break;
		case direction_rightToLeft:
			fragmentTransaction
					.setCustomAnimations(R.anim.fragment_slide_left_enter,
							R.anim.fragment_slide_right_exit);
			break;
		default:
			break;
		}
		fragmentTransaction.replace(fragmentId, fragment);
		// Lets the commit go through even after the activity's state has been saved; such a
		// transaction can be lost if the activity is then recreated.
		fragmentTransaction.commitAllowingStateLoss();
		indexFragmentParam = IndexFragmentParam.index_mxq;
	}

	/**
	 * 跳转到发现Fragment
	 */
	private void skipToMXR(IIndicatorDirection direction) {
		// Position 2 is the third indicator entry, whose param is param_2.
		position = 2;
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		IndexFXFragment fragment = new IndexFXFragment();
		switch (direction) {
		case direction_leftToRight:
			fragmentTransaction
					.setCustomAnimations(R.anim.fragment_slide_right_enter,
							R.anim.fragment_slide_left_exit);
			break;
		case direction_rightToLeft:
			fragmentTransaction
					.setCustomAnimations(R.anim.fragment_slide_left_enter,
							R.anim.fragment_slide_right_exit);
			break;
		default:
			break;
		}
		fragmentTransaction.replace(fragmentId, fragment);
		fragmentTransaction.commitAllowingStateLoss();
		indexFragmentParam = IndexFragmentParam.index_mvl;
	}

	/**
	 * 跳转到秒Fragment
	 */
	private void skipToXiaoMi(IIndicatorDirection direction) {
		// Position 3 is the fourth entry, param_0; IndexMiaoFragment also receives the results
		// forwarded by onActivityResult.
		position = 3;
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		IndexMiaoFragment fragment = new IndexMiaoFragment();
		switch (direction) {
		case direction_leftToRight:
			fragmentTransaction
					.setCustomAnimations(R.anim.fragment_slide_right_enter,
							R.anim.fragment_slide_left_exit);
			break;
		case direction_rightToLeft:
			fragmentTransaction
					.setCustomAnimations(R.anim.fragment_slide_left_enter,
							R.anim.fragment_slide_right_exit);
			break;
		default:
			break;
		}
		fragmentTransaction.replace(fragmentId, fragment);
		fragmentTransaction.commitAllowingStateLoss();
		indexFragmentParam = IndexFragmentParam.index_miao;
	}

	@Override
	public void onIndicatorChanged(IIndicatorParam indicatorParam,
			IIndicatorDirection direction) {
		// After the weizheng activity was started, the next change, normally the switch back to
		// position from onActivityResult, only retitles; param_1 leaves the title as it is.
		if (isSkipToWeizheng) {
			isSkipToWeizheng =  false;
			switch (indicatorParam) {
			case param_1:
				break;
			case param_2:
				changeTitle(indicatorParam);
				break;
			case param_3:
				changeTitle(indicatorParam);
				break;
			case param_0:
				changeTitle(indicatorParam);
				break;
			}
		}
		else {
			// Maps params to screens: param_1 weizheng activity, param_2 IndexFXFragment, param_3
			// IndexMXQFragment, param_0 IndexMiaoFragment. The screen changes before the title.
			switch (indicatorParam) {
			case param_1:
				skipToWeiZheng(direction);
				changeTitle(indicatorParam);
				break;
			case param_2:
				skipToMXR(direction);
				changeTitle(indicatorParam);
				break;
			case param_3:
				skipToDaRen(direction);
				changeTitle(indicatorParam);
				break;
			case param_0:
				skipToXiaoMi(direction);
				changeTitle(indicatorParam);
				break;
			}
		}
		
		
	}

	@Override
	public void onIndicatorRepeated(IIndicatorParam indicatorParam) {

	}

	/**
	 * For param_1 this returns before touching the title, the more button or the animation, so the
	 * previous tab's title stays; every other case sets the title text and the more-button
	 * visibility, then the title fades in.
	 */
	private void changeTitle(IIndicatorParam indicatorParam) {
		// 微整标签不更新标题
		if (indicatorParam == IIndicatorParam.param_1) {
			return;
		}
		switch (indicatorParam) {
		case param_0:
			textView_title.setText(R.string.index_item_xiaomi);
			textView_more.setVisibility(View.GONE);
			break;
		case param_1:
			textView_title.setText(R.string.index_item_weizheng);
			textView_more.setVisibility(View.GONE);
			break;
		case param_2:
			textView_title.setText(R.string.index_item_mxr);
			textView_more.setVisibility(View.GONE);
			break;
		case param_3:
			textView_title.setText(R.string.index_item_daren);
			textView_more.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Fades the title from fully transparent to opaque over 400 ms on each change.
		AnimationSet animationSet = new AnimationSet(true);
		Animation animationShow = new AlphaAnimation(0, 1);
		animationShow.setDuration(400);
		animationSet.addAnimation(animationShow);
		textView_title.startAnimation(animationSet);

	}

	long lastTime = 0;
	long currentTime = 0;

	@Override
	public void onBackPressed() {
		currentTime = new Date().getTime();
		// Exits only on a second press within 3000 ms of the one that showed the toast. Example:
		// lastTime starts at 0, so the first press always toasts and stores its time t; a press at
		// t+2500 gives 2500, not above 3000, and exits; a press at t+4000 gives 4000, toasts again
		// and restarts the window.
		if (((currentTime - lastTime) > (3 * 1000))) {
			Toast.makeText(getApplicationContext(), "再次点击退出程序！",
					Toast.LENGTH_LONG).show();
			lastTime = currentTime;
		} else {
			exitToTable();
		}
	}

	/**
	 * Brings the home screen forward, then saves the image cache; since System.exit ends the
	 * process, the save has to happen before it.
	 */
	private void exitToTable() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);

		httpImageCache.saveToDataBase(getBaseContext());
		System.exit(0);
	}

	/**
	 * 设置indicator标签内容
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<IIndicatorInfo> getIIndicatorInfos(Context context) {
		// Builds the four tabs in display order; each index here must match the switchTo indices
		// in onCreate and the position values set by the skip methods.
		ArrayList<IIndicatorInfo> indicatorInfos = new ArrayList<IIndicatorInfo>();
		// 被选中的字体颜色
		int color_pressed = Color.parseColor("#ff52c6");
		// 常态的字体颜色
		int color_normal = Color.parseColor("#919191");
		// 标签Item中的内容1
		IIndicatorInfo indicatorInfo = new IIndicatorInfo();
		indicatorInfo.setIndicatorName(context.getResources().getString(
				R.string.index_item_weizheng));
		indicatorInfo.setIndicatorParam(IIndicatorParam.param_1);
		// 常态的图标
		indicatorInfo
				.setIndicatorIconNormal(R.drawable.index_indicator_item_weizheng_normal);
		// 被选中的图标
		indicatorInfo
				.setIndicatorIconSelected(R.drawable.index_indicator_item_weizheng_pressed);
		indicatorInfo.setIndicatorNameColorNormal(color_normal);
		indicatorInfo.setIndicatorNameColorSelected(color_pressed);
		indicatorInfos.add(indicatorInfo);

		// 标签Item中的内容2
		indicatorInfo = new IIndicatorInfo();
		indicatorInfo.setIndicatorName(context.getResources().getString(
				R.string.index_item_daren));
		// The second tab carries param_3, not param_2, so list order and param numbers differ;
		// onIndicatorChanged switches on the param, not the index.
		indicatorInfo.setIndicatorParam(IIndicatorParam.param_3);
		indicatorInfo
				.setIndicatorIconNormal(R.drawable.index_indicator_item_daren_normal);
		indicatorInfo
				.setIndicatorIconSelected(R.drawable.index_indicator_item_daren_pressed);
		indicatorInfo.setIndicatorNameColorNormal(color_normal);
		indicatorInfo.setIndicatorNameColorSelected(color_pressed);
		indicatorInfos.add(indicatorInfo);

		// 标签Item中的内容3
		indicatorInfo = new IIndicatorInfo();
		indicatorInfo.setIndicatorName(context.getResources().getString(
				R.string.index_item_mxr));
		indicatorInfo.setIndicatorParam(IIndicatorParam.param_2);
		indicatorInfo
				.setIndicatorIconNormal(R.drawable.index_indicator_item_miaoxingren_normal);
		indicatorInfo
				.setIndicatorIconSelected(R.drawable.index_indicator_item_miaoxingren_pressed);
		indicatorInfo.setIndicatorNameColorNormal(color_normal);
		indicatorInfo.setIndicatorNameColorSelected(color_pressed);
		indicatorInfos.add(indicatorInfo);

		// 标签Item中的内容4
		indicatorInfo = new IIndicatorInfo();
		indicatorInfo.setIndicatorName(context.getResources().getString(
				R.string.index_item_xiaomi));
		indicatorInfo.setIndicatorParam(IIndicatorParam.param_0);
		indicatorInfo
				.setIndicatorIconNormal(R.drawable.index_indicator_item_xiaomi_normal);
		indicatorInfo
				.setIndicatorIconSelected(R.drawable.index_indicator_item_xiaomi_pressed);
		indicatorInfo.setIndicatorNameColorNormal(color_normal);
		indicatorInfo.setIndicatorNameColorSelected(color_pressed);
		indicatorInfos.add(indicatorInfo);
		return indicatorInfos;
	}

	/**
	 * 通过window.getDecorView()获取可视区域的高度，减去顶部栏和底部标签的高度
	 * 
	 * @return
	 */
	int getContentMaxHeight() {
		// Fills outRect with the window's visible frame. Example: top 50, bottom 1920, header 100,
		// indicator 120 gives 1870 - 100 - 120 = 1650.
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		int height = outRect.bottom - outRect.top
				- ICommonUtils.measureViewHeight(view_top)
				- ICommonUtils.measureViewHeight(indicatorLayout);
		return height;
	}

	@Override
	protected void onDestroy() {
		// The cache is saved before shutdownNow stops its work, and only then does the superclass
		// teardown run.
		httpImageCache.saveToDataBase(getBaseContext());
		httpImageCache.shutdownNow();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = fragmentManager.findFragmentById(fragmentId);
		// Every result is forwarded to IndexMiaoFragment when it is the current fragment, whatever
		// the request code.
		if (fragment instanceof IndexMiaoFragment) {
			IndexMiaoFragment indexMiaoFragment = (IndexMiaoFragment) fragment;
			indexMiaoFragment.onSinaActivityResult(requestCode, resultCode,
					data);
		}
		switch (requestCode) {
		case requestCode_weizheng:
			// Reselects the last fragment tab, because the weizheng tab 0 has no fragment of its
			// own; isSkipToWeizheng keeps this change from replacing the fragment already shown.
			indicatorLayout.switchTo(position);
			
			break;
		}
	}


}
