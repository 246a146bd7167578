/*
 * Decodes images already saved in the disk cache for a URL, and load shrinks wide images toward a
 * target width. Nothing is fetched over the network; if no cached file exists, both methods return
 * null.
 */
package com.cylatix.mm.web.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylatix.mm.web.cache.IBaseCache;
import com.cylatix.mm.web.cache.IMemoryCache;

import java.io.File;

public class IAttachLoader extends IBaseLoader {
	/**
	 * Fixed at 1, so the memory-cache path decodes at full size.
	 */
	private int simpleSize = 1;
	private int destinationWidth = 480;
	
	/**
	 * 
	 * @param destinationWidth 目标宽度
	 */
	public IAttachLoader(int destinationWidth) {
		this.destinationWidth = destinationWidth;
	}
	@Override
	public Bitmap loadWithMemoryCache(String httpUrl) {
		String cacheInfo = IBaseCache.getDiskCache(httpUrl);
		// The memory cache is keyed by the disk path, not the URL; a hit is returned as is, and a
		// bitmap decoded on a miss is not put back into memory.
		Bitmap bitmap = IMemoryCache.getCache(cacheInfo);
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
			// The first pass reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true; 
			BitmapFactory.decodeFile(cacheInfo, options);
			
			int outWidth = options.outWidth;
			// Integer division plus one gives the sample size. With destinationWidth 480, a
			// 1000-pixel-wide image gives 1000/480 = 2, so inSampleSize is 3, which BitmapFactory
			// rounds down to a power of two, 2. Any image narrower than 480 gives 0, so
			// inSampleSize is 1.
			int ration_width = outWidth / destinationWidth;
			
			BitmapFactory.Options options_finally = new BitmapFactory.Options();
			options_finally.inSampleSize = ration_width+1;
			options_finally.inJustDecodeBounds = false;
			options_finally.inPurgeable = true;
			
			bitmap = BitmapFactory.decodeFile(cacheInfo, options_finally);
		}
		
		return bitmap;
	}

}
