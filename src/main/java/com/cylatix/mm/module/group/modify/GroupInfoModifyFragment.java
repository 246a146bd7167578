/*
 * Builds the group settings page from the cached group record and routes each row tap to an
 * action. initViews fills a vertical layout with five info rows (avatar, name, category, summary,
 * remark) and three toggle rows, all sharing one click listener. Taps on the name, category,
 * summary and remark rows ask GroupMainActivity to open an editor page. The avatar row opens a
 * picker popup; choosing the system gallery starts a content picker, and the Uri it returns
 * reaches onActivityResult, which hands it to the crop page. The avatar image comes from the icon
 * loader's memory cache, or from a download whose cache object is shut down in onDestroy.
 */
package com.cylatix.mm.module.group.modify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.settingItem.ISettingItemBase;
import com.cylatix.mm.custom.settingItem.ISettingItemClickListener;
import com.cylatix.mm.custom.settingItem.ISettingItemLayout;
import com.cylatix.mm.custom.settingItem.ISettingItemLayout101;
import com.cylatix.mm.custom.settingItem.ISettingItemParam;
import com.cylatix.mm.custom.settingItem.ISettingItemUtils;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.dialog.IPicSelectWindow;
import com.cylatix.mm.module.group.IGroupInfoData;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.web.cache.IBaseCache;
import com.cylatix.mm.web.cache.ISimpleHttpImageCache;
import com.cylatix.mm.web.gc.IGcCacheInfo;
import com.cylatix.mm.web.loader.IIconLoader;

/**
 * @analysis 修改组基本信息主页
 **/
public class GroupInfoModifyFragment extends CommonFragment {

	/****************************************** class definition === start ************************************************/
	private class ISettingItemClickImpl implements ISettingItemClickListener {

		/**
		 * Dispatches on the row id given to each row in initViews; the toggle rows (settingItem_5
		 * to settingItem_7) fall to default and do nothing here.
		 */
		@Override
		public void onSettingItemClicked(ISettingItemParam settingItemParam) {
			// The host must be GroupMainActivity, or this cast throws ClassCastException on the
			// first tap.
			GroupMainActivity activity = (GroupMainActivity) mActivity;

			switch (settingItemParam) {
			case settingItem_0: // 修改头像
				modifyUserTouXiang();
				break;
			case settingItem_1: // 修改名称
				activity.skipToModifyNamePage(false);
				break;
			case settingItem_2: // 修改类别
				activity.skipToModifyCategoryPage(false);
				break;
			case settingItem_3: // 修改摘要
				activity.skipToModifySummaryPage(false);
				break;
			case settingItem_4: // 修改备注
				activity.skipToModifyRemarkPage(false);
				break;
			default:
				break;
			}
		}

		@Override
		public void onSettingItemClicked101(
				ISettingItemParam settingItemParam, boolean isLeft) {

		}

		/******************** 头像 :start ********************/
		/**
		 * 修改头像
		 */
		private void modifyUserTouXiang() {
			// The popup is anchored to the bottom of mContainerView, so onCreateView must have run
			// before any row can be tapped.
			IPicSelectWindow picSelectWindow = new IPicSelectWindow(mActivity);
			picSelectWindow.showAtLocation(mContainerView, Gravity.BOTTOM, 0, 0);
			picSelectWindow
					.setPicSelectedListener(new IPicSelectWindow.IPicSelectedListener() {

						@Override
						public void onPicSelected(IPicSelectWindow.PicSelctType picSelctType) {
							// Only the system-gallery choice is acted on; any other selection type
							// reaches default and nothing happens.
							switch (picSelctType) {
							case type_sysPic:
								openSysPicture();
								break;
							default:
								break;
							}
						}
					});
		}

		/**
		 * 打开系统相册
		 */
		private void openSysPicture() {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, requestCode_sys);
		}

