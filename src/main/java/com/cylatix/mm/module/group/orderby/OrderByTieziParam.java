/*
 * Holds the codes "0", "1" and "2" with their display names for a post's comment views. They are
 * separate constants from the group sort codes, even though "0" and "1" have the same values.
 */
package com.cylatix.mm.module.group.orderby;

public class OrderByTieziParam {
	// 全部评论，倒序查看，只看楼主
	public static final String orderby_code_huifu = "0";
	public static final String orderby_code_huifu_name = "全部评论";
	public static final String orderby_code_fabiao = "1";
	public static final String orderby_code_fabiao_name = "倒序查看";
	public static final String orderby_code_louzhu = "2";
	public static final String orderby_code_louzhu_name = "只看楼主";
}
