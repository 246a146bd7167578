/*
 * Keeps undo and redo history for photo edits: a base image path, a list of step entries, and
 * cursorIndex pointing at the step now shown, where -1 means the base. Adding a step drops any
 * redo entries past the cursor. Back and redo move the cursor and read the cached image through
 * QueueCacheUtils.readCache, and step files removed from the list are deleted through native code.
 * The moves do no bounds check, so callers check hasNextBack or hasNextRedo first.
 */
package com.cylatix.mm.model.photo.queque;

import android.content.Context;
import android.graphics.Bitmap;

import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.module.picture.PhotoNavigatorParam;

import java.util.ArrayList;

/**
 * 实现一个回退前进的双端对列。<br>
 * FIFO 队列
 */
public class DoubleQueue {

	//基准图片
	private QueueCacheInfo baseInfo = new QueueCacheInfo();
	//Array中存放后退的缓存序列
	private ArrayList<QueueCacheInfo> cacheInfos = new ArrayList<QueueCacheInfo>();
	//指向当前所在的地点
	private int cursorIndex = -1;
	
	/**
	 * 清空队列
	 */
	public void clear(){
		// Drops the references only; unlike reset, it deletes no cache files.
		baseInfo = new QueueCacheInfo();
		cacheInfos = new ArrayList<QueueCacheInfo>();
		cursorIndex = -1;
	}
	
	/**
	 * 检测队列是否为空
	 * @return
	 */
	public boolean isEmpty(){
		return cacheInfos.isEmpty();
	}
	
	/**
	 * 添加基准图片
	 * @param cachePath
	 */
	public void addBaseToQueue(String cachePath){
		// A new base discards all step entries and their files through reset, returning the cursor
		// to -1.
		baseInfo.setCachePath(cachePath);
		baseInfo.setBase(false);
		//重新reset
		reset();
	}
	
	/**
	 * 重置成empty状态
	 */
	private void reset(){
		//删除所有文件
		for (int i = 0; i < cacheInfos.size(); i++) {
			String path = cacheInfos.get(i).getCachePath();
			NativeFilterUtils.deleteCacheWithName(path);
		}
		cacheInfos.clear();
		cursorIndex = -1;
	}
	
	/**
	 * 添加缓存，默认向后备队列中添加
	 * @param bitmap
	 * @param navigatorParam
	 */
	public void addToQueue(Bitmap bitmap,PhotoNavigatorParam navigatorParam){
		String tempCachePath = QueueCacheUtils.getRandomFilePath();
		QueueCacheUtils.saveCache(bitmap, tempCachePath);
		addToQueue(tempCachePath, navigatorParam);
	}
	
	
	/**
	 * 添加操作缓存到队列队列中，用于“前进”“后退”
	 * @param cachePath 操作后的图片路径
	 * @param navigatorParam 图片操作的参数信息【可见参数】
	 */
	public void addToQueue(String cachePath,PhotoNavigatorParam navigatorParam){
		QueueCacheInfo queueCacheInfo = new QueueCacheInfo();
		queueCacheInfo.setCachePath(cachePath); //设置图片地址
		queueCacheInfo.setNavigatorParam(navigatorParam); //可见参数
		queueCacheInfo.setBase(false);
		//从后往前移除游标之后的重做记录
		for (int i = cacheInfos.size()-1; i >= cursorIndex+1; i--) {
			if(i>=0){
				QueueCacheInfo info = cacheInfos.get(i);
				cacheInfos.remove(info);
				NativeFilterUtils.deleteCacheWithName(info.getCachePath());
			}
		}
		cacheInfos.add(queueCacheInfo);
		//默认保存10次提交
		if(cacheInfos.size()>QueueCacheUtils.MAXCAPACITY){
			NativeFilterUtils.deleteCacheWithName(cacheInfos.remove(0).getCachePath());
		}
		//将游标重置在最后面
		cursorIndex = cacheInfos.size()-1;
	}

	/**
	 * 默认移除一次
	 */
	public Bitmap backFromQueue(Context context){
		// The cursor moves first, so the returned image is the step before the one shown, or the
		// base once the cursor drops below 0.
		cursorIndex--;
		String cachePath = "";
		if(cursorIndex < 0){
			//重新从开始的进行移除
			cachePath = baseInfo.getCachePath();
		}else{
			//移除队列中的
			QueueCacheInfo queueCacheInfo = cacheInfos.get(cursorIndex);
			cachePath = queueCacheInfo.getCachePath();
		}
		return QueueCacheUtils.readCache(cachePath,context);
	}
	
	/**
	 * 重新添加一次。
	 */
	public Bitmap redoFromQueue(Context context){
		cursorIndex++;
		// Throws IndexOutOfBoundsException when no redo entry exists, so hasNextRedo must be true
		// first.
		QueueCacheInfo queueCacheInfo = cacheInfos.get(cursorIndex);
		String cachePath = queueCacheInfo.getCachePath();
		return QueueCacheUtils.readCache(cachePath,context);
	}
	
	/**
	 * 时候存在下一个备胎
	 * @return
	 */
	public boolean hasNextBack(){
		return cursorIndex>=0;
	}
	
	/**
	 * 是否存在下一个重做
	 * @return
	 */
	public boolean hasNextRedo(){
		return cursorIndex<cacheInfos.size()-1;
	}
	
	/**
	 * 获得最终保存的图片
	 * @return
	 */
	public Bitmap getLastCacheBitmap(Context context){
		return QueueCacheUtils.readCache(getLastCachePath(),context);
	}
	
	/**
	 * 获得最终保存的图片地址
	 * @return
	 */
	public String getLastCachePath(){
		String tempCache = "";
		if(cursorIndex<0){
			tempCache = baseInfo.getCachePath();
		}else{
			QueueCacheInfo queueCacheInfo = cacheInfos.get(cursorIndex);
			tempCache = queueCacheInfo.getCachePath();
		}
		return tempCache;
	}
	/**
	 * 获得基准图片的地址
	 */
	public String getBaseCachePath(){
		return baseInfo.getCachePath();
	}
	
	/**
	 * 获得基准图片的Bitmap
	 * @param context
	 * @return
	 */
	public Bitmap getBaseCacheBitmap(Context context){
		return QueueCacheUtils.readCache(getBaseCachePath(),context);
	}
	
	/**
	 * 返回用于显示的back参数
	 * @return
	 */
	public ArrayList<PhotoNavigatorParam> getVisibleBackSteps(){
		ArrayList<PhotoNavigatorParam> backParam = new ArrayList<PhotoNavigatorParam>();
		// Example: four entries with cursor 1 give back steps 0 and 1, and redo steps 2 and 3.
		for (int i = 0; i <= cursorIndex; i++) {
			QueueCacheInfo queueCacheInfo = cacheInfos.get(i);
			backParam.add(queueCacheInfo.getNavigatorParam());
		}
		return backParam;
	}
	
	/**
	 * redo可见的参数
	 * @return
	 */
	public ArrayList<PhotoNavigatorParam> getVisibleRedoSteps(){
		ArrayList<PhotoNavigatorParam> redoParam = new ArrayList<PhotoNavigatorParam>();
		for (int i = cursorIndex+1; i < cacheInfos.size(); i++) {
			QueueCacheInfo queueCacheInfo = cacheInfos.get(i);
			redoParam.add(queueCacheInfo.getNavigatorParam());
		}
		return redoParam;
	}
	
}
