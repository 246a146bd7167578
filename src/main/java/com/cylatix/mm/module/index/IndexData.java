/*
 * Holds process-wide static state shared by other screens: load-success and message flags, a
 * message counter, the status bar height, the tab label strings, and lists of messages, groups and
 * marquee items. The lists are created empty when the class loads, and nothing here is
 * synchronized.
 */
package com.cylatix.mm.module.index;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.module.user.message.IBaseMessage;

import java.util.ArrayList;

public class IndexData {
	public static boolean state_mxr_loadSuccess=false;
	public static boolean state_mxq_loadSuccess=false;
	/**
	 * 这个是我自己的标签
	 */
	public static final String indicator_me="我";
	/**
	 * 这个是微整圈的标签
	 */
	public static final String indicator_mxq="微整圈";
	/**
	 * 这个是微整模拟标签
	 */
	public static final String indicator_weizheng="微整模拟";
	/**
	 * 这个是发现标签
	 */
	public static final String indicator_discovery="发现";
	public static int number_message_tixing=0;
	public static boolean number_message_running=false;
	public static boolean isflushingScore=false;
	/**
	 * 状态栏的高度
	 */
	public static int statusBarHeight=0;
	public static ArrayList<IBaseMessage> baseMessages =new ArrayList<IBaseMessage>();
	public static ArrayList<IGroupInfo> myGroupInfos=new ArrayList<IGroupInfo>();
	public static ArrayList<IGroupInfo> recommandGroupInfos=new ArrayList<IGroupInfo>();
	/**
	 * 跑马灯信息
	 */
	public static ArrayList<IMarqueeInfo> marqueeInfos =new ArrayList<IMarqueeInfo>();
	public static boolean isShareApp = false;
	
}
