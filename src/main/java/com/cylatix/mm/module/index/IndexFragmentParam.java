/*
 * Names the home screen's modules, including the discovery tab.
 */
package com.cylatix.mm.module.index;

/**
 * 首页模块参数
 */
public enum  IndexFragmentParam
{
    index_weizheng,  //微整
    index_mxq,
    index_mvl,
    index_miao,
    index_discovery //发现

}
