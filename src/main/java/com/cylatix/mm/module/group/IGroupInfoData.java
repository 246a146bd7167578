package com.cylatix.mm.module.group;

import android.content.Context;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.gson.IGsonUtils;
import com.cylatix.mm.utils.ICommonUtils;
import com.google.gson.reflect.TypeToken;

/**
 * @ClassName: IGroupInfoData
 * @Description: cache the info of current team which is showing
 * 
 */
public class IGroupInfoData {

	
	//========= 保存当前查看详情的圈子基本信息 =========
	private static final String sharedName_groupInfo="sharedName_groupInfo";
	
	//cache the group info
	public static void cache(Context context,IGroupInfo groupInfo){
		// The group is stored as Gson JSON under a single key, so each call overwrites the
		// previously cached group.
		String cacheData=IGsonUtils.getGson().toJson(groupInfo, new TypeToken<IGroupInfo>() {}.getType());
		ICommonUtils.addToSharedPreferences(context, sharedName_groupInfo, cacheData);
	}
	
	//get the cached group info
	public static IGroupInfo getCache(Context context){
		// Returns null when nothing or an empty string is stored, and callers must handle that.
		String cacheBaseData=ICommonUtils.getValueOfSharedPreferences(context, sharedName_groupInfo,"");
		if(cacheBaseData==null||"".equals(cacheBaseData)){
			return null;
		}
		IGroupInfo baseUserId=IGsonUtils.getGson().fromJson(cacheBaseData, new TypeToken<IGroupInfo>() {}.getType());
		return baseUserId;
	}
}
