/*
 * Shows a full-screen, focusable popup with four option buttons and reports the tapped option
 * through its own listener and enum. These share names with the types nested in IPicSelectWindow
 * but are separate types. initViews wires every button and the outer RelativeLayout to onClick.
 * onClick turns the view id into a PicSelctType, notifies the listener when one is set, and then
 * dismisses.
 */
package com.cylatix.mm.module.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IColorStateListUtils;

public class IWeiZhengSelectWindow extends PopupWindow implements OnClickListener {
    private Context mContext;
    /**
     * Optional; when it is null, taps still close the popup but report nothing.
     */
    private IPicSelectedListener picSelectedListener;

    public IWeiZhengSelectWindow(Context context) {
        this.mContext = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View content_view = mInflater.inflate(R.layout.user_detail_weizheng_select_main, null, true);
        ColorStateList colorStateList = IColorStateListUtils.newSelector(mContext, Color.parseColor("#ff52c6"), Color.parseColor("#88ff52c6"));
        // button_takePic holds the item_sysPic view and button_sysPic holds the item_select_pic
        // view; onClick dispatches by id, not by these local names.
        Button button_takePic = (Button) content_view.findViewById(R.id.user_detail_weizheng_item_sysPic);
        Button button_sysPic = (Button) content_view.findViewById(R.id.user_detail_weizheng_item_select_pic);
        Button button_exit = (Button) content_view.findViewById(R.id.user_detail_weizheng_item_exit);
        Button button_cancel = (Button) content_view.findViewById(R.id.user_detail_weizheng_item_cancel);
        RelativeLayout relativeLayout_rl = (RelativeLayout) content_view.findViewById(R.id.user_detail_weizheng_item_rl);
        button_takePic.setTextColor(colorStateList);
        button_sysPic.setTextColor(colorStateList);
        button_exit.setTextColor(colorStateList);
        button_cancel.setTextColor(colorStateList);
        button_takePic.setOnClickListener(this);
        button_sysPic.setOnClickListener(this);
        button_exit.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
        // The outer layout's id hits the default case, so tapping it dismisses without a callback.
        relativeLayout_rl.setOnClickListener(this);
        this.setFocusable(true);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x0000));
        this.setContentView(content_view);
    }

    @Override
    public void onClick(View v) {
        // Mapping: the sysPic id sends type_sysPic, select_pic sends type_otherTakePic, exit sends
        // type_exit and cancel sends type_cancel; the listener runs before dismiss.
        switch (v.getId()) {
            case R.id.user_detail_weizheng_item_cancel:
                if(picSelectedListener != null){
                    picSelectedListener.onPicSelected(PicSelctType.type_cancel);
                }
                break;
            case R.id.user_detail_weizheng_item_sysPic:
                if (picSelectedListener != null) {
                    picSelectedListener.onPicSelected(PicSelctType.type_sysPic);
                }
                break;
            case R.id.user_detail_weizheng_item_select_pic:
                if (picSelectedListener != null) {
                    picSelectedListener.onPicSelected(PicSelctType.type_otherTakePic);
                }
                break;
            case R.id.user_detail_weizheng_item_exit:
                if (picSelectedListener != null) {
                    picSelectedListener.onPicSelected(PicSelctType.type_exit);
                }
                break;
            default:
                break;
        }
        // Runs after every click, whether or not a listener was notified.
        this.dismiss();
    }

    public IPicSelectedListener getPicSelectedListener() {
        return picSelectedListener;
    }

    public void setPicSelectedListener(IPicSelectedListener picSelectedListener) {
        this.picSelectedListener = picSelectedListener;
    }

    public interface IPicSelectedListener {
        void onPicSelected(PicSelctType type);
    }

    /**
     * The declared order differs from the button order; code using ordinal() would see type_sysPic
     * as 0 and type_cancel as 3.
     */
    public enum PicSelctType {
        type_sysPic,
        type_otherTakePic,
        type_exit,
        type_cancel
    }
}
