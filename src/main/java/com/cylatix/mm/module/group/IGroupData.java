/*
 * Static, process-wide holders shared across group screens: a deleted group id, a collected group
 * id, a list of groups and a post id used for sharing.
 */
package com.cylatix.mm.module.group;

import com.cylatix.mm.database.entry.IGroupInfo;

import java.util.ArrayList;

/**=================
* 保存圈子的基本信息对象列表
* @ClassName: IGroupData 
* 内存缓存. 
* 
***=================*/
public class IGroupData {
	
	//删除的圈子id
	public static String deleteId="";
	//收藏的圈子id
	public static String collectId="";
	
	public static ArrayList<IGroupInfo> groupInfos=new ArrayList<IGroupInfo>();
	
	//分享铁子时候的铁子id
	public static String shareTieziId=null;
}
