/*
 * Downloads images on a thread pool and saves each to its disk path, as PNG when the URL ends in
 * .png and as JPEG otherwise. Successful saves are recorded through cacheToDatabase, and the
 * outcome goes back through the caller's Message. concurrentHashMap holds URLs being fetched so
 * duplicate requests are dropped, and hashMap_error counts thrown failures per URL to stop
 * retries. Both shutdown methods flush pending records before stopping the pool.
 */
package com.cylatix.mm.web.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.INetUtils;
import com.cylatix.mm.web.gc.IGcCacheInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IHttpImageCache extends IBaseCache {
	public ExecutorService executorService;
	private int maxErrorTime = 3;

	private Context mContext;
	private ConcurrentHashMap<String, Message> concurrentHashMap = new ConcurrentHashMap<String, Message>();

	private ConcurrentHashMap<String, Integer> hashMap_error = new ConcurrentHashMap<String, Integer>();

	/**
	 * WiFi下缓存线程数量为2，否则为1
	 * 
	 * @param context
	 */
	public IHttpImageCache(Context context) {
		super(context);
		mContext = context;
		// WiFi is checked once here, so the pool size does not follow later network changes.
		boolean isWifi = INetUtils.checkWifi(mContext);
		if (isWifi) {
			executorService = Executors.newFixedThreadPool(2);
		} else {
			executorService = Executors.newSingleThreadExecutor();
		}
	}

	/**
	 * 构造函数，定义线程池大小和失败重试次数
	 * 
	 * @param cacheNumber
	 *            线程池大小
	 * @param maxErrorTime
	 *            最大失败重试次数
	 */
	public IHttpImageCache(Context context, int cacheNumber, int maxErrorTime) {
		super(context);
		mContext = context;
		this.maxErrorTime = maxErrorTime;
		executorService = Executors.newFixedThreadPool(cacheNumber);
	}

	public void cache(final String httpUrl, final Message message,
			final IGcCacheInfo.IGradeLevel gradeLevel) {
		// 如果重试次数未超过最大时才会开启下载任务
		if (!concurrentHashMap.containsKey(httpUrl)
				&& (!hashMap_error.containsKey(httpUrl) || hashMap_error
						.get(httpUrl) <= maxErrorTime)) {
			// The guard admits a URL while its error count is at most maxErrorTime, so with the
			// default 3 a URL gets up to four attempts that throw. A null bitmap or a failed save
			// does not add to the count.
			concurrentHashMap.put(httpUrl, message);
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					boolean isSuccess = false;
					try {

						Bitmap bitmapItem = IHttpImageUtils
								.httpDownload(httpUrl);
						if (bitmapItem != null) {

							boolean isPNG = httpUrl.endsWith(".png");
							if (isPNG) {
								isSuccess = IImageUtils.save(bitmapItem,
										getDiskCache(httpUrl),
										Bitmap.CompressFormat.PNG);
							} else {
								isSuccess = IImageUtils.save(bitmapItem,
										getDiskCache(httpUrl),
										Bitmap.CompressFormat.JPEG);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						if (hashMap_error.containsKey(httpUrl)) {
							int currentRrrorTime = hashMap_error.get(httpUrl);
							hashMap_error.put(httpUrl, currentRrrorTime + 1);
						} else {
							hashMap_error.put(httpUrl, 1);
						}
					} finally {
						// The URL is freed before the message is sent, so a new request for it can
						// start as soon as this download ends.
						concurrentHashMap.remove(httpUrl);
					}

					if (isSuccess) {
						cacheToDatabase(httpUrl, gradeLevel);
					}

					// The caller's Message must have a target Handler. isSuccess is added to
					// whatever data it already carries.
					Bundle bundle = message.getData();
					bundle.putBoolean("isSuccess", isSuccess);
					message.setData(bundle);
					message.sendToTarget();

				}
			}, httpUrl);
		}
	}

	/**
	 * Interrupts running downloads; the error counts are kept.
	 */
	public void shutdownNow() {
		super.saveToDataBase(mContext);
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdownNow();
			concurrentHashMap.clear();
		}
	}

	public void shutdown() {
		super.saveToDataBase(mContext);
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdown();
			concurrentHashMap.clear();
		}
	}

}
