/*
 * Lets the user edit their display name. The field is prefilled from the cached user, and the
 * keyboard opens after a short delay. modifyName validates the trimmed text, then posts it to the
 * modify endpoint on a background task. On success, the cached user is updated and the host
 * activity returns to the main page; on failure, a toast shows the server's error.
 */
package com.cylatix.mm.module.user.detail;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.utils.IKeyboradUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.user.IUserParserModify;
import com.cylatix.mm.module.common.IWebConst;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类     名: UserDetailNameFragment <br/> 
 * 功能描述：修改姓名 <br/>
 */
public class UserDetailNameFragment extends CommonFragment {
	private IUserBaseInfo userBaseInfo;
	private EditText editText;
	/**
	 * Set by validateName so the background task and the cache update use the same trimmed value
	 * that passed validation.
	 */
	private String niceName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainerView = LayoutInflater.from(mActivity).inflate(
				R.layout.user_detail_name_modify, null);
		initData();
		initView();
		return mContainerView;
	}

	private void initData() {
		userBaseInfo = IUserData.getCache(mActivity);
	}

	private void initView() {
		editText = (EditText) mContainerView
				.findViewById(R.id.user_detail_modify_name);
		editText.setSingleLine(true);
		editText.setText(userBaseInfo.getBaseUserName());
		editText.requestFocus();
		// The keyboard opens 500 ms later on the Timer's thread. cancel in finally ends the timer
		// after one run, even if opening the keyboard throws.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					IKeyboradUtils.openSoftKeyInput(mActivity, editText);
				} finally {
					timer.cancel();
				}
			}
		}, 500);

	}

	/**
	 * Called from outside this class. The keyboard is hidden before the request starts.
	 */
	void modifyName() {
		if(validateName()){
			IKeyboradUtils.hideSoftKeyInputCurrentFocus(mActivity);
			new IModifyAsyncTask().execute();
		}
	}
	
	
	private boolean validateName() {
		boolean isValiable = false;
		niceName = editText.getText().toString().trim();
		if (niceName.equals("")) {
			IToastUtils.toast(mActivity, "姓名不能为空!");
			editText.requestFocus();
			isValiable = false;
			return isValiable;
		}
		// The limit counts bytes in the default charset, UTF-8 on Android, not characters. For
		// example, "abc" is 3 bytes and fails, while "abcd" passes. Eight Chinese characters (24
		// bytes) pass, but nine (27 bytes) fail.
		int length = niceName.getBytes().length;
		if (length > 3 && length <= 24) {
			isValiable = true;
		} else {
			IToastUtils.toast(mActivity, "您填写的内容不符合规范,请您重新填写");
			editText.requestFocus();
		}
		return isValiable;
	}
	
	private class IModifyAsyncTask extends AsyncTask<Void, Void, GsonParserInfo>{

		Dialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created before the request so it can be dismissed in onPostExecute.
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "");
		}
		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IUserParserModify parserModify = new IUserParserModify();
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			// The request carries the user id and the validated name, built as one "parameters"
			// field.
			valuePairs.add(new BasicNameValuePair("parameters", parserModify.buildParam_name(mActivity, userBaseInfo.getBaseUserId(), niceName)));
			IWebResponse response = WebHttpUtils.getWebInfos(
					IWebConst.MODIFY_URL, valuePairs);
			return parserModify.parserInfo(response);
		}
		
		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// On success, the cache is updated before returning, so a recreated main page shows
			// the new name.
			if(result.isSuccess()){
				IToastUtils.toast(mActivity, "修改资料成功!");
				IKeyboradUtils.hideSoftKeyInputCurrentFocus(mActivity);
				userBaseInfo.setBaseUserName(niceName);
				IUserData.cache(mActivity, userBaseInfo);
				((UserDetailActivity)mActivity).skipToMainPage(true);
			}else{
				// The server's error message is appended to the failure toast.
				IToastUtils.toast(mActivity, "修改资料失败!"+result.getErrorMessage());
			}
		}
	}
}
