/*
 * Shows the signed-in user's profile screen and sends its edits onward to the host
 * UserDetailActivity. It reads the cached user, shows the icon, and adds four rows to a vertical
 * layout: name, gender, birthday and address. Tapping the icon row opens a picture-source window,
 * which starts the camera or the gallery for a result. onActivityResult turns the returned image
 * into a Uri for the activity's crop page. When the cached address is empty, a background task
 * looks up a city and posts it with the user id to the modify endpoint.
 */
package com.cylatix.mm.module.user.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.settingItem.ISettingItemClickListener;
import com.cylatix.mm.custom.settingItem.ISettingItemLayout;
import com.cylatix.mm.custom.settingItem.ISettingItemParam;
import com.cylatix.mm.custom.settingItem.ISettingItemUtils;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.PathUtils;
import com.cylatix.mm.module.dialog.IPicSelectWindow;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.ILocationUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.cache.IBaseCache;
import com.cylatix.mm.web.cache.ISimpleHttpImageCache;
import com.cylatix.mm.web.gc.IGcCacheInfo;
import com.cylatix.mm.web.loader.IIconLoader;
import com.cylatix.mm.module.common.IWebConst;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类     名: UserDetailMainFragment <br/> 
 * 功能描述：修改个人资料 <br/>
 */
