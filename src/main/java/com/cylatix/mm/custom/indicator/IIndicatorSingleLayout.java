/*
 * Inflates one child view per IIndicatorInfo and keeps the children and mIndicatorInfos aligned by
 * index, with mCurrentIndex naming the selected tab. A click or a switchTo call updates
 * mCurrentIndex, repaints every child's icon and text color through flushItems, and then notifies
 * the listener with the direction of the move. setIndicatorItems must run before any switchTo call
 * or click, since both index into mIndicatorInfos.
 */
package com.cylatix.mm.custom.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylatix.mm.R;

import java.util.ArrayList;

/**
 * 标签栏: 每个标签由 custom_indicator_item 生成, 同一时刻只有一个被选中。
 * 选中另一个标签时回调 onIndicatorChanged(方向为旧下标->新下标), 再次选中当前标签时回调 onIndicatorRepeated。
 */
public class IIndicatorSingleLayout extends LinearLayout {
	private ArrayList<IIndicatorInfo> mIndicatorInfos = new ArrayList<IIndicatorInfo>();
	private IIndicatorChangedListener mIndicatorChangedListener;
	/**
	 * 每页的标签数, 标签宽度为屏幕宽度/该值; 0 时标签平分宽度
	 */
	private int mNumberPerPage = 0;
	/**
	 * 当前选中的下标, -1 表示还未选中 (第一次选中时方向为 direction_none)
	 */
	private int mCurrentIndex = -1;

	public IIndicatorSingleLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public IIndicatorSingleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setmIndicatorChangedListener(IIndicatorChangedListener mIndicatorChangedListener) {
		this.mIndicatorChangedListener = mIndicatorChangedListener;
	}

	public void setmResourceIdBg(int mResourceIdBg) {
		setBackgroundResource(mResourceIdBg);
	}

	public void setmNumberPerPage(int mNumberPerPage) {
		this.mNumberPerPage = mNumberPerPage;
		// Existing children are resized in place, so a new per-page count takes effect without
		// rebuilding the tabs.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setLayoutParams(getItemParams());
		}
	}

	/**
	 * 重建全部标签, 之后没有选中的标签
	 */
	public void setIndicatorItems(ArrayList<IIndicatorInfo> indicatorInfos) {
		removeAllViews();
		mIndicatorInfos.clear();
		// Later additions to or removals from the caller's list do not change the tabs.
		mIndicatorInfos.addAll(indicatorInfos);
		mCurrentIndex = -1;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < mIndicatorInfos.size(); i++) {
			// A final copy of the index for the click listener to capture.
			final int index = i;
			View item = inflater.inflate(R.layout.custom_indicator_item, this, false);
			((TextView) item.findViewById(R.id.custom_indicator_item_name)).setText(mIndicatorInfos.get(i).getIndicatorName());
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchTo(index);
				}
			});
			addView(item, getItemParams());
		}
		// Gives every new tab its normal icon and color, since no tab is selected yet.
		flushItems();
	}

	/**
	 * 选中 param 对应的标签; 没有该标签时不变
	 */
	public void switchTo(IIndicatorParam param) {
		for (int i = 0; i < mIndicatorInfos.size(); i++) {
			// Reference comparison, so an equal but distinct param object matches nothing.
			if (mIndicatorInfos.get(i).getIndicatorParam() == param) {
				switchTo(i);
				return;
			}
		}
	}

	/**
	 * 选中第 index 个标签
	 */
	public void switchTo(int index) {
		// An index outside the list throws here, before any state changes.
		IIndicatorParam param = mIndicatorInfos.get(index).getIndicatorParam();
		if (index == mCurrentIndex) {
			if (mIndicatorChangedListener != null) {
				mIndicatorChangedListener.onIndicatorRepeated(param);
			}
			return;
		}
		IIndicatorDirection direction = IIndicatorDirection.direction_none;
		// For example, moving from 1 to 3 is left to right, and moving from 3 to 1 is right to
		// left.
		if (mCurrentIndex != -1) {
			direction = (index > mCurrentIndex) ? IIndicatorDirection.direction_leftToRight
					: IIndicatorDirection.direction_rightToLeft;
		}
		// 先记下新下标再回调, 回调中再次 switchTo 时以新下标为准
		mCurrentIndex = index;
		flushItems();
		if (mIndicatorChangedListener != null) {
			mIndicatorChangedListener.onIndicatorChanged(param, direction);
		}
	}

	private void flushItems() {
		for (int i = 0; i < getChildCount(); i++) {
			// Uses the same i for both lists, which relies on the alignment that setIndicatorItems
			// builds.
			IIndicatorInfo info = mIndicatorInfos.get(i);
			boolean isSelected = (i == mCurrentIndex);
			View item = getChildAt(i);
			((ImageView) item.findViewById(R.id.custom_indicator_item_icon)).setImageResource(
					isSelected ? info.getIndicatorIconSelected() : info.getIndicatorIconNormal());
			((TextView) item.findViewById(R.id.custom_indicator_item_name)).setTextColor(
					isSelected ? info.getIndicatorNameColorSelected() : info.getIndicatorNameColorNormal());
		}
	}

	private LayoutParams getItemParams() {
		if (mNumberPerPage > 0) {
			// The screen width is divided by the count; for example, 1080 px over 4 gives 270 px
			// per tab, and integer division drops any remainder.
			return new LayoutParams(getResources().getDisplayMetrics().widthPixels / mNumberPerPage,
					LayoutParams.WRAP_CONTENT);
		}
		// A zero width with weight 1 makes all tabs share the row equally.
		return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
	}
}
