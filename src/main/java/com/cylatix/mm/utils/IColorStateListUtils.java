package com.cylatix.mm.utils;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * 工具类 <br />
 * 功能:获取颜色选择器 {@link IColorStateListUtils}<br />
 */
public class IColorStateListUtils {

	/**
	 * 通过以下方式使用颜色选择器<br>
	 * ColorStateList csl = newSelector(context, color1, color2);<br>
	 * textViewA.setTextColor(csl);
	 * @param color_nomal
	 *            正常状态下的颜色
	 * @param color_pressed
	 *            按下状态下的颜色
	 * @return ColorStateList
	 */
	public static ColorStateList newSelector(Context context,
			int color_nomal, int color_pressed) {
		// The colors line up by index with states, so the pressed color must come first.
		int[] colors = new int[] { color_pressed, color_nomal };
		int[][] states = new int[2][];
		// ColorStateList uses the first state set that matches, so the pressed entry must come
		// before the plain enabled one. A disabled view matches neither set.
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled };
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}
}
