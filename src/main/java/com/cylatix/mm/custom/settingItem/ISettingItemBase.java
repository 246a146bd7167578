/*
 * Builds one clickable settings row. ISettingItemParams carries the texts, item id, listener,
 * background resource pair and two ISettingItemStyle objects. initChildViews turns these into a
 * pressed-state background plus a title TextView and an info TextView, sized through getRealSize.
 * The base class only creates and styles the two text views; each subclass calls initChildViews
 * from its own constructor and then places the views with its own layout rules. A click on the row
 * reports the stored ISettingItemParam to the listener.
 */
package com.cylatix.mm.custom.settingItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IStateDrawableUtils;

public class ISettingItemBase extends RelativeLayout {

	/**
	 * Per-text-view style: padding and width are dp values converted by getRealSize, while font
	 * size is applied as sp.
	 */
	public static class ISettingItemStyle {

		public int itemFontSize;
		public int itemPaddingLeft;
		public int itemPaddingRight;
		public int itemPaddingTop;
		public int itemPaddingBottom;
		public int itemFontColor;
		public Drawable itemBgDrawable;
		public int itemGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		/**
		 * Zero means no fixed width; any other value is converted as dp and passed to setWidth.
		 */
		public int itemWidth;

		/**
		 * The title style gets font size 20 and the info style 15; both get 5 dp of left and right
		 * padding and no vertical padding.
		 */
		public ISettingItemStyle(boolean isTitle) {
			if (isTitle) {
				this.itemFontSize = 20;
				this.itemFontColor = Color.parseColor("#ffaba3");
				this.itemPaddingLeft = 5;
				this.itemPaddingRight = 5;
				this.itemPaddingTop = 0;
				this.itemPaddingBottom = 0;
			} else {
				this.itemFontSize = 15;
				this.itemFontColor = Color.parseColor("#a5a5a5");
				this.itemPaddingLeft = 5;
				this.itemPaddingRight = 5;
				this.itemPaddingTop = 0;
				this.itemPaddingBottom = 0;
			}
		}
	}

	/**
	 * Defaults that stay in place when a field is not overridden, for example when
	 * ISettingItemUtils.getSettingItemParams receives null Integers.
	 */
	public static class ISettingItemParams {

		public ISettingItemClickListener settingItemClickListener;
		public ISettingItemStyle settingStyleItem_title = new ISettingItemStyle(
				true);
		public ISettingItemStyle settingStyleItem_info = new ISettingItemStyle(
				false);
		public int bgIdNormal = R.drawable.setting_item_doubleline_normal;
		public int bgIdPressed = R.drawable.setting_item_doubleline_pressed;
		public String itemName = "";
		public ISettingItemParam settingItemParam = ISettingItemParam.settingItem_none;
		public String itemInfo = "";
		/**
		 * -1 marks no icon; ISettingItemLayout then hides the icon view with GONE.
		 */
		public int itemIconId = -1;
		public boolean isArrowVisible = true;
	}

	protected DisplayMetrics mDisplayMetrics;
	protected TextView textViewName;
	protected TextView textViewInfo;
	/**
	 * Child view ids that subclasses refer to in RelativeLayout rules such as RIGHT_OF and BELOW,
	 * so they must stay distinct from each other and from the subclass ids.
	 */
	protected int mID_Title = 0x11;
	protected int mID_Info = 0x22;
	protected ISettingItemParams mLayoutParams = new ISettingItemParams();
	protected ISettingItemClickListener settingItemClickListener;
	protected ISettingItemParam settingItemParam;

	/**
	 * Does not call initChildViews: subclass fields such as their view ids and the direction are
	 * only assigned after this super constructor returns, so each subclass builds its children
	 * itself. A null argument keeps the default params.
	 */
	public ISettingItemBase(Context context, ISettingItemParams settingLayoutParams) {
		super(context);
		if (settingLayoutParams != null) {
			mLayoutParams = settingLayoutParams;
		}
		// Listener and item id are copied once here. setmLayoutParams later replaces mLayoutParams
		// without touching these two fields, and only setSettingItemClickListener changes the
		// listener.
		settingItemClickListener = mLayoutParams.settingItemClickListener;
		settingItemParam = mLayoutParams.settingItemParam;
	}

