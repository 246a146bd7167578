/*
 * Runs a screen for composing a group post from a title, body text and image attachments, then
 * submitting it. The "picUri" argument sets isSkipFromDIY; when it is present, the passed picture
 * is attached at once and the group can be chosen. Images from the picker window's camera or
 * gallery choice come back through onActivityResult. They are scaled, saved to cache files and
 * tracked in tieziAttachs, and flushAttach redraws that list as thumbnails. Publishing validates
 * the fields, posts through ICreateTieziAsyncTask and then navigates through the host
 * GroupMainActivity.
 */
package com.cylatix.mm.module.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IAttachInfo;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.PathUtils;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.dialog.IPicSelectWindow;
import com.cylatix.mm.module.dialog.IPicSelectWindow.IPicSelectedListener;
import com.cylatix.mm.module.dialog.IPicSelectWindow.PicSelctType;
import com.cylatix.mm.module.dialog.ISelectItemWindow;
import com.cylatix.mm.module.dialog.ISelectItemWindow.IScrollItemSelectedListener;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.utils.IColorStateListUtils;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.IKeyboradUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.group.IGroupParserCreateTiezi;
import com.cylatix.mm.module.common.IWebConst;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the picker window's listener and as the click listener for the return and publish
 * buttons, telling them apart by view id.
 */
