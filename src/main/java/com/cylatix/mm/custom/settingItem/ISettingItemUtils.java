/*
 * Helpers that fill an ISettingItemParams and add a finished row to a container.
 * getSettingItemParams returns params for either add method. addSettingItemToLayout builds an
 * ISettingItemLayout and addSettingItemToLayoutSwitch builds an ISettingItemLayout101. Both
 * convert the dp margins in rectMargin to pixels and append the row to viewGroup with full width
 * and wrapped height.
 */
package com.cylatix.mm.custom.settingItem;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ISettingItemUtils {

	/**
	 * Strings, drawables, listener and item id are copied as given, and a null drawable leaves
	 * that text view without its own background. Null Integer arguments keep the defaults: icon
	 * -1, which hides the icon, and the default background pair.
	 */
	public static ISettingItemBase.ISettingItemParams getSettingItemParams(ISettingItemParam itemParam,
			Drawable itemBgDrawable,Drawable itemBgDrawableInfo,
			String itemName, String itemInfo,
			ISettingItemClickListener settingItemClickImpl, Integer itemIconId,
			Integer bgIdNormal,Integer bgIdPressed,boolean isArrowVisible) {
		ISettingItemBase.ISettingItemParams params1 = new ISettingItemBase.ISettingItemParams();
		{
			params1.settingItemParam = itemParam;
			params1.itemName = itemName;
			params1.itemInfo = itemInfo;
			params1.settingItemClickListener = settingItemClickImpl;
			params1.settingStyleItem_title.itemBgDrawable = itemBgDrawable;
			params1.settingStyleItem_info.itemBgDrawable = itemBgDrawableInfo;
			if (itemIconId != null)
				params1.itemIconId = itemIconId;
			if(bgIdNormal != null)params1.bgIdNormal = bgIdNormal;
			if(bgIdPressed != null)params1.bgIdPressed = bgIdPressed;
			params1.isArrowVisible = isArrowVisible;
		}
		return params1;
	}
	
	public static ISettingItemLayout addSettingItemToLayout(
			ISettingItemBase.ISettingItemParams params1, Rect rectMargin,
			ISettingItemLayout.ISettingDirection direction,
			Context context,DisplayMetrics dm,ViewGroup viewGroup) {
		ISettingItemLayout vgManage = new ISettingItemLayout(
				context, params1, direction);
		// rectMargin must not be null; each of its sides is a dp value.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		{
			// Each side is converted and truncated like getRealSize: a left of 12 with density 3.0
			// in dm gives 36 px.
			layoutParams.leftMargin = Float.valueOf(TypedValue.applyDimension(
					android.util.TypedValue.COMPLEX_UNIT_DIP,
					rectMargin.left, dm)).intValue();
			layoutParams.rightMargin = Float
					.valueOf(
							TypedValue.applyDimension(
									android.util.TypedValue.COMPLEX_UNIT_DIP,
									rectMargin.right, dm))
					.intValue();
			layoutParams.topMargin = Float.valueOf(TypedValue.applyDimension(
					android.util.TypedValue.COMPLEX_UNIT_DIP,
					rectMargin.top, dm)).intValue();
			layoutParams.bottomMargin = Float
					.valueOf(
							TypedValue.applyDimension(
									android.util.TypedValue.COMPLEX_UNIT_DIP,
									rectMargin.bottom, dm))
					.intValue();
		}
		// The row is returned so the caller can keep a handle, for example to change its listener.
		viewGroup.addView(vgManage, layoutParams);
		return vgManage;
	}
	
	/**
	 * Handles margins the same way as addSettingItemToLayout; the row itself is built from params1
	 * alone.
	 */
	public static ISettingItemLayout101 addSettingItemToLayoutSwitch(
			ISettingItemBase.ISettingItemParams params1, Rect rectMargin,
			ISettingItemLayout.ISettingDirection direction,
			Context context,DisplayMetrics dm,ViewGroup viewGroup) {
		ISettingItemLayout101 vgManage = new ISettingItemLayout101(
				context, params1);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		{
			layoutParams.leftMargin = Float.valueOf(TypedValue.applyDimension(
					android.util.TypedValue.COMPLEX_UNIT_DIP,
					rectMargin.left, dm)).intValue();
			layoutParams.rightMargin = Float
					.valueOf(
							TypedValue.applyDimension(
									android.util.TypedValue.COMPLEX_UNIT_DIP,
									rectMargin.right, dm))
					.intValue();
			layoutParams.topMargin = Float.valueOf(TypedValue.applyDimension(
					android.util.TypedValue.COMPLEX_UNIT_DIP,
					rectMargin.top, dm)).intValue();
			layoutParams.bottomMargin = Float
					.valueOf(
							TypedValue.applyDimension(
									android.util.TypedValue.COMPLEX_UNIT_DIP,
									rectMargin.bottom, dm))
					.intValue();
		}
		// The returned row gives access to its switch through getSwitchButton.
		viewGroup.addView(vgManage, layoutParams);
		return vgManage;
	}
	
	
}
