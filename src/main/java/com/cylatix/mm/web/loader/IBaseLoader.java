package com.cylatix.mm.web.loader;

import android.graphics.Bitmap;

/**
 * Shared contract for loaders that turn a URL into a Bitmap, with or without a memory-cache
 * lookup.
 */
public abstract class IBaseLoader {
	public abstract Bitmap loadWithMemoryCache(String httpUrl);
	public abstract Bitmap load(String httpUrl);
}
