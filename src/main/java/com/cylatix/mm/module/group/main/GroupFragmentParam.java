/*
 * Names each page the group screen can show; the activity keeps the current one to decide what its
 * back and more buttons do.
 */
package com.cylatix.mm.module.group.main;

public enum GroupFragmentParam {
    group_add_show,
    group_add_main,
    group_main,
    group_creator,
    group_tiezi,
    group_infoshow,
    group_infoModify,
    group_modify_touxiang,
    group_modify_name,
    group_modify_category,
    group_modify_summary,
    group_modify_remark;
}
