/*
 * Receives row clicks and switch changes, each tagged with the row's ISettingItemParam.
 */
package com.cylatix.mm.custom.settingItem;

public interface ISettingItemClickListener{
	
	public void onSettingItemClicked(ISettingItemParam settingItemParam);
	public void onSettingItemClicked101(ISettingItemParam settingItemParam,boolean isLeft);

}
