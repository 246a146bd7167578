/*
 * Decodes the disk-cached copy of a URL's image at a fixed, settable sample size.
 * loadWithMemoryCache tries the memory cache first, keyed by the disk path, while load always
 * decodes from the file. Both return null when nothing is cached.
 */
package com.cylatix.mm.web.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylatix.mm.web.cache.IBaseCache;
import com.cylatix.mm.web.cache.IMemoryCache;

import java.io.File;

public class ICommonLoader extends IBaseLoader {
	/**
	 * Passed straight to inSampleSize: 1 keeps full size and 2 halves each dimension; set it
	 * before loading.
	 */
	private int simpleSize = 1;

	public int getSimpleSize() {
		return simpleSize;
	}

	public void setSimpleSize(int simpleSize) {
		this.simpleSize = simpleSize;
	}

	@Override
	public Bitmap loadWithMemoryCache(String httpUrl) {
		String cacheInfo = IBaseCache.getDiskCache(httpUrl);
		Bitmap bitmap = IMemoryCache.getCache(cacheInfo);
		// A bitmap decoded here is returned but not stored in the memory cache.
		if (bitmap == null && new File(cacheInfo).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = simpleSize;
			bitmap = BitmapFactory.decodeFile(cacheInfo, options);
		}	
		return bitmap;
	}

	@Override
	public Bitmap load(String httpUrl) {
		Bitmap bitmap = null;
		String cacheInfo = IBaseCache.getDiskCache(httpUrl);
		if (new File(cacheInfo).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = simpleSize;
			bitmap = BitmapFactory.decodeFile(cacheInfo, options);
		}	
		return bitmap;
	}

}
