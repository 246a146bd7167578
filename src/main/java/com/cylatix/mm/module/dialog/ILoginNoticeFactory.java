/*
 * Builds and shows a two-button AlertDialog with a custom layout, asking the user to log in or
 * confirm an action. Both getInstance overloads show the dialog first, then set its content view
 * and find the cancel, login and title views through its Window. Each button dismisses the dialog,
 * then reports login_cancel or login_go to the listener if one was given. The first overload takes
 * caller text and falls back to defaults for null arguments; the second uses a fixed login prompt
 * as the title and keeps the layout's own button text.
 */
package com.cylatix.mm.module.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IColorStateListUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;

/**
 * 提醒登录的对话框
 */
public class ILoginNoticeFactory
{
    /**
     * login选项,登录或者是取消
     */
    public enum ILoginItem{
        login_cancel,
         login_go
    }
    /**
     * 登录弹出回调
     */
    public interface LoginItemSelectedListener{
        /**
         * Called once per button tap, after the dialog has been dismissed.
         */
        void loginItemSelected(ILoginItem loginItem);
    }
    /**
     * 创建一个确定和取消，标题的dialog
     * @param activity 上下文环境
     * @param listener 监听
     * @param cancel 取消中的文字信息,如:取消
     * @param sure 确定中的文字,如:确定
     * @param title 标题信息，如:你要执行此操作吗
     * @return dialog
     */
    public static Dialog getInstance(Activity activity,final LoginItemSelectedListener listener
			, String cancel,String sure,String title) {
        // show() must come before setContentView. An AlertDialog installs its own layout when it
        // is first shown, and that layout would replace any content view set earlier.
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.login_notice_dialog_main);

        // One colour selector is shared by both buttons' text, while the two drawable selectors
        // give the left (cancel) and right (login) buttons their own normal and pressed
        // backgrounds.
        ColorStateList colorStateList = IColorStateListUtils.newSelector(activity, Color.parseColor("#ff52c6") ,Color.parseColor("#88ff52c6"));
        StateListDrawable stateListDrawable = IStateDrawableUtils.newSelector(activity, R.drawable.login_notice_dialog_main_left_normal_bg, R.drawable.login_notice_dialog_main_left_pressed_bg);
        StateListDrawable stateListDrawable1 = IStateDrawableUtils.newSelector(activity, R.drawable.login_notice_dialog_main_right_normal_bg, R.drawable.login_notice_dialog_main_right_pressed_bg);

        TextView textView_cancel = (TextView) window.findViewById(R.id.login_notice_dialog_main_cancel);
        textView_cancel.setBackgroundDrawable(stateListDrawable);
        textView_cancel.setTextColor(colorStateList);

        TextView textView_login = (TextView) window.findViewById(R.id.login_notice_dialog_main_login);
        textView_login.setBackgroundDrawable(stateListDrawable1);
        textView_login.setTextColor(colorStateList);

        TextView textView_title = (TextView) window.findViewById(R.id.login_notice_dialog_main_title);
        // Each null argument falls back to a default, so passing null for all three shows the
        // default cancel label, confirm label and question.
        if(cancel==null)
        	cancel = "取消";
        if(sure==null)
        	sure = "确定";
        if(title==null)
        	title = "您确定要执行此操作吗?";
        
        textView_cancel.setText(cancel);
        textView_login.setText(sure);
        textView_title.setText(title);

        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so a listener that opens another
                // screen or dialog does not stack it over this one.
                dialog.dismiss();
                if(listener!=null){
                    listener.loginItemSelected(ILoginItem.login_cancel);
                }
            }
        });

        textView_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener!=null){
                    listener.loginItemSelected(ILoginItem.login_go);
                }
            }
        });
        // The dialog is returned already showing, so callers need not call show again.
        return dialog;
    }
	/**
	 * Same construction as the overload above, but the title is a fixed login prompt and the
	 * button labels come from the layout itself.
	 */
	public static Dialog getInstance(Activity activity,final LoginItemSelectedListener listener) {
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.login_notice_dialog_main);

        ColorStateList colorStateList = IColorStateListUtils.newSelector(activity, Color.parseColor("#ff52c6") ,Color.parseColor("#88ff52c6"));
        StateListDrawable stateListDrawable = IStateDrawableUtils.newSelector(activity, R.drawable.login_notice_dialog_main_left_normal_bg, R.drawable.login_notice_dialog_main_left_pressed_bg);
        StateListDrawable stateListDrawable1 = IStateDrawableUtils.newSelector(activity, R.drawable.login_notice_dialog_main_right_normal_bg, R.drawable.login_notice_dialog_main_right_pressed_bg);

        TextView textView_cancel = (TextView) window.findViewById(R.id.login_notice_dialog_main_cancel);
        textView_cancel.setBackgroundDrawable(stateListDrawable);
        textView_cancel.setTextColor(colorStateList);

        TextView textView_login = (TextView) window.findViewById(R.id.login_notice_dialog_main_login);
        textView_login.setBackgroundDrawable(stateListDrawable1);
        textView_login.setTextColor(colorStateList);

        TextView textView_title = (TextView) window.findViewById(R.id.login_notice_dialog_main_title);
        // Only the title is set here; the cancel and login texts are left as the layout defines
        // them.
        textView_title.setText("喵亲，你还没有登录哦");

        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener!=null){
                    listener.loginItemSelected(ILoginItem.login_cancel);
                }
            }
        });

        textView_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener!=null){
                    listener.loginItemSelected(ILoginItem.login_go);
                }
            }
        });
        return dialog;
    }
}
