/*
 * Popup with a vertical wheel for picking a page from 1 to totalPageNumber, plus cancel and sure
 * buttons and a backdrop that closes it. The wheel works in zero-based indexes. The constructor's
 * one-based current page is therefore shifted down by one when set, and the selected index is
 * shifted up by one before it is reported. Both buttons close the popup and then call the listener
 * with the wheel's current page, passing true for sure and false for cancel. A backdrop tap closes
 * the popup without any callback.
 */
package com.cylatix.mm.module.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IColorStateListUtils;

/**
 * 选择页面的设置
 */
public class IPageNumberWindow extends PopupWindow {
    private Context context;
    /**
     * These defaults are always overwritten by the constructor before initView reads them.
     */
    private int totalPageNumber = 10;
    private int currentPageNumber = 5;
    private IPageNumberSelectedListener pageNumberSelectedListener;
    /**
     * Reads totalPageNumber on each call, so the wheel row count follows the field.
     */
    private IPageNumberAdpater pageNumberAdpater;
    private AbstractWheel verticalView;

    /**
     * currentNumber is one-based and should lie between 1 and totalPageNumber, so that the wheel
     * index currentNumber-1 is valid.
     */
    public IPageNumberWindow(Context context,int totalPageNumber,int currentNumber) {
        super(context);
        this.context = context;
        this.totalPageNumber = totalPageNumber;
        currentPageNumber = currentNumber;
        initView();
    }
    /**
     * 初始化views
     */
    void initView(){

        View contentView = LayoutInflater.from(context).inflate(R.layout.mm_dialog_pagenumber_main, null, true);

        verticalView = (AbstractWheel) contentView.findViewById(R.id.mm_dialog_pagenumber_wheel);

        RelativeLayout rl_pagerNumber = (RelativeLayout) contentView.findViewById(R.id.pager_number_popup_relativelayout);
        rl_pagerNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        pageNumberAdpater = new IPageNumberAdpater(context);
        verticalView.setViewAdapter(pageNumberAdpater);
        // A current page of 5 selects index 4, the fifth row.
        verticalView.setCurrentItem(currentPageNumber-1);

        TextView button_cancel = (TextView) contentView.findViewById(R.id.mm_dialog_pagenumber_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        dismiss();
                if(pageNumberSelectedListener!=null){
                    // Cancel still reports the page under the wheel, with isSelected false so the
                    // caller can tell it was not confirmed.
                    pageNumberSelectedListener.pageNumberSelected(false,verticalView.getCurrentItem()+1);
                }
            }
        });
        TextView button_sure = (TextView) contentView.findViewById(R.id.mm_dialog_pagenumber_sure);
        button_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(pageNumberSelectedListener!=null){
                    // Index 0 is reported as page 1, so the listener always receives a one-based
                    // page.
                    pageNumberSelectedListener.pageNumberSelected(true,verticalView.getCurrentItem()+1);
                }
            }
        });

        this.setFocusable(true);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT );
        this.setBackgroundDrawable(null);
        this.setContentView(contentView);
    }
    /**
     * 页码选择适配器
     */
    private class IPageNumberAdpater extends AbstractWheelTextAdapter {
        protected IPageNumberAdpater(Context context) {
            // NO_RESOURCE means the base adapter fills no text view itself; getItem sets the label
            // on its own TextView.
            super(context, R.layout.mm_dialog_pagenumber_item, NO_RESOURCE);
        }

        @Override
        public int getItemsCount() {
            return totalPageNumber;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Left empty because getItem writes each row's label directly.
            return "";
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textViewItem = (TextView) view.findViewById(R.id.mm_dialog_pagenumber_item_info);
            textViewItem.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            // For index 0 and totalPageNumber 12, the label reads 第1页/12页: the one-based page
            // followed by the total.
            textViewItem.setText("第"+(index+1)+"页/"+totalPageNumber+"页");
            // A new colour selector is built every time a row is bound, not shared between rows.
            ColorStateList colorStateList = IColorStateListUtils.newSelector(context,Color.parseColor("#a3a3a3")
                    ,Color.parseColor("#88a3a3a3"));
            textViewItem.setTextColor(colorStateList);
            return view;
        }
    }

    public IPageNumberSelectedListener getPageNumberSelectedListener() {
        return pageNumberSelectedListener;
    }

    /**
     * Read when cancel or sure is tapped, so it may be set after construction or left null to skip
     * callbacks.
     */
    public void setPageNumberSelectedListener(IPageNumberSelectedListener pageNumberSelectedListener) {
        this.pageNumberSelectedListener = pageNumberSelectedListener;
    }

    public interface IPageNumberSelectedListener{
         /**
          * 选择pagenumber回调监听
          * @param isSelected 是否选择了数量
          * @param number 选择的具体值
          */
        public void  pageNumberSelected(boolean isSelected,int number);
    }
}