public class GroupCreatorFragment extends CommonFragment implements
		IPicSelectedListener, OnClickListener {

	/**
	 * Bound handed to the scaling helpers before an image is saved, so saved attachments are kept
	 * within roughly 500 by 500 pixels.
	 */
	private static final int attchWidth = 500;
	private static final int attchHeight = 500;

	/**
	 * Request codes let onActivityResult tell results apart; both camera codes share one branch
	 * there.
	 */
	private static final int requestCode_sys = 17;
	private static final int requestCode_takePic = 18;
	private static final int requestCode_otherTakePic = 8772;

	/**
	 * Used for the round trip to GroupAttachActivity, whose result replaces the whole attachment
	 * list.
	 */
	private static final int requestCode_attch = 20;

	private EditText editText_title;
	private EditText editText_content;
	private LinearLayout layout_bottom;
	private ImageView imageView_camera;
	private TextView textView_groupName;

	/**
	 * Thumbnail size in pixels, copied in initViews from the camera drawable's bitmap so
	 * thumbnails match the camera button.
	 */
	private int attachShowWidth = 0;
	private int attachShowHeight = 0;

	private DisplayMetrics displayMetrics;

	/**
	 * Thumbnail margins in pixels, converted from 5 and 2 dip in initViews.
	 */
	private Float margin_left;
	private Float margin_top;

	/**
	 * Each entry holds the local cache path and the pixel size of a saved bitmap; the upload task
	 * reads this list at run time.
	 */
	private ArrayList<IAttachInfo> tieziAttachs = new ArrayList<IAttachInfo>();
	/**
	 * True when the fragment's arguments carry "picUri"; it changes the return label, group
	 * selection, the first attachment and navigation after publishing.
	 */
	private boolean isSkipFromDIY = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts a timed analytics event that onDestroy ends under the same id.
		MobclickAgent.onEventBegin(mActivity, "wzq_creator_tiezi");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainerView = LayoutInflater.from(mActivity).inflate(
				R.layout.group_creator, null);
		// Must run before initViews, which reads isSkipFromDIY several times.
		initData();
		initViews();
		return mContainerView;
	}

	private void initData() {
		// The fragment needs an arguments bundle, since getArguments() is dereferenced directly.
		String picUri = getArguments().getString("picUri");
		if (picUri == null) {
			isSkipFromDIY = false;
		} else {
			isSkipFromDIY = true;
		}
	}

	private void initViews() {
		
		displayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// Converted with the screen density; at density 2.0, 5 dip becomes 10 px and 2 dip becomes
		// 4 px.
		margin_left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				displayMetrics);
		margin_top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				displayMetrics);

		TextView tv_return = (TextView) mContainerView
				.findViewById(R.id.group_creator_return);
		tv_return.setTextColor(IColorStateListUtils.newSelector(mActivity,
				getResources().getColor(R.color.mm_top_back_color_normal),
				getResources().getColor(R.color.mm_top_back_color_pressed)));
		tv_return.setBackgroundDrawable(IStateDrawableUtils.newSelector(
				mActivity, R.drawable.mm_top_back_normal,
				R.drawable.mm_top_back_pressed));
		if (isSkipFromDIY) {
			tv_return.setText("保存与分享");
		} else {
			tv_return.setText("小组页");
		}
		tv_return.setOnClickListener(this);

		TextView tv_create = (TextView) mContainerView
				.findViewById(R.id.group_creator_tv_fabu);
		tv_create.setTextColor(IColorStateListUtils.newSelector(mActivity,
				getResources().getColor(R.color.mm_top_back_color_normal),
				getResources().getColor(R.color.mm_top_back_color_pressed)));
		tv_create.setOnClickListener(this);

		editText_title = ((EditText) mContainerView
				.findViewById(R.id.group_creator_title));
		editText_title.addTextChangedListener(new CreatorTitleTextWatcher());
		editText_content = ((EditText) mContainerView
				.findViewById(R.id.group_creator_content));
		layout_bottom = ((LinearLayout) mContainerView
				.findViewById(R.id.group_creator_bottom));
		imageView_camera = ((ImageView) mContainerView
				.findViewById(R.id.group_creator_camera));
		imageView_camera.setBackgroundDrawable(IStateDrawableUtils.newSelector(
				mActivity, R.drawable.group_tiezi_bottom_paizhao_normal_bg,
				R.drawable.group_tiezi_bottom_paizhao_pressed_bg));
		imageView_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addPic();
			}
		});
		textView_groupName = (TextView) mContainerView
				.findViewById(R.id.group_creator_groupName);
		// With a passed picture, the first entry of IGroupData.groupInfos is shown and cached, so
		// that list must not be empty, and the label opens the group selector. Otherwise the
		// cached group is shown and cannot be changed here.
		if (isSkipFromDIY) {
			ArrayList<IGroupInfo> groupInfos = IGroupData.groupInfos;
			textView_groupName.setText(groupInfos.get(0).getGroupName());
			IGroupInfoData.cache(mActivity, groupInfos.get(0));
			textView_groupName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeSoftKeybords(v);
					toSelectGroup();
				}
			});
		} else {
			IGroupInfo groupInfo = IGroupInfoData.getCache(mActivity);
			textView_groupName.setText(groupInfo.getGroupName());
		}
		editText_title.requestFocus();
		// Decoded only to read its pixel size, then recycled right away.
		Bitmap cameraBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.group_creator_bottom_camera_normal);
		attachShowWidth = cameraBitmap.getWidth();
		attachShowHeight = cameraBitmap.getHeight();
		cameraBitmap.recycle();
		// The passed picture goes through the same scale-and-save path as camera and gallery
		// images.
		if (isSkipFromDIY) {
			Uri uriPic_camera = Uri.parse(getArguments().getString("picUri"));
			Bitmap bitmap = IImageUtils.scaleImageWithRotate(uriPic_camera,
					attchWidth, attchHeight, mActivity);
			addAttach(bitmap);
		}
		// An empty message handled 500 ms later by ICustomHandler opens the keyboard on the title
		// after view creation has finished.
		ICustomHandler customHandler = new ICustomHandler();
		Message message = new Message();
		customHandler.sendMessageDelayed(message, 500);
	}

	/**
	 * On confirmation, the chosen group is cached and the label updated; a cancel leaves both
	 * unchanged.
	 */
	private void toSelectGroup() {
		ISelectItemWindow itemWindow = new ISelectItemWindow(mActivity);
		itemWindow.setScrollItemSelectedListener(new IScrollItemSelectedListener() {
			@Override
			public void pageNumberSelected(boolean isSure,
					IGroupInfo selectedGroup) {
				if (isSure) {
					IGroupInfoData.cache(mActivity, selectedGroup);
					textView_groupName.setText(selectedGroup.getGroupName());
				}
			}
		});
		itemWindow.showAtLocation(mActivity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	private void addPic() {
		IKeyboradUtils.hideSoftKeyInputCurrentFocus(mActivity);
		// Checked here to avoid opening the picker at the limit; addAttach also trims the list,
		// for images that arrive another way.
		if (tieziAttachs.size() >= 2) {
			IToastUtils.toast(mActivity, "最多只能上传2张照片哦!");
		} else {
			IPicSelectWindow popupWindow = new IPicSelectWindow(mActivity);
			popupWindow.setPicSelectedListener(this);
			popupWindow.showAtLocation(mContainerView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * The title is always required, and the body only when there are no attachments; for example,
	 * title "Hi", an empty body and one image passes straight to upload.
	 */
	private void createTiezi() {
		String title = editText_title.getText().toString().trim();
		if (title == null || "".equals(title)) {
			IToastUtils.toast(mActivity, "帖子标题不能为空!");
			editText_title.requestFocus();
			IKeyboradUtils.openSoftKeyInput(mActivity, editText_title);
			return;
		}
		if (tieziAttachs == null || tieziAttachs.size() <= 0) {
			String content = editText_content.getText().toString().trim();
			if (content == null || "".equals(content)) {
				IToastUtils.toast(mActivity, "帖子内容不能为空!");
				editText_content.requestFocus();
				IKeyboradUtils.openSoftKeyInput(mActivity, editText_content);
				return;
			}
		}
		IKeyboradUtils.hideSoftKeyInputCurrentFocus(mActivity);
		new ICreateTieziAsyncTask().execute();
	}

	@Override
	public void onPicSelected(PicSelctType picSelctType) {
		switch (picSelctType) {
		case type_takePic:
			openCamera();
			break;
		case tyle_otherTakePic:
			openOtherCamera();
			break;
		case type_sysPic:
			openSysPicture();
			break;
		}
	}

	private void openOtherCamera() {
		try {
			Intent intent_otherCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent_otherCamera, requestCode_otherTakePic);
		} catch (Exception e) {
			e.printStackTrace();
			IToastUtils.toast(mActivity, "在您的手机上没有发现相机,请您确认后尝试.");
		}
	}

	private void openSysPicture() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			// Any image type is accepted from the content chooser; a failure here is only logged.
			intent.setType("image/*");
			startActivityForResult(intent, requestCode_sys);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openCamera() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the attachment list is left as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case requestCode_takePic:
			case requestCode_otherTakePic:
				// A camera app may return a content URI, or only a small bitmap in the "data"
				// extra; both are handled.
				Uri uriPic_camera = data.getData();
				if (uriPic_camera == null) {
					// no content uri returned: use the thumbnail in the extras
					Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
					if (bitmap != null) {
						bitmap = IImageUtils.scaleBitmap(bitmap, attchWidth,
								attchHeight);
						addAttach(bitmap);
					}
				} else {
					Bitmap bitmap = IImageUtils.scaleImageWithRotate(
							uriPic_camera, attchWidth, attchHeight, mActivity);
					addAttach(bitmap);
				}
				break;
			case requestCode_sys:
				Uri uriPic = data.getData();
				Bitmap picBitmap = IImageUtils.scaleImageWithRotate(uriPic,
						attchWidth, attchHeight, mActivity);
				addAttach(picBitmap);
				break;
			case requestCode_attch:
				// The list edited in GroupAttachActivity replaces the current one whole; null
				// becomes an empty list so later size checks and the upload do not fail.
				tieziAttachs = data.getParcelableArrayListExtra("attachs");
				if (tieziAttachs == null) {
					tieziAttachs = new ArrayList<IAttachInfo>();
				}
				flushAttach();
				break;
			}
		}
	}

	/**
	 * Saves the bitmap to a new random cache path and records its size. When a third image arrives
	 * the oldest is dropped: [A, B] plus C becomes [A, B, C], then [B, C], with a toast.
	 */
	private void addAttach(Bitmap bitmap) {
		IAttachInfo tieziAttach = new IAttachInfo();
		String path = PathUtils.getRandomCachePath();
		IImageUtils.save(bitmap, path);
		tieziAttach.setAttachNativeUrl(path);
		tieziAttach.setWidth(bitmap.getWidth());
		tieziAttach.setHeight(bitmap.getHeight());
		tieziAttachs.add(tieziAttach);
		if (tieziAttachs.size() > 2) {
			tieziAttachs.remove(0);
			IToastUtils.toast(mActivity, "最多只能上传2张照片哦!");
		}
		flushAttach();
	}

	private void flushAttach() {
		// Rebuilds every thumbnail from scratch so the row matches the list's current order and
		// size.
		layout_bottom.removeAllViews();
		ImageView imageViewItem;
		IAttachInfo attach;
		for (int i = 0; i < tieziAttachs.size(); i++) {
			attach = tieziAttachs.get(i);
			imageViewItem = new ImageView(mActivity);
			imageViewItem.setScaleType(ScaleType.CENTER_CROP);
			LayoutParams layoutParams = new LayoutParams(attachShowWidth,
					attachShowHeight);
			layoutParams.setMargins(margin_left.intValue(), margin_top.intValue(), margin_left.intValue(), margin_top.intValue());
			imageViewItem.setLayoutParams(layoutParams);
			Options options = new Options();
			// Decodes at half resolution to save memory, because thumbnails are small; a 500x500
			// saved file loads as 250x250.
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(
					attach.getAttachNativeUrl(), options);
			imageViewItem.setImageBitmap(bitmap);
			imageViewItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any thumbnail opens the editor for the whole list, not for that one image.
					modifyAttachs();
				}
			});
			layout_bottom.addView(imageViewItem, layout_bottom.getChildCount());
		}
	}

	private void modifyAttachs() {
		Intent intent_modify = new Intent(mActivity, GroupAttachActivity.class);
		// The result comes back with requestCode_attch and is handled in onActivityResult.
		intent_modify.putParcelableArrayListExtra("attachs", tieziAttachs);
		startActivityForResult(intent_modify, requestCode_attch);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the analytics event begun in onCreate.
		MobclickAgent.onEventEnd(mActivity, "wzq_creator_tiezi");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.group_creator_return:
			
			// Assumes the host activity is GroupMainActivity; the cast throws for any other host.
			GroupMainActivity activity = (GroupMainActivity) mActivity;
			IKeyboradUtils.hideSoftKeyInputCurrentFocus(mActivity);
			// When the activity was opened from the picture flow, it closes with RESULT_CANCELED;
			// otherwise it switches to the main group page.
			if (activity.isDiyToTieziCreator) {
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
			} else {
				activity.skipToMainPage(true, "");
			}
			
			break;
		case R.id.group_creator_tv_fabu:
			createTiezi();
			break;
		}
	}

	/**
	 * Shows a progress dialog, builds the request from the title, body and attachments in the
	 * background, then dismisses the dialog and acts on the parsed reply.
	 */
	private class ICreateTieziAsyncTask extends
			AsyncTask<Void, Void, GsonParserInfo> {
		Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "");
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IGroupParserCreateTiezi createTiezi = new IGroupParserCreateTiezi();
			String tiezi_title = editText_title.getText().toString();
			String tiezi_content = editText_content.getText().toString();
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			// The topic goes under "topicEx"; "imgList" is added only when the attachment builder
			// returns a non-empty string, so posts with only text leave it out.
			valuePairs.add(new BasicNameValuePair("topicEx", createTiezi
					.buildParam_insertTopic(mActivity, tiezi_title,
							tiezi_content)));
			String attachListString = createTiezi
					.buildParam_insertAttachs(tieziAttachs);
			if (attachListString != null && !"".equals(attachListString)) {
				valuePairs.add(new BasicNameValuePair("imgList",
						attachListString));
			}
			IWebResponse webResponse = WebHttpUtils.getWebInfos(
					IWebConst.INSERT_TOPIC, valuePairs);
			return createTiezi.parserInfo(webResponse);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// On success, navigation depends on entry mode: the main page normally, or
			// skipToLastStep_cancel when opened with a picture. On failure the server message is
			// added to the toast and the form stays filled for another try.
			if (result.isSuccess()) {
				IToastUtils.toast(mActivity, "创建成功.");
				GroupMainActivity groupMainActivity = (GroupMainActivity) mActivity;
				if (!isSkipFromDIY) {
					groupMainActivity.skipToMainPage(true, "");
				} else {
					groupMainActivity.skipToLastStep_cancel();
				}
			} else {
				IToastUtils.toast(mActivity, "创建失败,请您重新尝试."
						+ result.getErrorMessage());
			}
		}
	}

	/**
	 * Made with the no-argument constructor inside initViews, which runs on the main thread, so
	 * handleMessage also runs there and may touch views.
	 */
	private class ICustomHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			IKeyboradUtils.openSoftKeyInput(mActivity, editText_title);
		}
	}

	/**
	 * Switches the title's text colour between two values; text that is only whitespace counts as
	 * empty after trimming.
	 */
	private class CreatorTitleTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!"".equals(s.toString().trim()) && s.toString().trim() != null) {
				editText_title.setTextColor(Color.parseColor("#facd89"));
			} else {
				editText_title.setTextColor(Color.parseColor("#cccccc"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
