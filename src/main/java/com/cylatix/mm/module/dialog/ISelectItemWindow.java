/*
 * Shows a popup with a spinner wheel of group names and reports the group under the wheel when the
 * user confirms or cancels. The window and its adapter both read groupInfos, which the constructor
 * points at the shared IGroupData.groupInfos list. The wheel's count and labels therefore come
 * from that list as it stands when the wheel asks for them. The sure and cancel buttons dismiss
 * first, then pass a flag plus the selected IGroupInfo to the listener; tapping the outer layout
 * only dismisses.
 */
package com.cylatix.mm.module.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.module.group.IGroupData;
import com.cylatix.mm.utils.IColorStateListUtils;

import java.util.ArrayList;

public class ISelectItemWindow extends PopupWindow {
    private IScrollItemSelectedListener itemSelectedListener;
    private AbstractWheel verticalView;
    private IScrollItemAdpater scrollItemAdpater;
    /**
     * The initial empty list is replaced in the constructor; that assignment shares the IGroupData
     * list rather than copying it, so later changes to that list's contents show up here.
     */
    private ArrayList<IGroupInfo>groupInfos = new ArrayList<IGroupInfo>();
    private Context context;
    public ISelectItemWindow(Context context) {
        super(context);
        this.context = context;
        // Must run before initView, because the adapter's count and the button handlers read this
        // field.
        groupInfos = IGroupData.groupInfos;
        initView();
    }

    private void initView(){
        LayoutInflater mInflater = LayoutInflater.from(context);
        View content_view = mInflater.inflate(R.layout.mm_dialog_pagenumber_main, null, true);
        verticalView = (AbstractWheel) content_view.findViewById(R.id.mm_dialog_pagenumber_wheel);
        RelativeLayout rl_pagerNumber = (RelativeLayout) content_view.findViewById(R.id.pager_number_popup_relativelayout);
        rl_pagerNumber.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ISelectItemWindow.this.dismiss();
            }

        });
        scrollItemAdpater = new IScrollItemAdpater(context);
        verticalView.setViewAdapter(scrollItemAdpater);
        // Starts the wheel on index 0, the first group in the list.
        verticalView.setCurrentItem(0);
        TextView button_cancel = (TextView) content_view.findViewById(R.id.mm_dialog_pagenumber_cancel);
        button_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ISelectItemWindow.this.dismiss();
                if (itemSelectedListener != null) {
                    // Reports false for cancel but still sends the group under the wheel;
                    // groupInfos must be non-empty here, since get(currentItem) indexes it
                    // directly.
                    itemSelectedListener.pageNumberSelected(false,groupInfos.get(verticalView.getCurrentItem()));
                }
            }
        });

        TextView button_sure = (TextView) content_view.findViewById(R.id.mm_dialog_pagenumber_sure);
        button_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with the popup already
                // closed.
                ISelectItemWindow.this.dismiss();
                if(itemSelectedListener != null){
                    itemSelectedListener.pageNumberSelected(true,groupInfos.get(verticalView.getCurrentItem()));
                }
            }
        });

        this.setFocusable(true);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // Unlike the picture-choice popups, the height wraps the content instead of filling the
        // screen.
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0x0000));
        this.setContentView(content_view);
    }

    public void setScrollItemSelectedListener(IScrollItemSelectedListener listener){
        this.itemSelectedListener = listener;
    }

    public interface IScrollItemSelectedListener{
        void pageNumberSelected(boolean isClicked,IGroupInfo info);
    }


    /**
     * Binds each wheel row by index from groupInfos; the row count equals the list size, so an
     * empty list gives an empty wheel.
     */
    private class IScrollItemAdpater extends AbstractWheelTextAdapter{
        protected IScrollItemAdpater( Context context) {
            super(context, R.layout.mm_dialog_pagenumber_item, NO_RESOURCE);
        }

        @Override
        public int getItemsCount() {
            return groupInfos.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The base class inflates or reuses the row view; this override then fills
            // mm_dialog_pagenumber_item_info itself with the group name at 15sp.
            View view = super.getItem(index, cachedView, parent);
            TextView textViewItem = (TextView)view.findViewById(R.id.mm_dialog_pagenumber_item_info);
            textViewItem.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            textViewItem.setText(groupInfos.get(index).getGroupName());
            // A new selector is built on every row bind.
            ColorStateList colorStateList = IColorStateListUtils.newSelector(context, Color.parseColor("#a3a3a3"), Color.parseColor("#88a3a3a3"));
            textViewItem.setTextColor(colorStateList);
            return view;
        }
    }
}
