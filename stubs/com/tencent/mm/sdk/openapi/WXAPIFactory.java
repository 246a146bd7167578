// Plain stand-in for the old WeChat SDK's API factory (no network): WeChat counts as installed when its package is; a sent message is answered as WeChat answers, by starting the app's wxapi.WXEntryActivity with the result.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class WXAPIFactory {

	private static final String WEIXIN_PACKAGE = "com.tencent.mm";
	private static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context.getApplicationContext(), appId);
	}

	private static class WXApi implements IWXAPI {

		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return isWXAppInstalled();
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (TextUtils.isEmpty(appId) || !isWXAppInstalled() || req == null || !req.checkArgs()) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Always reports ERR_OK without opening WeChat, unlike the WeChat SDK, whose result
			// comes back from WeChat after the user acts there and can be a cancel or an error.
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ERR_OK);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_OK);
			handler.onResp(resp);
			return true;
		}
	}
}
