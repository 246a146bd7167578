/*
 * Builds fixed lists of share targets: a two-item list of accounts that can be bound in settings,
 * and an eight-item list of share destinations that ends in blank placeholders. Each call creates
 * and returns a new list.
 */
package com.cylatix.mm.module.setting;

import android.content.Context;

import com.cylatix.mm.R;
import com.cylatix.mm.model.share.ShareEnumParam;
import com.cylatix.mm.model.share.ShareItem;

import java.util.ArrayList;

public class ShareData {
	/**
	 * 获取分享对象
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<ShareItem> getShareOauthItems(final Context context) {
		ArrayList<ShareItem> items = new ArrayList<ShareItem>();
		ShareItem shareItem = new ShareItem("新浪微博", R.drawable.setting_share_sina, ShareEnumParam.share_item_sinaweibo);
		items.add(shareItem);
		ShareItem shareItem1 = new ShareItem("人人网", R.drawable.setting_share_renren, ShareEnumParam.share_item_renren);
		items.add(shareItem1);
		return items;
	}

	/**
	 * 获取分享对象
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<ShareItem> getshareItems(final Context context) {
		// The order is WeChat friend, WeChat Moments, Sina Weibo, QQ Zone, Renren, then three
		// blank entries.
		ArrayList<ShareItem> items = new ArrayList<ShareItem>();

		ShareItem shareItem1WX_Friend = new ShareItem("微信", R.drawable.setting_share_wx_friend,
				ShareEnumParam.share_item_wxfriend);
		items.add(shareItem1WX_Friend);

		ShareItem shareItem1WX_Circle = new ShareItem("朋友圈", R.drawable.setting_share_wx_circle,
				ShareEnumParam.share_item_wxcircle);
		items.add(shareItem1WX_Circle);

		ShareItem shareItem3_Sina = new ShareItem("新浪微博", R.drawable.setting_share_sina,
				ShareEnumParam.share_item_sinaweibo);
		items.add(shareItem3_Sina);

		ShareItem shareItem2 = new ShareItem("QQ空间", R.drawable.setting_share_qqzone, ShareEnumParam.share_item_qqzone);
		items.add(shareItem2);

		ShareItem shareItem4_Renren = new ShareItem("人人网", R.drawable.setting_share_renren,
				ShareEnumParam.share_item_renren);
		items.add(shareItem4_Renren);

		// 空白透明
		ShareItem shareItemempty1 = new ShareItem("", -1, ShareEnumParam.share_item_kongbai);
		items.add(shareItemempty1);

		ShareItem shareItemempty2 = new ShareItem("", -1, ShareEnumParam.share_item_kongbai);
		items.add(shareItemempty2);

		ShareItem shareItemempty3 = new ShareItem("", -1, ShareEnumParam.share_item_kongbai);
		items.add(shareItemempty3);

		return items;
	}
}
