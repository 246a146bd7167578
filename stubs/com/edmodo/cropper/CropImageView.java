// Stand-in replacement of com.edmodo.cropper.CropImageView: only the members the app calls.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap with a crop window over it. Dragging inside the window moves it, dragging near a
 * corner resizes it (keeping a 1:1 ratio when fixed); it never leaves the bitmap.
 */
public class CropImageView extends View {

	private static final int NONE = -1, MOVE = 4;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mTouchRadius;
	private Bitmap mBitmap;
	private final Rect mMargins = new Rect();
	private final RectF mImageRect = new RectF();
	private final RectF mWindow = new RectF();
	private boolean mFixAspectRatio;
	/**
	 * Stays 1 here, as nothing sets it, unlike the library's view, whose setAspectRatio changes
	 * the ratio.
	 */
	private float mAspectRatio = 1f;
	private int mTouched = NONE;
	private float mLastX, mLastY;

	/**
	 * The layout's custom attributes are not read here, unlike the library's view, which takes its
	 * guideline and aspect-ratio settings from them.
	 */
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchRadius = 24 * getResources().getDisplayMetrics().density;
	}

	public void setFixedAspectRatio(boolean fixAspectRatio) {
		mFixAspectRatio = fixAspectRatio;
		resetWindow();
	}

	/** Shows the bitmap fitted inside this view less the given margins (left, top, right, bottom). */
	public void setImageBitmap(Bitmap bitmap, Rect margins) {
		// The library's setImageBitmap takes only the bitmap; the margins are this stub's own
		// addition.
		mBitmap = bitmap;
		mMargins.set(margins);
		layoutImage();
	}

	/** The part of the bitmap under the crop window, in the bitmap's own pixels. */
	public Bitmap getCroppedImage() {
		if (mBitmap == null || mWindow.isEmpty()) {
			return mBitmap;
		}
		float scale = mBitmap.getWidth() / mImageRect.width();
		int x = Math.max(0, Math.round((mWindow.left - mImageRect.left) * scale));
		int y = Math.max(0, Math.round((mWindow.top - mImageRect.top) * scale));
		int w = Math.min(mBitmap.getWidth() - x, Math.round(mWindow.width() * scale));
		int h = Math.min(mBitmap.getHeight() - y, Math.round(mWindow.height() * scale));
		return Bitmap.createBitmap(mBitmap, x, y, Math.max(1, w), Math.max(1, h));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	private void layoutImage() {
		float boxW = getWidth() - mMargins.left - mMargins.right;
		float boxH = getHeight() - mMargins.top - mMargins.bottom;
		if (mBitmap == null || boxW <= 0 || boxH <= 0) {
			mImageRect.setEmpty();
		} else {
			float scale = Math.min(boxW / mBitmap.getWidth(), boxH / mBitmap.getHeight());
			float w = mBitmap.getWidth() * scale, h = mBitmap.getHeight() * scale;
			float left = mMargins.left + (boxW - w) / 2, top = mMargins.top + (boxH - h) / 2;
			mImageRect.set(left, top, left + w, top + h);
		}
		resetWindow();
	}

	/** The largest window (of the fixed ratio) centred on the image, at 80% of its size. */
	private void resetWindow() {
		if (mImageRect.isEmpty()) {
			mWindow.setEmpty();
		} else {
			float w = mImageRect.width() * 0.8f, h = mImageRect.height() * 0.8f;
			if (mFixAspectRatio) {
				w = Math.min(w, h * mAspectRatio);
				h = w / mAspectRatio;
			}
			mWindow.set(mImageRect.centerX() - w / 2, mImageRect.centerY() - h / 2, mImageRect.centerX() + w / 2,
					mImageRect.centerY() + h / 2);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mImageRect.isEmpty()) {
			return;
		}
		canvas.drawBitmap(mBitmap, null, mImageRect, null);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xAA000000);
		canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mWindow.top, mPaint);
		canvas.drawRect(mImageRect.left, mWindow.bottom, mImageRect.right, mImageRect.bottom, mPaint);
		canvas.drawRect(mImageRect.left, mWindow.top, mWindow.left, mWindow.bottom, mPaint);
		canvas.drawRect(mWindow.right, mWindow.top, mImageRect.right, mWindow.bottom, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(3);
		// Only the window's border is drawn here, with none of the guidelines or corner marks the
		// library's view shows.
		canvas.drawRect(mWindow, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouched = findTouched(x, y);
			mLastX = x;
			mLastY = y;
			return mTouched != NONE;
		case MotionEvent.ACTION_MOVE:
			if (mTouched == MOVE) {
				moveWindow(x - mLastX, y - mLastY);
			} else if (mTouched != NONE) {
				resizeWindow(x, y);
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouched = NONE;
			return true;
		}
		return false;
	}

	/** Corners are 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
	private int findTouched(float x, float y) {
		float[][] corners = { { mWindow.left, mWindow.top }, { mWindow.right, mWindow.top },
				{ mWindow.left, mWindow.bottom }, { mWindow.right, mWindow.bottom } };
		for (int i = 0; i < corners.length; i++) {
			if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= mTouchRadius) {
				return i;
			}
		}
		return mWindow.contains(x, y) ? MOVE : NONE;
	}

	private void moveWindow(float dx, float dy) {
		dx = Math.max(mImageRect.left - mWindow.left, Math.min(mImageRect.right - mWindow.right, dx));
		dy = Math.max(mImageRect.top - mWindow.top, Math.min(mImageRect.bottom - mWindow.bottom, dy));
		mWindow.offset(dx, dy);
	}

	/** The corner opposite the touched one stays put. */
	private void resizeWindow(float x, float y) {
		boolean left = mTouched == 0 || mTouched == 2, top = mTouched == 0 || mTouched == 1;
		float anchorX = left ? mWindow.right : mWindow.left, anchorY = top ? mWindow.bottom : mWindow.top;
		float maxW = left ? anchorX - mImageRect.left : mImageRect.right - anchorX;
		float maxH = top ? anchorY - mImageRect.top : mImageRect.bottom - anchorY;
		float min = mTouchRadius * 2;
		float w = Math.max(min, Math.min(maxW, Math.abs(x - anchorX)));
		float h = Math.max(min, Math.min(maxH, Math.abs(y - anchorY)));
		if (mFixAspectRatio) {
			w = Math.min(Math.max(w, h * mAspectRatio), Math.min(maxW, maxH * mAspectRatio));
			h = w / mAspectRatio;
		}
		mWindow.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY, left ? anchorX : anchorX + w,
				top ? anchorY : anchorY + h);
	}
}
