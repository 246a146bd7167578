/*
 * Lets the user crop a picked image into a group avatar and upload it to the server. On creation
 * it reads the "mUriStr" argument and the cached group info. It then scales the image against the
 * screen size and centres it in a crop view locked to a fixed aspect ratio. modifyTouXiang takes
 * the crop and starts a background task that shrinks it to 200x200, encodes it as Base64 JPEG and
 * posts it with the group id. On a "001" reply the returned path is written into the cached group
 * info and the activity switches page; on any other outcome a toast is shown. The host activity
 * must be a GroupMainActivity, since it is cast to one in two places.
 */
package com.cylatix.mm.module.group.modify;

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
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.group.IGroupInfoData;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.module.common.IWebConst;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoModifyTouxiangFragment extends CommonFragment {

    private CropImageView cropImageView;

    private Bitmap bitmap;
    private Bitmap bitmapCrop;

    private Uri mUri;
    private IGroupInfo groupInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.group_detail_touxiang_crop, null);
        // initData must run first because initViews decodes the image from mUri.
        initData();
        initViews();
        return mContainerView;
    }

    private void initData() {
        // The fragment depends on its arguments carrying the image URI as a string under
        // "mUriStr".
        String uriStr = getArguments().getString("mUriStr");
        mUri = Uri.parse(uriStr);

        // The upload task later changes this same object and writes it back to the cache.
        groupInfo = IGroupInfoData.getCache(mActivity);
    }

    private void initViews() {
        cropImageView = (CropImageView) mContainerView.findViewById(R.id.group_detail_touxiang_crop);
        cropImageView.setFixedAspectRatio(true);

        // The centring margins below are computed from this bitmap's actual size, which is scaled
        // against the screen width and height.
        bitmap = IImageUtils.scaleImageWithRotate(mUri,
                IScreenUtils.getScreenWidth(mActivity), IScreenUtils.getScreenHeight(mActivity), mActivity);

        GroupMainActivity mActivity = (GroupMainActivity) this.mActivity;
        // This is a fixed allowance of 12 pixels, not dp, taken off the screen height before
        // centring vertically.
        int androidStatuBarHeight = 12;
        int viewHeight = IScreenUtils.getScreenHeight(mActivity) - androidStatuBarHeight;
        // For a 1080x1920 screen and a 1080x810 bitmap: viewHeight = 1908, margin_top = (1908 -
        // 810) / 2 = 549 and margin_left = 0. A bitmap larger than the space gives negative
        // margins.
        int margin_top = (viewHeight - bitmap.getHeight()) / 2;
        int margin_left = (IScreenUtils.getScreenWidth(mActivity) - bitmap.getWidth()) / 2;

        // center the bitmap inside the crop view
        Rect marginRect = new Rect();
        marginRect.top = margin_top;
        marginRect.bottom = margin_top;
        marginRect.left = margin_left;
        marginRect.right = margin_left;

        cropImageView.setImageBitmap(bitmap, marginRect);
    }

    public void modifyTouXiang() {
        // The crop is read on the UI thread before the task starts. The background step then
        // replaces this field with a scaled copy.
        bitmapCrop = cropImageView.getCroppedImage();
        new IUploadImageAsyncTask().execute();
    }

    /**
     * Runs the upload off the UI thread and shows a progress dialog while it does. A non-null
     * result is needed, because onPostExecute calls result.isSuccess() without checking for null.
     */
    private class IUploadImageAsyncTask extends
            AsyncTask<Void, Void, IWebResponse> {

        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressUtils.getProgressDialog(mActivity, "");
        }

        @Override
        protected IWebResponse doInBackground(Void... params) {
            // The output is always 200x200, whatever size the crop had.
            bitmapCrop = Bitmap.createScaledBitmap(bitmapCrop,200,200,true);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 keeps the most JPEG detail. Base64.DEFAULT also inserts line breaks into
            // the encoded text.
            bitmapCrop.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            String touxiangBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            JSONObject jsonObject = new JSONObject();
            try {
                // If put fails, the error is only printed and the request still goes out with "{}"
                // as parameters.
                jsonObject.put("id",groupInfo.getGroupId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            nameValuePairs.add(new BasicNameValuePair("parameters", jsonObject.toString()));
            // The server receives the Base64 image data under the field name "imgPath".
            nameValuePairs.add(new BasicNameValuePair("imgPath", touxiangBase64));

            IWebResponse webInfos = WebHttpUtils.getWebInfos(IWebConst.TEAM_UPDATE, nameValuePairs);

            return webInfos;
        }

        @Override
        protected void onPostExecute(IWebResponse result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

            if (result.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getResultInfo());
                    String code = jsonObject.getString("code");
                    // Only code "001" counts as success. In that case "obj" holds the new image
                    // path, which is stored and cached before navigating.
                    if ("001".equals(code)) {
                        ILogUtils.logError(result.getResultInfo());
                        String imagePath = jsonObject.getString("obj");
                        groupInfo.setImgPath(imagePath);
                        IGroupInfoData.cache(mActivity, groupInfo);

                        ((GroupMainActivity) mActivity).skipToGroupInfoModifyPage(true);
                    } else
                        IToastUtils.toast(mActivity, "上传失败,请重新尝试.");
                } catch (JSONException e) {
                    e.printStackTrace();
                    IToastUtils.toast(mActivity, "上传失败,请重新尝试.");
                }
            } else
                IToastUtils.toast(mActivity, "上传失败,请重新尝试.");
            // This runs after every outcome, so the server reply is logged whether the upload
            // succeeded or failed.
            ILogUtils.logError("上传小组头像", result.getResultInfo());
        }
    }

}
