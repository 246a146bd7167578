/*
 * Shows a full-screen, focusable popup with four picture-source buttons and reports the tapped
 * choice to a listener. initViews inflates the layout and wires each button and the outer
 * RelativeLayout to this same onClick. onClick maps the clicked view id to a PicSelctType,
 * notifies the listener if one is set, and then dismisses. The listener is read at click time, so
 * setPicSelectedListener can be called any time before the user taps.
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

public class IPicSelectWindow extends PopupWindow implements OnClickListener {
    /**
     * Used only while initViews inflates the layout and builds the text color selector.
     */
    private Context mContext;
    /**
     * May stay null; every click branch checks it, so the popup still closes without reporting
     * anything.
     */
    private IPicSelectedListener picSelectedListener;

    public IPicSelectWindow(Context context) {
        this.mContext = context;
        initViews();
    }

    void initViews() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View content_view = mInflater.inflate(R.layout.user_detail_pic_select_main, null, true);
        ColorStateList colorStateList = IColorStateListUtils.newSelector(mContext, Color.parseColor("#ff52c6"), Color.parseColor("#88ff52c6"));
        Button button_takePic = (Button) content_view.findViewById(R.id.user_detail_picSelect_item_takePic);
        Button button_sysPic = (Button) content_view.findViewById(R.id.user_detail_picSelect_item_sysPic);
        Button button_cancel = (Button) content_view.findViewById(R.id.user_detail_picSelect_item_cancel);
        Button button_otherTakePic = (Button) content_view.findViewById(R.id.user_detail_picSelect_item_otherTakePic);
        RelativeLayout relativeLayout_rl = (RelativeLayout)content_view.findViewById(R.id.user_detail_picSelect_item_rl);
        button_takePic.setTextColor(colorStateList);
        button_sysPic.setTextColor(colorStateList);
        button_cancel.setTextColor(colorStateList);
        button_otherTakePic.setTextColor(colorStateList);
        button_takePic.setOnClickListener(this);
        button_sysPic.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
        button_otherTakePic.setOnClickListener(this);
        // The outer layout also routes to onClick, where its id falls to the default case, so
        // tapping it closes the popup without calling the listener.
        relativeLayout_rl.setOnClickListener(this);
        this.setFocusable(true);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // A zero color is fully transparent, so only the inflated layout's own drawing shows.
        this.setBackgroundDrawable(new ColorDrawable(0x0000));
        this.setContentView(content_view);
    }

    @Override
    public void onClick(View v) {
        // Example: tapping the takePic button sends type_takePic and then reaches the dismiss
        // below, so the listener runs while the popup is still showing.
        switch (v.getId()) {
            case R.id.user_detail_picSelect_item_takePic:
                if(picSelectedListener != null){
                    picSelectedListener.onPicSelected(PicSelctType.type_takePic);
                }
                break;
            case R.id.user_detail_picSelect_item_otherTakePic:
                if(picSelectedListener != null){
                    picSelectedListener.onPicSelected(PicSelctType.tyle_otherTakePic);
                }
                break;
            case R.id.user_detail_picSelect_item_sysPic:
                if(picSelectedListener != null){
                    picSelectedListener.onPicSelected(PicSelctType.type_sysPic);
                }
                break;
            case R.id.user_detail_picSelect_item_cancel:
                if(picSelectedListener != null){
                    picSelectedListener.onPicSelected(PicSelctType.type_cancel);
                }
                break;
            default:
                break;
        }
        // Reached for every clicked view, including the cancel button and the outer layout, so any
        // tap closes the window.
        this.dismiss();
    }

    public IPicSelectedListener getPicSelectedListener() {
        return picSelectedListener;
    }

    public void setPicSelectedListener(IPicSelectedListener picSelectedListener) {
        this.picSelectedListener = picSelectedListener;
    }

    public interface IPicSelectedListener{
        void onPicSelected(PicSelctType type);
    }
    /**
     * One value per button; no value stands for the outer layout tap, which reports nothing.
     */
    public enum PicSelctType{
        type_takePic,
        tyle_otherTakePic,
        type_sysPic,
        type_cancel,
    }
}
