/*
 * Collects feedback text and an optional email, posts them as one JSON string to the suggestion
 * endpoint in a background task, and closes the host activity with RESULT_OK once the server
 * confirms. toSendSuggestion reads the two fields set up in onCreateView, so it only works after
 * the view exists; the host's submit button calls it. A progress dialog covers the request and is
 * dismissed before the reply is judged.
 */
package com.cylatix.mm.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cylatix.mm.R;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.utils.IKeyboradUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 提点意见: 意见内容与联系邮箱,提交成功后以RESULT_OK关闭所在页面
 */
public class SettingSuggestionFragment extends CommonFragment {
	private EditText editTextContent;
	private EditText editTextEmail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflated with no parent, so the passed inflater and container are not used; the result
		// is kept in the inherited mContainerView.
		mContainerView = LayoutInflater.from(mActivity).inflate(
			R.layout.setting_suggestion, null);
		editTextContent = (EditText) mContainerView.findViewById(R.id.setting_suggestion_content);
		editTextEmail = (EditText) mContainerView.findViewById(R.id.setting_suggestion_email);
		return mContainerView;
	}

	public void toSendSuggestion() {
		String content = editTextContent.getText().toString().trim();
		// Only the content is required: after trimming, whitespace-only text counts as empty,
		// while the email may be blank and is sent as-is.
		if ("".equals(content)) {
			IToastUtils.toast(mActivity, "意见不能为空!");
			editTextContent.requestFocus();
			return;
		}
		IKeyboradUtils.hideSoftKeyInputCurrentFocus(mActivity);
		// Arguments go in order, content then email, matching params[0] and params[1] in
		// doInBackground.
		new ISuggestionAsyncTask().execute(content, editTextEmail.getText().toString().trim());
	}

	private class ISuggestionAsyncTask extends AsyncTask<String, Void, IWebResponse> {
		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "");
		}

		@Override
		protected IWebResponse doInBackground(String... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("content", params[0]);
				jsonObject.put("email", params[1]);
				// Both values travel as one form field named parameters that holds the JSON text;
				// if building it throws, the request is still sent with no fields.
				nameValuePairs.add(new BasicNameValuePair("parameters", jsonObject.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return WebHttpUtils.getWebInfos(IWebConst.SUBMIT_SUGGESTION, nameValuePairs);
		}

		@Override
		protected void onPostExecute(IWebResponse result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			boolean isSuccess = false;
			try {
				// Success needs both the transport flag and a JSON body whose code field equals
				// "001". Any exception while reading the reply, such as a body that is not JSON or
				// has no code, leaves isSuccess false and shows the failure toast.
				isSuccess = result.isSuccess() && "001".equals(new JSONObject(result.getResultInfo()).getString("code"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isSuccess) {
				IToastUtils.toast(mActivity, "提交成功,感谢您的意见!");
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			} else {
				IToastUtils.toast(mActivity, "提交失败,请您重新尝试!");
			}
		}
	}
}
