/*
 * Static entry point to one shared DoubleQueue: most methods forward to it, and the class also
 * owns the cache directory on external storage, the history cap read by both queues, file naming,
 * saving and reading. readCache rebuilds an image from a cache file and also restores that image's
 * face points into PhotoFaceInfoUtils, so the shared points follow whichever history step is
 * shown.
 */
package com.cylatix.mm.model.photo.queque;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.model.photo.face.PhotoFaceInfoUtils;
import com.cylatix.mm.model.photo.face.PhotoFacePontsUtils;
import com.cylatix.mm.module.picture.PhotoNavigatorParam;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IFileUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 改类实现检测可操作队列的逻辑
 * 
 *
 */
public class QueueCacheUtils {

	public static String CachePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/miaomiao/cache/"; // 照片编辑中所有缓存的路径
	/**
	 * Public and mutable; DoubleQueue and SingleQueue both compare their list size against it when
	 * adding.
	 */
	public static int MAXCAPACITY = 10; //默认最大保存10次操作。
	public static DoubleQueue doubleQueue = new DoubleQueue();
	
	/**
	 * 向队列中添加一次操作
	 * @param fileName
	 */
	public static void addOperation(String fileName, PhotoNavigatorParam navigatorParam){
		doubleQueue.addToQueue(fileName, navigatorParam);
	}
	public static boolean isEmpty(){
		return doubleQueue.isEmpty();
	}
	
	/**
	 * 添加基准图片到缓存队列中
	 * @param fileName
	 * @param navigatorParam
	 */
	public static void addBaseOperation(String fileName,PhotoNavigatorParam navigatorParam){
		// Replaces the base and wipes all step entries and their files.
		doubleQueue.addBaseToQueue(fileName);
	}
	
	/**
	 * 添加操作
	 * @param bitmap
	 * @param navigatorParam
	 */
	public static void addOperation(Bitmap bitmap,PhotoNavigatorParam navigatorParam){
		doubleQueue.addToQueue(bitmap, navigatorParam);;
	}
	
	/**
	 * 默认移除一次
	 */
	public static Bitmap backFromQueue(Context context){
		return doubleQueue.backFromQueue(context);
	}
	
	/**
	 * 重新添加一次。
	 */
	public static Bitmap redoFromQueue(Context context){
		return doubleQueue.redoFromQueue(context);
	}
	
	/**
	 * 获得基本路径图片
	 * @param context
	 * @return
	 */
	public static Bitmap getBaseCacheBitmap(Context context){
		return doubleQueue.getBaseCacheBitmap(context);
	}
	
	/**
	 * 获得基本路径
	 * @return
	 */
	public static String getBaseCachePath(){
		return doubleQueue.getBaseCachePath();
	}
	
	/**
	 * 时候存在下一个备胎
	 * @return
	 */
	public static boolean hasNextBack(){
		return doubleQueue.hasNextBack();
	}
	
	/**
	 * 是否存在下一个重做
	 * @return
	 */
	public static boolean hasNextRedo(){
		return doubleQueue.hasNextRedo();
	}
	
	/**
	 * 获得最后一个保存的图片
	 * @param context
	 * @return
	 */
	public static Bitmap getLastCacheBitmap(Context context){
		return doubleQueue.getLastCacheBitmap(context);
	}
	
	/**
	 * 返回在撤销面板中显示Back的参数
	 * @return
	 */
	public static ArrayList<PhotoNavigatorParam> getVisibleBackSteps(){
		return doubleQueue.getVisibleBackSteps();
	}
	
	/**
	 * 返回在撤销面板中显示Redo的参数
	 * @return
	 */
	public static ArrayList<PhotoNavigatorParam> getVisibleRedoSteps(){
		return doubleQueue.getVisibleRedoSteps();
	}
	
	/**
	 * 获得最终操作得到的缓存图片；
	 * 
	 * @return
	 */
	public static String getLastCache() {
		return doubleQueue.getLastCachePath();
	}

	/**
	 * 以当前时间生成一个缓存文件路径。
	 * 
	 * @return
	 */
	public static String getRandomFilePath() {
		// Names the file after the current time in milliseconds under CachePath, ending in .cache.
		return CachePath + new Date().getTime()+".cache";
	}

	/**
	 * 删除所有缓存文件
	 */
	public static void clearQueueCache() {
		doubleQueue.clear();
		// The queue is emptied in memory first; the native call then gets the external storage
		// root rather than CachePath, and after it every stored face point set is dropped.
		NativeFilterUtils.deleteAllCache(Environment.getExternalStorageDirectory().toString());
		//清除所有的特征点
		PhotoFacePontsUtils.clearAllPoints();
	}
	
	/**
	 * 保存图片文件
	 * @param bitmap
	 * @param path
	 */
	public static void saveCache(Bitmap bitmap, String path) {
		IFileUtils.saveBitmap(bitmap, path);
	}

	/**
	 * 读取绑定到的图片路径；
	 * 
	 * @param cachePath
	 *            图片路径
	 * @param ctx
	 *            上下文
	 * @return 返回Bitmap
	 */
	public static Bitmap readCache(String cachePath,Context ctx) {
		//首先从本地去数据宽度，照片所占的宽度和高度
		int imageWidth = ICommonUtils.getValueOfSharedPreferences(ctx, "sp_image_width", 0);
		// Both sizes default to 0 when unset, and Bitmap.createBitmap throws
		// IllegalArgumentException for a zero width or height.
		int imageHeight = ICommonUtils.getValueOfSharedPreferences(ctx, "sp_image_height", 0);
		//同步资源数据
		Bitmap mBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
		//获取本地保存的特征点
		int [] facePoints = PhotoFacePontsUtils.getPoints(cachePath);
		PhotoFaceInfoUtils.setFacePoints(facePoints);
		// The blank bitmap is sized from the stored preferences before the native call fills it
		// from the cache file.
		NativeFilterUtils.getNativeBitmap(mBitmap, cachePath);
		return mBitmap;
	}

}
