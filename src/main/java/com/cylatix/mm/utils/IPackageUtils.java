/*
 * Uses the package manager to test whether a package is installed and to read this app's version
 * name. A not-found lookup becomes false or an empty string.
 */
package com.cylatix.mm.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 工具类 <br />
 * 功能:应用是否安装、本应用版本名 <br />
 */
public class IPackageUtils {

	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
