/*
 * Full-screen confirmation popup that shows a caller-supplied message with cancel and submit
 * buttons. onClick maps the tapped view to an ISelectType: submit, cancel, or type_out for the
 * surrounding layout. It notifies the listener if one is set and then always closes the popup. The
 * constructor stores the content before calling initViews, because initViews reads it.
 */
package com.cylatix.mm.module.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IColorStateListUtils;

/**
 * 显示操作信息，确定或取消
 */
public class IOperateInfoWindow extends PopupWindow implements View.OnClickListener
{

    private Context mContext;

    private ISelectedListener iSelectedListener;

    /**
     * Message text read once while initViews builds the content view.
     */
    private String content;

    public IOperateInfoWindow(Context context, String content)
    {
        this.mContext = context;
        this.content = content;
        initViews();
    }

    private void initViews()
    {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_operate_info_window_main, null, true);
        // One selector colours both buttons' text, so their normal and pressed colours stay the
        // same.
        ColorStateList colorStateList = IColorStateListUtils.newSelector(mContext, Color.parseColor("#ff52c6"), Color.parseColor("#88ff52c6"));

        TextView button_content = (TextView) contentView.findViewById(R.id.common_operate_info_window_tv_content);
        button_content.setText(content);

        Button button_cancel = (Button) contentView.findViewById(R.id.common_operate_info_window_tv_cancel);
        Button button_submit = (Button) contentView.findViewById(R.id.common_operate_info_window_bt_submit);
        RelativeLayout relativeLayout_rl = (RelativeLayout) contentView.findViewById(R.id.common_operate_info_window_relativelayout);
        button_cancel.setTextColor(colorStateList);
        button_submit.setTextColor(colorStateList);

        button_cancel.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        // The backdrop shares the handler, so a tap outside the buttons is reported as type_out
        // rather than closing silently.
        relativeLayout_rl.setOnClickListener(this);

        this.setFocusable(true);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // A full-screen height lets the backdrop layout cover the whole screen and catch every tap
        // that misses the buttons.
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setContentView(contentView);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.common_operate_info_window_relativelayout:
                if (iSelectedListener != null)
                {
                    iSelectedListener.onBtnSelected(ISelectType.type_out);
                }
                break;

            case R.id.common_operate_info_window_bt_submit:
                if (iSelectedListener != null)
                {
                    iSelectedListener.onBtnSelected(ISelectType.type_submit);
                }
                break;

            case R.id.common_operate_info_window_tv_cancel:
                if (iSelectedListener != null)
                {
                    iSelectedListener.onBtnSelected(ISelectType.type_cancel);
                }
                break;
        }

        // The listener runs first, then the window closes whichever of the three views was tapped.
        dismiss();
    }

    public ISelectedListener getiSelectedListener()
    {
        return iSelectedListener;
    }

    public void setiSelectedListener(ISelectedListener iSelectedListener)
    {
        this.iSelectedListener = iSelectedListener;
    }

    public enum ISelectType
    {
        /**
         * type_out marks a close caused by tapping the area around the buttons, not either button.
         */
        type_submit, type_cancel, type_out
    }

    public interface ISelectedListener
    {
        public void onBtnSelected(ISelectType type);
    }

}
