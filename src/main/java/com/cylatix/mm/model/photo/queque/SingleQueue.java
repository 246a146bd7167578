/*
 * Keeps a back-only stack of cached edit results over a base image, capped at
 * QueueCacheUtils.MAXCAPACITY, with no redo. The top entry is the image now shown, so popping
 * reads the entry beneath it and deletes the top's file. Entries dropped for capacity or by
 * clearQueue also have their files deleted.
 */
package com.cylatix.mm.model.photo.queque;

import android.content.Context;
import android.graphics.Bitmap;

import com.cylatix.mm.model.nativeCode.NativeFilterUtils;

import java.util.ArrayList;

/**
 * 单端对列实现进行一次pool操作<br>
 * 每一次pool都在该缓存中保存一次结果<br>
 * 数据结构：是个FILO（先进后出的线性表） <br>
 */
public class SingleQueue {

	//基准图片
	private QueueCacheInfo baseInfo = new QueueCacheInfo();
	//back方向的栈信息
	private ArrayList<QueueCacheInfo> backQueue = new ArrayList<>();
    
	
	/**
	 * 设置基准图片
	 * @param cachePath 基准图片路径
	 */
	public void addBaseToQueue(String cachePath){
		baseInfo.setBase(true);
		baseInfo.setCachePath(cachePath);
	}
	/**
	 * 添加操作缓存到队列队列中，用于“后退”
	 * @param cachePath 操作后的图片路径
	 */
	public void addToQueue(String cachePath){
		QueueCacheInfo queueCacheInfo = new QueueCacheInfo();
		queueCacheInfo.setCachePath(cachePath);
		backQueue.add(queueCacheInfo);
		// Over the cap, the oldest entry and its file are dropped, so at most MAXCAPACITY entries
		// remain.
		if(backQueue.size()>QueueCacheUtils.MAXCAPACITY){
			//删除第一张照片
			QueueCacheInfo firstInfo = backQueue.get(0);
			String tempCachePath = firstInfo.getCachePath();
			NativeFilterUtils.deleteCacheWithName(tempCachePath);
			backQueue.remove(0);
		}
	}
	
	/**
	 * 默认移除一次
	 * 如果是移除后，返回原始状态，那么就要清除掉缓存在后面的图片；
	 */
	public Bitmap poolFromQueue(Context context){
		int persition = backQueue.size()-1;
		int fallback = persition-1;
		Bitmap bitmap = null;
		// With one entry or none there is nothing beneath the top, so the whole stack is cleared
		// and the base is returned.
		if(persition<=0){
			//重新从开始的进行移除
			String cachePath = baseInfo.getCachePath();
			//已经是base图片啦，不能再后退
			clearQueue();
			bitmap = QueueCacheUtils.readCache(cachePath,context);
		}else{
			//移除队列中的
			QueueCacheInfo queueCacheInfo = backQueue.get(fallback);
			bitmap = QueueCacheUtils.readCache(queueCacheInfo.getCachePath(),context);
			//移除最后一个
			QueueCacheInfo lastCacheInfo = backQueue.get(persition); 
			backQueue.remove(lastCacheInfo);
			//删除添加的最后一张图片
			String lastCachePath = lastCacheInfo.getCachePath();
			NativeFilterUtils.deleteCacheWithName(lastCachePath);
		}
		return bitmap;
	}
	
	/**
	 * 判断还有指示可以pool
	 * @return
	 */
	public boolean hasNext(){
		return backQueue.size()>0;
	}
	
	/**
	 * 清空队列
	 */
	public void clearQueue(){
		for (int i = 0; i < backQueue.size(); i++) {
			QueueCacheInfo queueCacheInfo = backQueue.get(i);
			String cachePath = queueCacheInfo.getCachePath();
			NativeFilterUtils.deleteCacheWithName(cachePath);
		}
		backQueue.clear();
	}
	
	/**
	 * 获得最后一个缓存文件
	 * @return
	 */
	public String getLastCache(){
		String cachePath = "";
		int size = backQueue.size()-1;
		// An empty stack falls back to the base path.
		if(size<0){
			cachePath = baseInfo.getCachePath();
		}else{
			QueueCacheInfo queueCacheInfo = backQueue.get(size);
			cachePath = queueCacheInfo.getCachePath();
		}
		return cachePath;
	}
	
}
