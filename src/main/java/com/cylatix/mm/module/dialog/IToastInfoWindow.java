/*
 * Builds and shows a one-button notice dialog with an optional title, and returns it already
 * visible. The caller's strings fill the content and button views, and the button only dismisses
 * the dialog.
 */
package com.cylatix.mm.module.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IColorStateListUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;

public class IToastInfoWindow {
    public static Dialog getCommonDialog(Activity activity, String content, String buttionInfo,String title){
        final Dialog alertDialog = new AlertDialog.Builder(activity).create();
        // show() runs before setContentView so that the custom layout replaces the content the
        // AlertDialog installs when it is shown.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.toast_notice_dialog_main);
        TextView textView_cancel = (TextView) window.findViewById(R.id.toast_notice_dialog_main_submit);
        textView_cancel.setText(buttionInfo);
        textView_cancel.setBackgroundDrawable(IStateDrawableUtils.newSelector(activity, R.drawable.toast_notice_dialog_main_left_normal_bg, R.drawable.toast_notice_dialog_main_left_pressed_bg));
        textView_cancel.setTextColor(IColorStateListUtils.newSelector(activity, Color.parseColor("#ff52c6"), Color.parseColor("#88ff52c6")));
        textView_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        TextView textView_content = (TextView) window.findViewById(R.id.toast_notice_dialog_main_content);
        textView_content.setText(content);

        TextView textView_title = (TextView) window.findViewById(R.id.toast_notice_dialog_main_title);
        // An empty title hides the title view and moves the top padding to the content; a null
        // title is not equal to "" and so takes the visible branch.
        if(!"".equals(title)){
            textView_title.setVisibility(View.VISIBLE);
            textView_title.setText(title);
            // Padding values are raw pixels: here 20 above the title and 20 below the content.
            textView_title.setPadding(0, 20, 0, 5);
            textView_content.setPadding(10, 0, 10, 20);
        }else{
            textView_title.setVisibility(View.GONE);
            textView_content.setPadding(10, 20, 10, 20);
        }
        return alertDialog;
    }
}
