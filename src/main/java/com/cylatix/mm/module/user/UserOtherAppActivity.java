/*
 * Shows a list of recommended apps fetched from the server, and a tap sends the user to the app
 * market page for the chosen package. Loading starts from a delayed message shortly after the
 * views are built and again on each pull-down refresh. Both paths run IOtherAppAsyncTask, whose
 * result replaces otherAppInfos on the main thread and redraws the list. Row icons come from the
 * memory cache, then the disk cache file, or else an HTTP download that is handed a message for
 * ICustomHandler, which redraws the list. onDestroy shuts down the image cache and cancels a
 * running load.
 */
package com.cylatix.mm.module.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserOtherAppInfo;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.utils.IAppMarketUtils;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.cache.IBaseCache;
import com.cylatix.mm.web.cache.IHttpImageCache;
import com.cylatix.mm.web.cache.IMemoryCache;
import com.cylatix.mm.web.gc.IGcCacheInfo;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.user.IUserParserOtherApp;
import com.cylatix.mm.module.common.IWebConst;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 百宝箱页面
 */
public class UserOtherAppActivity extends CommonItemActivity {

	/**
	 * Handles icon downloads for rows; shutdownNow is called on it in onDestroy.
	 */
	private IHttpImageCache httpImageCache;
	private IOtherAppAdapter otherAppAdapter;
	private ICustomHandler customHandler;
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * Backing list for the adapter and the item click listener; it is only replaced in
	 * onPostExecute on the main thread, so getCount and getView read it from a single thread.
	 */
	private ArrayList<IUserOtherAppInfo> otherAppInfos = new ArrayList<IUserOtherAppInfo>();