public class UserDetailMainFragment extends CommonFragment {
	/**
	 * Each picker launch uses one of these request codes so onActivityResult can tell which kind
	 * of result came back; the two camera codes share one branch.
	 */
	private static final int requestCode_otherTakePic = 8772; // 其它相机拍照
	private static final int requestCode_sys = 4386; // 系统相册
	private static final int requestCode_takePic = 8755; // 拍照
	/**
	 * Created in initData; both initTouxiang and the download callback read the icon through it.
	 */
	private IIconLoader iconLoader;
	private IUserBaseInfo userBaseInfo;
	/**
	 * Only created when the icon is not already in the memory cache, which is why onDestroy
	 * null-checks it before shutdown.
	 */
	private ISimpleHttpImageCache simpleHttpImageCache;
	private LinearLayout linearLayoutParent;
	private DisplayMetrics displayMetrics;
	/**
	 * No code in this class assigns these, so they stay 0 and the row margins differ only in their
	 * vertical 10s.
	 */
	private int mMarginLeft = 0;
	private int mMarginRight = 0;
	private ISettingItemClickImpl settingItemClickImpl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainerView = LayoutInflater.from(mActivity).inflate(
				R.layout.user_detail_main, null);
		// initData must run first, because initTouxiang and initView both read userBaseInfo and
		// iconLoader.
		initData();
		initTouxiang();
		initView();
		return mContainerView;
	}

	private void initData() {
		userBaseInfo = IUserData.getCache(mActivity);
		iconLoader = new IIconLoader(mActivity, 70, 70);
	}

	private void initTouxiang() {
		RelativeLayout layout_touxiang = (RelativeLayout) mContainerView
				.findViewById(R.id.user_detail_item_touxiang_parent);
		TextView touxiang_title = (TextView) mContainerView
				.findViewById(R.id.user_detail_item_touxiang_name);
		touxiang_title.setText("头像");
		touxiang_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		touxiang_title.setTextColor(Color.parseColor("#ffaba3"));
		final ImageView touxiang_icon = (ImageView) mContainerView
				.findViewById(R.id.user_detail_item_touxiang_icon);
		// A memory-cache hit sets the icon at once; a miss downloads it and sets it from the
		// completion callback.
		Bitmap bitmap = iconLoader.loadWithMemoryCache(userBaseInfo
				.getBaseUserIconUrl());
		if (bitmap != null) {
			touxiang_icon.setImageBitmap(bitmap);
		} else {
			simpleHttpImageCache = new ISimpleHttpImageCache(mActivity);
			simpleHttpImageCache.cache(userBaseInfo.getBaseUserIconUrl(),
					new IBaseCache.ICacheCompletedListener() {

						@Override
						public void cacheComplete(boolean isSuccess,
								String contentUrl) {
							// Once the download finishes, the icon is read through the loader
							// again rather than taken from the callback arguments.
							Bitmap bitmap_touxiang = iconLoader
									.loadWithMemoryCache(userBaseInfo
											.getBaseUserIconUrl());
							touxiang_icon.setImageBitmap(bitmap_touxiang);
						}
					}, IGcCacheInfo.IGradeLevel.LEVEL_IMPORTANT);
		}
		// The whole icon row is the tap target, not just the image.
		layout_touxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyUserTouXiang();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// These screen metrics are passed to every row builder below.
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		linearLayoutParent = (LinearLayout) mContainerView
				.findViewById(R.id.user_detail_item_parent);
		linearLayoutParent.setGravity(Gravity.CENTER_HORIZONTAL);
		settingItemClickImpl = new ISettingItemClickImpl();

		// Rect here is (left, top, right, bottom): the first row gets 10 on top, the last gets 10
		// on the bottom, and the rows between get none.
		Rect rectMargin_1 = new Rect(mMarginLeft, 0, mMarginRight, 0);
		Rect rectMargin_2 = new Rect(mMarginLeft, 10, mMarginRight, 0);
		Rect rectMargin_3 = new Rect(mMarginLeft, 0, mMarginRight, 10);

		// settingItem_0 is the parameter the click handler maps to the name edit page.
		ISettingItemUtils.addSettingItemToLayout(ISettingItemUtils
				.getSettingItemParams(ISettingItemParam.settingItem_0, null,
						null, "名称", userBaseInfo.getBaseUserName(),
						settingItemClickImpl, null, null, null, true),
				rectMargin_2,
				ISettingItemLayout.ISettingDirection.direction_left_right, mActivity,
				displayMetrics, linearLayoutParent);
		// The value shown comes from isBoy; settingItem_1 reaches the default case in the click
		// handler, so a tap does nothing.
		ISettingItemUtils.addSettingItemToLayout(ISettingItemUtils
				.getSettingItemParams(ISettingItemParam.settingItem_1, null,
						null, "性别", userBaseInfo.isBoy() ? "男" : "女",
						settingItemClickImpl, null,
						R.drawable.setting_item_singleline_normal,
						R.drawable.setting_item_singleline_pressed, false),
				rectMargin_1,
				ISettingItemLayout.ISettingDirection.direction_left_right, mActivity,
				displayMetrics, linearLayoutParent);

		// settingItem_2 opens the birthday edit page.
		ISettingItemUtils.addSettingItemToLayout(ISettingItemUtils
				.getSettingItemParams(ISettingItemParam.settingItem_2, null,
						null, "生日", IDateFormatUtils.formatDate(userBaseInfo
								.getBaseUserBirthday()), settingItemClickImpl,
						null, R.drawable.setting_item_singleline_normal,
						R.drawable.setting_item_singleline_pressed, true),
				rectMargin_1,
				ISettingItemLayout.ISettingDirection.direction_left_right, mActivity,
				displayMetrics, linearLayoutParent);

		String cityName = userBaseInfo.getBaseUserAddress();
		// A null or empty cached address starts the location upload. The row is still built right
		// away with an empty value; the task does not write the city back into this row.
		if (cityName == null || "".equals(cityName)) {
			new ILocationAsyncTask().execute();
		}
		ISettingItemUtils.addSettingItemToLayout(ISettingItemUtils
				.getSettingItemParams(ISettingItemParam.settingItem_3, null,
						null, "地址", cityName == null ? "" : cityName,
						settingItemClickImpl, null,
						R.drawable.setting_item_singleline_normal,
						R.drawable.setting_item_singleline_pressed, false),
				rectMargin_3,
				ISettingItemLayout.ISettingDirection.direction_left_right, mActivity,
				displayMetrics, linearLayoutParent);
	}

	/**
	 * 功能描述：修改用户头像
	 */
	private void modifyUserTouXiang() {
		IPicSelectWindow picSelectWindow = new IPicSelectWindow(mActivity);
		// The window is anchored to the bottom of the fragment's root view.
		picSelectWindow.showAtLocation(mContainerView, Gravity.BOTTOM, 0, 0);
		picSelectWindow
				.setPicSelectedListener(new IPicSelectWindow.IPicSelectedListener() {

					@Override
					public void onPicSelected(IPicSelectWindow.PicSelctType picSelctType) {
						// Only the other-camera and system-gallery choices act; any other
						// selection is ignored.
						switch (picSelctType) {
						case tyle_otherTakePic:
							openOtherCamera();
							break;
						case type_sysPic:
							openSysPicture();
							break;
						default:
							break;
						}
					}
				});
	}

	private void openOtherCamera() {
		try {
			Intent intent_otherCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// If no installed app handles the capture intent, startActivityForResult throws
			// ActivityNotFoundException, which is caught here and shown as a toast.
			startActivityForResult(intent_otherCamera, requestCode_otherTakePic);
		} catch (Exception e) {
			e.printStackTrace();
			IToastUtils.toast(mActivity, "在您的手机上没有发现相机,请您确认后尝试.");
		}
	}

	private void openSysPicture() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, requestCode_sys);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. The cast requires the host activity to be a
		// UserDetailActivity.
		if (resultCode == Activity.RESULT_OK) {
			UserDetailActivity userDetailActivity = (UserDetailActivity) mActivity;
			switch (requestCode) {
			case requestCode_otherTakePic:
			case requestCode_takePic:
				// The returned Uri is used when there is one. Otherwise, the bitmap in the "data"
				// extra is saved to a fresh cache file and wrapped as a file Uri, so both cases
				// reach the crop page as a Uri.
				Uri mUri_camera = data == null ? null : data.getData();
				if (mUri_camera == null && data != null && data.getExtras() != null) {
					@SuppressWarnings("deprecation")
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					if (bitmap != null) {
						String filePath = PathUtils.getRandomCachePath();
						IImageUtils.save(bitmap, filePath,
								new int[] { 100 });
						mUri_camera = Uri.fromFile(new File(filePath));
					}
				}
				if (mUri_camera != null) {
					userDetailActivity.skipToCropModifyPage(mUri_camera);
				}
				break;
			case requestCode_sys:
				// The gallery result carries the picked image's Uri in getData.
				Uri mUri = data.getData();
				if (mUri != null) {
					userDetailActivity.skipToCropModifyPage(mUri);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Maps a tapped row's parameter to navigation on the host activity; settingItem_5 reuses the
	 * icon picker.
	 */
	private class ISettingItemClickImpl implements ISettingItemClickListener{

		@Override
		public void onSettingItemClicked(ISettingItemParam settingItemParam) {
			UserDetailActivity userDetailActivity = (UserDetailActivity) mActivity;
			switch (settingItemParam) {
			case settingItem_0:
				userDetailActivity.skipToNameModifyPage();
				break;
			case settingItem_2:
				userDetailActivity.skipToBirthdayModifyPage();
				break;
			case settingItem_5:
				modifyUserTouXiang();
				break;
			default:
				break;
			}
			
		}

		/**
		 * The switch-style callback is not used by these rows, so it does nothing.
		 */
		@Override
		public void onSettingItemClicked101(ISettingItemParam settingItemParam,
				boolean isSwitchOpen) {
			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only non-null when the icon had to be downloaded in initTouxiang.
		if (simpleHttpImageCache != null) {
			simpleHttpImageCache.shutdown();
		}
	}
	
	/**
	 * Runs the city lookup and the upload off the main thread; the result is only logged.
	 */
	private class ILocationAsyncTask extends AsyncTask<Void, Void, IWebResponse>{

		@Override
		protected IWebResponse doInBackground(Void... params) {
			ILocationUtils.ILocationInfo locationInfo = ILocationUtils.getCityName(mActivity);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				// The payload is a JSON object with "id" and "location", sent as the single form
				// field "parameters".
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", userBaseInfo.getBaseUserId());
				jsonObject.put("location", locationInfo.getCityName());
				nameValuePairs.add(new BasicNameValuePair("parameters", jsonObject.toString()));
			} catch (Exception e) {
				e.printStackTrace();
				// A build failure returns null, which onPostExecute skips.
				return null;
			}
			return WebHttpUtils.getWebInfos(IWebConst.MODIFY_URL, nameValuePairs);
		}
		
		@Override
		protected void onPostExecute(IWebResponse result) {
			super.onPostExecute(result);
			if (result != null && result.isSuccess()) {
				try {
					JSONObject jsonObject = new JSONObject(result.getResultInfo());
					String code = jsonObject.getString("code");
					// The response is logged only when its "code" field equals "001"; other codes
					// and JSON parse errors are ignored.
					if ("001".equals(code)) {
						ILogUtils.logError("上传位置信息", result.getResultInfo());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
