package com.cylatix.mm.module.index;

/**
 * SharedPreferences的名字
 *
 */
public class IndexSpNames {

	/** 摸脸乐更新时间*/
	public static final String index_mxr_get_number = "index_mxr_get_number";
	
	
}
