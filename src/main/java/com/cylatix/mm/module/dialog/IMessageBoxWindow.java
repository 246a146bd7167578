/*
 * Shows a full-width popup offering copy and report actions for a message. Every registered view,
 * including the backdrop LinearLayout, routes through onClick. Each tap reports the matching
 * IMessageType to the listener, if one is set, and the window always closes afterwards.
 */
package com.cylatix.mm.module.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IStateDrawableUtils;

/**
 * 短消息的复制与举报
 */
public class IMessageBoxWindow extends PopupWindow implements View.OnClickListener
{

    private Context         mContext;

    private IMessageListener iMessageListener;

    public IMessageBoxWindow(Context context)
    {
        mContext = context;
        initViews();
    }

    private void initViews()
    {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_messagebox_window_main, null, true);
        // The container shares the click handler, but its id matches neither case, so a tap there
        // only closes the window.
        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.common_messagebox_window_linearlayout);
        ll.setOnClickListener(this);

        TextView tv_copy = (TextView) contentView.findViewById(R.id.common_messagebox_window_tv_copy);
        // Each action gets its own normal and pressed background selector, so the two buttons can
        // look different.
        tv_copy.setBackgroundDrawable(IStateDrawableUtils.newSelector(mContext, R.drawable.common_messagebox_window_copy_normal, R.drawable.common_messagebox_window_copy_pressed));

        TextView tv_report = (TextView) contentView.findViewById(R.id.common_messagebox_window_tv_report);
        tv_report.setBackgroundDrawable(IStateDrawableUtils.newSelector(mContext, R.drawable.common_messagebox_window_report_normal, R.drawable.common_messagebox_window_report_pressed));

        tv_copy.setOnClickListener(this);
        tv_report.setOnClickListener(this);

        this.setFocusable(true);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setContentView(contentView);
    }

    @Override
    public void onClick(View v)
    {
        // Maps the tapped view's id to a message type; ids without a case skip the callback.
        switch (v.getId())
        {
            case R.id.common_messagebox_window_tv_copy:
                if (iMessageListener != null)
                {
                    iMessageListener.onBtnSelected(IMessageType.type_copy);
                }
                break;

            case R.id.common_messagebox_window_tv_report:
                if (iMessageListener != null)
                {
                    iMessageListener.onBtnSelected(IMessageType.type_report);
                }
                break;
        }

        // Runs after the switch for every id, so a copy, a report or a backdrop tap all close the
        // window.
        dismiss();
    }

    public IMessageListener getiMessageListener()
    {
        return iMessageListener;
    }

    public void setiMessageListener(IMessageListener iMessageListener)
    {
        // May be set at any time before a tap, because onClick checks for null when the click
        // happens.
        this.iMessageListener = iMessageListener;
    }

    public enum IMessageType
    {
        type_copy, type_report
    }

    public interface IMessageListener
    {
        public void onBtnSelected(IMessageType type);
    }

}
