package com.cylatix.mm.utils;

import android.content.Context;

/**
 * 工具类 <br />
 * 功能:本应用版本名,同 {@link IPackageUtils#getVersionName(Context)} <br />
 */
public class IVersionNumberUtils {

	public static String getVersionName(Context context) {
		return IPackageUtils.getVersionName(context);
	}
}
