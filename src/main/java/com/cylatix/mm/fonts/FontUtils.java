/*
 * Creates the typeface from the bundled font asset on the first call and keeps it in a static
 * field, so later calls ignore the context.
 */
package com.cylatix.mm.fonts;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

	private static Typeface mTypeface;
	/**
	 * 获取Typeface，Typeface向来都是静态的，所以可以用一个静态变量存着，避免多次内存占用
	 * @param context
	 * @return
	 */
    public static Typeface getTypeface(Context  context) {   
    	if(mTypeface != null){
    		return mTypeface;
    	}else{
    		mTypeface = Typeface.createFromAsset(context.getAssets(), "font/AVGARDM.TTF");
    		return mTypeface;
    	}
    }  
	
}
