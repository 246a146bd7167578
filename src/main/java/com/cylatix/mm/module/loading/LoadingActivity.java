/*
 * Runs the app's entry screen. It reads the stored first-launch flag, shows the splash fragment in
 * the container, and on later launches also clears leftover data files and turns on push. On every
 * launch it then tries to activate the face library, uploads pending click statistics and, once
 * per install, logs the user out. Statistics go through a local store: each event is saved as a
 * record under a code, uploaded by an AsyncTask, and deleted only after the server reports
 * success. A failed upload is therefore sent again on the next launch. The splash and intro
 * fragments call back into the public skip methods and read isFirstLoading.
 */
package com.cylatix.mm.module.loading;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonActivity;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.statistics.IClickStatistics;
import com.cylatix.mm.statistics.IClickStatisticsDao;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.ICpuUtils;
import com.cylatix.mm.utils.IIpAddressUtils;
import com.cylatix.mm.utils.IVersionNumberUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gc.IGcUtils;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.user.IUserSubmitLogParser;
import com.cylatix.mm.module.common.IWebConst;
import com.belvivex.FaceFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoadingActivity extends CommonActivity {

	/**
	 * Set in onCreate before any fragment transaction, because both skip methods use it.
	 */
	FragmentManager fragmentManager;
	/** 是否是第一次进入应用 **/
	boolean isFirstLoading = true;
	/**
	 * View ID of the container where the splash and intro fragments replace each other; it is
	 * assigned in onCreate before skipToLoadingInit runs.
	 */
	private int fragmentContainerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		fragmentManager = getSupportFragmentManager();
		IGcUtils.gc(this);

		// 统计
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		fragmentContainerId = R.id.loading_fragment_container;
		// The stored value defaults to true when absent, so a fresh install takes the first-launch
		// branch. LoadingIntroduceFragment writes false once the user leaves the intro pages.
		// LoadingInitFragment reads this field to pick its path, so it must be set before
		// skipToLoadingInit is called.
		isFirstLoading = ICommonUtils.getValueOfSharedPreferences(
				getApplicationContext(), "isFirstLoading",
				true);

		if (isFirstLoading) {
			// The install event is recorded before sendStatistics runs, so that call finds the new
			// 0002 record and uploads it in the same launch.
			firstInstall();
			skipToLoadingInit();
		} else {
			skipToLoadingInit();
			// 清空以前保留的mask文件
			new MaskAsyncTask().execute();
			// 开启推送服务
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable();
		}
		// FaceSDK激活
		activeFaceSdk();

		// 进行一些统计数据的发送
		sendStatistics();

		// 清空登录状态
		boolean clearLoginStatus = ICommonUtils.getValueOfSharedPreferences(
				getApplicationContext(), "clearLoginStatus", true);
		// The flag defaults to true and is set to false right after the logout. The logout
		// therefore happens on the first launch only, and later launches keep the login.
		if (clearLoginStatus) {
			IUserData.logout(LoadingActivity.this);
			ICommonUtils.addToSharedPreferences(LoadingActivity.this,
					"clearLoginStatus", false);
		}
	}

	/**
	 * 第一次安装
	 */
	private void firstInstall() {
		IClickStatistics clickStatistics = new IClickStatistics();
		clickStatistics.setCode("0002");
		clickStatistics.setClickTimeStamp(Calendar.getInstance()
				.getTimeInMillis());
		IClickStatisticsDao statisticsDao = new IClickStatisticsDao(this);
		statisticsDao.insert(clickStatistics);
	}

	/**
	 * 激活FaceSDK
	 */
	private void activeFaceSdk() {
		// run() is called directly, so the CPU check and the activation happen synchronously on
		// the UI thread inside onCreate; no thread is started.
		new Runnable() {
			public void run() {
				if (ICpuUtils.isCpuArmv7()) {
					FaceFactory.activeDevice();
				}
			}
		}.run();
	}

	/**
	 * 跳转到加载页
	 */
	public void skipToLoadingInit() {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		LoadingInitFragment commonFragment = new LoadingInitFragment();
		fragmentTransaction.replace(fragmentContainerId, commonFragment);
		// commitAllowingStateLoss does not throw when the activity state has already been saved,
		// but the replacement may then be lost if the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 跳转到引导页
	 */
	public void skipToLoadingIntroduce() {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		LoadingIntroduceFragment commonFragment = new LoadingIntroduceFragment();
		fragmentTransaction.replace(fragmentContainerId, commonFragment);
		// Called from LoadingInitFragment's timer after 5 s on a first launch.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 发送统计数据
	 */
	private void sendStatistics() {
		IClickStatisticsDao clickStatisticsDao = new IClickStatisticsDao(
				getBaseContext());
		// Each query returns the stored records for one event code: 0001 for hotline calls, 0002
		// for the first-launch event. A null or empty result starts no upload.
		ArrayList<IClickStatistics> clickStatistics_call = clickStatisticsDao
				.queryByConditions("0001");
		ArrayList<IClickStatistics> clickStatistics_firstInstall = clickStatisticsDao
				.queryByConditions("0002");
		// 首次进入统计
		if (clickStatistics_firstInstall != null
				&& clickStatistics_firstInstall.size() != 0) {
			new FirstSendLogAsyncTask().execute();
		}
		// 热线电话统计
		if (clickStatistics_call != null && clickStatistics_call.size() != 0) {
			new HotlineAsyncTask(clickStatistics_call).execute();
		}
	}

	/**
	 * 首次进入AsyncTask
	 */
	private class FirstSendLogAsyncTask extends
			AsyncTask<Void, Void, GsonParserInfo> {

		/**
		 * Read on the UI thread in onPreExecute. It is null when no user is cached, and the log is
		 * then sent with an empty user id.
		 */
		private IUserBaseInfo userBaseInfo;

		@Override
		protected void onPreExecute() {
			userBaseInfo = IUserData.getCache(getApplicationContext());
			super.onPreExecute();
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			String mac = IIpAddressUtils
					.getMacAddress(getApplicationContext());
			// 上传log
			IUserSubmitLogParser parserSubmitLogParser = new IUserSubmitLogParser();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String userId = "";
			if (userBaseInfo != null) {
				userId = userBaseInfo.getBaseUserId();
			}
			// Unlike the hotline upload, no record list is passed; the last argument is null.
			String buildParam = parserSubmitLogParser.buildParam(
					getApplicationContext(), "0002", "首次进入应用", userId, mac,
					IVersionNumberUtils
							.getVersionName(getApplicationContext()), Build.VERSION.RELEASE
							+ "", null);
			nameValuePairs.add(new BasicNameValuePair("parameters", buildParam));
			IWebResponse response = WebHttpUtils.getWebInfos(
					IWebConst.SUBMIT_LOG,
					nameValuePairs);
			return parserSubmitLogParser.parserInfo(response);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				IClickStatisticsDao clickStatisticsDao = new IClickStatisticsDao(
						getBaseContext());
				// The 0002 records are deleted only on success, so after a failed upload they stay
				// stored and the next launch sends them again.
				clickStatisticsDao.deleteByEventCode("0002");
			}
		}
	}

	/**
	 * 打热线电话AsyncTask
	 */
	private class HotlineAsyncTask extends
			AsyncTask<Void, Void, GsonParserInfo> {
		/**
		 * The records found by sendStatistics; they all go into one request.
		 */
		ArrayList<IClickStatistics> clickStatistics_call;

		public HotlineAsyncTask(ArrayList<IClickStatistics> clickStatistics_call) {
			this.clickStatistics_call = clickStatistics_call;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			String mac = IIpAddressUtils.getMacAddress(LoadingActivity.this);
			// 上传log
			IUserSubmitLogParser parserSubmitLogParser = new IUserSubmitLogParser();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			String userId = "";
			IUserBaseInfo userBaseInfo = IUserData.getCache(LoadingActivity.this);
			if (userBaseInfo != null) {
				userId = userBaseInfo.getBaseUserId();
			}
			String buildParam = parserSubmitLogParser.buildParam(
					LoadingActivity.this, "0001", "打资讯电话", userId, mac,
					IVersionNumberUtils
							.getVersionName(LoadingActivity.this), Build.VERSION.RELEASE
							+ "", clickStatistics_call);
			nameValuePairs.add(new BasicNameValuePair("parameters", buildParam));
			IWebResponse response = WebHttpUtils.getWebInfos(
					IWebConst.SUBMIT_LOG,
					nameValuePairs);
			return parserSubmitLogParser.parserInfo(response);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				IClickStatisticsDao clickStatisticsDao = new IClickStatisticsDao(
						getBaseContext());
				// The delete is by event code, not by the uploaded list.
				clickStatisticsDao.deleteByEventCode("0001");
			}
		}
	}

	/**
	 * 清空残留的mask文件AsyncTask
	 */
	private class MaskAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Only files directly inside the miaomiao folder on external storage, with a path
			// ending in .data, are deleted; subfolders are not walked. listFiles returns null when
			// the folder is missing or is not a directory, and the null check covers that case.
			final File fileCategory = new File(Environment
					.getExternalStorageDirectory() + "/miaomiao/");
			File[] files = fileCategory.listFiles();
			if (files != null)
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.isFile() && file.getPath().endsWith(".data"))
						file.delete();
				}
			return null;
		}

	}
}
