/*
 * Downloads images one at a time, saves each as PNG or JPEG under its disk path, and reports
 * through the caller's Message. cache queues a FutureTask per URL in hashMap_task, and
 * startCaching submits one when nothing is running. After reporting, each task removes itself and
 * calls moveToNext, which submits the next task or clears isCacheRunning. hashMap_error counts
 * thrown failures per URL to cap retries.
 */
package com.cylatix.mm.web.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.INetUtils;
import com.cylatix.mm.web.gc.IGcCacheInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class IHttpPriorityImageCache extends IBaseCache {

	public ExecutorService executorService;
	private ExecutorCompletionService<String> completionService;
	private int maxErrorTime = 3;
	/**
	 * Both constructor branches give a single worker, since this stays 1.
	 */
	private int maxThreadNumber = 1;

	private Context mContext;
	private ConcurrentSkipListMap<String, Message> linkedHashMap = new ConcurrentSkipListMap<String, Message>();

	private ConcurrentHashMap<String, Integer> hashMap_error = new ConcurrentHashMap<String, Integer>();

	private ConcurrentSkipListMap<String, FutureTask<String>> hashMap_task = new ConcurrentSkipListMap<String, FutureTask<String>>();

	/**
	 * Stays true from the first submit until moveToNext finds no task left. startCaching and
	 * moveToNext are synchronized, so a new task is either picked up by moveToNext or submitted by
	 * startCaching, never both.
	 */
	boolean isCacheRunning = false;

	/**
	 * 默认缓存线程数量为1
	 * 
	 * @param context
	 */
	public IHttpPriorityImageCache(Context context) {
		super(context);
		mContext = context;
		boolean isWifi = INetUtils.checkWifi(mContext);
		if (isWifi) {
			executorService = Executors.newFixedThreadPool(maxThreadNumber);
		} else {
			executorService = Executors.newSingleThreadExecutor();
		}
		completionService = new ExecutorCompletionService<String>(
				executorService);
	}

	public void cache(final String httpUrl, final Message message,
			final IGcCacheInfo.IGradeLevel gradeLevel) {
		// 如果重试次数未超过最大时才会开启下载任务
		if (!linkedHashMap.containsKey(httpUrl)
				&& (!hashMap_error.containsKey(httpUrl) || hashMap_error
						.get(httpUrl) <= maxErrorTime)) {
			linkedHashMap.put(httpUrl, message);

			FutureTask<String> futureTask = new FutureTask<String>(
					new Runnable() {
						boolean isSucess = false;

						@Override
						public void run() {
							try {
								ILogUtils.logError("开始下载", httpUrl);
								Bitmap bitmapItem = IHttpImageUtils
										.httpDownload(httpUrl);
								ILogUtils.logError("下载完成", httpUrl);
								if (bitmapItem != null) {
									boolean isPNG = httpUrl.endsWith(".png");
									if (isPNG) {
										isSucess = IImageUtils.save(bitmapItem,
												getDiskCache(httpUrl),
												Bitmap.CompressFormat.PNG);
									} else {
										isSucess = IImageUtils.save(bitmapItem,
												getDiskCache(httpUrl),
												Bitmap.CompressFormat.JPEG);
									}
								}
								ILogUtils.logError("准备发送完毕通知", httpUrl);
							} catch (Exception e) {
								e.printStackTrace();
								if (hashMap_error.containsKey(httpUrl)) {
									int currentRrrorTime = hashMap_error
											.get(httpUrl);
									hashMap_error.put(httpUrl,
											currentRrrorTime + 1);
								} else {
									hashMap_error.put(httpUrl, 1);
								}
							}

							if (isSucess) {
								cacheToDatabase(httpUrl, gradeLevel);
							}

							// The Message registered for this URL is read back from linkedHashMap.
							// The entries are removed only after sending, so repeat requests stay
							// blocked until the notice is out.
							Message message = linkedHashMap.get(httpUrl);
							Bundle bundle = message.getData();
							bundle.putBoolean("isSuccess", isSucess);
							message.setData(bundle);
							message.sendToTarget();

							ILogUtils.logError("发送下载完毕通知", httpUrl);

							hashMap_task.remove(httpUrl);
							linkedHashMap.remove(httpUrl);
							// Runs inside the worker before its outer future completes, so the
							// poll in moveToNext drains only earlier futures.
							moveToNext();
						}

					}, httpUrl);
			hashMap_task.put(httpUrl, futureTask);
			startCaching();
		}
	}

	private synchronized void startCaching() {
		if (!isCacheRunning) {
			isCacheRunning = true;
			queueToCache();
		}
	}

	/**
	 * Requires hashMap_task to be non-empty; cache puts a task just before startCaching runs.
	 */
	private void queueToCache() {
		completionService.submit(hashMap_task.lastEntry().getValue(),
				hashMap_task.lastKey());
	}

	private synchronized void moveToNext() {
		try {
			// Drains finished futures so the completion queue does not grow, since their results
			// are never read.
			while (completionService.poll() != null) {
			}
			// lastEntry is the greatest URL in string order, not the most recently added one.
			if (!hashMap_task.isEmpty())
				// 始终从列表尾部取出下载任务
				completionService.submit(hashMap_task.lastEntry().getValue(),
						hashMap_task.lastKey());
			else {
				isCacheRunning = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shutdownNow() {
		super.saveToDataBase(mContext);
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdownNow();
			linkedHashMap.clear();
			hashMap_error.clear();
			hashMap_task.clear();
		}
	}

	/**
	 * Unlike IHttpImageCache, both shutdown methods here also clear error counts and queued tasks.
	 */
	public void shutdown() {
		super.saveToDataBase(mContext);
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdown();
			linkedHashMap.clear();
			hashMap_error.clear();
			hashMap_task.clear();
		}
	}

}