	/**
	 * Most recent load task, kept so onDestroy can cancel it if it is still running.
	 */
	private IOtherAppAsyncTask appAsyncTask;
	/**
	 * True from onPreExecute until onPostExecute; the pull-to-refresh listener checks it so a
	 * second pull during a load starts no new task.
	 */
	private boolean isLoadingData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other);
		MobclickAgent.onEvent(this, "i_app_baibaoxiang");

		httpImageCache = new IHttpImageCache(this);
		customHandler = new ICustomHandler();
		initViews();
	}

	void initViews() {
		super.initTopLayout("我", "百宝箱", "");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.user_other_listview);
		otherAppAdapter = new IOtherAppAdapter();
		// The transparent selector and zero divider height leave row appearance to the item
		// layout; only pulling from the top refreshes, and the list stays scrollable while
		// refreshing.
		mPullRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullRefreshListView.setShowViewWhileRefreshing(true);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.getRefreshableView().setDividerHeight(0);

		// 刷新
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Timestamp of this pull, with date and time in abbreviated form, shown as the
				// header's last-updated text.
				String label = DateUtils.formatDateTime(getBaseContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				if (!isLoadingData) // 避免重复刷新
				{
					appAsyncTask = new IOtherAppAsyncTask();
					appAsyncTask.execute();
				}
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(otherAppAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header that PullToRefreshListView adds to its ListView takes position 0, so
				// position 1 maps to index 0 of otherAppInfos.
				IUserOtherAppInfo appInfo = otherAppInfos.get(position - 1);
				String packageName = appInfo.getAppPackageName();
				IToastUtils.toast(getBaseContext(), "正在启动应用商店,请稍等!");
				IAppMarketUtils.skipToMarket(getBaseContext(), packageName);
			}
		});

		// The first load is posted to IHandler with a 100 ms delay rather than started here, so
		// onCreate returns before the list enters its refreshing state and the task starts.
		IHandler handler = new IHandler();
		Message message = handler.obtainMessage();
		handler.sendMessageDelayed(message, 100);
	}

	/**
	 * View holder stored as each row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class IOtherAppHolder {
		TextView textViewName, textViewInfo;
		ImageView imageViewIcon;
	}

	@Override
	protected void backClicked() {
		super.backClicked();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httpImageCache != null) {
			httpImageCache.shutdownNow();
		}

		// Only a RUNNING task is cancelled; a cancelled AsyncTask does not reach onPostExecute, so
		// no list or adapter update follows destruction.
		if (appAsyncTask != null && appAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			appAsyncTask.cancel(true);
		}
	}

	class IOtherAppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return otherAppInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return otherAppInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IUserOtherAppInfo otherAppInfo = otherAppInfos.get(position);
			IOtherAppHolder otherAppHolder = null;
			if (convertView == null) {
				otherAppHolder = new IOtherAppHolder();
				convertView = LayoutInflater.from(UserOtherAppActivity.this).inflate(R.layout.user_other_app_item, null);
				otherAppHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.user_otherapp_item_icon);
				otherAppHolder.textViewInfo = (TextView) convertView.findViewById(R.id.user_otherapp_item_info);
				otherAppHolder.textViewName = (TextView) convertView.findViewById(R.id.user_otherapp_item_name);
				convertView.setTag(otherAppHolder);
			} else {
				otherAppHolder = (IOtherAppHolder) convertView.getTag();
			}

			otherAppHolder.textViewName.setText(otherAppInfo.getAppName());
			otherAppHolder.textViewInfo.setText(otherAppInfo.getAppRecommandInfo());
			// Maps the icon URL to its disk cache path, which also serves as the memory cache key.
			String cacheInfo = IBaseCache.getDiskCache(otherAppInfo.getAppIconUrl());
			Bitmap bitmapItem = IMemoryCache.getCache(cacheInfo);
			// Cleared first because convertView may be a recycled row still showing another app's
			// icon; if neither cache has the bitmap, the row stays blank until a later redraw.
			otherAppHolder.imageViewIcon.setImageBitmap(null);
			if (bitmapItem != null) {
				otherAppHolder.imageViewIcon.setImageBitmap(bitmapItem);
			} else if (new File(cacheInfo).exists()) {
				Bitmap decodedBitmap = BitmapFactory.decodeFile(cacheInfo);
				if (decodedBitmap != null) {
					// The corner radius is a fifth of the height, e.g. 20 px for a 100 px icon;
					// the rounded bitmap is what gets memory-cached, so later hits skip both the
					// decode and the rounding.
					decodedBitmap = IImageUtils.getRoundedCornerBitmap(decodedBitmap, decodedBitmap.getHeight() / 5);
					otherAppHolder.imageViewIcon.setImageBitmap(decodedBitmap);
					IMemoryCache.cacheBitmap(cacheInfo, decodedBitmap);
				}
			} else {
				// With no cached copy, the download is queued at the less important level with a
				// message from customHandler; handling that message notifies the adapter, and
				// getView runs again to find the file on disk.
				httpImageCache.cache(otherAppInfo.getAppIconUrl(),
						customHandler.obtainMessage(), IGcCacheInfo.IGradeLevel.LEVEL_LESSIMPORTANT);
			}
			return convertView;
		}
	}

	class IOtherAppAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoadingData = true;
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IUserParserOtherApp parserOtherApp = new IUserParserOtherApp();
			// A single request for page 1 with a page size of 2000 fetches the list in one call;
			// no further pages are requested.
			BasicNameValuePair pageNoPair = new BasicNameValuePair("pageNo", "1");
			BasicNameValuePair pageSizePair = new BasicNameValuePair("pageSize", "2000");
			BasicNameValuePair sourcePair = new BasicNameValuePair("source", "1");
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(pageNoPair);
			nvps.add(pageSizePair);
			nvps.add(sourcePair);

			IWebResponse webResponse = WebHttpUtils
					.getWebInfos(IWebConst.FREE_APP, nvps);
			// Runs on the worker thread; the parsed result is only read in onPostExecute.
			return parserOtherApp.parserInfo(webResponse);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			isLoadingData = false;
			// The refresh header is closed on both success and failure.
			mPullRefreshListView.onRefreshComplete();
			if (result.isSuccess()) {
				Object[] objects = result.getObjects();
				// A successful result is expected to hold the app list as its first object; if it
				// is not an ArrayList, this cast throws.
				ArrayList<IUserOtherAppInfo> apps = (ArrayList<IUserOtherAppInfo>) objects[0];
				// The list is replaced, not appended, so repeated refreshes do not duplicate rows.
				otherAppInfos.clear();
				otherAppInfos.addAll(apps);
				otherAppAdapter.notifyDataSetChanged();
			} else {
				// On failure the previous list stays on screen, and the parser's error message is
				// appended to the toast.
				IToastUtils.toast(getBaseContext(), "呀！网络不给力，检查下再试试吧！" + result.getErrorMessage());
			}
		}
	}

	/**
	 * Created on the main thread in initViews, so handleMessage runs there and can touch views and
	 * start the AsyncTask; unlike the pull listener, it does not check isLoadingData.
	 */
	private class IHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mPullRefreshListView.setRefreshing(true);
			appAsyncTask = new IOtherAppAsyncTask();
			appAsyncTask.execute();
		}
	}

	/**
	 * Any message redraws the whole list; this is the handler whose messages are passed to icon
	 * downloads in getView.
	 */
	private class ICustomHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			otherAppAdapter.notifyDataSetChanged();
		}
	}
}
