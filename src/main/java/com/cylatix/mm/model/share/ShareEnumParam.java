/*
 * Constants that tag each ShareItem with its target, for callers to branch on.
 */
package com.cylatix.mm.model.share;

public enum ShareEnumParam {
    share_item_qqzone, share_item_wxfriend, share_item_wxcircle, share_item_renren, share_item_sinaweibo, share_item_qqweibo, share_item_douban, share_item_qq, share_item_kongbai

}
