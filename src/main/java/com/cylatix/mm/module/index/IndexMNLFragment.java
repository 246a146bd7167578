/*
 * Shows a grid of entertainment items sized to fit the host activity's content area, and turns a
 * tap on a picture item into a face-detection run. A tap opens a picker window. The image picked
 * from the gallery or the camera goes to a background task that finds 66 face landmarks, packs
 * them into the shared points array and passes them, with the image URI, to YuleItemActivity.
 * Separately, a network task refreshes the item list and replaces yuleInfos, which the adapter
 * reads. It runs when the last successful fetch, kept in SharedPreferences, is over ten minutes
 * old or the static load flag is false.
 */
package com.cylatix.mm.module.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatix.mm.R;
import com.cylatix.mm.fonts.FontUtils;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.PathUtils;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.dialog.IPicSelectWindow;
import com.cylatix.mm.module.yule.IYuleInfo;
import com.cylatix.mm.module.yule.YuleDataUtils;
import com.cylatix.mm.module.yule.YuleItemActivity;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.ICpuUtils;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.IMathUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.yule.IYuleParserItemNumber;
import com.cylatix.mm.module.common.IWebConst;
import com.belvivex.FSDK;
import com.belvivex.FaceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 摸脸乐
 */
public class IndexMNLFragment extends CommonFragment implements IPicSelectWindow.IPicSelectedListener {

	private GridView gridView;

	/**
	 * Backs the adapter; a successful network load replaces the whole list, and the grid is then
	 * told to refresh.
	 */
	private ArrayList<IYuleInfo> yuleInfos;// 显示数据
	
	private IndexActivity indexActivity;
	private ImageView imageView_tip;
	
	private Typeface typeface;
	
	// 网格布局的个数
	private int numberPerLine = 3;
	/**
	 * Used only to cap item height so this many rows, with their gaps, fit the content area.
	 */
	private int numberLines = 3;
	
	private Float horizontalSpacing = 0F;
	private Float verticalSpacing = 0F;
	/**
	 * Stay null until getPerfectSize runs; getView dereferences both, so the adapter must not be
	 * created before that call.
	 */
	private Float widthItem, heightItem;
	
	private IGridViewAdapter gridViewAdapter;
	
	/**
	 * Created anew on each picture-item click; backPressed checks it to close the picker.
	 */
	private IPicSelectWindow selectWindow;
	
	// 存放点的数组
	private int[] points = new int[66 * 2];
	
	// 跳转相关
	private static final int requestCode_sys = 4386;
	private static final int requestCode_takePic = 4387;
	private static final int requestCode_otherTakePic = 8772;
	
