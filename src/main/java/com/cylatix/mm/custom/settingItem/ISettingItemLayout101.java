/*
 * Builds a settings row with the title at the left and an ISwitchButton at the right; the info
 * view created by the base class is never added. Row clicks are swallowed. Each switch change goes
 * to the listener's onSettingItemClicked101 together with the new value.
 */
package com.cylatix.mm.custom.settingItem;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.cylatix.mm.custom.switchButton.ISwitchButton;
import com.cylatix.mm.utils.ICommonUtils;

public class ISettingItemLayout101 extends ISettingItemBase {

	private ISwitchButton switchButton;

	public ISettingItemLayout101(Context context, ISettingItemParams settingLayoutParams) {
		super(context, settingLayoutParams);
		initChildViews();
	}

	@Override
	protected void initChildViews() {
		super.initChildViews();

		this.setGravity(Gravity.CENTER_VERTICAL);
		{
			// 名称
			RelativeLayout.LayoutParams layout_name = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layout_name.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			this.addView(textViewName, layout_name);
		}
		{
			// 开关
			RelativeLayout.LayoutParams layout_switch = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			switchButton = new ISwitchButton(getContext());
			// The title is given the taller of its own and the switch's measured height and is
			// centered, so the two line up vertically.
			int height_title = ICommonUtils.measureViewHeight(textViewName);
			int height_info = ICommonUtils.measureViewHeight(switchButton);
			int maxHeight = (height_info > height_title) ? height_info
					: height_title;
			textViewName.setGravity(Gravity.CENTER);
			layout_switch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			textViewName.setHeight(maxHeight);
			this.addView(switchButton, layout_switch);
			// Replaces the base click listener so that clicking the row does nothing
			this.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			switchButton.setChangedListener(new ISwitchButton.OnChangedListener() {

				@Override
				public void onSwitchChanged(boolean newValue) {
					// Listener and item id come from the base fields copied at construction.
					if (settingItemClickListener != null) {
						settingItemClickListener.onSettingItemClicked101(settingItemParam, newValue);
					}
				}
			});
		}
	}

	/**
	 * Exposes the switch created in initChildViews.
	 */
	public ISwitchButton getSwitchButton() {
		return switchButton;
	}
	
}
