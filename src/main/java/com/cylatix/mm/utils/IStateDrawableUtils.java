/*
 * Builds a two-state drawable that shows one picture or colour while pressed and another
 * otherwise. It can start from resource ids or from colour values, and both paths go through one
 * private builder.
 */
package com.cylatix.mm.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 工具类 <br />
 * 功能:获取图片选择器 (参见 {@link IColorStateListUtils})<br />
 */
public class IStateDrawableUtils {

	/**
	 * 由正常和按下两张图片生成选择器
	 */
	public static StateListDrawable newSelector(Context context, int idNormal, int idPressed) {
		return newSelector(context.getResources().getDrawable(idNormal),
				context.getResources().getDrawable(idPressed));
	}

	/**
	 * 由正常和按下两种颜色生成选择器
	 */
	public static StateListDrawable newSelectorColor(Context context, int colorNormal, int colorPressed) {
		return newSelector(new ColorDrawable(colorNormal), new ColorDrawable(colorPressed));
	}

	private static StateListDrawable newSelector(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// 第一个匹配的状态生效,所以按下状态在前
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// An empty state set matches every state, so it must be added last or it would hide the
		// pressed entry.
		drawable.addState(new int[] {}, normal);
		return drawable;
	}
}
