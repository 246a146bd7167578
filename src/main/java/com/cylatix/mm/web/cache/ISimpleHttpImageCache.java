/*
 * Downloads images on one background thread, saves them as PNG or JPEG under their disk paths, and
 * reports each result to an ICacheCompletedListener on the thread that built the cache. The worker
 * posts a Bundle holding isSuccess and url to ISimpleHttpHandler, which calls and then removes the
 * listener stored for that URL. There is no retry limit.
 */
package com.cylatix.mm.web.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.web.gc.IGcCacheInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ISimpleHttpImageCache extends IBaseCache {
	private Context context;
	private ISimpleHttpHandler httpHandler;
	private ExecutorService executorService;
	private ConcurrentHashMap<String, ICacheCompletedListener> concurrentHashMap = new ConcurrentHashMap<String, IBaseCache.ICacheCompletedListener>();

	public ISimpleHttpImageCache(Context context) {
		super(context);
		this.context = context;
		executorService = Executors.newSingleThreadExecutor();
		// Handler() binds to the current thread's Looper, so the cache must be constructed on a
		// thread that has one, and listeners run on that thread.
		httpHandler = new ISimpleHttpHandler();
	}

	public void cache(final String httpUrl,
			final ICacheCompletedListener completedListener,
			final IGcCacheInfo.IGradeLevel gradeLevel) {
		// While a URL waits for its result, further calls for it are ignored and their listeners
		// are never called.
		if (!concurrentHashMap.containsKey(httpUrl)) {
			concurrentHashMap.put(httpUrl, completedListener);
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

					} finally {
						// Running in finally means a result message is sent even when the download
						// throws, so the listener entry is released.
						if (isSuccess) {
							cacheToDatabase(httpUrl, gradeLevel);
						}
						Message message = httpHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isSuccess", isSuccess);
						bundle.putString("url", httpUrl);
						message.obj = bundle;
						message.sendToTarget();
					}
				}
			});
		}
	}

	public void shutdown() {
		super.saveToDataBase(context);
		if (executorService != null && !executorService.isShutdown()) {
			// Queued downloads still run and deliver their results.
			executorService.shutdown();
			ILogUtils.logError("ISimpleHttpImageCache", "关闭线程池");
		}
	}

	private class ISimpleHttpHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = (Bundle) msg.obj;
			boolean isSuccess = bundle.getBoolean("isSuccess");
			String httpUrl = bundle.getString("url");
			synchronized (concurrentHashMap) {
				ICacheCompletedListener completedListener = concurrentHashMap
						.get(httpUrl);
				if (completedListener != null) {
					completedListener.cacheComplete(isSuccess, httpUrl);
				}
				concurrentHashMap.remove(httpUrl);
			}
		}

	}
}
