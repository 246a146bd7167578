/*
 * Saves a bitmap as lossless PNG through IImageUtils and ignores the boolean success result.
 */
package com.cylatix.mm.utils;

import android.graphics.Bitmap;

/**
 * 工具类 <br />
 * 功能:保存图片文件(无损PNG) <br />
 */
public class IFileUtils {

	public static void saveBitmap(Bitmap bitmap, String path) {
		IImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG);
	}
}
