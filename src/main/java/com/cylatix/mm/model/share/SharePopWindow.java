/*
 * Shows a full-width popup holding a three-column grid of share targets built from a
 * caller-supplied list of ShareItem, and reports the tapped item to a listener. The constructor
 * stores the context and list and then builds every view at once, so both must be usable before
 * construction. The grid adapter reads the same list for its count, items and cells. Tapping a
 * cell dismisses the popup and then hands the item at that position to the listener, if one is
 * set. Tapping the background layout only dismisses it.
 */
package com.cylatix.mm.model.share;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IColorStateListUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;

import java.util.ArrayList;

public class SharePopWindow extends PopupWindow implements android.view.View.OnClickListener {

	private Context context;
	/**
	 * Shared by the adapter and the item click handler, so a grid position is also an index into
	 * this list.
	 */
	private ArrayList<ShareItem> shareItems;

	public SharePopWindow(Context context, ArrayList<ShareItem> shareItems) {
		this.context = context;
		this.shareItems = shareItems;
		initViews();
	}

	void initViews() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.share_popup_main, null, true);
		// 底部的背景
		RelativeLayout relative = (RelativeLayout) contentView.findViewById(R.id.share_popup_relativelayout);
		// The outer layout handles clicks through onClick below, which only dismisses, so a tap
		// outside the grid closes the popup.
		relative.setOnClickListener(this);

		// 分享列表
		GridView gridView = (GridView) contentView.findViewById(R.id.share_popup_gridview);
		gridView.setNumColumns(3);
		gridView.setAdapter(new IShareAdapter());
		gridView.setGravity(Gravity.CENTER);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses before calling the listener, so the popup is already closed when the
				// listener starts another screen or dialog.
				dismiss();
				if (itemSelectedListener != null) {
					ShareItem shareItem = shareItems.get(position);
					itemSelectedListener.shareItemSelected(shareItem);
				}

			}
		});
		// 窗口的大小
		setFocusable(true);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 点击窗口可以消失的背景
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yule_ceshi_dialog_bg));
		setContentView(contentView);
	}

	private class IShareHolder {
		ImageView imageView;
		TextView textView;
	}

	/**
	 * Each cell shows an item's name with a pressed text colour and an icon that switches between
	 * the item's normal and checked images.
	 */
	private class IShareAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shareItems.size();
		}

		@Override
		public Object getItem(int position) {
			return shareItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ShareItem shareItem = shareItems.get(position);

			IShareHolder shareHolder;
			// Inflates a cell only when there is no recycled view; the holder kept in the tag
			// saves looking the child views up again.
			if (convertView == null) {
				shareHolder = new IShareHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.share_poup_item, null);
				shareHolder.imageView = (ImageView) convertView.findViewById(R.id.share_popup_item_icon);
				shareHolder.textView = (TextView) convertView.findViewById(R.id.share_popup_item_name);
				convertView.setTag(shareHolder);
			} else {
				shareHolder = (IShareHolder) convertView.getTag();
			}
			// Builds a new colour selector for each cell, with a lighter semi-transparent grey as
			// the second state.
			ColorStateList colorStateList = IColorStateListUtils.newSelector(context, Color.parseColor("#a3a3a3"),
					Color.parseColor("#88a3a3a3"));
			shareHolder.textView.setText(shareItem.getItemName());
			shareHolder.textView.setTextColor(colorStateList);

			StateListDrawable newSelector = IStateDrawableUtils.newSelector(context, shareItem.getNormalItemIcon(), shareItem.getCheckedItemIcon());
			shareHolder.imageView.setImageDrawable(newSelector);

			return convertView;
		}
	}

	/**
	 * Null until setItemSelectedListener is called; while null, taps only dismiss the popup.
	 */
	private ShareItemSelectedListener itemSelectedListener;

	public ShareItemSelectedListener getItemSelectedListener() {
		return itemSelectedListener;
	}

	public void setItemSelectedListener(ShareItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	public interface ShareItemSelectedListener {
		public void shareItemSelected(ShareItem selectedItem);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
