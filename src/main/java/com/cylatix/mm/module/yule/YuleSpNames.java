package com.cylatix.mm.module.yule;

/**
 * 娱乐 模块下面SharedPreferences存储对象名称
 */
public class YuleSpNames {
	
	// 女郎条目 一
	public static final String yule_nvlang_item1 = "yule_nvlang_item1";
	
	// 女郎条目 二
	public static final String yule_nvlang_item2 = "yule_nvlang_item2";
	
	// 女郎条目 三
	public static final String yule_nvlang_item3 = "yule_nvlang_item3";
	
	// 女郎条目 四
	public static final String yule_nvlang_item4 = "yule_nvlang_item4";
	
	// 女郎条目 五
	public static final String yule_nvlang_item5 = "yule_nvlang_item5";
	
	// 女郎条目 六
	public static final String yule_nvlang_item6 = "yule_nvlang_item6";
	
	// 女郎条目 七
	public static final String yule_nvlang_item7 = "yule_nvlang_item7";
	
	// 女郎条目 八
	public static final String yule_nvlang_item8 = "yule_nvlang_item8";
	
	// 女郎条目 九
	public static final String yule_nvlang_item9 = "yule_nvlang_item9";
	
	// 女郎条目 十
	public static final String yule_nvlang_item10 = "yule_nvlang_item10";
	
	// 女郎条目 十一
	public static final String yule_nvlang_item11 = "yule_nvlang_item11";
	
	// 女郎条目 十二
	public static final String yule_nvlang_item12 = "yule_nvlang_item12";
	
}
