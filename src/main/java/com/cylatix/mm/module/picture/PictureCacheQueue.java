/*
 * Undo/redo history of cached image paths: a base entry plus at most ten entries, with a cursor
 * marking the current one. A cursor of -1 means the base is current. Back and redo move the cursor
 * one step and return either the entry or a bitmap decoded by readCache, which also restores the
 * face points saved for that path. addToQueue drops entries past the cursor before appending,
 * while addToQueueWithoutReset keeps them.
 */
package com.cylatix.mm.module.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.model.photo.face.PhotoFaceInfoUtils;
import com.cylatix.mm.model.photo.face.PhotoFacePontsUtils;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.ILogUtils;

import java.util.ArrayList;

/******************************************
 * 1. 撤销队列
 ******************************************/
public class PictureCacheQueue {

	/**
	 * When an add pushes the size past 10, index 0 (the oldest) is removed.
	 */
	private static final int MAXCAPACITY = 10;

	private PictureCacheInfo baseInfo;

	/**** 当前游标 ****/
	private int cursorIndex = -1;
	/**
	 * Entries in time order; the cursor indexes into this list.
	 */
	private ArrayList<PictureCacheInfo> cacheInfos;

	public PictureCacheQueue() {
		cacheInfos = new ArrayList<PictureCacheInfo>();
	}

	/******************************************
	 * 1. 清空队列数据
	 ******************************************/
	public void clearQueue() {
		// Unlike resetQueue, this deletes no cache files and also drops the base, so
		// getLastCacheInfo returns null until a base is set again.
		baseInfo = null;

		cacheInfos.clear();
		cursorIndex = -1;
	}

	public boolean isQueueEmpty() {
		return cacheInfos.isEmpty();
	}

	public void addBaseToQueue(String cachePath) {
		// A new base deletes every entry's cache file and rewinds the cursor to the base.
		baseInfo = new PictureCacheInfo();
		baseInfo.setCachePath(cachePath);
		resetQueue();
	}

	/******************************************
	 * 1. 说明：基本缓存改变时，之前缓存的数据仍然有效
	 ******************************************/
	public void changeBaseCache(String cachePath) {
		// Entries and cursor are left as they are; only the base path changes.
		baseInfo = new PictureCacheInfo();
		baseInfo.setCachePath(cachePath);
	}

	/******************************************
	 * 1. 定义：当之前缓存数据改变的时候，其它缓存数据要清空
	 * 2. 含义：重置缓存数据(即清空cacheInfos)
	 ******************************************/
	public void resetQueue() {
		// 每一次addBaseToQueue都是新数据了，所以要删除之前缓存的数据
		for (int i = 0; i < cacheInfos.size(); i++) {
			NativeFilterUtils.deleteCacheWithName(cacheInfos.get(i).getCachePath());
		}
		cacheInfos.clear();
		cursorIndex = -1;
	}

	public void clearRedoCaches() {
		// Entries are removed from the list only; their cache files are not deleted.
		removeInfosFromCursor();

		ILogUtils.logError("clearRedoCaches", "cursorIndex=" + cursorIndex + "  cacheInfos.size()=" + cacheInfos.size());
	}

	/******************************************
	 * 1. 功能：清除cursorIndex之后的数据
	 * 
	 * 2. 说明：如果cursorIndex<0 则清空全部数据
	 ******************************************/
	private synchronized void removeInfosFromCursor() {
		// For example, with 5 entries and cursor 2, indices 3 and 4 are removed, leaving 3. With
		// cursor -1 the base is current, so every entry is a redo entry.
		if (cursorIndex >= 0) {
			ArrayList<PictureCacheInfo> cacheInfosTemp = new ArrayList<PictureCacheInfo>();

			for (int i = cursorIndex + 1; i < cacheInfos.size(); i++) {
				cacheInfosTemp.add(cacheInfos.get(i));
			}
			cacheInfos.removeAll(cacheInfosTemp);
		} else {
			cacheInfos.clear();
		}
	}

	/**
	 * Example: with 10 entries and cursor 9, adding gives 11, the oldest is dropped, and the
	 * cursor becomes 9, the new entry.
	 */
	public void addToQueue(String filePath, int progress1, int progress2, PictureCacheInfo.CacheInfoType cacheInfoType) {
		PictureCacheInfo cacheInfo = new PictureCacheInfo();
		cacheInfo.setCacheProgress1(progress1);
		cacheInfo.setCacheProgress2(progress2);
		cacheInfo.setCachePath(filePath);
		cacheInfo.setCacheInfoType((cacheInfoType == null ? PictureCacheInfo.CacheInfoType.cacheType_none : cacheInfoType));

		removeInfosFromCursor(); // 清除cursorIndex之后的数据 :)
		cacheInfos.add(cacheInfo);
		if (cacheInfos.size() > MAXCAPACITY) {
			cacheInfos.remove(0);
		}
		cursorIndex = cacheInfos.size() - 1; // cursorIndex去等于size()-1 :)
	}

