/*
 * Transparent activity that receives callbacks from the WeChat SDK. onCreate registers with the
 * SDK and passes the launching intent to the API, which calls back onReq or onResp; onResp closes
 * the activity. shareToReport reads the cached logged-in user. Then, depending on static flags in
 * IGroupData and IndexData, it starts background tasks that post a share report to the server and
 * parse the reply. Each task clears both flags when it finishes.
 */
package com.cylatix.mm.wxapi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.group.IGroupData;
import com.cylatix.mm.module.index.IndexData;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.share.weixin.IWeiXinUtils;
import com.cylatix.mm.utils.IIpAddressUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.group.IGroupParserShare;
import com.cylatix.mm.module.common.IWebConst;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @className WXEntryActivity
 * @describe 微信入口Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	/** 用户的登录信息 */
	private IUserBaseInfo userBaseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fully transparent ARGB background keeps the activity from visibly covering the screen
		// while the callback is handled.
		getWindow().getDecorView().setBackgroundColor(0x00000000);
		IWeiXinUtils.registerWeixin(this);
		// The API is fetched after registerWeixin so that registration is done before handleIntent
		// dispatches to onReq or onResp.
		api = IWeiXinUtils.getIwxapi();
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every response closes the activity immediately; resp itself is not inspected.
		finish();
	}

	/**
	 * 
	 * @methodName shareToReport
	 * @describe 分享后向后台上报分享了什么
	 */
	private void shareToReport(boolean isShareApp) {
		// 判断是否登陆
		userBaseInfo = IUserData.getCache(this);
		// Without a cached user there is no userId for the report, so nothing is sent.
		if (userBaseInfo == null) {// 未登录，返回
			return;
		}
		// The two checks are independent, so both tasks may start when both flags are set.
		if (IGroupData.shareTieziId != null) {
			// 分享帖子请求
			new IShareReportTieziAsyncTask().execute();
		}
		if (IndexData.isShareApp) {
			// 分享app请求
			new IShareReportAppAsyncTask().execute();
		}
	}

	/**
	 * 
	 * @className IShareReportTieziAsyncTask
	 * @describe 分享后向后台上报分享帖子
	 */
	private class IShareReportTieziAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IGroupParserShare parser = new IGroupParserShare();
			ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
			// The report sends the device MAC as uid, src 1, code 0003 for a post share, the
			// logged-in userId and the shared post id.
			httpParams.add(new BasicNameValuePair("uid", IIpAddressUtils.getMacAddress(getBaseContext())));
			httpParams.add(new BasicNameValuePair("src", "1"));
			httpParams.add(new BasicNameValuePair("code", "0003"));
			// userBaseInfo is read on the background thread; shareToReport assigned it before
			// starting the task.
			httpParams.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));
			httpParams.add(new BasicNameValuePair("id", IGroupData.shareTieziId));
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.shareToReport, httpParams);
			return parser.parserInfo(webResponse);
		}

		@Override
		protected void onPostExecute(GsonParserInfo gsonParserInfo) {
			super.onPostExecute(gsonParserInfo);
			// Both flags are cleared, not just this task's own, and whatever the parsed result.
			IGroupData.shareTieziId = null;
			IndexData.isShareApp = false;
		}
	}

	/**
	 * 
	 * @className IShareReportAppAsyncTask
	 * @describe 分享后向后台上报分享app
	 */
	private class IShareReportAppAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IGroupParserShare parser = new IGroupParserShare();
			ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
			httpParams.add(new BasicNameValuePair("uid", IIpAddressUtils.getMacAddress(getBaseContext())));
			httpParams.add(new BasicNameValuePair("src", "1"));
			// Same request as the post report but with code 0007 and no post id.
			httpParams.add(new BasicNameValuePair("code", "0007"));
			httpParams.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.shareToReport, httpParams);
			return parser.parserInfo(webResponse);
		}

		@Override
		protected void onPostExecute(GsonParserInfo gsonParserInfo) {
			super.onPostExecute(gsonParserInfo);
			// Also clears both flags, including the post id the other task reports.
			IGroupData.shareTieziId = null;
			IndexData.isShareApp = false;
		}
	}

}
