package com.cylatix.mm.web.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class IMemoryCache {
	/**
	 * Shared by the whole process. Each entry counts its bitmap's byte size, so the limit
	 * is maxMemory/8 bytes.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Runtime.getRuntime().maxMemory() / 8) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static Bitmap getCache(String cacheInfo) {
		return memoryCache.get(cacheInfo);
	}

	public static void cacheBitmap(String cacheInfo, Bitmap bitmap) {
		memoryCache.put(cacheInfo, bitmap);
	}

}
