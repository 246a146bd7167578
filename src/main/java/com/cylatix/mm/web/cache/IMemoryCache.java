package com.cylatix.mm.web.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class IMemoryCache {
	/**
	 * Shared by the whole process. Each entry counts 1 unless sizeOf is overridden, so the limit
	 * is maxMemory/8 entries.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Runtime.getRuntime().maxMemory() / 8);

	public static Bitmap getCache(String cacheInfo) {
		return memoryCache.get(cacheInfo);
	}

	public static void cacheBitmap(String cacheInfo, Bitmap bitmap) {
		memoryCache.put(cacheInfo, bitmap);
	}

}