	/**
	 * Written on the background thread by FaceSdkAsyncTask and read there right after detection.
	 */
	private FaceFactory.FaceDetectResult faceDetectResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so its layout params are set explicitly in initViews.
		mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.index_mxr_main, null);

		// Must run before initViews, because getPerfectSize reads the first list item and the host
		// activity reference.
		initData();
		
		initViews();

		return mContainerView;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		yuleInfos = YuleDataUtils.get9YuleInfos(mActivity);
		
		// Assumes the host is IndexActivity; any other host throws ClassCastException here.
		indexActivity = (IndexActivity) mActivity;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		
		// Looked up before getPerfectSize, which measures this view's height to budget the grid.
		imageView_tip = (ImageView) mContainerView.findViewById(R.id.index_mxr_tip);
		
		// 设置视图的大小
		mContainerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indexActivity.getContentMaxHeight()));
		
		// 加载字体
		typeface = FontUtils.getTypeface(mActivity);

		// 获取图片的合适尺寸 
		getPerfectSize();
		
		gridView = (GridView) mContainerView.findViewById(R.id.index_mxr_gridview);
		
		// 设置GridView的参数
		gridView.setHorizontalSpacing(horizontalSpacing.intValue());
		gridView.setVerticalSpacing(verticalSpacing.intValue());
		// A transparent selector removes the default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setNumColumns(numberPerLine);
		// Side padding equals the column gap, matching the numberPerLine + 1 gaps subtracted in
		// the width formula.
		gridView.setPadding(horizontalSpacing.intValue(), 0, horizontalSpacing.intValue(), 0);
		
		
		gridViewAdapter = new IGridViewAdapter();
		gridView.setAdapter(gridViewAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dealWithClick(position);
			}
		});
		
		// 联网操作
		long lastGetTime = ICommonUtils.getValueOfSharedPreferences(mActivity, IndexSpNames.index_mxr_get_number, 0l);
		
		// 判断距离上次联网是否在10分钟以内并且是否是加载成功
		if (Calendar.getInstance().getTimeInMillis() - lastGetTime > 600000l || !IndexData.state_mxr_loadSuccess) {
			
			// Refetches when over 600000 ms (ten minutes) has passed or the last load failed; five
			// minutes after a successful fetch, with the flag true, nothing runs.
			new IMxrAsyncTask().execute();
		}
	}
	
	/**
	 * 获取显示项的合适尺寸
	 */
	private void getPerfectSize() {
		
		int screenWidth = IScreenUtils.getScreenWidth(mActivity);
		
		horizontalSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, IScreenUtils.getDisplayMetrics(mActivity));
		verticalSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, IScreenUtils.getDisplayMetrics(mActivity));
		
		// Splits the screen width into equal columns after numberPerLine + 1 gaps, e.g. 1080 px at
		// density 3 gives 30 px gaps and (1080 - 120) / 3 = 320 px.
		widthItem = (screenWidth - horizontalSpacing * (numberPerLine + 1)) / numberPerLine;

		// 适配图片尺寸
		Bitmap bitmapItem = BitmapFactory.decodeResource(getResources(), yuleInfos.get(0).getBgResource());
		// Keeps the first background's aspect ratio: a 200x240 bitmap at width 320 gives height
		// 320 / 200 * 240 = 384.
		heightItem = Double.valueOf(IMathUtils.div(widthItem, bitmapItem.getWidth()) * bitmapItem.getHeight()).floatValue();
		bitmapItem.recycle();
		
		// 判断图片高度是否还能合理
		IndexActivity indexActivity = (IndexActivity) mActivity;
		
		// 先算指示器高度
		int bottomHeight = indexActivity.indicatorLayout.getHeight();
		
		// Height budget per row: content height minus the tip image, the indicator and numberLines
		// + 1 vertical gaps, divided by the row count, using integer division.
		int maxHeightItem = (
				indexActivity.getContentMaxHeight() - 
				ICommonUtils.measureViewHeight(imageView_tip) - 
				bottomHeight - 
				(verticalSpacing.intValue() * (numberLines + 1))
				) / numberLines;
		// If the ratio-based height overflows the budget, height is clamped and width is scaled
		// down by the same ratio, so items become narrower than their columns.
		if (heightItem > maxHeightItem) {
			
			heightItem = Float.valueOf(maxHeightItem);
			widthItem = Double.valueOf(IMathUtils.div(heightItem, bitmapItem.getHeight()) * bitmapItem.getWidth()).floatValue();
		}
	}
	
	/**
	 * 处理点击
	 * 
	 * @param position
	 */
	private void dealWithClick(int position) {

		boolean isArmv7 = ICpuUtils.isCpuArmv7();

		// Only ARMv7 CPUs go on; on any other CPU the feature is refused with a toast.
		if (isArmv7) {
			IYuleInfo yuleInfo = yuleInfos.get(position);

			// Only picture items start the picker; other items just show their parameter in a test
			// toast.
			if (yuleInfo.isPicture()) {
				// 图片时启动看片流程
				selectWindow = new IPicSelectWindow(mActivity);
				selectWindow.setPicSelectedListener(this);
				selectWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				IToastUtils.toast_test(mActivity, (yuleInfo.getYuleParam() + ""));
			}
		} else {
			IToastUtils.toast(mActivity, "该功能暂不支持您的机型,请您使用其他功能!");
		}
	}

	@Override
	public void onPicSelected(IPicSelectWindow.PicSelctType picSelctType) {
		
		// Any other selection type does nothing here.
		switch (picSelctType) {
		case type_sysPic:
			
			openSysPicture();
			break;
		case tyle_otherTakePic:
			
			openOtherCamera();
			break;
		}
	}
	
	/**
	 * 打开第三方相机
	 */
	private void openOtherCamera() {
		
		try {
			Intent intent_otherCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// No output file is given, so the camera result comes back as a data URI or a
			// thumbnail extra, both handled in onActivityResult; a missing camera app lands in the
			// catch.
			startActivityForResult(intent_otherCamera, requestCode_otherTakePic);
 			return;
		} catch (Exception e) {
			e.printStackTrace();
			IToastUtils.toast(mActivity, "在您的手机上没有发现相机,请您确认后尝试.");
		}
	}
	
	/**
	 * 进入系统资源目录
	 */
	private void openSysPicture() {
		
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// The gallery result is read under requestCode_sys in onActivityResult.
			startActivityForResult(intent, requestCode_sys);
		} catch (Exception e) {
			e.printStackTrace();
			IToastUtils.toast(mActivity, "在您的手机上没有发现图库,请您确认后尝试.");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case requestCode_sys:
				// 加载系统相册传过来的图片

				Uri mUri = data.getData();

				// A missing URI aborts with a toast and starts no detection.
				if (mUri == null) {

					IToastUtils.toast(mActivity, "图库没有返回图片路径,请重新尝试.");

					return;
				}

				new FaceSdkAsyncTask().execute(mUri);

				break;
			// Both camera request codes share the same handling.
			case requestCode_takePic:
			case requestCode_otherTakePic:

				// 获取相片
				Uri mUri_takePic = data.getData();
				if (mUri_takePic == null) {

					// 没有返回路径时取缩略图并保存到缓存
					Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");

					if (bitmap != null) {

						String filePath = PathUtils.getRandomCachePath();

						IImageUtils.save(bitmap, filePath, new int[] { 100 });

						mUri_takePic = Uri.fromFile(new File(filePath));
					}
				}

				// Still null here means neither a URI nor a thumbnail came back.
				if (mUri_takePic == null) {

					IToastUtils.toast(mActivity, "相机异常,没有返回图片,请重新尝试.");
					return;
				}

				new FaceSdkAsyncTask().execute(mUri_takePic);

				break;
			}
		}
	}
	
	/**
	 * 执行人脸识别的异步任务
	 */
	private class FaceSdkAsyncTask extends AsyncTask<Uri, Void, Boolean> {

		/**
		 * Kept from doInBackground so onPostExecute can forward it to the next activity.
		 */
		Uri uri;
		Dialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Created on the UI thread before the background work and dismissed in onPostExecute.
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "正在进行人脸识别,请稍候");
		}
		
		@Override
		protected Boolean doInBackground(Uri... params) {

			uri = params[0];
			// Decodes the image scaled to within half the screen size, with rotation applied,
			// before detection.
			Bitmap mBitmap = IImageUtils.scaleImageWithRotate(uri, IScreenUtils.getScreenWidth(mActivity) / 2,
					IScreenUtils.getScreenHeight(mActivity) / 2, mActivity);
			faceDetectResult = FaceFactory.faceDetect(mBitmap, mActivity);

			// 处理点的数据
			if (faceDetectResult.isSuccess) {

				// Interleaves landmark i as x at points[2i] and y at points[2i+1]; landmark 3
				// fills indices 6 and 7. On failure the array keeps its earlier values.
				for (int i = 0; i < 66; i++) {
					FSDK.TPoint point = faceDetectResult.features.features[i];

					points[i * 2] = point.x;
					points[i * 2 + 1] = point.y;
				}
			}

			return faceDetectResult.isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Dismissed only if still showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (result) {

				Toast.makeText(mActivity, "人脸识别完成!", Toast.LENGTH_LONG).show();

				Intent intent = new Intent(mActivity, YuleItemActivity.class);
				intent.putExtra("ceshiUri", uri.toString());
				intent.putExtra("points", points);
				// Sends the image URI as a string plus the 132-int landmark array.
				startActivityForResult(intent, requestCode_ceshi);

			} else
				Toast.makeText(mActivity, "人脸识别失败!", Toast.LENGTH_LONG).show();
		}
	}
	private static final int requestCode_ceshi = 4388;
	
	/**
	 * GridView的适配器
	 */
	private class IGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field each time, so a list swapped in by the network task appears after
			// notifyDataSetChanged.
			return yuleInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return yuleInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {

			IYuleInfo yuleInfo = yuleInfos.get(position);
			
			IYuleHolder yuleHolder = null;

			// Holder pattern: the child views are looked up once per inflated row and reused
			// through the tag.
			if (convertView == null) {
				yuleHolder = new IYuleHolder();

				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.index_mxr_gridview_item, null);

				yuleHolder.textView_number = (TextView) convertView
						.findViewById(R.id.index_mxr_gridview_item_number);
				
				yuleHolder.imageView_icon = (ImageView) convertView
						.findViewById(R.id.index_mxr_gridview_item_icon);

				convertView.setTag(yuleHolder);
			} else {
				yuleHolder = (IYuleHolder) convertView.getTag();
			}

			// 适配图片尺寸
			yuleHolder.imageView_icon.setLayoutParams(new RelativeLayout.LayoutParams(
					widthItem.intValue(), heightItem.intValue()));

			// Picture items hide the number badge and keep the layout's icon. Game items set their
			// background image and a white number badge at least a third of the item width wide.
			if (yuleInfo.isPicture()) {

				// 图片
				yuleHolder.textView_number.setVisibility(View.GONE);
			} else {

				// 游戏
				yuleHolder.imageView_icon.setImageResource(yuleInfo.getBgResource());

				yuleHolder.textView_number.setMinWidth(widthItem.intValue() / 3);
				yuleHolder.textView_number.setVisibility(View.VISIBLE);
				yuleHolder.textView_number.setBackgroundResource(yuleInfo.getNumberBgResource());
				yuleHolder.textView_number.setTextColor(Color.WHITE);
				yuleHolder.textView_number.setText(yuleInfo.getYuleNumber() + "");
				yuleHolder.textView_number.setTypeface(typeface);
			}

			return convertView;
		}
	}

	/**
	 * Caches the two child views of a grid cell.
	 */
	private class IYuleHolder {

		ImageView imageView_icon;
		TextView textView_number;
	}

	/**
	 * 摸脸乐联网请求数据的AsyncTask
	 */
	private class IMxrAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {

		@Override
		protected GsonParserInfo doInBackground(Void... params) {

			IYuleParserItemNumber parserItemNumber = new IYuleParserItemNumber();

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// Asks for the first page with ten entries.
			nameValuePairs.add(new BasicNameValuePair("pageNo", "1"));
			nameValuePairs.add(new BasicNameValuePair("pageSize", "10"));

			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.GET_NVLANG_INFOS, nameValuePairs);

			// Hands the current list and context to the parser before it parses the response.
			parserItemNumber.setYuleInfos(yuleInfos, mActivity);

			return parserItemNumber.parserInfo(webResponse);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);

			// Only success swaps the list, sets the static flag and stores the fetch time. A
			// failure leaves the timestamp unchanged, so the next view creation fetches again.
			if (result.isSuccess()) {
				
				// Unchecked cast: the parser's first result object is taken to be the item list.
				yuleInfos = (ArrayList<IYuleInfo>) result.getObjects()[0];
				
				gridViewAdapter.notifyDataSetChanged();
				
				IndexData.state_mxr_loadSuccess = true;
				
				// 更新本次联网成功的时间
				ICommonUtils.addToSharedPreferences(mActivity, IndexSpNames.index_mxr_get_number, Calendar.getInstance().getTimeInMillis());
			} else {

				IToastUtils.toast_test(mActivity, "联网失败!" + result.getErrorMessage());
			}
		}
	}
	
	/**
	 * Returns true only when it closed an open picker window, telling the caller the back press
	 * was consumed.
	 */
	public boolean backPressed() {
		
		boolean isConsume = false;
		if (selectWindow != null && selectWindow.isShowing()) {
			selectWindow.dismiss();
			
			isConsume = true;
		}
		
		return isConsume;
	}
	
}
