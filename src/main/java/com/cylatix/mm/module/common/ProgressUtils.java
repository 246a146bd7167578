/*
 * Builds, shows and returns a loading dialog with a spinning image and an optional hint line. The
 * dialog is already showing when returned, so the caller only keeps it in order to dismiss it
 * later.
 */
package com.cylatix.mm.module.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatix.mm.R;

public class ProgressUtils {

	public static Dialog getProgressDialog(Context context, String hint, boolean... isCancelable) {
		Dialog loadingDialog = null;
		// With a null context nothing is shown and null is returned, so callers must check before
		// dismissing.
		if (context != null) {
			View v = LayoutInflater.from(context).inflate(R.layout.mm_progress_main, null);
			// 布局中的ImageView
			ImageView spaceshipImage = (ImageView) v.findViewById(R.id.mm_progress_img);
			TextView tipTextView = (TextView) v.findViewById(R.id.mm_progress_tipTextView);// 提示文字

			// 加载动画
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.mm_progress_loading);

			// 使用ImageView显示动画
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);

			// A null or empty hint hides the text view rather than leaving a blank line.
			if (hint != null && !"".equals(hint)) {
				tipTextView.setText(hint);// 设置加载信息
			} else {
				tipTextView.setVisibility(View.GONE);
			}

			loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

			// Only the first optional flag is read. With none, the back key can't cancel the
			// dialog.
			if (isCancelable.length > 0) {
				loadingDialog.setCancelable(isCancelable[0]);// 是否可以用“返回键”取消
			} else {
				loadingDialog.setCancelable(false);// 不可以用“返回键”取消
			}

			loadingDialog.setContentView(v);// 设置布局
			loadingDialog.show();
		}
		return loadingDialog;
	}

}
