/*
 * Loads icon bitmaps from the disk cache, scales them to a target size given in dp, and stores the
 * scaled result in the memory cache so later calls are served from memory. Only
 * loadWithMemoryCache does work; load always returns null.
 */
package com.cylatix.mm.web.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.web.cache.IBaseCache;
import com.cylatix.mm.web.cache.IMemoryCache;

import java.io.File;

public class IIconLoader extends IBaseLoader {
	private int destWidthDp = 0;
	private int destHeightDp = 0;
	/**
	 * Handed to IImageUtils.scaleBitmap together with the dp sizes.
	 */
	private Activity mActivity;

	public IIconLoader(Activity activity, int destWidthDp, int destHeightDp) {
		mActivity = activity;
		this.destWidthDp = destWidthDp;
		this.destHeightDp = destHeightDp;
	}

	@Override
	public Bitmap loadWithMemoryCache(String httpUrl) {
		String cacheInfo = IBaseCache.getDiskCache(httpUrl);
		// A memory hit is returned without rescaling, so changing the dp sizes later does not
		// affect icons already cached under that path.
		Bitmap bitmap = IMemoryCache.getCache(cacheInfo);
		if (bitmap == null && new File(cacheInfo).exists()) {
			bitmap = BitmapFactory.decodeFile(cacheInfo);

			// decodeFile gives null for an unreadable file; scaling and caching are then skipped
			// and null is returned.
			if (bitmap != null) {
				bitmap = IImageUtils.scaleBitmap(bitmap, mActivity, destWidthDp, destHeightDp);
				IMemoryCache.cacheBitmap(cacheInfo, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public Bitmap load(String httpUrl) {
		return null;
	}

	
	public int getDestWidthDp() {
		return destWidthDp;
	}
	/**
	 * The new size applies only to icons decoded after this call, not to those already in the
	 * memory cache.
	 */
	public void setDestWidthDp(int destWidthDp) {
		this.destWidthDp = destWidthDp;
	}
	public int getDestHeightDp() {
		return destHeightDp;
	}
	public void setDestHeightDp(int destHeightDp) {
		this.destHeightDp = destHeightDp;
	}

}
