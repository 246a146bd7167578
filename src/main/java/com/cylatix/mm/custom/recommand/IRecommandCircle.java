/*
 * Draws mCount dots in a row and fills the dot at mPosition with the selected color. initCircle
 * resets the count and position and relayouts; selectPosition only redraws.
 */
package com.cylatix.mm.custom.recommand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * <p>轮播下方的圆点, 当前页的圆点高亮</p>
 */
public class IRecommandCircle extends View {
	private int mCount = 0;//圆点个数
	private int mPosition = 0;//当前位置
	private float mRadius;//圆点半径
	private float mSpace;//圆点间距
	private int mColorNormal = Color.parseColor("#d0d0d0");
	private int mColorSelected = Color.parseColor("#ff52c6");
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IRecommandCircle(Context context) {
		super(context);
		initSize();
	}

	public IRecommandCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSize();
	}

	private void initSize() {
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		// The gap equals one dot diameter.
		mSpace = mRadius * 2;
	}

	/**
	 * <p>按个数重建圆点, 选中第一个</p>
	 */
	public void initCircle(int count) {
		mCount = count;
		mPosition = 0;
		requestLayout();
		invalidate();
	}

	public void selectPosition(int position) {
		mPosition = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fits count diameters plus a gap before, between and after the dots; for example, radius
		// 6, gap 12 and 5 dots give 60 + 72 = 132 px. Zero dots leave the width of one gap.
		int width = (int) Math.ceil(mCount * mRadius * 2 + (mCount + 1) * mSpace);
		// Leaves one gap above and one below a dot.
		int height = (int) Math.ceil(mRadius * 2 + mSpace * 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			// A position outside 0 to count-1 leaves every dot in the normal color.
			mPaint.setColor(i == mPosition ? mColorSelected : mColorNormal);
			// For example, with radius 6 and gap 12, dot 2 is centered at 12 + 6 + 2 * 24 = 66.
			canvas.drawCircle(mSpace + mRadius + i * (mRadius * 2 + mSpace), cy, mRadius, mPaint);
		}
	}
}
