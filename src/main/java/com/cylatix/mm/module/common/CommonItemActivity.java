/*
 * Base activity for screens with a top bar of back, title and optional more buttons. The layout
 * must contain the three mm_top_item views. Subclasses call initTopLayout after setContentView,
 * because it finds the views by id. Clicks go to backClicked, titleClicked and moreClicked, which
 * are empty here, so a subclass overrides only the ones it needs.
 */
package com.cylatix.mm.module.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IColorStateListUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;

/**
 * 具有标题栏的Activity
 */
public class CommonItemActivity extends CommonActivity {

	protected TextView textView_back;
	protected TextView textView_title;
	protected TextView textView_more;

	protected void initTopLayout(String backName, String headTitle, String moreTitle) {
		// Only an empty string gets the default label; a null backName is passed through
		// unchanged.
		backName = ("".equals(backName)) ? "返回" : backName;

		textView_back = (TextView) findViewById(R.id.mm_top_item_return);
		ColorStateList stateList_back = IColorStateListUtils.newSelector(getBaseContext(), getResources().getColor(R.color.mm_top_back_color_normal),
				getResources().getColor(R.color.mm_top_back_color_pressed));
		textView_back.setTextColor(stateList_back);
		textView_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backClicked();
			}
		});
		StateListDrawable drawable_back = IStateDrawableUtils.newSelector(this, R.drawable.mm_top_back_normal, R.drawable.mm_top_back_pressed);
		textView_back.setBackgroundDrawable(drawable_back);
		textView_back.setText(backName);

		textView_title = (TextView) findViewById(R.id.mm_top_item_headerTitle);
		textView_title.setText(headTitle);
		textView_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleClicked(v);
			}
		});

		textView_more = (TextView) findViewById(R.id.mm_top_item_more);
		// The more button shows only for non-empty text. It reuses the back button's colour list,
		// so both share normal and pressed colours.
		if (moreTitle != null && !"".equals(moreTitle))
			textView_more.setVisibility(View.VISIBLE);
		else
			textView_more.setVisibility(View.GONE);
		textView_more.setText(moreTitle);
		textView_more.setTextColor(stateList_back);
		textView_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreClicked();
			}
		});
	}

	protected void backClicked() {
	}

	protected void titleClicked(View v) {
	}

	protected void moreClicked() {
	}

}
