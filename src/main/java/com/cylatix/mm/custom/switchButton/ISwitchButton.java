/*
 * A two-state toggle drawn from three drawables: an off or on background stretched over the view,
 * and a knob at the left or right edge. performClick flips the state and then calls the listener,
 * while setLeft changes the state silently. isLeft set to true means the knob sits on the left.
 */
package com.cylatix.mm.custom.switchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cylatix.mm.R;

/**
 * 两态开关: 按钮在左为关, 在右为开; 点击切换并回调 onSwitchChanged(isLeft)
 */
public class ISwitchButton extends View {

	public interface OnChangedListener {
		void onSwitchChanged(boolean isLeft);
	}

	private boolean isLeft = true;
	private OnChangedListener changedListener;
	private Drawable mBgOn, mBgOff, mBtn;

	public ISwitchButton(Context context) {
		super(context);
		initViews();
	}

	public ISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		mBgOn = getResources().getDrawable(R.drawable.mm_switch_bg_on);
		mBgOff = getResources().getDrawable(R.drawable.mm_switch_bg_off);
		mBtn = getResources().getDrawable(R.drawable.mm_switch_bg_btn);
		// Lets taps reach performClick even when no click listener is set.
		setClickable(true);
	}

	/**
	 * 只改变状态, 不回调
	 */
	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
		invalidate();
	}

	public void setChangedListener(OnChangedListener changedListener) {
		this.changedListener = changedListener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the callback, so the listener receives the new value.
		setLeft(!isLeft);
		if (changedListener != null) {
			changedListener.onSwitchChanged(isLeft);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred size comes from the off background alone.
		setMeasuredDimension(resolveSize(mBgOff.getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(mBgOff.getIntrinsicHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable bg = isLeft ? mBgOff : mBgOn;
		bg.setBounds(0, 0, getWidth(), getHeight());
		bg.draw(canvas);
		// The knob's width is capped at the view width, and the knob takes the full height.
		int btnWidth = Math.min(mBtn.getIntrinsicWidth(), getWidth());
		// On the right, the knob's right edge meets the view's right edge.
		int left = isLeft ? 0 : getWidth() - btnWidth;
		mBtn.setBounds(left, 0, left + btnWidth, getHeight());
		mBtn.draw(canvas);
	}
}
