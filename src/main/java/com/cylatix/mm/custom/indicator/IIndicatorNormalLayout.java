/*
 * Wraps an IIndicatorSingleLayout in a horizontal scroll view and forwards the listener and the
 * item list to it, so the tabs can scroll when they are wider than the screen.
 */
package com.cylatix.mm.custom.indicator;

import android.content.Context;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * 可横向滚动的标签条 (弹出菜单中使用), 标签与回调同 IIndicatorSingleLayout
 */
public class IIndicatorNormalLayout extends HorizontalScrollView {
	private IIndicatorSingleLayout mIndicatorLayout;

	public IIndicatorNormalLayout(Context context) {
		super(context);
		mIndicatorLayout = new IIndicatorSingleLayout(context);
		// 标签不足一屏时铺满宽度
		setFillViewport(true);
		// A MATCH_PARENT width together with fill-viewport lets the inner layout's weighted tabs
		// share the visible width.
		addView(mIndicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setmIndicatorChangedListener(IIndicatorChangedListener mIndicatorChangedListener) {
		mIndicatorLayout.setmIndicatorChangedListener(mIndicatorChangedListener);
	}

	public void setIndicatorItems(ArrayList<IIndicatorInfo> indicatorInfos) {
		mIndicatorLayout.setIndicatorItems(indicatorInfos);
	}

	public void setmResourceIdBg(int mResourceIdBg) {
		setBackgroundResource(mResourceIdBg);
	}
}
