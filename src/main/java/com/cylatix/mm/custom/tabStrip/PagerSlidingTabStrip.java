/*
 * Mirrors a ViewPager as a row of text tabs, one per adapter page, inside a horizontal scroll
 * view. setViewPager builds the tabs and installs a private PageListener. That listener records
 * the current page and scroll fraction, scrolls the strip to follow, redraws, and forwards each
 * event to an optional delegate. onDraw reads the shared position state to draw a full-width
 * underline, an indicator bar interpolated toward the next tab, and dividers between tabs. The
 * style setters re-apply padding and color to existing tabs, so they may be called before or after
 * setViewPager.
 */
package com.cylatix.mm.custom.tabStrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的标签条: 标签取自适配器的 getPageTitle, 当前页下方画指示条, 随翻页移动, 点击标签切换页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	/**
	 * Receives each page event after the strip has handled it, because the strip takes the pager's
	 * own listener slot.
	 */
	private OnPageChangeListener mDelegatePageListener;
	/**
	 * Lets onPageSelected tell a direct page jump from a swipe.
	 */
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
	private int mCurrentPosition = 0;
	/**
	 * The fraction, from 0 to 1, of the way toward the next page, as onPageScrolled reports it.
	 */
	private float mCurrentPositionOffset = 0f;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int indicatorColor = 0xFFFF52C6;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	/**
	 * Field initializers run after the superclass constructor, so resources are already available
	 * here.
	 */
	private int indicatorHeight = getDimen(3);
	private int underlineHeight = getDimen(1);
	private int dividerPadding = getDimen(10);
	private int tabPaddingLeftRight = getDimen(16);
	/**
	 * Pixels left visible before the tab the strip scrolls to.
	 */
	private int scrollOffset = getDimen(50);
	private int textColor = 0xFF666666;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// Makes sure onDraw runs, since the underline and indicator are painted there.
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private int getDimen(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 适配器须已设置; 标签条接管 ViewPager 的翻页监听, 外部监听用 setOnPageChangeListener
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Replaces any listener already on the pager; other code must register through this
		// class's setOnPageChangeListener instead.
		pager.setOnPageChangeListener(new PageListener());
		mCurrentPosition = pager.getCurrentItem();
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pager's page events then move the indicator.
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Gives the new tabs the current padding and color.
		updateTabStyles();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPaddingLeftRight = paddingPx;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
			tab.setTextColor(textColor);
			// Tab titles are shown in capitals.
			tab.setAllCaps(true);
		}
	}

	/**
	 * 滚动到标签处, 让前一个标签露出 scrollOffset
	 */
	private void scrollToChild(int position, int offset) {
		View tab = mTabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		// For example, tab left 300, width 200 and positionOffset 0.5 give an offset of 100, so
		// the target is 400 minus scrollOffset.
		int newScrollX = tab.getLeft() + offset;
		// Only the first tab at rest scrolls to its own left edge without the margin.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mTabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		mPaint.setColor(underlineColor);
		// Spans the whole tab row, which can be wider than the visible area.
		canvas.drawRect(0, height - underlineHeight, mTabsContainer.getWidth(), height, mPaint);
		// 指示条在当前标签与下一标签之间按翻页比例移动
		View current = mTabsContainer.getChildAt(Math.min(mCurrentPosition, count - 1));
		float left = current.getLeft();
		float right = current.getRight();
		if (mCurrentPositionOffset > 0f && mCurrentPosition < count - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			// Linear interpolation; for example, current left 0, next left 200 and offset 0.25
			// give a left edge of 50.
			left += (next.getLeft() - left) * mCurrentPositionOffset;
			right += (next.getRight() - right) * mCurrentPositionOffset;
		}
		mPaint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, mPaint);
		mPaint.setColor(dividerColor);
		// Dividers go only between tabs, with none after the last one.
		for (int i = 0; i < count - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, mPaint);
		}
	}

	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			View tab = mTabsContainer.getChildAt(position);
			if (tab != null) {
				// Converts the page fraction into pixels of the current tab's width.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			mScrollState = state;
			// When motion stops, the strip settles on the pager's final page and clears the
			// offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				selectTab(mPager.getCurrentItem());
			}
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// 不经滑动直接换页时, 这里就把指示条移过去
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				selectTab(position);
			}
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}
	}

	private void selectTab(int position) {
		mCurrentPosition = position;
		// Cleared so the indicator sits exactly under the tab.
		mCurrentPositionOffset = 0f;
		scrollToChild(position, 0);
		invalidate();
	}
}
