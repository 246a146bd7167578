package com.cylatix.mm.module.user;

import android.content.Context;

import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.gson.IGsonUtils;
import com.cylatix.mm.utils.ICommonUtils;

/**
 * @ClassName: IUserData
 * @Description: cache the info of the logged-in user; it survives a restart of the app
 * 
 */
public class IUserData {

	private static final String sharedName_userInfo = "sharedName_userInfo";

	//cache the user info, which logs the user in
	public static void cache(Context context, IUserBaseInfo userBaseInfo) {
		String cacheData = IGsonUtils.getGson().toJson(userBaseInfo, IUserBaseInfo.class);
		ICommonUtils.addToSharedPreferences(context, sharedName_userInfo, cacheData);
	}

	//get the cached user info, null when logged out
	public static IUserBaseInfo getCache(Context context) {
		String cacheBaseData = ICommonUtils.getValueOfSharedPreferences(context, sharedName_userInfo, "");
		if (cacheBaseData == null || "".equals(cacheBaseData)) {
			return null;
		}
		return IGsonUtils.getGson().fromJson(cacheBaseData, IUserBaseInfo.class);
	}

	public static boolean isLogin(Context context) {
		return getCache(context) != null;
	}

	public static void logout(Context context) {
		ICommonUtils.addToSharedPreferences(context, sharedName_userInfo, "");
	}
}
