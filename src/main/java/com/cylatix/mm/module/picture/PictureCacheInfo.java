/*
 * One history entry: a cache path, two progress values and a type. Unset fields stay null, 0 and
 * cacheType_none.
 */
package com.cylatix.mm.module.picture;

/******************************************
 * 1. 保存临时缓存信息
 ******************************************/
public class PictureCacheInfo {

	public enum CacheInfoType {
		cacheType_none, cacheType_normal,
	}

	private CacheInfoType cacheInfoType = CacheInfoType.cacheType_none;

	private String cachePath;
	/**
	 * These are the two seek-bar values at the moment the entry was made; undo and redo read them
	 * back into the bars.
	 */
	private int cacheProgress1;
	private int cacheProgress2;

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public int getCacheProgress1() {
		return cacheProgress1;
	}

	public void setCacheProgress1(int cacheProgress1) {
		this.cacheProgress1 = cacheProgress1;
	}

	public int getCacheProgress2() {
		return cacheProgress2;
	}

	public void setCacheProgress2(int cacheProgress2) {
		this.cacheProgress2 = cacheProgress2;
	}

	public CacheInfoType getCacheInfoType() {
		return cacheInfoType;
	}

	public void setCacheInfoType(CacheInfoType cacheInfoType) {
		this.cacheInfoType = cacheInfoType;
	}

}
