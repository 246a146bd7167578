/*
 * Signs a user in through QQ, Sina Weibo or Renren, then with the app's own server. A button click
 * starts the chosen SDK's authorization, and its listener fetches the provider's profile.
 * parserLogin turns that profile into a parameter string, and login runs ILoginAsyncTask against
 * the login URL. On a successful reply the user is cached through IUserData and the activity
 * finishes with RESULT_OK. The Sina handler is kept so that onActivityResult can pass the SSO
 * result back to it.
 */
package com.cylatix.mm.module.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.share.qq.IQQUtils;
import com.cylatix.mm.share.renren.IRenrenUtils;
import com.cylatix.mm.share.sina.AccessTokenKeeper;
import com.cylatix.mm.share.sina.ISinaUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.user.IUserParserLogin;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录页面: QQ、新浪微博、人人网授权后取得用户资料,再登录到服务器。成功后缓存用户并返回RESULT_OK
 */
public class UserLoginActivity extends CommonItemActivity implements View.OnClickListener {

	/**
	 * Shared by all three provider listeners to build the login parameters, and by ILoginAsyncTask
	 * to parse the server reply.
	 */
	private IUserParserLogin parserLogin = new IUserParserLogin();
	/**
	 * 新浪授权开始后才有值, onActivityResult交给它处理SSO结果
	 */
	private SsoHandler loginSinaClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_main);
		MobclickAgent.onEvent(this, "user_login");
		// The QQ and Sina helpers keep the client created here in a static field that their later
		// login and profile calls use, so this must run before any click.
		IQQUtils.registerTencent(this);
		ISinaUtils.registerSinaClient(this);
		IRenrenUtils.registerRennClient(this);
		super.initTopLayout("", "登录", "");
		initButton(R.id.user_login_qq, R.drawable.user_login_qq_normal, R.drawable.user_login_qq_pressed);
		initButton(R.id.user_login_sina, R.drawable.user_login_sina_normal, R.drawable.user_login_sina_pressed);
		initButton(R.id.user_login_renren, R.drawable.user_login_renren_normal, R.drawable.user_login_renren_pressed);
	}

	@SuppressWarnings("deprecation")
	private void initButton(int id, int normalRes, int pressedRes) {
		View view = findViewById(id);
		// The selector switches between the normal and pressed images; setBackgroundDrawable is
		// the older API, hence the suppressed warning.
		view.setBackgroundDrawable(IStateDrawableUtils.newSelector(this, normalRes, pressedRes));
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_qq:
			IQQUtils.loginQQ(this, new QQLoginListener());
			break;
		case R.id.user_login_sina:
			// The returned handler is stored so that onActivityResult can forward the SSO reply;
			// the QQ and Renren logins return nothing to keep.
			loginSinaClient = ISinaUtils.loginSinaClient(this, new SinaWeiboAuthListener());
			break;
		case R.id.user_login_renren:
			IRenrenUtils.loginRennClient(this, new RenRenLoginListener());
			break;
		default:
			break;
		}
	}

	/**
	 * 取得第三方资料后登录到服务器
	 */
	private void login(String parameters) {
		new ILoginAsyncTask().execute(parameters);
	}

	/**
	 * Failures from every provider step end here with a toast. The message is appended right after
	 * the fixed prefix and may be empty, as in the invalid Sina session case.
	 */
	private void loginFailed(String errorMessage) {
		IToastUtils.toast(getBaseContext(), "授权失败" + errorMessage);
	}

	@Override
	protected void backClicked() {
		super.backClicked();
		// Finishing without setResult leaves the result as RESULT_CANCELED, so the caller can tell
		// a back press from a login.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null until the Sina button has been pressed; results of other started activities also
		// arrive here.
		if (loginSinaClient != null) {
			loginSinaClient.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private class QQLoginListener implements IUiListener {
		@Override
		public void onComplete(Object infos) {
			JSONObject jsonObject = (JSONObject) infos;
			// optString yields an empty string for a missing key instead of throwing; both values
			// are captured as finals for the nested profile listener.
			final String openId = jsonObject.optString("openid");
			final String tokenId = jsonObject.optString("access_token");
			// The profile is requested only after QQ login completes, and its result is combined
			// with the openid and token from the login reply.
			IQQUtils.getUserInfo(UserLoginActivity.this, new IUiListener() {
				@Override
				public void onComplete(Object userInfo) {
					login(parserLogin.buildParam_QQ(getBaseContext(), userInfo.toString(), openId, tokenId));
				}

				@Override
				public void onError(UiError uiError) {
					loginFailed(uiError.errorMessage);
				}

				@Override
				public void onCancel() {
				}
			});
		}

		@Override
		public void onError(UiError uiError) {
			loginFailed(uiError.errorMessage);
		}

		/**
		 * Cancelling either step ends the flow silently, with no toast.
		 */
		@Override
		public void onCancel() {
		}
	}

	private class SinaWeiboAuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// An invalid session stops here, before anything is saved or requested.
			if (!mAccessToken.isSessionValid()) {
				loginFailed("");
				return;
			}
			// Saving must come before the profile call, because ISinaUtils.getUserInfo reads the
			// token back from AccessTokenKeeper instead of taking it as an argument.
			AccessTokenKeeper.writeAccessToken(UserLoginActivity.this, mAccessToken);
			ISinaUtils.getUserInfo(UserLoginActivity.this, new RequestListener() {
				@Override
				public void onComplete(String response) {
					login(parserLogin.buildParam_sina(getBaseContext(), response));
				}

				@Override
				public void onWeiboException(WeiboException e) {
					loginFailed(e.getMessage());
				}
			});
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			loginFailed(e.getMessage());
		}
	}

	private class RenRenLoginListener implements RennClient.LoginListener {
		@Override
		public void onLoginSuccess() {
			// The Renren profile request uses the uid of the client that just logged in; the
			// response object is passed on as JSON text.
			IRenrenUtils.getUserInfo(UserLoginActivity.this, new RennExecutor.CallBack() {
				@Override
				public void onSuccess(RennResponse response) {
					login(parserLogin.buildParam_renren(getBaseContext(), response.getResponseObject().toString()));
				}

				@Override
				public void onFailed(String errorCode, String errorMessage) {
					loginFailed(errorMessage);
				}
			});
		}

		@Override
		public void onLoginCanceled() {
		}
	}

	private class ILoginAsyncTask extends AsyncTask<String, Void, GsonParserInfo> {
		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(UserLoginActivity.this, "正在登录...");
		}

		@Override
		protected GsonParserInfo doInBackground(String... params) {
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			// The prebuilt provider string is sent unchanged as the single parameters field.
			valuePairs.add(new BasicNameValuePair("parameters", params[0]));
			IWebResponse response = WebHttpUtils.getWebInfos(IWebConst.LOGIN_URL, valuePairs);
			return parserLogin.parserInfo(response);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Besides the success flag, the first parsed object must be present. It is cast to
			// IUserBaseInfo and cached, and that cache is what IUserData.isLogin later checks.
			if (result.isSuccess() && result.getObjects()[0] != null) {
				IUserData.cache(getBaseContext(), (IUserBaseInfo) result.getObjects()[0]);
				IToastUtils.toast(getBaseContext(), "登录成功!");
				setResult(RESULT_OK);
				finish();
			} else {
				IToastUtils.toast(getBaseContext(), "登录失败,请您重新尝试!");
			}
		}
	}
}
