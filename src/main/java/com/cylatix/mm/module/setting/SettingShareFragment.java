/*
 * Shows a settings list with one row per share account (Sina Weibo and Renren) and a switch that
 * binds or unbinds it. The adapter draws each switch from the live authorization state, read from
 * the Renren client registered in onCreate or from the stored Sina token. Flipping a switch calls
 * doOauth, which starts a login or shows an unbind confirmation. The login, unbind and cancel
 * callbacks refresh the adapter so the switches are redrawn from that state again. Sina single
 * sign-on results come back through onActivityResult.
 */
package com.cylatix.mm.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.switchButton.ISwitchButton;
import com.cylatix.mm.model.share.ShareEnumParam;
import com.cylatix.mm.model.share.ShareItem;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.dialog.IOperateInfoWindow;
import com.cylatix.mm.module.dialog.IToastInfoWindow;
import com.cylatix.mm.share.renren.IRenrenUtils;
import com.cylatix.mm.share.sina.AccessTokenKeeper;
import com.cylatix.mm.share.sina.ISinaUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.renn.rennsdk.RennClient;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingShareFragment extends CommonFragment {
	private ListView listView;
	private ArrayList<ShareItem> shareItems;
	private ShareAdapter shareAdapter = null;
	/**
	 * Set only when a Sina login starts, so onActivityResult has a handler to pass the sign-on
	 * result to.
	 */
	private SsoHandler loginSinaClient;
	/**
	 * Renren client kept from onCreate; isOauthed asks it whether the current authorization is
	 * valid.
	 */
	private RennClient registerRennClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both clients are registered here, before onCreateView builds the list, so
		// registerRennClient is set before the adapter's first isOauthed call.
		ISinaUtils.registerSinaClient(mActivity);
		registerRennClient = IRenrenUtils.registerRennClient(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.setting_share, null);
		SettingActivity settingActivity = (SettingActivity) mActivity;
		// The view height is limited to the activity's content height; the cast means the fragment
		// must be hosted by SettingActivity, or onCreateView throws ClassCastException.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				settingActivity.getContentMaxHeight());
		mContainerView.setLayoutParams(params);
		initView();
		return mContainerView;
	}

	private void initView() {
		listView = (ListView) mContainerView.findViewById(R.id.setting_share_listview);
		// Only the Sina Weibo and Renren rows are listed, in that order.
		shareItems = ShareData.getShareOauthItems(mActivity);
		shareAdapter = new ShareAdapter();
		// A transparent cache hint, no divider and a transparent selector leave the look of each
		// row to the backgrounds set in getView.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setSelector(new ColorDrawable(0));
		listView.setAdapter(shareAdapter);
	}

	/**
	 * 未授权时发起授权，已授权时弹出解除绑定确认
	 * 
	 * @param itemId
	 * @param isOauth
	 */
	private void doOauth(ShareEnumParam itemId, boolean isOauth) {
		// isOauth is the side the switch was moved to: false (moved right) starts a login, true
		// (moved left) asks to unbind. The QQ Zone cases do nothing, so that switch stays where
		// the user left it until the next redraw.
		if (!isOauth) {
			switch (itemId) {
			case share_item_qqzone:
				break;
			case share_item_renren:
				IRenrenUtils.loginRennClient(mActivity, new RenRenLoginListener());
				break;
			case share_item_sinaweibo:
				// The handler is stored so onActivityResult can hand the sign-on result back to
				// it.
				loginSinaClient = ISinaUtils.loginSinaClient(mActivity, new SinaWeiboAuthListener());
				break;
			default:

				break;
			}
		} else {
			switch (itemId) {
			case share_item_qqzone:
				break;
			case share_item_renren:
				IOperateInfoWindow renRenPopuwindow = new IOperateInfoWindow(mActivity, "确定解除人人绑定？");
				// The confirmation is anchored to the bottom of the window; its listener decides
				// whether to unbind or only redraw.
				renRenPopuwindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				renRenPopuwindow.setiSelectedListener(new RenRenISelectedListener());
				break;
			case share_item_sinaweibo:
				IOperateInfoWindow sinaPopuwindow = new IOperateInfoWindow(mActivity, "确定解除新浪微博绑定？");
				sinaPopuwindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				sinaPopuwindow.setiSelectedListener(new SinaISelectedListener());
				break;
			default:
				break;
			}
		}
	}

	private class ShareAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shareItems.size();
		}

		@Override
		public Object getItem(int index) {
			return shareItems.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShareItem shareItem = shareItems.get(position);
			ShareHolder shareHolder;
			// Rows are recycled: child views are looked up once and cached in a ShareHolder tag,
			// and later binds only change their contents.
			if (convertView == null) {
				shareHolder = new ShareHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.setting_share_item, null);
				shareHolder.imageView = (ImageView) convertView.findViewById(R.id.setting_share_item_icon);
				shareHolder.textView = (TextView) convertView.findViewById(R.id.setting_share_item_name);
				shareHolder.switchButton = (ISwitchButton) convertView.findViewById(R.id.setting_share_item_checkbox);
				convertView.setTag(shareHolder);
			} else {
				shareHolder = (ShareHolder) convertView.getTag();
			}
			shareHolder.imageView.setBackgroundResource(shareItem.getNormalItemIcon());
			shareHolder.textView.setText(shareItem.getItemName());
			final ShareEnumParam enumParam = shareItem.getItemId();
			boolean hasOauth = isOauthed(mActivity, enumParam);
			// Left means unauthorized, so an authorized account shows its switch on the right.
			shareHolder.switchButton.setLeft(!hasOauth);
			// A new listener replaces the old one on every bind, so a recycled row never acts on
			// the account it showed before.
			shareHolder.switchButton.setChangedListener(new ISwitchButton.OnChangedListener() {
				@Override
				public void onSwitchChanged(boolean isLeft) {
					doOauth(enumParam, isLeft);
				}
			});
			// The first row gets the double-line background and every other row the single-line
			// one.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.setting_item_doubleline_normal);
			} else {
				convertView.setBackgroundResource(R.drawable.setting_item_singleline_normal);
			}
			return convertView;
		}

		/**
		 * 是否授权
		 * 
		 * @param mActivity
		 * @param enumParam
		 * @return
		 */
		private boolean isOauthed(Activity mActivity, ShareEnumParam enumParam) {
			// Returns true only for a valid Renren authorization or a valid stored Sina token; QQ
			// Zone and any other value give false.
			switch (enumParam) {
			case share_item_qqzone:
				break;
			case share_item_renren:
				if (registerRennClient.isAuthorizeValid()) {
					return true;
				}
				break;
			case share_item_sinaweibo:
				Oauth2AccessToken readAccessToken = AccessTokenKeeper.readAccessToken(mActivity);
				if (readAccessToken.isSessionValid()) {
					return true;
				}
				break;
			default:
				break;
			}
			return false;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only once a Sina login has been started in this fragment.
		if (loginSinaClient != null) {
			loginSinaClient.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private class ShareHolder {
		ImageView imageView;
		TextView textView;
		ISwitchButton switchButton;
	}

	private class RenRenLoginListener implements RennClient.LoginListener {
		@Override
		public void onLoginCanceled() {
			// Redrawing puts the switch back on the unauthorized side, since the login did not
			// finish.
			shareAdapter.notifyDataSetChanged();
		}

		@Override
		public void onLoginSuccess() {
			IToastInfoWindow.getCommonDialog(mActivity, "人人网授权成功", "确定", "");
			shareAdapter.notifyDataSetChanged();
		}
	}

	private class RenRenISelectedListener implements IOperateInfoWindow.ISelectedListener {
		@Override
		public void onBtnSelected(IOperateInfoWindow.ISelectType iSelctType) {
			switch (iSelctType) {
			case type_submit:
				IRenrenUtils.exitRennClient(mActivity);
				IToastInfoWindow.getCommonDialog(mActivity, "解除人人网授权成功", "确定", "");
				shareAdapter.notifyDataSetChanged();
				break;
			case type_cancel:
			// Cancelling or dismissing keeps the binding; the refresh moves the switch back to the
			// authorized side.
			case type_out:
				shareAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private class SinaWeiboAuthListener implements WeiboAuthListener {
		@Override
		public void onCancel() {
			shareAdapter.notifyDataSetChanged();
		}

		@Override
		public void onComplete(Bundle values) {
			// The token is saved only when valid; isOauthed reads it back from AccessTokenKeeper
			// on the redraw, and that is what moves the switch to the authorized side.
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// 获取 Token 的值、用户的唯一ID，并保存
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
				IToastInfoWindow.getCommonDialog(mActivity, "新浪微博授权成功", "确定", "");
				shareAdapter.notifyDataSetChanged();
			} else {
				IToastUtils.toast(mActivity, "授权失败");
				shareAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			IToastUtils.toast(mActivity, "授权失败" + e.getMessage());
			shareAdapter.notifyDataSetChanged();
		}
	}

	private class SinaISelectedListener implements IOperateInfoWindow.ISelectedListener {

		@Override
		public void onBtnSelected(IOperateInfoWindow.ISelectType iSelctType) {
			switch (iSelctType) {
			case type_submit:
				// Unbinding is a network request; the token is cleared only when
				// SinaExitRequestListener gets a successful response.
				ISinaUtils.exitSinaClient(mActivity, new SinaExitRequestListener());
				break;
			case type_cancel:
			case type_out:
				shareAdapter.notifyDataSetChanged();
				break;
			}
		}

	}

	/**
	 * 退出回调
	 */
	private class SinaExitRequestListener implements RequestListener {

		@Override
		public void onWeiboException(WeiboException e) {
			IToastUtils.toast(mActivity, "解除新浪微博授权失败" + e.getMessage());
			shareAdapter.notifyDataSetChanged();
		}

		@Override
		public void onComplete(String response) {
			// The stored token is cleared only if the response is a JSON object whose result field
			// is "true" in any letter case; an empty response or a JSON error leaves the binding
			// as it is and shows nothing.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");
					if ("true".equalsIgnoreCase(value)) {
						AccessTokenKeeper.clear(mActivity);
						IToastInfoWindow.getCommonDialog(mActivity, "解除新浪微博授权成功", "确定", "");
						shareAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
