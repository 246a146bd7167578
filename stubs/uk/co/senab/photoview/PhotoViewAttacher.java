// Stand-in replacement of uk.co.senab.photoview.PhotoViewAttacher: only the members the app calls.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Pinch zoom, drag, fling and double tap on an ImageView. The picture is first fitted into the
 * view (base matrix); the user's zoom and pan live in the supplementary matrix on top of it, so
 * {@link #getScale()} is 1 for the fitted picture.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	protected static final boolean DEBUG = false;
	protected static final String LOG_TAG = "PhotoViewAttacher";

	protected static final int EDGE_NONE = -1;
	protected static final int EDGE_LEFT = 0;
	protected static final int EDGE_RIGHT = 1;
	protected static final int EDGE_BOTH = 2;

	private static final long FRAME_DELAY = 16;
	private static final long ZOOM_DURATION = 200;

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	protected final Matrix mSuppMatrix = new Matrix();

	protected float mMinScale = 1f;
	private float mMaxScale = 3f;
	protected boolean mZoomEnabled = true;
	protected boolean mAllowParentInterceptOnEdge = true;
	protected int mScrollEdge = EDGE_BOTH;

	protected GestureDetector mGestureDetector;
	protected ScaleDragDetector mScaleDragDetector;
	protected FlingRunnable mCurrentFlingRunnable;

	private OnMatrixChangedListener mMatrixChangeListener;
	private int mLastWidth, mLastHeight;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		Context context = imageView.getContext();
		mScaleDragDetector = new ScaleDragDetector(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// Double tap jumps straight between the minimum and maximum scale in this stub, unlike
			// the library, which steps from minimum to a middle scale, then to the maximum, then
			// back to the minimum.
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Zoom in to the maximum, or back out when already there.
				float target = getScale() < mMaxScale - 0.01f ? mMaxScale : mMinScale;
				setScale(target, e.getX(), e.getY(), true);
				return true;
			}
		});
		update();
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setMaximumScale(float maxScale) {
		// No check is made here, unlike the library, which throws IllegalArgumentException when
		// the maximum is not greater than its middle scale.
		mMaxScale = maxScale;
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
	}

	/** Zoom relative to the fitted picture. */
	public float getScale() {
		float[] v = new float[9];
		mSuppMatrix.getValues(v);
		return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
	}

	/** Zooms about the view centre; a scale outside the minimum..maximum range is ignored. */
	public void setScale(float scale, boolean animate) {
		setScale(scale, getImageViewWidth(mImageView) / 2f, getImageViewHeight(mImageView) / 2f, animate);
	}

	private void setScale(float scale, float focalX, float focalY, boolean animate) {
		if (scale < mMinScale || scale > mMaxScale) {
			Log.i(LOG_TAG, "Scale " + scale + " outside " + mMinScale + ".." + mMaxScale);
			return;
		}
		if (animate) {
			mImageView.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
		} else {
			mSuppMatrix.setScale(scale, scale, focalX, focalY);
			checkAndDisplayMatrix();
		}
	}

	/** A copy of the matrix the picture is drawn with. */
	public Matrix getDisplayMatrix() {
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(mSuppMatrix);
		return m;
	}

	/** Shows the picture with the given drawing matrix (one got from {@link #getDisplayMatrix()}). */
	public boolean setDisplayMatrix(Matrix finalMatrix) {
		if (finalMatrix == null) {
			throw new IllegalArgumentException("Matrix cannot be null");
		}
		if (!hasDrawable(mImageView)) {
			return false;
		}
		Matrix inverse = new Matrix();
		mBaseMatrix.invert(inverse);
		// This stub removes the fitting matrix from the argument and then draws it without
		// clamping the picture to the view's edges, unlike the library, which stores the argument
		// as the zoom matrix itself and then checks the bounds.
		mSuppMatrix.set(finalMatrix);
		mSuppMatrix.preConcat(inverse);
		setImageViewMatrix(getDisplayMatrix());
		return true;
	}

	/** The picture's bounds on screen, or null without a picture. */
	public RectF getDisplayRect() {
		return getDisplayRect(getDisplayMatrix());
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/** Fits the current picture into the view again and drops any zoom. */
	public void update() {
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		mLastWidth = mImageView.getWidth();
		mLastHeight = mImageView.getHeight();
		Drawable d = mImageView.getDrawable();
		int w = getImageViewWidth(mImageView), h = getImageViewHeight(mImageView);
		if (d != null && w > 0 && h > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		setImageViewMatrix(getDisplayMatrix());
	}

	@Override
	public void onGlobalLayout() {
		// Only a change of the view's size refits the picture.
		if (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight) {
			update();
		}
	}

	protected void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int viewW = getImageViewWidth(mImageView), viewH = getImageViewHeight(mImageView);
		float dx = 0, dy = 0;
		// A picture smaller than the view is centred; a larger one may not leave a gap at an edge.
		if (rect.height() <= viewH) {
			dy = (viewH - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewH) {
			dy = viewH - rect.bottom;
		}
		if (rect.width() <= viewW) {
			dx = (viewW - rect.width()) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			dx = -rect.left;
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewW) {
			dx = viewW - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}
		mSuppMatrix.postTranslate(dx, dy);
		setImageViewMatrix(getDisplayMatrix());
	}

	private void setImageViewMatrix(Matrix matrix) {
		mImageView.setImageMatrix(matrix);
		if (mMatrixChangeListener != null) {
			RectF rect = getDisplayRect(matrix);
			if (rect != null) {
				mMatrixChangeListener.onMatrixChanged(rect);
			}
		}
	}

	protected void cancelFling() {
		if (mCurrentFlingRunnable != null) {
			mCurrentFlingRunnable.cancelFling();
			mCurrentFlingRunnable = null;
		}
	}

	protected static int getImageViewWidth(ImageView imageView) {
		return imageView == null ? 0 : imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	protected static int getImageViewHeight(ImageView imageView) {
		return imageView == null ? 0 : imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	protected static boolean hasDrawable(ImageView imageView) {
		return imageView != null && imageView.getDrawable() != null;
	}

	/** Moves the picture with the finger(s). */
	public void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		// At an edge the parent may take the gesture over (e.g. to page sideways).
		if (mAllowParentInterceptOnEdge && !mScaleDragDetector.isScaling()) {
			if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
					|| (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
				ViewParent parent = mImageView.getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
			}
		}
	}

	/** Velocities are in scroll direction: the opposite of the finger's. */
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		mCurrentFlingRunnable = new FlingRunnable(mImageView.getContext());
		mCurrentFlingRunnable.fling(getImageViewWidth(mImageView), getImageViewHeight(mImageView), (int) velocityX,
				(int) velocityY);
		mImageView.post(mCurrentFlingRunnable);
	}

	public void onScale(float scaleFactor, float focusX, float focusY) {
		if (getScale() < mMaxScale || scaleFactor < 1f) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean handled = false;
		if (mZoomEnabled && hasDrawable((ImageView) v)) {
			ViewParent parent = v.getParent();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				cancelFling();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Pinched below the minimum: zoom back to it.
				if (getScale() < mMinScale) {
					RectF rect = getDisplayRect();
					if (rect != null) {
						v.post(new AnimatedZoomRunnable(getScale(), mMinScale, rect.centerX(), rect.centerY()));
						handled = true;
					}
				}
				break;
			}
			if (mGestureDetector.onTouchEvent(ev)) {
				handled = true;
			}
			if (mScaleDragDetector.onTouchEvent(ev)) {
				handled = true;
			}
		}
		return handled;
	}

	/** Turns touches into {@link #onScale}, {@link #onDrag} and {@link #onFling} calls. */
	protected class ScaleDragDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private final ScaleGestureDetector mDetector;
		private final float mTouchSlop;
		private final float mMinVelocity;
		private VelocityTracker mVelocityTracker;
		private float mLastX, mLastY;
		private boolean mIsDragging;

		ScaleDragDetector(Context context) {
			mDetector = new ScaleGestureDetector(context, this);
			ViewConfiguration config = ViewConfiguration.get(context);
			mTouchSlop = config.getScaledTouchSlop();
			mMinVelocity = config.getScaledMinimumFlingVelocity();
		}

		public boolean isScaling() {
			return mDetector.isInProgress();
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			if (Float.isNaN(factor) || Float.isInfinite(factor)) {
				return false;
			}
			PhotoViewAttacher.this.onScale(factor, detector.getFocusX(), detector.getFocusY());
			return true;
		}

		public boolean onTouchEvent(MotionEvent ev) {
			mDetector.onTouchEvent(ev);
			int action = ev.getActionMasked();
			// Follow the middle of the fingers that stay down.
			int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			float sumX = 0, sumY = 0;
			int n = 0;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i != skip) {
					sumX += ev.getX(i);
					sumY += ev.getY(i);
					n++;
				}
			}
			float x = n > 0 ? sumX / n : 0, y = n > 0 ? sumY / n : 0;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mIsDragging = false;
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - mLastX, dy = y - mLastY;
				if (!mIsDragging) {
					mIsDragging = Math.hypot(dx, dy) >= mTouchSlop;
				}
				if (mIsDragging) {
					onDrag(dx, dy);
					mLastX = x;
					mLastY = y;
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsDragging && mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					mVelocityTracker.computeCurrentVelocity(1000);
					float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinVelocity) {
						onFling(mLastX, mLastY, -vX, -vY);
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
			return true;
		}
	}

	/** Keeps the picture moving after a fling, within its bounds. */
	protected class FlingRunnable implements Runnable {
		private final OverScroller mScroller;
		private int mCurrentX, mCurrentY;

		public FlingRunnable(Context context) {
			mScroller = new OverScroller(context);
		}

		public void cancelFling() {
			mScroller.forceFinished(true);
		}

		public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			// Scroll position = how far the picture's left/top edge lies left of/above the view.
			int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
			int maxX = viewWidth < rect.width() ? Math.round(rect.width() - viewWidth) : startX;
			int minX = viewWidth < rect.width() ? 0 : startX;
			int maxY = viewHeight < rect.height() ? Math.round(rect.height() - viewHeight) : startY;
			int minY = viewHeight < rect.height() ? 0 : startY;
			mCurrentX = startX;
			mCurrentY = startY;
			mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		}

		@Override
		public void run() {
			if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
				return;
			}
			int newX = mScroller.getCurrX(), newY = mScroller.getCurrY();
			mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
			setImageViewMatrix(getDisplayMatrix());
			mCurrentX = newX;
			mCurrentY = newY;
			mImageView.postDelayed(this, FRAME_DELAY);
		}
	}

	/** Zooms step by step from one scale to another about a focal point. */
	protected class AnimatedZoomRunnable implements Runnable {
		private final float mZoomStart, mZoomEnd, mFocalX, mFocalY;
		private final long mStartTime = SystemClock.uptimeMillis();

		public AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
			mZoomStart = currentZoom;
			mZoomEnd = targetZoom;
			mFocalX = focalX;
			mFocalY = focalY;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ZOOM_DURATION);
			// The scale moves linearly with time here, unlike the library, which eases it with an
			// accelerate-decelerate interpolator.
			float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
			float delta = scale / getScale();
			mSuppMatrix.postScale(delta, delta, mFocalX, mFocalY);
			checkAndDisplayMatrix();
			if (t < 1f) {
				mImageView.postDelayed(this, FRAME_DELAY);
			}
		}
	}
}
