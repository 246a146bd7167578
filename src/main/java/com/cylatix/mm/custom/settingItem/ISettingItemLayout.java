/*
 * Lays out a standard settings row on top of ISettingItemBase: an optional icon at the left, the
 * title next to it, an arrow at the right, and the info text placed according to
 * ISettingDirection. The constructor stores the direction before calling initChildViews, which
 * rebuilds every child. setmLayoutParams rebuilds the same way for new params. Placement uses the
 * view ids from both classes in RelativeLayout rules.
 */
package com.cylatix.mm.custom.settingItem;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylatix.mm.R;

public class ISettingItemLayout extends ISettingItemBase {

	/**
	 * In left_right the info sits just left of the arrow; in left_left it follows the title; in
	 * top_bottom it goes below the title.
	 */
	public enum ISettingDirection {
		direction_left_right, direction_left_left, direction_top_bottom
	}

	ISettingDirection settingDirection = ISettingDirection.direction_left_right;
	int mID_ICON = 0x33;
	int mID_Arrow = 0x44;

	@Override
	public ISettingItemParams getmLayoutParams() {
		return this.mLayoutParams;
	}

	@Override
	public void setmLayoutParams(ISettingItemParams mLayoutParams) {
		this.mLayoutParams = mLayoutParams;
		initChildViews();
	}

	public ISettingItemLayout(Context context,
			ISettingItemParams settingLayoutParams,
			ISettingDirection settingDirection) {
		super(context, settingLayoutParams);

		this.settingDirection = settingDirection;
		// Called here, not by the base constructor, because mID_ICON, mID_Arrow and
		// settingDirection only hold their values after super returns.
		initChildViews();
	}

	@Override
	protected void initChildViews() {
		super.initChildViews();

		{
			// 操作图标（左）
			ImageView imageView_icon = new ImageView(getContext());
			imageView_icon.setId(this.mID_ICON);
			if (mLayoutParams.itemIconId == -1) {
				imageView_icon.setVisibility(View.GONE);
			} else {
				imageView_icon.setVisibility(View.VISIBLE);
				imageView_icon.setImageResource(mLayoutParams.itemIconId);
			}
			RelativeLayout.LayoutParams layoutParams_icon = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams_icon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			// 箭头（右）
			ImageView imageView_arrow = new ImageView(getContext());
			imageView_arrow.setId(this.mID_Arrow);
			imageView_arrow.setImageResource(R.drawable.setting_more_arrow);
			if (mLayoutParams.isArrowVisible) {
				imageView_arrow.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the arrow's space, so info placed LEFT_OF it
				// stays in the same spot.
				imageView_arrow.setVisibility(View.INVISIBLE);
			}
			RelativeLayout.LayoutParams layoutParams_arrow = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams_arrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// 名称
			RelativeLayout.LayoutParams layout_name = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout_name.addRule(RelativeLayout.RIGHT_OF, mID_ICON);

			// 值
			RelativeLayout.LayoutParams layout_info = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// A null direction falls back to left_right here and is stored, so later rebuilds use
			// it too.
			if (this.settingDirection == null) {
				this.settingDirection = ISettingDirection.direction_left_right;
			}
			switch (this.settingDirection) {
			case direction_left_right:
				layoutParams_icon.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams_arrow.addRule(RelativeLayout.CENTER_VERTICAL);
				layout_info.addRule(RelativeLayout.CENTER_VERTICAL);

				// Leaves a 10 dp gap between the info text and the arrow.
				Float margin_right = TypedValue.applyDimension(
						android.util.TypedValue.COMPLEX_UNIT_DIP, 10, mDisplayMetrics);
				layout_info.setMargins(0, 0, margin_right.intValue(), 0);

				layout_name.addRule(RelativeLayout.CENTER_VERTICAL);
				layout_info.addRule(RelativeLayout.LEFT_OF, mID_Arrow);
				// Keeps long info on one line, cut at the end with an ellipsis.
				this.textViewInfo.setSingleLine();
				this.textViewInfo.setEllipsize(TextUtils.TruncateAt.END);
				break;
			case direction_left_left:
				layout_info.addRule(RelativeLayout.RIGHT_OF, mID_Title);
				layout_info.addRule(RelativeLayout.CENTER_VERTICAL);

				layout_name.addRule(RelativeLayout.CENTER_VERTICAL);
				this.textViewInfo.setSingleLine();
				this.textViewInfo.setEllipsize(TextUtils.TruncateAt.END);
				break;
			case direction_top_bottom:
				// This case sets no single-line limit and no vertical centering, so the info may
				// wrap onto several lines under the title.
				layout_info.addRule(RelativeLayout.BELOW, mID_Title);
				break;
			default:
				break;
			}

			// Each child is added with the params built above, which replace the ones set in the
			// base class.
			this.addView(imageView_icon, layoutParams_icon);
			this.addView(imageView_arrow, layoutParams_arrow);
			this.addView(textViewName, layout_name);
			this.addView(textViewInfo, layout_info);
		}
		/*******************************************************************************/
	}

}
