/*
 * Sends one field change for a group to the server on a worker thread while a progress dialog
 * shows. The body is a JSON object holding the group id plus the given key and value, sent as the
 * "parameters" form field. Success needs both a successful web response and "001" in the reply's
 * "code". On success the keyboard is hidden, the group is cached, and the host activity switches
 * to the modify page. Otherwise a retry toast appears.
 */
package com.cylatix.mm.module.group.modify;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.group.IGroupInfoData;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.utils.IKeyboradUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 保存组资料的一项(名称name、简介tips、备注note)：updateTeam 成功后缓存该组并回到修改页
 */
class IGroupUpdateAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private Activity mActivity;
	private IGroupInfo groupInfo;
	private String key;
	private String value;
	private Dialog progressDialog;

	/** groupInfo 已带新值，成功后才缓存 */
	IGroupUpdateAsyncTask(Activity activity, IGroupInfo groupInfo, String key, String value) {
		this.mActivity = activity;
		this.groupInfo = groupInfo;
		this.key = key;
		this.value = value;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressUtils.getProgressDialog(mActivity, "");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			JSONObject jsonObject = new JSONObject();
			// The key can name any field, and the value is sent as a string.
			jsonObject.put("id", groupInfo.getGroupId());
			jsonObject.put(key, value);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("parameters", jsonObject.toString()));
			IWebResponse webInfos = WebHttpUtils.getWebInfos(IWebConst.TEAM_UPDATE, nameValuePairs);
			// A missing code field or a non-JSON reply throws and is caught, which yields false.
			return webInfos.isSuccess() && "001".equals(new JSONObject(webInfos.getResultInfo()).getString("code"));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Checks first, since the dialog may already be gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result) {
			IKeyboradUtils.hideSoftKeyInputCurrentFocus(mActivity);
			// Runs only after success, and the activity passed in must be a GroupMainActivity for
			// the page switch that follows.
			IGroupInfoData.cache(mActivity, groupInfo);
			((GroupMainActivity) mActivity).skipToGroupInfoModifyPage(true);
		} else {
			IToastUtils.toast(mActivity, "保存失败,请重新尝试.");
		}
	}
}
