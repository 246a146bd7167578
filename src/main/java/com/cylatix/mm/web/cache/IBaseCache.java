/*
 * Base for the image caches. It maps a web URL to a file path under a fixed external-storage
 * folder, deletes old files there, and batches records of saved images in memory until one
 * database insert writes them. Subclasses call cacheToDatabase after each successful save and
 * saveToDataBase when shutting down. Both methods are synchronized on the instance, so a flush
 * never interleaves with an add.
 */
package com.cylatix.mm.web.cache;

import android.content.Context;
import android.os.Environment;

import com.cylatix.mm.web.gc.IGcCacheInfo;
import com.cylatix.mm.web.gc.IGcCacheInfoDao;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IBaseCache {
	public static String fileCategory = Environment
			.getExternalStorageDirectory() + "/miaomiao/webCache/";

	private ConcurrentHashMap<String, IGcCacheInfo> cacheMaps = new ConcurrentHashMap<String, IGcCacheInfo>();
	Context context;
	IGcCacheInfoDao cacheInfoDao;

	public IBaseCache(Context context) {
		this.context = context;
		cacheInfoDao = new IGcCacheInfoDao(context);
	}

	public static String getDiskCache(String httpUrl) {
		String result = "";
		if (httpUrl != null && !httpUrl.equals("")) {
			final String dex = ".data";
			String urlTemp = httpUrl.replaceAll("/", "_");
			result = fileCategory + urlTemp.replaceAll(":", "_") + dex;
		}
		return result;
	}

	public static void clearDiskCache() {
		Calendar calendar = Calendar.getInstance();
		// 3 * 24 * 3600 * 1000 = 259,200,000 ms, three days, which still fits in an int.
		final long lastModifyTime = calendar.getTimeInMillis()
				- 3 * 24 * 3600 * 1000;

		File webCategory = new File(fileCategory);
		File[] files = webCategory.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.lastModified() < lastModifyTime;
			}
		});

		// the cache directory may not exist yet
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}

	}

	/**
	 * If the URL already has a pending record it is kept as is, so the first grade level and
	 * access time win. The type is always TYPE_IMAGE.
	 */
	protected synchronized void cacheToDatabase(String httpUrl,
			IGcCacheInfo.IGradeLevel gradeLevel) {
		IGcCacheInfo cacheInfo = cacheMaps.get(httpUrl);
		if (cacheInfo == null) {
			cacheInfo = new IGcCacheInfo();
			cacheInfo.setCacheType(IGcCacheInfo.GcCacheType.TYPE_IMAGE);
			cacheInfo.setCacheUrl(getDiskCache(httpUrl));
			cacheInfo.setWebUrl(httpUrl);
			cacheInfo.setLastAccessTime(Calendar.getInstance()
					.getTimeInMillis());
			cacheInfo.setGradeLevel(gradeLevel);
		}
		cacheMaps.put(httpUrl, cacheInfo);

	}

	public synchronized void saveToDataBase(Context context) {
		if (!cacheMaps.isEmpty()) {
			cacheInfoDao.insert(cacheMaps);
			cacheMaps.clear();
		}
	}

	public interface ICacheCompletedListener {
		public void cacheComplete(boolean isSuccess, String httpUrl);
	}

}