	/******************************************
	 * 1. 定义：不清空cursorIndex之后的数据
	 ******************************************/
	public void addToQueueWithoutReset(String filePath, int progress1, int progress2, PictureCacheInfo.CacheInfoType cacheInfoType) {
		PictureCacheInfo cacheInfo = new PictureCacheInfo();
		cacheInfo.setCacheProgress1(progress1);
		cacheInfo.setCacheProgress2(progress2);
		cacheInfo.setCachePath(filePath);
		cacheInfo.setCacheInfoType((cacheInfoType == null ? PictureCacheInfo.CacheInfoType.cacheType_none : cacheInfoType));

		cacheInfos.add(cacheInfo);
		if (cacheInfos.size() > MAXCAPACITY) {
			cacheInfos.remove(0);
			// cursorIndex remove一项 --
			if (cursorIndex >= 0) {
				cursorIndex--;
			}
		}
	}

	/******************************************
	 * 1. 功能：当退到第一个之前的时候，返回基础缓存的图片
	 ******************************************/
	public Bitmap backBitmapFromQueue(Context context) {
		Bitmap mBitmap;
		String filePath;

		cursorIndex--;
		if (cursorIndex < 0) {
			filePath = baseInfo.getCachePath();
			mBitmap = readCache(filePath, context);
		} else {
			PictureCacheInfo cacheInfo = cacheInfos.get(cursorIndex);
			filePath = cacheInfo.getCachePath();

			mBitmap = readCache(filePath, context);
		}

		return mBitmap;
	}

	/**
	 * The size comes from stored preferences (default 0). Face points are set globally from the
	 * points saved for this path, so undo restores face data along with the pixels.
	 */
	public static Bitmap readCache(String cachePath, Context context) {
		int width = ICommonUtils.getValueOfSharedPreferences(context, "sp_image_width", 0);
		int height = ICommonUtils.getValueOfSharedPreferences(context, "sp_image_height", 0);
		Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		PhotoFaceInfoUtils.setFacePoints(PhotoFacePontsUtils.getPoints(cachePath));
		NativeFilterUtils.getNativeBitmap(mBitmap, cachePath);
		return mBitmap;
	}

	/**
	 * 1. 功能：当退到第一个之前的时候，返回基础缓存信息
	 */
	public PictureCacheInfo backCacheInfoFromQueue(Context context) {
		PictureCacheInfo cacheInfo = null;

		cursorIndex--;
		if (cursorIndex < 0) {
			cacheInfo = baseInfo;
		} else {
			cacheInfo = cacheInfos.get(cursorIndex);
		}

		return cacheInfo;
	}

	/**
	 * Moves the cursor forward first and then reads, so the caller should check hasNextRedo.
	 */
	public Bitmap redoBitmapFromQueue(Context context) {
		Bitmap mBitmap;
		String filePath;

		cursorIndex++;
		PictureCacheInfo cacheInfo = cacheInfos.get(cursorIndex);
		filePath = cacheInfo.getCachePath();
		mBitmap = readCache(filePath, context);

		return mBitmap;
	}

	public PictureCacheInfo redoCacheInfoFromQueue(Context context) {
		PictureCacheInfo cacheInfo = null;

		cursorIndex++;
		cacheInfo = cacheInfos.get(cursorIndex);

		return cacheInfo;
	}

	public boolean hasNextBack() {
		// True at cursor 0 too, because going back from there reaches the base.
		return (cursorIndex >= 0);
	}

	public boolean hasNextRedo() {
		ILogUtils.logError("hasNextRedo", "cursorIndex=" + cursorIndex + "  cacheInfos.size()=" + cacheInfos.size());
		// For example, with 3 entries, cursor 1 gives true and cursor 2 gives false.
		return cursorIndex < cacheInfos.size() - 1;
	}

	public Bitmap getLastCacheBitmap(Context context) {
		return readCache(getLastCacheInfo(context).getCachePath(), context);
	}

	/**
	 * Returns the entry at the cursor, not the end of the list, and doesn't move the cursor.
	 */
	public PictureCacheInfo getLastCacheInfo(Context context) {
		PictureCacheInfo cacheInfo;
		if (cursorIndex < 0) {
			cacheInfo = baseInfo;
		} else {
			cacheInfo = cacheInfos.get(cursorIndex);
		}
		return cacheInfo;
	}

	public String getLastCachePath(Context context) {
		PictureCacheInfo cacheInfo = getLastCacheInfo(context);
		return cacheInfo.getCachePath();
	}

	/******************************************
	 * 1. 功能：返回底图原始缓存地址
	 ******************************************/
	public String getBaseCachePath() {
		return baseInfo.getCachePath();
	}

	public PictureCacheInfo getBaseCache() {
		return baseInfo;
	}

	/******************************************
	 * 1. 功能：清空队列缓存
	 ******************************************/
	public static void clearQueueCache() {
		NativeFilterUtils.deleteAllCache(Environment.getExternalStorageDirectory().toString());

		// 清空脸
		PhotoFacePontsUtils.clearAllPoints();
	}

}