		/******************** 头像 :end ********************/
	}

	/****************************************** class definition === end **************************************************/

	/****************************************** variable definition === start *********************************************/
	// 屏幕尺寸
	private DisplayMetrics displayMetrics;
	/**
	 * Parent of every row; initViews appends rows in call order, which sets their top-to-bottom
	 * order on screen.
	 */
	private LinearLayout linearLayoutParent;
	/**
	 * Read once in onCreateView and used for every row's initial value; a null record would throw
	 * in initViews.
	 */
	private IGroupInfo groupInfo;
	private IIconLoader iconLoader;
	// 开关项
	private ISettingItemLayout101 itemLayout_apply;
	/**
	 * The three toggle rows are kept as fields so their switch positions can be set from groupInfo
	 * after they are built.
	 */
	private ISettingItemLayout101 itemLayout_vip;
	private ISettingItemLayout101 itemLayout_sex;

	// 请求码
	private static final int requestCode_takePic = 8755;
	/**
	 * Both request codes are matched in onActivityResult, and either result's data Uri is sent to
	 * the crop page.
	 */
	private static final int requestCode_sys = 4386;

	// 图片下载工具类
	private ISimpleHttpImageCache httpImageCache;

	/**
	 * One listener instance is shared by every row, which is why it must switch on the row id.
	 */
	private ISettingItemClickImpl settingItemClickImpl;

	/****************************************** variable definition === end ***********************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container argument is not used; the returned view is
		// also the popup anchor.
		mContainerView = LayoutInflater.from(mActivity).inflate(
				R.layout.group_info_modify, null);

		groupInfo = IGroupInfoData.getCache(mActivity);
		iconLoader = new IIconLoader(mActivity, 70, 70);
		initViews();
		return mContainerView;
	}

	private void initViews() {
		// The metrics are filled before any row is built, because every addSettingItemToLayout
		// call takes them.
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		linearLayoutParent = (LinearLayout) mContainerView
				.findViewById(R.id.group_info_modify_parent);

		settingItemClickImpl = new ISettingItemClickImpl();

		// rectMargin_1 has all four sides at 0 and is used for the info rows; rectMargin_2 sets
		// only the top to 10 and is used for the three toggle rows, setting them apart.
		Rect rectMargin_1 = new Rect(0, 0, 0, 0);
		Rect rectMargin_2 = new Rect(0, 10, 0, 0);
		// 头像
		final ISettingItemBase.ISettingItemParams itemParams_touxiang = ISettingItemUtils
				.getSettingItemParams(ISettingItemParam.settingItem_0, null,
						null, "头像", "", this.settingItemClickImpl, null, null,
						null, true);
		// Kept final so the download callback below can refresh this same row once the image
		// arrives.
		final ISettingItemLayout itemLayout_touxiang = ISettingItemUtils
				.addSettingItemToLayout(itemParams_touxiang, rectMargin_1,
						ISettingItemLayout.ISettingDirection.direction_left_right,
						mActivity, displayMetrics, linearLayoutParent);

		// On a memory-cache hit the image becomes the row background at once and no download is
		// started.
		Bitmap bitmapItem = iconLoader.loadWithMemoryCache(groupInfo
				.getImgPath());
		if (bitmapItem != null) {
			itemParams_touxiang.settingStyleItem_info.itemBgDrawable = new BitmapDrawable(
					bitmapItem);
			itemLayout_touxiang.setmLayoutParams(itemParams_touxiang);
		} else {
			// Created only on a cache miss, so httpImageCache stays null when the first lookup
			// succeeds; onDestroy relies on that null check.
			httpImageCache = new ISimpleHttpImageCache(mActivity);
			httpImageCache.cache(groupInfo.getImgPath(), new IBaseCache.ICacheCompletedListener() {
						
						@Override
						public void cacheComplete(boolean isSuccess, String contentUrl) {
							// After caching succeeds, the image is read back through the icon
							// loader and the row is refreshed with it as background.
							if (!isSuccess) {
								return;
							}
							Bitmap bitmap_ = iconLoader.loadWithMemoryCache(groupInfo.getImgPath());
							// The loader can still return null after a reported success; the row
							// is then left without a background image.
							if (bitmap_ == null) {
								return;
							}
							itemParams_touxiang.settingStyleItem_info.itemBgDrawable = new BitmapDrawable(bitmap_);
							itemLayout_touxiang.setmLayoutParams(itemParams_touxiang);
						}
					}, IGcCacheInfo.IGradeLevel.LEVEL_IMPORTANT);
		}

		// 名称
		ISettingItemBase.ISettingItemParams params = ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_1, null, null, "名称",
				groupInfo.getGroupName(), this.settingItemClickImpl, null,
				null, null, true);
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_1,
				ISettingItemLayout.ISettingDirection.direction_left_right,
				mActivity, displayMetrics, linearLayoutParent);
		// 类别
		params = ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_2, null, null, "类别",
				groupInfo.getGroupTypeInfo().getGroupTypeName(),
				this.settingItemClickImpl, null, null, null, true);
		// getGroupTypeInfo() must not be null here, or building this row throws
		// NullPointerException.
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_1,
				ISettingItemLayout.ISettingDirection.direction_left_right,
				mActivity, displayMetrics, linearLayoutParent);
		// 摘要
		params = ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_3, null, null, "简介",
				groupInfo.getGroupSummary(), this.settingItemClickImpl, null,
				null, null, true);
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_1,
				ISettingItemLayout.ISettingDirection.direction_left_right,
				mActivity, displayMetrics, linearLayoutParent);
		// 备注
		params = ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_4, null, null, "组备注",
				groupInfo.getGroupRemark(), this.settingItemClickImpl, null,
				null, null, true);
		// The remark row is the only info row built with direction_top_bottom; the other four use
		// direction_left_right.
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_1,
				ISettingItemLayout.ISettingDirection.direction_top_bottom,
				mActivity, displayMetrics, linearLayoutParent);

		// 只允许女生加入
		params = ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_5, null, null, "屏蔽男用户", "",
				this.settingItemClickImpl, null, null, null, true);
		// Toggle rows are built with addSettingItemToLayoutSwitch, which returns the row so its
		// switch can be reached.
		this.itemLayout_sex = ISettingItemUtils
				.addSettingItemToLayoutSwitch(params, rectMargin_2,
						ISettingItemLayout.ISettingDirection.direction_left_right,
						mActivity, displayMetrics, linearLayoutParent);
		// The switch gets the negation of the flag: a group with isOnlyGirl() true calls
		// setLeft(false), and false calls setLeft(true). The two switches below follow the same
		// rule.
		this.itemLayout_sex.getSwitchButton().setLeft(
				!groupInfo.isOnlyGirl());

		// 加入需申请
		params = ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_6, null, null, "加入需申请", "",
				this.settingItemClickImpl, null, null, null, true);
		this.itemLayout_apply = ISettingItemUtils
				.addSettingItemToLayoutSwitch(params, rectMargin_2,
						ISettingItemLayout.ISettingDirection.direction_left_right,
						mActivity, displayMetrics, linearLayoutParent);
		this.itemLayout_apply.getSwitchButton().setLeft(
				!groupInfo.isNeedApply());
		
		// 非成员不能查帖子内容
		params = ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_7, null, null, "非成员不能查看帖子详情", "",
				this.settingItemClickImpl, null, null, null, true);
		this.itemLayout_vip = ISettingItemUtils
				.addSettingItemToLayoutSwitch(params, rectMargin_2,
						ISettingItemLayout.ISettingDirection.direction_left_right,
						mActivity, displayMetrics, linearLayoutParent);
		this.itemLayout_vip.getSwitchButton().setLeft(
				!groupInfo.isOnlyVipVisible());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped, so backing out of the picker leaves the page
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			GroupMainActivity userDetailActivity = (GroupMainActivity) mActivity;
			switch (requestCode) {
			case requestCode_sys: {
				// For RESULT_OK the returned Intent is assumed to be non-null; its data Uri goes
				// to the crop page unchecked.
				Uri mUri = data.getData();
				userDetailActivity.skipToGroupInfoModifyCropPage(mUri);
			}
				break;
			case requestCode_takePic: {
				Uri mUri_camera = data.getData();
				userDetailActivity.skipToGroupInfoModifyCropPage(mUri_camera);
			}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shuts down the download helper only if the avatar missed the memory cache in initViews.
		if (httpImageCache != null) {
			httpImageCache.shutdown();
		}
	}
}
