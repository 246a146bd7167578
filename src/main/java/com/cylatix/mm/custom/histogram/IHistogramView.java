/*
 * Draws a row of equal slots, each with a bar rising from the bottom to its stored fraction of the
 * view height. changeHistogramWithAnimation refills the shared list and runs a one-second
 * animator. Its progress scales every bar, so the bars grow up from zero. Callers may edit the
 * list from getHistogramInfos in place and pass it back.
 */
package com.cylatix.mm.custom.histogram;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 测试结果的柱状图: 自带 5 根柱子 (高度 0), 修改后用 changeHistogramWithAnimation 从底部长到新高度
 */
public class IHistogramView extends View {
	private static final int HISTOGRAM_COUNT = 5;
	private ArrayList<IHistogramInfo> mHistogramInfos = new ArrayList<IHistogramInfo>();
	/**
	 * Scales every bar's height. It stays at 1 except during an animation, so bars drawn before
	 * any animation show at full height.
	 */
	private float mAnimPercent = 1f;//动画进度 0~1
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IHistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < HISTOGRAM_COUNT; i++) {
			mHistogramInfos.add(new IHistogramInfo());
		}
		mPaint.setColor(Color.parseColor("#ff52c6"));
	}

	public ArrayList<IHistogramInfo> getHistogramInfos() {
		return mHistogramInfos;
	}

	public void changeHistogramWithAnimation(ArrayList<IHistogramInfo> histogramInfos) {
		// When the view's own list is passed back, clearing it first would empty the source, so
		// the copy is skipped.
		if (histogramInfos != mHistogramInfos) {
			mHistogramInfos.clear();
			mHistogramInfos.addAll(histogramInfos);
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAnimPercent = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mHistogramInfos.isEmpty()) {
			return;
		}
		// 每根柱子占一格, 柱宽为格宽的一半, 居中
		float slot = getWidth() / (float) mHistogramInfos.size();
		for (int i = 0; i < mHistogramInfos.size(); i++) {
			float percent = Math.min(mHistogramInfos.get(i).getHistogramPercent(), 1f);
			// For example, a height of 200, percent 0.5 and progress 0.4 give top 160, which is a
			// 40 px bar.
			float top = getHeight() * (1 - percent * mAnimPercent);
			canvas.drawRect(slot * i + slot / 4, top, slot * i + slot * 3 / 4, getHeight(), mPaint);
		}
	}
}
