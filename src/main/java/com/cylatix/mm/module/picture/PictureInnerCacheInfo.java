/*
 * Holds two cache records for a picture, a base one and the latest fresh one, plus a flag saying
 * which of the two is current. The String setters build new PictureCacheInfo objects: the base
 * record always gets both progress values set to 0, and switchBaseStatus flips the flag between
 * the two.
 */
package com.cylatix.mm.module.picture;

public class PictureInnerCacheInfo {
	
	//当前是否是绝对路径
	private boolean isBaseNow=true;
	/**
	 * 绝对图像信息
	 */
	private PictureCacheInfo baseCacheInfo;
	
	/**
	 * 最新的相对图像信息
	 */
	private PictureCacheInfo freshCacheInfo;

	public PictureCacheInfo getBaseCacheInfo() {
		return baseCacheInfo;
	}

	public void setBaseCacheInfo(PictureCacheInfo baseCacheInfo) {
		this.baseCacheInfo = baseCacheInfo;
	}

	public PictureCacheInfo getFreshCacheInfo() {
		return freshCacheInfo;
	}

	public void setFreshCacheInfo(PictureCacheInfo freshCacheInfo) {
		this.freshCacheInfo = freshCacheInfo;
	}

	public boolean isBaseNow() {
		return isBaseNow;
	}

	public void setBaseNow(boolean isBaseNow) {
		this.isBaseNow = isBaseNow;
	}
	
	public void switchBaseStatus(){
		isBaseNow = !isBaseNow;
	}
	
	public void setBaseCacheInfo(String basePath){
		baseCacheInfo = new PictureCacheInfo();
		baseCacheInfo.setCachePath(basePath);
		baseCacheInfo.setCacheProgress1(0);
		baseCacheInfo.setCacheProgress2(0);
	}
	
	public void setFreshCacheInfo(String freshPath,int progress1,int progress2){
		// A newly built fresh record becomes current, unlike the setter that takes a
		// PictureCacheInfo, which leaves the flag alone.
		isBaseNow = false;
		freshCacheInfo = new PictureCacheInfo();
		freshCacheInfo.setCachePath(freshPath);
		freshCacheInfo.setCacheProgress1(progress1);
		freshCacheInfo.setCacheProgress2(progress2);
	}
}
