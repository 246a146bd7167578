package com.cylatix.mm.module.group.join;

/**	申请加入小组的状态
 *	join_status_none	申请
 *	join_status_added	退出
 *	join_status_applying	审核
 */
public enum GroupJoinStatus {
	join_status_applying, join_status_added, join_status_none;
}
