/*
 * Holds the sort codes "0" and "1" with their display names for the group list; only its static
 * constants are read.
 */
package com.cylatix.mm.module.group.orderby;

public class OrderByGroupParam extends OrderByBase {
	// 0：最后回复，1：最新发表
	public static final String orderby_code_huifu = "0";
	public static final String orderby_code_huifu_name = "最后回复";
	public static final String orderby_code_fabiao = "1";
	public static final String orderby_code_fabiao_name = "最新发表";
}
