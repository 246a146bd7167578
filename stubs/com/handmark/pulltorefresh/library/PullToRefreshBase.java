// Stand-in replacement of com.handmark.pulltorefresh.library.PullToRefreshBase: only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around a scrolling view. Pulling the view past its start (or end) shows a
 * header (or footer); releasing it once that is fully shown calls the refresh listener and keeps
 * the header shown until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allows(Mode direction) {
			return this == BOTH || this == direction;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final FrameLayout mRefreshableViewWrapper;
	private final TextView mHeader, mFooter;
	private final int mHeaderSize;
	private final int mTouchSlop;
	private boolean mLayoutReady;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private boolean mScrollingWhileRefreshingEnabled;
	private boolean mShowViewWhileRefreshing = true;
	private CharSequence mLastUpdatedLabel;
	private boolean mIsBeingDragged;
	private float mInitialX, mInitialY;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnPullEventListener<T> mOnPullEventListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderSize = Math.round(56 * getResources().getDisplayMetrics().density);
		mHeader = newLoadingView(context);
		mFooter = newLoadingView(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Header and footer sit just outside the visible area; scrolling this layout shows them.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderSize));
		super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderSize));
		setPadding(0, -mHeaderSize, 0, -mHeaderSize);
		mLayoutReady = true;
		updateLabels();
	}

	private TextView newLoadingView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.DKGRAY);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its very first content, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its very last content, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	/** Views declared inside this one in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!mLayoutReady) {
			super.addView(child, index, params);
		} else if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable view cannot hold children");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		mCurrentMode = mode.allows(Mode.PULL_FROM_START) ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		updateLabels();
	}

	/** The direction of the running (or last started) pull or refresh. */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	public void setShowViewWhileRefreshing(boolean showView) {
		mShowViewWhileRefreshing = showView;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/** Starts a refresh from the start as if pulled: shows the header and calls the listener. */
	public final void setRefreshing(boolean doScroll) {
		if (isRefreshing()) {
			return;
		}
		mCurrentMode = mMode.allows(Mode.PULL_FROM_START) ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		startRefreshing(doScroll);
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
			scrollTo(0, 0);
			mCurrentMode = mMode.allows(Mode.PULL_FROM_START) ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
		}
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	/** Sets texts on both the header and the footer. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdatedLabel = label;
			updateLabels();
		}
	}

	private void startRefreshing(boolean doScroll) {
		setState(State.REFRESHING);
		if (doScroll && mShowViewWhileRefreshing) {
			scrollTo(0, mCurrentMode == Mode.PULL_FROM_START ? -mHeaderSize : mHeaderSize);
		} else {
			scrollTo(0, 0);
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private void setState(State state) {
		mState = state;
		updateLabels();
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
		}
	}

	private void updateLabels() {
		if (mHeader == null) {
			return;
		}
		String sub = mLastUpdatedLabel == null ? "" : "\n" + mLastUpdatedLabel;
		boolean start = mCurrentMode == Mode.PULL_FROM_START;
		switch (mState) {
		case RELEASE_TO_REFRESH:
			(start ? mHeader : mFooter).setText((start ? "松开刷新" : "松开加载") + sub);
			break;
		case REFRESHING:
			(start ? mHeader : mFooter).setText((start ? "正在刷新..." : "正在加载...") + sub);
			break;
		default:
			mHeader.setText("下拉刷新" + sub);
			mFooter.setText("上拉加载更多" + sub);
			break;
		}
	}

	/** Starts a pull once the finger has moved past the slop towards an edge that allows one. */
	private boolean startPullIfReady(MotionEvent ev) {
		float dx = ev.getX() - mInitialX, dy = ev.getY() - mInitialY;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && mMode.allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (dy < 0 && mMode.allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
		} else {
			return false;
		}
		mInitialY = ev.getY();
		mIsBeingDragged = true;
		return true;
	}

	private boolean blockedByRefresh() {
		return isRefreshing() && !mScrollingWhileRefreshingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (blockedByRefresh()) {
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && !isRefreshing()) {
				startPullIfReady(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (blockedByRefresh()) {
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Touched where no child takes it (e.g. the empty view): follow it if a pull can start.
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			return !isRefreshing() && ((mMode.allows(Mode.PULL_FROM_START) && isReadyForPullStart())
					|| (mMode.allows(Mode.PULL_FROM_END) && isReadyForPullEnd()));
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && (isRefreshing() || !startPullIfReady(ev))) {
				return true;
			}
			pullTo(ev.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH) {
					startRefreshing(true);
				} else {
					setState(State.RESET);
					scrollTo(0, 0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void pullTo(float y) {
		float pulled = (mInitialY - y) / FRICTION;
		int scroll = mCurrentMode == Mode.PULL_FROM_START ? Math.round(Math.max(-mHeaderSize, Math.min(0, pulled)))
				: Math.round(Math.min(mHeaderSize, Math.max(0, pulled)));
		scrollTo(0, scroll);
		State state = Math.abs(scroll) >= mHeaderSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		if (state != mState) {
			setState(state);
		}
	}
}
