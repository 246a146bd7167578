/*
 * Names each third-party share target; share_item_kongbai marks blank placeholder entries.
 */
package com.cylatix.mm.module.setting;

/**
 * ShareEnumParam，分享第三方内容
 */
public enum ShareEnumParam {
	share_item_qqzone, share_item_wxfriend, share_item_wxcircle, share_item_renren, share_item_sinaweibo, share_item_qqweibo, share_item_douban, share_item_qq, share_item_kongbai;
}
