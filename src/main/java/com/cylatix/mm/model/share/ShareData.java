/*
 * Builds share-target lists for menus. Each ShareItem pairs a display label with drawable resource
 * ids and a ShareEnumParam constant that callers can branch on. There are three variants: a
 * three-entry list with a single icon per item, a list with separate normal and checked icons
 * whose last entry depends on a flag, and a six-entry list that passes the same drawable for both
 * states. Every call allocates a new ArrayList, so list order is display order and no list is
 * shared between callers.
 */
package com.cylatix.mm.model.share;

import android.content.Context;

import com.cylatix.mm.R;

import java.util.ArrayList;

public class ShareData {
    /**
     * Uses the three-argument ShareItem constructor, so each returned item's checkedItemIcon stays
     * 0.
     */
    public static ArrayList<ShareItem> getShareOauthItems(
            final Context context) {
        ArrayList<ShareItem> mItems = new ArrayList<ShareItem>();
        ShareItem sinaitem = new ShareItem("新浪微博",
                R.drawable.setting_share_sina,
                ShareEnumParam.share_item_sinaweibo);
        mItems.add(sinaitem);

        ShareItem qzoneitem = new ShareItem("QQ空间",
                R.drawable.setting_share_qqzone,
                ShareEnumParam.share_item_qqzone);
        mItems.add(qzoneitem);

        ShareItem renrenitem = new ShareItem("人人网",
                R.drawable.setting_share_renren,
                ShareEnumParam.share_item_renren);
        mItems.add(renrenitem);

        return mItems;
    }

    /**
     * Returns five items, or six when isAddRenRen is true. The order is always wxfriend, wxcircle,
     * sinaweibo, qq, qzone, with renren appended last only when requested.
     */
    public static ArrayList<ShareItem> getshareItems(final Context context,
                                                     Boolean isAddRenRen) {
        ArrayList<ShareItem> mItems = new ArrayList<ShareItem>();

        // Each item uses the four-argument constructor, so selecting an entry can switch from its
        // normal drawable to its checked drawable.
        ShareItem wxfriend = new ShareItem("微信",
                R.drawable.yule_ceshi_share_wx_normal,
                R.drawable.yule_ceshi_share_wx_checked,
                ShareEnumParam.share_item_wxfriend);
        mItems.add(wxfriend);

        ShareItem wxcircle = new ShareItem("朋友圈",
                R.drawable.yule_ceshi_share_wxpyq_normal,
                R.drawable.yule_ceshi_share_wxpyq_checked,
                ShareEnumParam.share_item_wxcircle);
        mItems.add(wxcircle);


        ShareItem sinaitem = new ShareItem("新浪微博",
                R.drawable.yule_ceshi_share_xlwb_normal,
                R.drawable.yule_ceshi_share_xlwb_checked,
                ShareEnumParam.share_item_sinaweibo);
        mItems.add(sinaitem);


        ShareItem qqitem = new ShareItem("QQ好友",
                R.drawable.yule_ceshi_share_qq_normal,
                R.drawable.yule_ceshi_share_qq_checked,
                ShareEnumParam.share_item_qq);
        mItems.add(qqitem);

        ShareItem qzoneitem = new ShareItem("QQ空间",
                R.drawable.yule_ceshi_share_qqkj_normal,
                R.drawable.yule_ceshi_share_qqkj_checked,
                ShareEnumParam.share_item_qqzone);
        mItems.add(qzoneitem);

        // isAddRenRen is a boxed Boolean, so passing null throws NullPointerException here when it
        // is unboxed, before renren is considered.
        if (isAddRenRen) {
            ShareItem renrenitem = new ShareItem("人人网",
                    R.drawable.yule_ceshi_share_rr_normal,
                    R.drawable.yule_ceshi_share_rr_checked,
                    ShareEnumParam.share_item_renren);
            mItems.add(renrenitem);
        }

        return mItems;
    }

    /**
     * Gives the same six targets in the same order as getshareItems with the flag true, with
     * renren always included.
     */
    public static ArrayList<ShareItem> getDiyshareItems(final Context context) {
        ArrayList<ShareItem> mItems = new ArrayList<ShareItem>();

        // The normal drawable is also passed as the checked one, so an entry's icon looks the same
        // whether or not it is selected.
        ShareItem wxfriend = new ShareItem("微信",
                R.drawable.diy_save_share_wx_normal,
                R.drawable.diy_save_share_wx_normal,
                ShareEnumParam.share_item_wxfriend);
        mItems.add(wxfriend);

        ShareItem wxcircle = new ShareItem("朋友圈",
                R.drawable.diy_save_share_wxpyq_normal,
                R.drawable.diy_save_share_wxpyq_normal,
                ShareEnumParam.share_item_wxcircle);
        mItems.add(wxcircle);


        ShareItem sinaitem = new ShareItem("新浪微博",
                R.drawable.diy_save_share_xlwb_normal,
                R.drawable.diy_save_share_xlwb_normal,
                ShareEnumParam.share_item_sinaweibo);
        mItems.add(sinaitem);


        ShareItem qqitem = new ShareItem("QQ好友",
                R.drawable.diy_save_share_qq_normal,
                R.drawable.diy_save_share_qq_normal,
                ShareEnumParam.share_item_qq);
        mItems.add(qqitem);

        ShareItem qzoneitem = new ShareItem("QQ空间",
                R.drawable.diy_save_share_qqkj_normal,
                R.drawable.diy_save_share_qqkj_normal,
                ShareEnumParam.share_item_qqzone);
        mItems.add(qzoneitem);

        ShareItem renrenitem = new ShareItem("人人网",
                R.drawable.diy_save_share_rr_normal,
                R.drawable.diy_save_share_rr_normal,
                ShareEnumParam.share_item_renren);
        mItems.add(renrenitem);

        return mItems;
    }
}
