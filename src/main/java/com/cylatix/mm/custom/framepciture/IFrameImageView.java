/*
 * Draws a bitmap inside a solid frame that is mFrameWidth pixels wide, with an optional second
 * bitmap pinned to the top-left corner and an optional colored title band along the inner bottom
 * edge with centered white text. Each setter stores its value and invalidates the view. setBitmap
 * also requests layout, because onMeasure sizes the view from the bitmap plus the frame on both
 * sides.
 */
package com.cylatix.mm.custom.framepciture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带相框的图片: 相框颜色 color_bg, 左上角贴图, 图片底部为 color_tip 底色的标题
 */
public class IFrameImageView extends View {
	private Bitmap mBitmap;
	private Bitmap mBitmap_leftTop;
	private String mMessageTitle = "";
	private int color_bg = Color.WHITE;
	private int color_tip = Color.parseColor("#ff52c6");
	private int mFrameWidth;//相框宽度
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IFrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converted to pixels once at construction and truncated; for example, 6 dp at density 2.0
		// gives 12 px.
		mFrameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// The bitmap's size drives onMeasure, so a new bitmap needs a layout pass as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	public void setBitmap_leftTop(Bitmap bitmap_leftTop) {
		mBitmap_leftTop = bitmap_leftTop;
		invalidate();
	}

	public void setMessageTitle(String messageTitle) {
		mMessageTitle = messageTitle;
		invalidate();
	}

	public void setColor_bg(int color_bg) {
		this.color_bg = color_bg;
		invalidate();
	}

	public void setColor_tip(int color_tip) {
		this.color_tip = color_tip;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no bitmap, the default View measurement applies.
		if (mBitmap == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The preferred size is the bitmap plus a frame on each side, clamped by resolveSize; for
		// example, a 200x100 bitmap with a 12 px frame asks for 224x124.
		setMeasuredDimension(resolveSize(mBitmap.getWidth() + mFrameWidth * 2, widthMeasureSpec),
				resolveSize(mBitmap.getHeight() + mFrameWidth * 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Fills the whole view, so the frame is the background left visible around the bitmap.
		canvas.drawColor(color_bg);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mFrameWidth, mFrameWidth, null);
		}
		if (mBitmap_leftTop != null) {
			// Drawn after the main bitmap so it overlaps both the frame and the image.
			canvas.drawBitmap(mBitmap_leftTop, 0, 0, null);
		}
		if (!TextUtils.isEmpty(mMessageTitle)) {
			// 标题条贴在图片底部
			float bandHeight = mPaint.getTextSize() * 1.8f;
			float bottom = getHeight() - mFrameWidth;
			mPaint.setColor(color_tip);
			canvas.drawRect(mFrameWidth, bottom - bandHeight, getWidth() - mFrameWidth, bottom, mPaint);
			mPaint.setColor(Color.WHITE);
			// Ascent is negative and descent is positive, so subtracting their average puts the
			// text's visual center on the band's center line.
			canvas.drawText(mMessageTitle, getWidth() / 2f, bottom - bandHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}
}
