/*
 * One history entry: the cached image path, a base flag and the step parameters shown in the undo
 * panel, kept in a plain holder with no checks.
 */
package com.cylatix.mm.model.photo.queque;

import com.cylatix.mm.module.picture.PhotoNavigatorParam;

/**
 * 每一次操作就保存一个 excuteCacheInfo信息
 * 
 *
 */
public class QueueCacheInfo {

	private String cachePath; //一次保存的图片路径
	private boolean isBase = false;  //默认不是basePath
	/**
	 * Stays null for the DoubleQueue base entry and for SingleQueue entries, which never set it.
	 */
	private PhotoNavigatorParam  navigatorParam;
	
	public String getCachePath() {
		return cachePath;
	}
	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
	public boolean isBase() {
		return isBase;
	}
	public void setBase(boolean isBase) {
		this.isBase = isBase;
	}
	public PhotoNavigatorParam getNavigatorParam() {
		return navigatorParam;
	}
	public void setNavigatorParam(PhotoNavigatorParam navigatorParam) {
		this.navigatorParam = navigatorParam;
	}
	@Override
	public String toString() {
		return "QueueCacheInfo [cachePath=" + cachePath + ", isBase=" + isBase + ", navigatorParam=" + navigatorParam + "]";
	}
}
