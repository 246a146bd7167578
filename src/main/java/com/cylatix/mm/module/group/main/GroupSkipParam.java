/*
 * Tells the group activity which first page to open, read from the skipParam intent extra.
 */
package com.cylatix.mm.module.group.main;

/**
 * 跳转标志
 */
public enum GroupSkipParam {
    skipParam_group_main,
    skipParam_group_tiezi,
    skipParam_group_tieziCreator;

}
