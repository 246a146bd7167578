/*
 * Loads the image at the URI passed in the "mUriStr" argument into a fixed-ratio CropImageView,
 * scaled to the screen and rotated by IImageUtils, and centres it in the space below the
 * activity's top bar. When modifyTouXiang is called, the crop is taken and ITouxiangAsyncTask
 * uploads it with the cached user id. On a reply with code "001", the returned imgPath becomes the
 * cached user's icon URL and the page goes back. The host activity must be a UserDetailActivity,
 * since both initViews and pageBack cast to it.
 */
package com.cylatix.mm.module.user.detail;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edmodo.cropper.CropImageView;
import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.module.common.IWebConst;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟换头像页面
 *
 */
public class UserDetailTouxiangFragment extends CommonFragment {

	private Bitmap bitmap;
	private CropImageView cropImageView;
	private Bitmap bitmap_touxiang;
	private Uri mUri;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainerView = LayoutInflater.from(mActivity).inflate(
				R.layout.user_detail_touxiang_crop, null);
		// The fragment needs an arguments bundle carrying "mUriStr" before its view is created.
		String mUriStr = getArguments().getString("mUriStr");
		mUri = Uri.parse(mUriStr);
		initViews();

		return mContainerView;
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		cropImageView = (CropImageView) mContainerView
				.findViewById(R.id.user_detail_touxiang_crop);
		// With the ratio fixed, the user can move and resize the crop box but not change its
		// shape.
		cropImageView.setFixedAspectRatio(true);

		bitmap = IImageUtils.scaleImageWithRotate(mUri,
				IScreenUtils.getScreenWidth(mActivity),
				IScreenUtils.getScreenHeight(mActivity), mActivity);
		UserDetailActivity mDetailActivity = (UserDetailActivity) mActivity;
		int topHeight = mDetailActivity.getTopHeight();

		// Centring example: a 1080x1920 screen with a 200 px top bar gives h = 1720, and a
		// 1080x1440 bitmap then gets margin_top = 140 and margin_left = 0.
		int h = IScreenUtils.getScreenHeight(mActivity) - topHeight;
		int margin_top = (h - bitmap.getHeight()) / 2;
		int margin_left = (IScreenUtils.getScreenWidth(mActivity)
				- bitmap.getWidth()) / 2;

		// The Rect carries margins rather than a region: top and bottom both get the vertical
		// margin, and left and right both get the horizontal one.
		Rect mRect = new Rect();
		mRect.top = margin_top;
		mRect.bottom = margin_top;
		mRect.left = margin_left;
		mRect.right = margin_left;
		cropImageView.setImageBitmap(bitmap, mRect);
	}

	void modifyTouXiang() {
		// The crop is read on the UI thread before the task starts, and doInBackground then
		// replaces this field with its scaled copy.
		bitmap_touxiang = cropImageView.getCroppedImage();
		new ITouxiangAsyncTask().execute();
	}

	/**
	 * 异步处理修改头像结果
	 * 
	 */
	private class ITouxiangAsyncTask extends
			AsyncTask<Void, Void, IWebResponse> {
		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in a field so onPostExecute can dismiss it once the reply
			// arrives.
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "");
		}

		@Override
		protected IWebResponse doInBackground(Void... params) {
			// Every crop is scaled to 200x200 regardless of its size.
			bitmap_touxiang = Bitmap.createScaledBitmap(bitmap_touxiang, 200,
					200, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();// 字节数组输出流
			bitmap_touxiang
					.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			String imgPath = Base64.encodeToString(baos.toByteArray(),
					Base64.DEFAULT);

			List<NameValuePair> values = new ArrayList<NameValuePair>();
			JSONObject json = new JSONObject();
			try {
				// The request body is one "parameters" form value holding {"id", "imgPath"} as
				// JSON, plus a "suffix" value of "jpg".
				json.put("id",
						IUserData.getCache(
								mActivity).getBaseUserId());
				json.put("imgPath", imgPath);
				values.add(new BasicNameValuePair("parameters", json.toString()));
				ILogUtils.logError("parameters", json.toString());
				values.add(new BasicNameValuePair("suffix", "jpg"));
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed whether or not building the JSON succeeded.
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			String url = IWebConst.UPLOAD_USER_TOUXIANG;
			IWebResponse mResponse = WebHttpUtils.getWebInfos(url, values);
			return mResponse;
		}

		@Override
		protected void onPostExecute(IWebResponse result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			ILogUtils.logError("上传头像返回数据", result.getResultInfo());
			// Success needs both a transport-level success and a "code" of "001" in the JSON body,
			// and every other outcome shows a failure toast.
			if (result.isSuccess()) {
				try {
					IUserBaseInfo userBaseInfo = IUserData
							.getCache(mActivity);
					JSONObject dataObj = new JSONObject(result
							.getResultInfo());

					String code = dataObj
							.getString("code");
					if (code.equals("001")) {
						userBaseInfo
								.setBaseUserIconUrl(dataObj.getJSONObject("data").getString("imgPath"));;
						// The updated info is written back to the cache so that other screens
						// reading IUserData see the new icon URL.
						IUserData.cache(mActivity, userBaseInfo);
						IToastUtils.toast(mActivity, "头像上传成功!");
						pageBack();
					} else {
						IToastUtils.toast(mActivity, "头像上传失败,请重新尝试!");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					IToastUtils.toast(mActivity, "头像上传失败,请重新尝试!");
				}

			} else {
				IToastUtils.toast(mActivity, "头像上传失败,请您重新尝试!");
			}
		}
	}

	/**
	 * Leaving the page is delegated to UserDetailActivity.backClicked.
	 */
	private void pageBack() {
		UserDetailActivity mDetailActivity = (UserDetailActivity) mActivity;
		mDetailActivity.backClicked();
	}
}
