package com.cylatix.mm.model.nativeCode;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

/**
 * 这个类中封装所有本地算法<br>
 * 
 */
public class NativeFilterUtils {
	
	//当前是否加载成功
	public static boolean isLoadLibrary = false;
	
	
	/**
	 * 首先加载库文件
	 */
	static {
		// Runs once, when the class is first used. Any native method called while the library is
		// not loaded throws UnsatisfiedLinkError, so callers check isLoadLibrary first.
		try {
			System.loadLibrary("CylatixMM"); // 加载动态库
			// Reached only when loadLibrary returned without throwing.
			isLoadLibrary = true;
		}catch(UnsatisfiedLinkError e) {
			//加载so库文件失败
			isLoadLibrary = false;
		}catch(Exception e) {
			//加载so库文件失败
			isLoadLibrary = false;
		}
	}

	/**
	 * 获取默认的特征点
	 */
	public static native int[] getFacePoints();
	
	/**
	 * 从assets中获取文件
	 */
	public static native void getAssetFile(AssetManager assetManager, String path);
	
	/**
	 * 获取人脸信息
	 * @return String
	 */
	public static native String getFaceInfo();
	
	/**
	 * 从本地获取像素
	 * @param bitmap
	 * @param cachePath
	 */
	public static native void getNativeBitmap(Bitmap bitmap, String cachePath);

	/**
	 * 需要传递本地特征点数组
	 * 
	 * @param bitmap 图片
	 * @param oldcacheName 用于更新老的文件
	 * @return 返回本次saveBitmap名字。
	 */
	public static native String initInfo(Bitmap bitmap, String oldcacheName, int[] pointsArray, boolean isBackUp);
	
	/**
	 * 一键美肤
	 * @param pixels
	 * @param width
	 * @param height
	 * @param progress
	 * @param pointsArray
	 */
	public static native void onkeyBeauty(int[] pixels,  int width,  int height,  int progress, int [] pointsArray );
	
	/**
	 * 算法 for磨皮	 
	 * @param pixels
	 * @param width
	 * @param height
	 * @param progress
	 * @param pointsArray
	 */
	public static native void dealMoPi(int pixels [],   int width,  int height,  int progress, int [] pointsArray);
	
	/**
	 * 算法 for美白	 
	 * @param pixels
	 * @param width
	 * @param height
	 * @param progress
	 * @param pointsArray
	 */
	public static native void dealMeiBai(int pixels [],   int width,  int height,  int progress, int [] pointsArray);
	
	/**
	 * 算法 for去痘去纸	 
	 * @param bitmap
	 * @param radiu  圆圈大小，屏幕中的尺寸。
	 * @param progress
	 * @param oldcacheName 更新老的文件
	 * @return 返回本次saveBitmap名字。
	 */
	public static native String dealQuDouQuZhi(Bitmap bitmap, int radiu, int imageWidth, int progress, String oldcacheName);
	
	/**
	 * 算法 for瘦脸	 
	 * @param bitmap
	 * @param progress
	 * @param oldcacheName 更新老的文件
	 * @param pointsArray 特征点
	 * @return 返回本次saveBitmap名字。
	 */
	public static native String dealFaceThin(Bitmap bitmap, int verticalStart, int verticalEnd, int horizontalStart, int horizontalEnd, int progress, String oldcacheName, int[] pointsArray, boolean isBackUp);
	
	/**
	 * 算法 for大眼	 
	 * @param bitmap
	 * @param progress
	 * @param oldcacheName 更新老的文件
	 * @param pointsArray 特征点
	 * @return 返回本次saveBitmap名字。
	 */
	public static native String bigEye(Bitmap bitmap, int imageWidth, int direction , int progress, String oldcacheName , int [ ] pointsArray , boolean isBackUp );
	
	/**
	 * 算法 for遮瑕
	 */
	public static native String zhimei(Bitmap bitmap, int [ ] pointsArray, int progress, String oldcacheName);
	
	/**
	 * 算法 for祛皱
	 */
	public static native String quzhou(Bitmap bitmap, int imageWidth, int [] pointsArray, int progress, String oldcacheName);
	
	/**
	 * 算法 for美肤
	 */
	public static native String meifu(Bitmap bitmap, int imageWidth, int imageheight, String oldcacheName);
	
