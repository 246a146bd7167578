/*
 * Hosts the picture screens: a five-entry bottom indicator chooses which fragment fills a single
 * container, and each switch replaces it with a new instance. The help fragment is shown on
 * creation. Other entries are refused until PictureData holds a bitmap; a dialog appears and the
 * indicator is set back to the first entry. Before any allowed switch the outgoing fragment caches
 * its last step, and back presses go to the fragment in the container.
 */
package com.cylatix.mm.module.picture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.indicator.IIndicatorChangedListener;
import com.cylatix.mm.custom.indicator.IIndicatorDirection;
import com.cylatix.mm.custom.indicator.IIndicatorParam;
import com.cylatix.mm.custom.indicator.IIndicatorSingleLayout;
import com.cylatix.mm.module.common.CommonActivity;
import com.cylatix.mm.module.dialog.IToastInfoWindow;
import com.cylatix.mm.utils.IScreenUtils;

public class PictureItemActivity extends CommonActivity implements IIndicatorChangedListener {

	private FragmentManager fragmentManager;
	private int fragmentId=R.id.picture_main_middle_content;
	/**
	 * Package-private so PictureHelpFragment can switch it to the second entry after face
	 * detection.
	 */
	IIndicatorSingleLayout indicatorSingleLayout;
	/**
	 * Updated by each skip method to the entry it shows.
	 */
	private IIndicatorParam indicatorParam=IIndicatorParam.param_1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_picture);
		
		fragmentManager=getSupportFragmentManager();
		
		initBottomView();
		skipToHelp();
	}
	
	private void initBottomView() {
		indicatorSingleLayout=(IIndicatorSingleLayout)findViewById(R.id.picture_main_bottom_indicator);
		indicatorSingleLayout.setmIndicatorChangedListener(this);
		indicatorSingleLayout.setmNumberPerPage(5);
		indicatorSingleLayout.setmResourceIdBg(R.drawable.picture_main_bottom_bg);
		indicatorSingleLayout.setIndicatorItems(PictureData.getIndicatorInfos(getBaseContext()));
	}
	
	private void backClicked(){
		Picture000Fragment fragment=(Picture000Fragment)fragmentManager.findFragmentById(fragmentId);
		fragment.backClicked();
	}
	
	@Override
	public void onIndicatorChanged(IIndicatorParam indicatorParam,
			IIndicatorDirection direction) {
		// Without a photo, picking the first entry again does nothing and the help fragment stays.
		if (PictureData.mBitmap==null) {
			if (indicatorParam!=IIndicatorParam.param_1) {
				IToastInfoWindow.getCommonDialog(this, "想模拟先选择张照片吧!", "确定", "");
				indicatorSingleLayout.switchTo(IIndicatorParam.param_1);
			}
		}else {
			Fragment fragment=fragmentManager.findFragmentById(fragmentId);
			// The instanceof check means cacheLastStep is called only when the container holds a
			// Picture000Fragment.
			if (fragment instanceof Picture000Fragment) {
				Picture000Fragment picture000Fragment=(Picture000Fragment)fragment;
				// Runs before the replace so the outgoing fragment's edits are saved while it is
				// still attached.
				picture000Fragment.cacheLastStep();//切换之前先缓存图像
			}
			switch (indicatorParam) {
			case param_1:
				skipToHelp();
				break;
			case param_2:
				skipToLongBi();
				break;
			case param_3:
				skipToSulian();
				break;
			case param_4:
				skipToSyp();
				break;	
			case param_5:
				skipToMeifu();
				break;				
			default:
				break;
			}
		}		
	}

	@Override
	public void onIndicatorRepeated(IIndicatorParam indicatorParam) {
	}
	
	/**
	 * 跳到帮助界面
	 */
	private void skipToHelp(){
		indicatorParam=IIndicatorParam.param_1;
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		PictureHelpFragment fragment=new PictureHelpFragment();
		fragmentTransaction.replace(fragmentId, fragment);
		// commitAllowingStateLoss lets the switch go through even after the activity's state was
		// saved, at the cost of the change possibly being lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * 跳到隆鼻
	 */
	public void skipToLongBi(){	
		indicatorParam=IIndicatorParam.param_2;
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		Picture101Fragment fragment=new Picture101Fragment();
		fragmentTransaction.replace(fragmentId, fragment);
		fragmentTransaction.commitAllowingStateLoss();		
	}
	
	/**
	 * 跳到苏脸
	 */
	private void skipToSulian(){
		indicatorParam=IIndicatorParam.param_3;
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		Picture102Fragment fragment=new Picture102Fragment();
		fragmentTransaction.replace(fragmentId, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * 跳到神颜术
	 */
	private void skipToSyp(){
		indicatorParam=IIndicatorParam.param_4;
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		Picture103Fragment fragment=new Picture103Fragment();
		fragmentTransaction.replace(fragmentId, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * 跳到美肤
	 */
	private void skipToMeifu(){
		indicatorParam=IIndicatorParam.param_5;
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		Picture104Fragment fragment=new Picture104Fragment();
		fragmentTransaction.replace(fragmentId, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onBackPressed() {		
		// super.onBackPressed is not called, so leaving the screen is up to the current fragment's
		// backClicked.
		backClicked();
	}

	
	/*
	 * 所有的fragment可以调用该方法，初始化顶部位置
	 */
	int getTopHeight(){
		// The top offset is the status bar height alone.
		int topHeight=IScreenUtils.getStausBarHeight(this);
		return topHeight;
	}	
}
