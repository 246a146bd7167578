/*
 * Builds file paths under the miaomiao folder on external storage. Most names come from the
 * current time in milliseconds, for example .../miaomiao/cache/<millis>.data, so two calls within
 * the same millisecond give the same path.
 */
package com.cylatix.mm.module.common;

import java.util.Date;

public class PathUtils {

	final public static String cache_suffix = ".data";
	
	// 存放原图片的路径：在照片库拍照。
	public static String getRandomSourcePath() {
		return android.os.Environment.getExternalStorageDirectory() + "/miaomiao/media_" + new Date().getTime() + cache_suffix;
	}

	public static String getRandomCachePath() {
		return android.os.Environment.getExternalStorageDirectory() + "/miaomiao/cache/" + new Date().getTime() + cache_suffix;
	}

	public static String getRandomCachePicPath() {
		return android.os.Environment.getExternalStorageDirectory() + "/miaomiao/cache/" + new Date().getTime() + ".jpg";
	}

	/** 临时路径 */
	public static String getSaveSourcePath(String realPath) {
		// Returns one fixed path whatever realPath is, so each save replaces the previous temp
		// file.
		return android.os.Environment.getExternalStorageDirectory() + "/miaomiao/temp_cache" + cache_suffix;
	}

}
