package com.cylatix.mm.custom.settingItem;

/**
 * Identifies a setting item; passed back to {@link ISettingItemClickListener}.
 */
public enum ISettingItemParam {

	/**
	 * Default value when the params name no item.
	 */
	settingItem_none,
	
	settingItem_0,
	
	settingItem_1,
	
	settingItem_2,
	
	settingItem_3,
	
	settingItem_4,
	
	settingItem_5,
	
	settingItem_6,
	
	settingItem_7,
	
	settingItem_8,
	
	settingItem_9,
	
	settingItem_10
	
}
