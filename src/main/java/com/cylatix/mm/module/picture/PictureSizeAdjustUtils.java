/*
 * Derives image sizes from the screen: getAdjustSize picks a target size from the screen height,
 * and getAdjustScale returns the smaller of the screen-to-stored-image ratios so the image fits
 * both width and height.
 */
package com.cylatix.mm.module.picture;

import android.app.Activity;
import android.graphics.Point;

import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IMathUtils;
import com.cylatix.mm.utils.IScreenUtils;

/**
 * 根据屏幕尺寸计算图像的调整尺寸和比例
 */
public class PictureSizeAdjustUtils {
	
	public static Point getAdjustSize(Activity activity){
		Point point=new Point();
		int screenWidth=IScreenUtils.getScreenWidth(activity);
		int screenHeight=IScreenUtils.getScreenHeight(activity);
		
		// E.g. height 1920 gives 720 by 1280, 1000 gives 562 by 1000, and 800 gives the screen
		// size; exactly 1280 falls in the middle band and 854 in the last.
		if (screenHeight>1280) {
			point.x=720;
			point.y=1280;
		}else if(854<screenHeight && screenHeight<=1280){
			point.x=562;
			point.y=1000;
		}else {
			point.x=screenWidth;
			point.y=screenHeight;
		}
		
		return point;
	}
	
	public static Double getAdjustScale(Activity activity){
		Double scale=1d;
		int screenWidth=IScreenUtils.getScreenWidth(activity);
		int screenHeight=IScreenUtils.getScreenHeight(activity);
		
		int width=ICommonUtils.getValueOfSharedPreferences(activity, "sp_image_width", 0);
		int height=ICommonUtils.getValueOfSharedPreferences(activity, "sp_image_height", 0);
		
		Double widthScale=IMathUtils.div(screenWidth, width);
		Double heightScale=IMathUtils.div(screenHeight, height);
		
		// E.g. a 1080 by 1920 screen and a 720 by 1280 image give 1.5 for both ratios, so 1.5.
		scale=Math.min(widthScale, heightScale);
		
		return scale;
	}
}