	protected void initChildViews() {
		// Children are cleared first so the method can run again, as
		// ISettingItemLayout.setmLayoutParams does, without duplicating children.
		this.removeAllViews();
		// 处理分辨率
		mDisplayMetrics = new DisplayMetrics();
		WindowManager wmMgr = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wmMgr.getDefaultDisplay().getMetrics(mDisplayMetrics);

		this.setClickable(true);
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so a later setSettingItemClickListener
				// takes effect without a rebuild.
				if (settingItemClickListener != null) {
					settingItemClickListener.onSettingItemClicked(settingItemParam);
				}
			}
		});
		
		// 背景变化
		StateListDrawable bgDrawable = IStateDrawableUtils.newSelector(getContext(),
				mLayoutParams.bgIdNormal, mLayoutParams.bgIdPressed);
		this.setBackgroundDrawable(bgDrawable);
		// Callers that pass their own params to addView, as ISettingItemUtils does, replace these.
		LinearLayout.LayoutParams layoutParamsSelf = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParamsSelf);
		/*******************************************************************************/
		{
			// title
			textViewName = new TextView(getContext());
			RelativeLayout.LayoutParams layoutParamsTitle = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Subclasses pass their own RelativeLayout params to addView, and those replace this
			// one.
			textViewName.setLayoutParams(layoutParamsTitle);
			textViewName.setId(this.mID_Title);
			{
				textViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						(float) mLayoutParams.settingStyleItem_title.itemFontSize);
				textViewName
						.setPadding(
								getRealSize(mLayoutParams.settingStyleItem_title.itemPaddingLeft),
								getRealSize(mLayoutParams.settingStyleItem_title.itemPaddingTop),
								getRealSize(mLayoutParams.settingStyleItem_title.itemPaddingRight),
								getRealSize(mLayoutParams.settingStyleItem_title.itemPaddingBottom));
				textViewName
						.setTextColor(mLayoutParams.settingStyleItem_title.itemFontColor);
				textViewName.setText(mLayoutParams.itemName);
			}
			if (mLayoutParams.settingStyleItem_title.itemBgDrawable != null) {
				textViewName
						.setBackgroundDrawable(mLayoutParams.settingStyleItem_title.itemBgDrawable);
			}
			if (mLayoutParams.settingStyleItem_title.itemWidth != 0) {
				textViewName
						.setWidth(getRealSize(mLayoutParams.settingStyleItem_title.itemWidth));
			}
			textViewName.setGravity(mLayoutParams.settingStyleItem_title.itemGravity);
		}
		/*******************************************************************************/
		{
			// info
			textViewInfo = new TextView(getContext());
			RelativeLayout.LayoutParams layoutParamsInfo = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewInfo.setLayoutParams(layoutParamsInfo);
			textViewInfo.setId(this.mID_Info);
			{
				textViewInfo.setText(mLayoutParams.itemInfo);
				textViewInfo
						.setPadding(
								getRealSize(mLayoutParams.settingStyleItem_info.itemPaddingLeft),
								getRealSize(mLayoutParams.settingStyleItem_info.itemPaddingTop),
								getRealSize(mLayoutParams.settingStyleItem_info.itemPaddingRight),
								getRealSize(mLayoutParams.settingStyleItem_info.itemPaddingBottom));
				textViewInfo
						.setTextColor(mLayoutParams.settingStyleItem_info.itemFontColor);
				textViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						(float) mLayoutParams.settingStyleItem_info.itemFontSize);
			}
			if (mLayoutParams.settingStyleItem_info.itemBgDrawable != null) {
				textViewInfo
						.setBackgroundDrawable(mLayoutParams.settingStyleItem_info.itemBgDrawable);
			}
			if (mLayoutParams.settingStyleItem_info.itemWidth != 0) {
				textViewInfo.setWidth(getRealSize(mLayoutParams.settingStyleItem_info.itemWidth));
			}
			textViewInfo.setGravity(mLayoutParams.settingStyleItem_info.itemGravity);
		}
	}

	public ISettingItemClickListener getSettingItemClickListener() {
		return settingItemClickListener;
	}

	public void setSettingItemClickListener(
			ISettingItemClickListener settingItemClickListener) {
		this.settingItemClickListener = settingItemClickListener;
	}

	public ISettingItemParams getmLayoutParams() {
		return mLayoutParams;
	}

	public void setmLayoutParams(ISettingItemParams mLayoutParams) {
		// Only stores the params; nothing is rebuilt here, unlike in the ISettingItemLayout
		// override.
		this.mLayoutParams = mLayoutParams;
	}

	/**
	 * Converts dp to pixels and truncates toward zero: 5 dp at density 1.5 gives 7.5, returned as
	 * 7. Relies on the mDisplayMetrics set in initChildViews.
	 */
	private int getRealSize(int size) {

		int paddingLeftDP2 = Float.valueOf(TypedValue.applyDimension(
				android.util.TypedValue.COMPLEX_UNIT_DIP, (float) size, mDisplayMetrics))
				.intValue();
		return paddingLeftDP2;

	}
}
