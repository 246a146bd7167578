/*
 * Process-wide static state shared by the picture screens: the current Uri and Bitmap, one
 * PictureCacheQueue, flags, and the PhotoView maximum zoom. resetPictureInfo starts a new picture,
 * and getIndicatorInfos builds the bottom tab descriptions.
 */
package com.cylatix.mm.module.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.indicator.IIndicatorInfo;
import com.cylatix.mm.custom.indicator.IIndicatorParam;

import java.util.ArrayList;

/******************************************
 * 1. 实体类：运行时使用的数据
 ******************************************/
public class PictureData {

	public static Uri mUri;
	/**
	 * Written by Picture104Fragment after each filter run and read by its initView, so screens
	 * pass the edited image through this field.
	 */
	public static Bitmap mBitmap;
	public static boolean isMeifu = false;

	/**** 常量 ****/
	public final static float maxScale = 2.0f;
	/**
	 * A single history shared by all screens; resetPictureInfo empties it without deleting cache
	 * files.
	 */
	public static PictureCacheQueue pictureCacheQueue = new PictureCacheQueue();

	public static boolean isAutoLongBiAndMeiBai = false;

	/**
	 * isAutoLongBiAndMeiBai is left unchanged here.
	 */
	public static void resetPictureInfo() {
		mUri = null;
		mBitmap = null;
		isMeifu = false;

		pictureCacheQueue.clearQueue();
	}

	/**
	 * A new list is built on every call with five entries in fixed order, param_1 to param_5.
	 * Picture104Fragment's switch to param_2 selects the second entry.
	 */
	public static ArrayList<IIndicatorInfo> getIndicatorInfos(Context context) {
		ArrayList<IIndicatorInfo> indicatorInfos = new ArrayList<IIndicatorInfo>();
		// Each entry uses these two colors, selected and normal.
		int color_pressed = Color.parseColor("#ff52c6");
		int color_normal = Color.parseColor("#919191");

		IIndicatorInfo indicatorInfo = new IIndicatorInfo();
		indicatorInfo.setIndicatorName("使用帮助");
		indicatorInfo.setIndicatorParam(IIndicatorParam.param_1);
		indicatorInfo.setIndicatorIconNormal(R.drawable.picture_indicator_help_nornal);
		indicatorInfo.setIndicatorIconSelected(R.drawable.picture_indicator_help_pressed);
		indicatorInfo.setIndicatorNameColorNormal(color_normal);
		indicatorInfo.setIndicatorNameColorSelected(color_pressed);
		indicatorInfos.add(indicatorInfo);

		IIndicatorInfo indicatorInfo1 = new IIndicatorInfo();
		indicatorInfo1.setIndicatorName("隆鼻");
		indicatorInfo1.setIndicatorParam(IIndicatorParam.param_2);
		indicatorInfo1.setIndicatorIconNormal(R.drawable.picture_indicator_longbi_nornal);
		indicatorInfo1.setIndicatorIconSelected(R.drawable.picture_indicator_longbi_pressed);
		indicatorInfo1.setIndicatorNameColorNormal(color_normal);
		indicatorInfo1.setIndicatorNameColorSelected(color_pressed);
		indicatorInfos.add(indicatorInfo1);

		IIndicatorInfo indicatorInfo2 = new IIndicatorInfo();
		indicatorInfo2.setIndicatorName("塑脸");
		indicatorInfo2.setIndicatorParam(IIndicatorParam.param_3);
		indicatorInfo2.setIndicatorIconNormal(R.drawable.picture_indicator_sulian_nornal);
		indicatorInfo2.setIndicatorIconSelected(R.drawable.picture_indicator_sulian_pressed);
		indicatorInfo2.setIndicatorNameColorNormal(color_normal);
		indicatorInfo2.setIndicatorNameColorSelected(color_pressed);
		indicatorInfos.add(indicatorInfo2);

		IIndicatorInfo indicatorInfo3 = new IIndicatorInfo();
		indicatorInfo3.setIndicatorName("加双眼皮");
		indicatorInfo3.setIndicatorParam(IIndicatorParam.param_4);
		indicatorInfo3.setIndicatorIconNormal(R.drawable.picture_indicator_syp_nornal);
		indicatorInfo3.setIndicatorIconSelected(R.drawable.picture_indicator_syp_pressed);
		indicatorInfo3.setIndicatorNameColorNormal(color_normal);
		indicatorInfo3.setIndicatorNameColorSelected(color_pressed);
		indicatorInfos.add(indicatorInfo3);

		IIndicatorInfo indicatorInfo4 = new IIndicatorInfo();
		indicatorInfo4.setIndicatorName("美肤");
		indicatorInfo4.setIndicatorParam(IIndicatorParam.param_5);
		indicatorInfo4.setIndicatorIconNormal(R.drawable.picture_indicator_meifu_nornal);
		indicatorInfo4.setIndicatorIconSelected(R.drawable.picture_indicator_meifu_pressed);
		indicatorInfo4.setIndicatorNameColorNormal(color_normal);
		indicatorInfo4.setIndicatorNameColorSelected(color_pressed);
		indicatorInfos.add(indicatorInfo4);

		return indicatorInfos;
	}
}
