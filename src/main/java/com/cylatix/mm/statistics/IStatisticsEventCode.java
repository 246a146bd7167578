package com.cylatix.mm.statistics;

/**
 * Codes are zero-padded four-digit strings, so compare them as strings and keep each value unique.
 */
public class IStatisticsEventCode {
	/****
	 * 首次点击相关 begin 
	 *********/
	//打电话次数
	public final static String event_call = "0001"; 
	//首次安装后次日活跃UV(次日单击)
	public final static String event_installApp = "0002";
	/****
	 * 首次点击相关 end 
	 *********/
}
