/*
 * Shows a full-screen popup with one button per IBottomItem. Tapping a row reports that item's
 * itemCode to the registered ISelectedItemListener, and tapping the surrounding RelativeLayout
 * closes the popup. The constructor stores the context and the item list before calling initViews,
 * because the adapter reads both fields. Row taps do not close the window, so the listener decides
 * whether to dismiss it.
 */
package com.cylatix.mm.module.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cylatix.mm.R;

import java.util.ArrayList;

/**
 * 弹出下方的popu，显示相应的菜单
 */
public class IBottomChooseWindow extends PopupWindow
{

    private Context               mContext;

    /**
     * Held by reference and read on every getCount and getView call, so it must not be null. Each
     * item must also carry a non-null itemStyle, because getView dereferences it.
     */
    private ArrayList<IBottomItem> bottomItems;

    /**
     * May be null or set after construction, because each row click checks it at the moment of the
     * click.
     */
    private ISelectedItemListener iSelectedItemListener;

    public void setSelectedItemListener(ISelectedItemListener listener)
    {
        this.iSelectedItemListener = listener;
    }

    public IBottomChooseWindow(Context context, ArrayList<IBottomItem> items)
    {
        this.mContext = context;
        this.bottomItems = items;
        initViews();
    }

    void initViews()
    {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_bottom_choose_window_main, null, true);
        ListView lv_show = (ListView) contentView.findViewById(R.id.common_bottom_choose_window_lv_show);
        lv_show.setAdapter(new ShowItemAdapter());
        RelativeLayout rlayout = (RelativeLayout) contentView.findViewById(R.id.common_bottom_choose_window_relativelayout);
        // Only taps on the backdrop layout close the window; a row tap leaves it open.
        rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // A focusable window with a fully transparent background drawable can react to the back
        // key and outside touches without painting anything behind the content.
        this.setFocusable(true);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setContentView(contentView);
    }

    private class ShowItemAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return bottomItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return bottomItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final IBottomItem iBottomItem = bottomItems.get(position);
            // Each row is inflated fresh and convertView is never reused, so every getView call
            // costs one inflation.
            View view = LayoutInflater.from(mContext).inflate(R.layout.common_bottom_choose_window_main_listview_item, null, false);
            Button bt_content = (Button) view.findViewById(R.id.common_bottom_choose_window_main_listview_itme_bt_content);
            bt_content.setText(iBottomItem.itemName);
            bt_content.setTextColor(iBottomItem.itemStyle.itemFontColor);
            // setTextSize(float) treats the value as scaled pixels, so an itemFontSize of 16 gives
            // 16sp text.
            bt_content.setTextSize(iBottomItem.itemStyle.itemFontSize);

            // The final local captures this row's item, so a tap on position 2 reports
            // bottomItems.get(2).itemCode.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    if (iSelectedItemListener != null)
                    {
                        iSelectedItemListener.onBtnSelected(iBottomItem.itemCode);
                    }
                }
            });
            return view;
        }
    }

    public static class IBottomItemStyle
    {
        /**
         * Packed ARGB colour int, passed straight to setTextColor.
         */
        public int itemFontColor;

        public int itemFontSize;
    }

    public static class IBottomItem
    {
        public int itemCode;

        public String itemName;

        public IBottomItemStyle itemStyle;

    }

    public interface ISelectedItemListener
    {
        public void onBtnSelected(int code);
    }
}
