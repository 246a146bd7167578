/*
 * Gathers small helpers: typed reads and synchronous writes on one private preferences file,
 * measuring a view before layout, turning an image Uri into a file path, and asking the media
 * scanner to index a file. Each preference call reopens the same named file, so boolean, string,
 * int and long values all share one key space.
 */
package com.cylatix.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * 工具类 <br />
 * 功能:SharedPreferences读写、测量View高度、图片路径 <br />
 */
public class ICommonUtils {

	// 应用唯一的SharedPreferences文件
	private static final String sp_name = "cylatix_mm";

	private static SharedPreferences getSharedPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
	}

	public static boolean getValueOfSharedPreferences(Context context, String key, boolean defValue) {
		return getSharedPreferences(context).getBoolean(key, defValue);
	}

	public static String getValueOfSharedPreferences(Context context, String key, String defValue) {
		return getSharedPreferences(context).getString(key, defValue);
	}

	public static int getValueOfSharedPreferences(Context context, String key, int defValue) {
		return getSharedPreferences(context).getInt(key, defValue);
	}

	public static long getValueOfSharedPreferences(Context context, String key, long defValue) {
		return getSharedPreferences(context).getLong(key, defValue);
	}

	public static void addToSharedPreferences(Context context, String key, boolean value) {
		// commit writes to disk before it returns and blocks the calling thread, unlike apply.
		getSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void addToSharedPreferences(Context context, String key, String value) {
		getSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void addToSharedPreferences(Context context, String key, int value) {
		getSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static void addToSharedPreferences(Context context, String key, long value) {
		getSharedPreferences(context).edit().putLong(key, value).commit();
	}

	/**
	 * 测量尚未布局的View的高度
	 */
	public static int measureViewHeight(View view) {
		// Passing UNSPECIFIED for both axes lets the view take the height its content asks for,
		// with no limit from any parent.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}

	/**
	 * 根据图片的Uri(content或file)获取本地文件路径
	 */
	public static String getAbsoluteImagePath(Uri uri, Activity activity) {
		// Only content Uris are queried. File Uris and any failed lookup fall through to the Uri's
		// own path.
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					// A row whose DATA column is null also falls back to getPath.
					if (cursor.moveToFirst() && cursor.getString(0) != null) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}

	/**
	 * 通知媒体库扫描图片,使其出现在图库中
	 */
	public static void flushImage(Activity activity, Uri uri) {
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}
}