	/**
	 * 算法 for开眼角
	 */
	public static native String kaiyanjiao(Bitmap bitmap, int pointsFlag, boolean left, int[] pointsArray, int progress, String oldcacheName);
	
	/**
	 * 算法 for双眼皮
	 */
	public static native String shuangyanpi(Bitmap bitmap, int imageWidth, int imageheight, int directionone, int eyeDistance, int directionthree, int degree, int[] pointsArray, int progress, String cacheName);
	
	
	
	/**
	 * 算法 for下巴精修
	 */
	public static native String xiaba(Bitmap bitmap, int faceDistance, int [] pointsArray, int eyeDistance, boolean isTrue, String cacheName);
	
	
	/**
	 *算法 for鱼尾纹
	 */
	public static native String yuweiwen(Bitmap bitmap, int imageWidth, int [] pointsArray, int progress, String cacheName);
	
	/**
	 * 算法 for亮眼
	 */
	public static native String liangyan(Bitmap bitmap,int horizontal ,int [] pointsArray ,int eyedistace ,int[] pixels ,boolean isTrue, String cacheName );
	
	
	/**
	 * 算法 for瘦脖
	 */
	public static native String shengbaobao(int eyeDistance , int widthstart ,int[] hed ,int progress ,int widthstart1,int[] midpoint,int widthstart2);
	
	/**
	 * 算法 for黑眼圈
	 */
	public static native String heiyanquan(Bitmap bitmap ,int imageWidth ,int [] midpoint, int eyeDistance, int progress, String cacheName );
	
	/**
	 * 算法 for喵女郎
	 * @return
	 */
	public static native String miaonvlang(int pixels []);
	
	/**
	 * 算法 for长鼻
	 */
	public static native String longbi(Bitmap bitmap, int horizontal, int imageWidth, int [] pointsArray, int progress, boolean isTrue, String cacheName);
	
	/**
	 * 算法 for塑脸
	 */
	public static native String sulian(Bitmap bitmap, int horizontal, int imageWidth, int [] pointsArray, int progress, boolean isTrue, String cacheName);
	
	
	/**
	 * 算法 for魔镜美容一键微整
	 * @return
	 */
	public static native String oneKeyWeiZheng(Bitmap bitmap, int [] pointsArray, int progress, boolean isUSe, String cacheName);
	
	
	/**
	 * 滤镜
	 * @return
	 */
	public static native String filterNvShen(Bitmap bitmap, String actName, String cacheName, String filterPath);
	/**
	 * The filters from here down to filterFuGu share filterNvShen's parameters: bitmap, actName,
	 * cacheName and filterPath. Each returns a String.
	 */
	public static native String filterQingChun(Bitmap bitmap, String actName, String cacheName, String filterPath);
	public static native String filterWenYi(Bitmap bitmap, String actName, String cacheName, String filterPath);
	public static native String filterRiXi(Bitmap bitmap, String actName, String cacheName, String filterPath);
	public static native String filterShiGuang(Bitmap bitmap, String actName, String cacheName, String filterPath);
	public static native String filterFenNen(Bitmap bitmap, String actName, String cacheName, String filterPath);
	public static native String filterNuanYi(Bitmap bitmap, String actName, String cacheName, String filterPath);
	public static native String filterFuGu(Bitmap bitmap, String actName, String cacheName, String filterPath);
	
	
	/**
	 * Unlike the filters above, these two take no filterPath argument.
	 */
	public static native String filterQingXin(Bitmap bitmap, String actName, String cacheName);
	public static native String filterRouFu(Bitmap bitmap, String actName, String cacheName);
	
	/**
	 * These URL getters take no arguments and get their strings from the native library.
	 */
	public static native String getInfoUrl();
	public static native String getApkVersionUrl();
	public static native String getSuggestionUrl();
	public static native String saveToShare(String obj);
	public static native void initCategory(String obj);
	/**
	 * Both undo queues call this to remove a single cache file when an entry is dropped or
	 * cleared.
	 */
	public static native void deleteCacheWithName(String oldCacheName);
	/**
	 * QueueCacheUtils.clearQueueCache passes the external storage root as allPathName.
	 */
	public static native void deleteAllCache(String allPathName);
}
