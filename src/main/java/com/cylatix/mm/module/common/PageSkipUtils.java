/*
 * Opens the index screen and finishes the calling activity. First it stores the status bar height
 * in IndexData, taken as the top edge of the caller's visible display frame, so call it while that
 * window is on screen.
 */
package com.cylatix.mm.module.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexData;

public class PageSkipUtils {

	/**跳转到首页**/
	public static void skipToIndex(Activity activity){
		//获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		IndexData.statusBarHeight = frame.top;
		//开始页面跳转
		Intent intent = new Intent(activity, IndexActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
}
