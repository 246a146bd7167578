// Stand-in replacement of antistatic.spinnerwheel.AbstractWheel: only the members the app calls.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * A vertical wheel of items: dragging or flinging turns it, and it comes to rest with one item
 * between the two centre lines, which is the current item.
 */
public abstract class AbstractWheel extends ViewGroup {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 200;

	private AbstractWheelTextAdapter mAdapter;
	private int mCurrentItem;
	private int mFirstItem;
	/** How far the items are moved down from their rest position, in pixels. */
	private float mOffset;
	private int mItemHeight;
	private final List<View> mRecycled = new ArrayList<View>();
	private final Scroller mScroller;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mLastY;
	private int mLastScrollerY;
	private final Paint mDividerPaint = new Paint();

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		mDividerPaint.setColor(Color.LTGRAY);
		mDividerPaint.setStrokeWidth(2);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		setCurrentItem(mCurrentItem);
	}

	public void setCurrentItem(int index) {
		mScroller.forceFinished(true);
		// An index outside the items is clamped here to the first or last item, and with no items
		// it becomes 0. The library's setCurrentItem instead ignores an out-of-range index on a
		// non-cyclic wheel.
		mCurrentItem = Math.max(0, Math.min(index, getItemsCount() - 1));
		mOffset = 0;
		rebuildItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/** Asks the adapter again for the items around the current one, reusing the old views. */
	private void rebuildItems() {
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViews();
		int half = VISIBLE_ITEMS / 2 + 1;
		mFirstItem = Math.max(0, mCurrentItem - half);
		int last = Math.min(getItemsCount() - 1, mCurrentItem + half);
		for (int i = mFirstItem; i <= last; i++) {
			View cached = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
			addView(mAdapter.getItem(i, cached, this));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		mItemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
			mItemHeight = Math.max(mItemHeight, child.getMeasuredHeight());
		}
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/** Top of the centre row, where the current item rests. */
	private int getCentreTop() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mItemHeight) / 2;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
		int top = getCentreTop() + Math.round(mOffset) + (mFirstItem - mCurrentItem) * mItemHeight;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (contentWidth - child.getMeasuredWidth()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + mItemHeight);
			top += mItemHeight;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mItemHeight > 0) {
			int top = getCentreTop();
			canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
			canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mDividerPaint);
		}
	}

	/** Turns the wheel by dy pixels; it stops at the first and the last item. */
	private void scrollItems(float dy) {
		if (mItemHeight <= 0) {
			return;
		}
		int old = mCurrentItem;
		mOffset += dy;
		while (mOffset > mItemHeight / 2f && mCurrentItem > 0) {
			mCurrentItem--;
			mOffset -= mItemHeight;
		}
		while (mOffset < -mItemHeight / 2f && mCurrentItem < getItemsCount() - 1) {
			mCurrentItem++;
			mOffset += mItemHeight;
		}
		if ((mCurrentItem == 0 && mOffset > 0) || (mCurrentItem == getItemsCount() - 1 && mOffset < 0)) {
			mOffset = 0;
		}
		if (old != mCurrentItem) {
			rebuildItems();
		}
		requestLayout();
		invalidate();
	}

	/** Moves the nearest item back between the centre lines. */
	private void snap() {
		if (Math.abs(mOffset) < 1) {
			mOffset = 0;
			requestLayout();
		} else {
			mLastScrollerY = 0;
			mScroller.startScroll(0, 0, 0, -Math.round(mOffset), SNAP_DURATION);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			scrollItems(y - mLastScrollerY);
			mLastScrollerY = y;
			if (mScroller.isFinished()) {
				snap();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollItems(event.getY() - mLastY);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			if (Math.abs(velocity) > mMinFlingVelocity) {
				mLastScrollerY = 0;
				mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				snap();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			snap();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
