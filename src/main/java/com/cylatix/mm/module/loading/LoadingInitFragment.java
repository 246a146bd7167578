/*
 * Runs the splash step inside LoadingActivity. A 5 s Timer always starts; on later launches an
 * update check and a queue cache clear run at the same time. The check posts an XML request that
 * carries the app version, parses the JSON reply, and then either shows an update dialog or opens
 * the index screen. The timer, the reply and each dialog button can all ask for the index screen.
 * The isSkipedToIndex flag lets only the first of those requests start IndexActivity and finish
 * the activity.
 */
package com.cylatix.mm.module.loading;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cylatix.mm.R;
import com.cylatix.mm.gson.IGsonUtils;
import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.model.photo.queque.QueueCacheUtils;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.setting.SettingAboutusFragment;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.INetUtils;
import com.cylatix.mm.utils.IPackageUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlSerializer;

/**
 * Splash fragment. On a first launch it hands over to the intro pages after 5 s. On a later launch it
 * starts the update check at once and opens the index screen when the reply allows, or after 5 s.
 */
public class LoadingInitFragment extends CommonFragment {

	/**
	 * Set once by skipToIndexNow and never reset. The timer and showUpdateInfo read it so that
	 * neither acts after the jump.
	 */
	private boolean isSkipedToIndex = false;
	/**
	 * Created in startToCountTime, which onCreateView always calls, so onDestroyView and
	 * showUpdateInfo can cancel it.
	 */
	private Timer timer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainerView = inflater.inflate(R.layout.loading_init, null);
		// 应用自身初始化操作
		LoadingActivity load = (LoadingActivity) mActivity;
		// LoadingActivity.onCreate sets isFirstLoading before it adds this fragment, so the field
		// already reflects the stored flag.
		startToCountTime(load.isFirstLoading);
		return mContainerView;
	}

	@Override
	public void onDestroyView() {
		timer.cancel();
		super.onDestroyView();
	}

	/**
	 * 开始计时
	 */
	private void startToCountTime(final Boolean isFirst) {
		if (!isFirst) {
			// Runs only on later launches; both tasks start together with the timer.
			new InitAsyncTask().execute();
			new UpdateAsyncTask().execute();
		}
		timer = new Timer();
		// The task runs on the Timer's own background thread 5000 ms after scheduling, unless
		// onDestroyView or showUpdateInfo cancels it first.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isFirst) {
					LoadingActivity load = (LoadingActivity) mActivity;
					load.skipToLoadingIntroduce();
				} else {
					// The update check started with the timer. Its reply has usually opened the index
					// screen or shown the update dialog (which cancels this timer) by now; this jump
					// is for a reply that did neither.
					if (!isSkipedToIndex) {
						skipToIndexNow();
					}
				}
			}
		}, 5000L);
	}

	/**
	 * 跳转到主界面中
	 */
	private void skipToIndexNow() {
		if (!isSkipedToIndex) {
			isSkipedToIndex = true;
			Intent intent = new Intent(mActivity, IndexActivity.class);
			mActivity.startActivity(intent);
			mActivity.finish();
		}
	}

	/**
	 * 获取最新版本信息
	 * 
	 * @return
	 */
	private String getVersion() {
		// Returns the raw reply text on success. Otherwise it returns the sentinel -1, which
		// UpdateAsyncTask.onPostExecute treats as "go to the index".
		String uri = NativeFilterUtils.getApkVersionUrl();
		String xml = createXml("fnfacial-android-"
				+ IPackageUtils.getVersionName(mActivity));
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("parameters", xml));
		IWebResponse webResponse = WebHttpUtils.getWebInfos(uri, parameters);
		if (webResponse.isSuccess()) {
			return webResponse.getResultInfo();
		} else {
			return "-1";
		}
	}

	/**
	 * Builds an appUpdateEx document with appVersion, source, type and name children. appVersion
	 * holds the fixed prefix followed by the installed version name. If the serializer throws, the
	 * error is printed and whatever text was written so far is returned.
	 */
	private String createXml(String apkVersion) {
		String namespace = null;
		StringWriter writer = new StringWriter();
		XmlSerializer xmlSerializer = Xml.newSerializer();
		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("utf-8", true);
			xmlSerializer.startTag(namespace, "appUpdateEx");
			xmlSerializer.startTag(namespace, "appVersion");
			xmlSerializer.text("fnfacial-android-"
					+ IPackageUtils.getVersionName(mActivity));
			xmlSerializer.endTag(namespace, "appVersion");
			xmlSerializer.startTag(namespace, "source");
			xmlSerializer.text("0");
			xmlSerializer.endTag(namespace, "source");
			xmlSerializer.startTag(namespace, "type");
			xmlSerializer.text("0");
			xmlSerializer.endTag(namespace, "type");
			xmlSerializer.startTag(namespace, "name");
			xmlSerializer.text("lihua");
			xmlSerializer.endTag(namespace, "name");
			xmlSerializer.endTag(namespace, "appUpdateEx");
			xmlSerializer.endDocument();
			xmlSerializer.flush();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	/**
	 * A reply with code 001 is compared with the version stored under sp_update_version, which
	 * defaults to 1.0. For example, stored 1.0 and server 2.1 shows the dialog. After the user
	 * ignores 2.1, the stored value becomes 2.1 and the next launch goes straight to the index
	 * screen. Any other code also goes to the index. A parse exception is caught and printed, and
	 * the timer then makes the jump.
	 */
	private void parseJson(String json) {
		try {
			try {
				SettingAboutusFragment.AboutusResponse aboutusResponse = IGsonUtils.getGson().fromJson(
						json, new TypeToken<SettingAboutusFragment.AboutusResponse>() {
						}.getType());
				if (aboutusResponse.getCode().equals("001")) {
					// 服务器数据完好
					String versionNoUpdate = ICommonUtils
							.getValueOfSharedPreferences(mActivity,
									"sp_update_version", "1.0");
					if (!versionNoUpdate.equals(aboutusResponse.getVersion())) {
						// 需要提醒版本更新
						showUpdateInfo(aboutusResponse);
					} else {
						skipToIndexNow();
					}
				}else{
					skipToIndexNow();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
	}

	private void showUpdateInfo(final SettingAboutusFragment.AboutusResponse aboutusResponse) {
		// Cancelling first keeps the 5 s jump from closing the splash while the dialog is open.
		// The dialog cannot be cancelled, so only its buttons move on, and each button calls
		// skipToIndexNow.
		timer.cancel();
		if (!isSkipedToIndex) {
			Dialog alertDialog = new AlertDialog.Builder(mActivity)
					.setIcon(R.drawable.mm_icon)
					.setCancelable(false)
					.setTitle("发现新版本" + aboutusResponse.getVersion())
					.setMessage(aboutusResponse.getTips())
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									skipToIndexNow();
								}
							})
					.setNegativeButton("去更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The index screen opens and the splash finishes before the
									// store page is requested.
									skipToIndexNow();
									skipToUpdate();
								}
							})
					.setNeutralButton("忽略此版本",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Storing the offered version makes parseJson skip the dialog
									// for that version on later launches. A newer server version
									// differs again and brings the dialog back.
									ICommonUtils.addToSharedPreferences(
											mActivity,
											"sp_update_version",
											aboutusResponse.getVersion());
									skipToIndexNow();
								}
							}).create();
			alertDialog.show();
		}
	}

	private void skipToUpdate() {
		String mAddress = "market://details?id=" + mActivity.getPackageName();
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse(mAddress));
		mActivity.startActivity(marketIntent);
		Toast.makeText(mActivity, "正在启动应用商店,请稍等!", Toast.LENGTH_LONG).show();
	}

	/**
	 * 初始化操作AsyncTask
	 */
	private class InitAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			QueueCacheUtils.clearQueueCache();
			return null;
		}

	}

	/**
	 * 检查是否需要更新AsyncTask
	 */
	private class UpdateAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// With no connection it waits 500 ms and returns -1, so onPostExecute opens the index
			// screen without sending a request.
			boolean wifiConntected = INetUtils.isNetConnected(mActivity);
			if (wifiConntected) {
				return getVersion();
			} else {
				SystemClock.sleep(500);
				return "-1";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the dialog and the activity start both
			// happen there.
			if (result.equals("-1")) {
				skipToIndexNow();
			} else {
				parseJson(result);
			}
		}
	}

}
