/*
 * Shows the app name and installed version, and checks for a newer version when the button is
 * tapped. The tap runs IVersionAsyncTask, which posts the XML built by createXml and parses the
 * JSON reply into AboutusResponse with the shared Gson. Back on the main thread it reports
 * failure, reports that the app is current, or opens a dialog that leads to the app market. The
 * version check is exact string equality with the installed version name.
 */
package com.cylatix.mm.module.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.gson.IGsonUtils;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.utils.IAppMarketUtils;
import com.cylatix.mm.utils.IPackageUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;

import java.io.StringWriter;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlSerializer;

/**
 * 关于我们: 应用名称、版本号与检查更新
 */
public class SettingAboutusFragment extends CommonFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflated without a parent, so the root element's layout params are not resolved against
		// the container.
		mContainerView = LayoutInflater.from(mActivity).inflate(
			R.layout.setting_aboutus, null);
		initViews();
		return mContainerView;
	}

	private void initViews() {
		TextView textViewName = (TextView) mContainerView.findViewById(R.id.setting_aboutus_apkname);
		textViewName.setText(R.string.app_name);
		TextView textViewVersion = (TextView) mContainerView.findViewById(R.id.setting_aboutus_version);
		textViewVersion.setText("版本号: V" + IPackageUtils.getVersionName(mActivity));
		mContainerView.findViewById(R.id.setting_aboutus_getversion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Creates a new task on each tap, since an AsyncTask instance can run only once.
				new IVersionAsyncTask().execute();
			}
		});
	}

	/**
	 * 与启动页相同的检查更新请求
	 */
	private String createXml() {
		StringWriter writer = new StringWriter();
		XmlSerializer xmlSerializer = Xml.newSerializer();
		try {
			xmlSerializer.setOutput(writer);
			xmlSerializer.startDocument("utf-8", true);
			xmlSerializer.startTag(null, "appUpdateEx");
			// Each row pairs a tag name with its text; the version tag joins a fixed prefix with
			// the installed version name.
			String[][] tags = { { "appVersion", "fnfacial-android-" + IPackageUtils.getVersionName(mActivity) },
					{ "source", "0" }, { "type", "0" }, { "name", "lihua" } };
			for (String[] tag : tags) {
				// startTag returns the serializer, so each child element is written in one chained
				// call.
				xmlSerializer.startTag(null, tag[0]).text(tag[1]).endTag(null, tag[0]);
			}
			xmlSerializer.endTag(null, "appUpdateEx");
			xmlSerializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	private void showUpdateInfo(AboutusResponse aboutusResponse) {
		new AlertDialog.Builder(mActivity)
				.setIcon(R.drawable.mm_icon)
				.setTitle("发现新版本" + aboutusResponse.getVersion())
				.setMessage(aboutusResponse.getTips())
				.setPositiveButton("取消", null)
				.setNegativeButton("去更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						IToastUtils.toast(mActivity, "正在启动应用商店,请稍等!");
						IAppMarketUtils.skipToMarket(mActivity);
					}
				}).create().show();
	}

	/**
	 * 检查更新AsyncTask
	 */
	private class IVersionAsyncTask extends AsyncTask<Void, Void, AboutusResponse> {
		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "正在检查更新...");
		}

		@Override
		protected AboutusResponse doInBackground(Void... params) {
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("parameters", createXml()));
			// Runs on the worker thread; the progress dialog was created earlier on the main
			// thread.
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.CHECK_UPDATEVERSION, parameters);
			try {
				// Gson returns null for null or empty input and throws on malformed JSON; both
				// cases end in the failure toast.
				return IGsonUtils.getGson().fromJson(webResponse.getResultInfo(), AboutusResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(AboutusResponse result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// No response, a missing code, or any code other than "001" counts as failure.
			if (result == null || !"001".equals(result.getCode())) {
				IToastUtils.toast(mActivity, "检查更新失败,请您重新尝试!");
			} else if (IPackageUtils.getVersionName(mActivity).equals(result.getVersion())) {
				IToastUtils.toast(mActivity, "当前已是最新版本!");
			} else {
				showUpdateInfo(result);
			}
		}
	}

	/**
	 * 检查更新返回: {"code":"001","version":"1.1","tips":"..."}
	 */
	public static class AboutusResponse {
		/**
		 * Gson fills these by field name from the reply.
		 */
		private String code;
		private String version;
		private String tips;

		public String getCode() {
			return code;
		}

		public String getVersion() {
			return version;
		}

		public String getTips() {
			return tips;
		}
	}
}
