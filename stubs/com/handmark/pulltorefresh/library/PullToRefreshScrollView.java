// Stand-in replacement of com.handmark.pulltorefresh.library.PullToRefreshScrollView: only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// Only fillViewport reaches the scroll view here, unlike the library, which builds it from
		// all of attrs.
		ScrollView scrollView = new ScrollView(context);
		if (attrs != null) {
			scrollView.setFillViewport(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "fillViewport", false));
		}
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		return child == null || scrollView.getScrollY() + scrollView.getHeight() >= child.getHeight();
	}
}
