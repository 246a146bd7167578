/*
 * Shows the current picture in a zoomable photo view with chin control markers overlaid, and runs
 * a native face-slimming filter whenever either seekbar changes. Chin points come from the shared
 * face data and are kept in bitmap pixels in xiaBaInfo. Marker views are placed from those points
 * using the current scale and display rect. Drags in the magnifier callbacks move a marker and
 * write its offset back in bitmap pixels. The background task copies the points into facePoints,
 * calls the filter, and pushes the resulting cache path into the undo queues.
 */
package com.cylatix.mm.module.picture;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.indicator.IIndicatorParam;
import com.cylatix.mm.custom.photoview.IPhotoViewAttacher1;
import com.cylatix.mm.model.common.CommonTipType;
import com.cylatix.mm.model.common.CommonTipUtils;
import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.model.photo.face.PhotoFaceInfoUtils;
import com.cylatix.mm.model.photo.face.PhotoFacePontsUtils;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.dialog.IToastInfoWindow;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IMathUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Receives magnifier drag events (fdjStart, fdjRunning, fdjEnd) and process events through the
 * listeners registered on mPhotoAttacher.
 */
public class Picture102Fragment extends Picture000Fragment implements
		PhotoProcessListener {

	private IPhotoViewAttacher1 mPhotoAttacher;
	private PhotoView mPhotoView;
	/**
	 * Saved before each drawable swap and restored after it, so the user's zoom and pan survive a
	 * new image.
	 */
	private Matrix mCurrentDisplayMatrix;
	/**
	 * Snapshot of the picture's on-screen bounds, taken at drag start and used to keep a dragged
	 * marker inside the picture.
	 */
	private RectF displayRect;

	FrameLayout frameLayout;

	/**
	 * 是否正在对比原图
	 */
	private boolean isRunningCompare = false;
	/**
	 * Marker view i has view id i and shows point i of xiaBaInfo, so the id identifies the point
	 * to update after a drag.
	 */
	private ArrayList<ImageView> imageViews_xiaba = new ArrayList<ImageView>();
	private XiaBaInfo xiaBaInfo = new XiaBaInfo();
	/**
	 * Indices 18-23 hold the chin points as x,y pairs; the same slots are read in
	 * initPointsPosition and written back before filtering.
	 */
	private int[] facePoints = new int[132];

	/**
	 * Non-null only between a drag start that picked a marker and the matching drag end.
	 */
	private View viewMoving;
	private RectF rectF_moving;
	/**
	 * Raw screen coordinates of the previous drag event, so each move applies only the delta since
	 * then.
	 */
	private Float lastRawx = 0.0F;
	private Float lastRawy = 0.0F;

	private String cacheInfo;
	/**
	 * Both amounts are kept because every filter run is given both, not just the one that changed.
	 */
	private int progress_1;
	private int progress_2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with onEventEnd in onDestroy under the same event id.
		MobclickAgent.onEventBegin(mActivity, "wzx_sulian_2.1.1");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the full-size layout params are set by hand.
		mContainerView = LayoutInflater.from(mActivity).inflate(
				R.layout.picture_102, null);
		mContainerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		initView();
		return mContainerView;
	}

	private void initView() {

		super.initTopView();
		super.initBottomSeekBarView(R.id.picture_102_bottom, "瘦    脸", "垫下巴");
		super.initCompareOrModify(R.id.picture_102_detail,
				R.id.picture_102_compare);

		// With no shared bitmap the views stay empty and mPhotoAttacher stays null.
		if (PictureData.mBitmap != null) {

			mBitmap = PictureData.mBitmap;
			// The undo queue and the inner cache both start from the shared queue's last cache
			// path, which is also the filter's input.
			mDoubleQueue.changeBaseCache(PictureData.pictureCacheQueue
					.getLastCachePath(mActivity));
			innerCacheInfo.setBaseCacheInfo(PictureData.pictureCacheQueue
					.getLastCachePath(mActivity));

			frameLayout = (FrameLayout) mContainerView
					.findViewById(R.id.picture_102_points_parent);
			mPhotoView = (PhotoView) mContainerView
					.findViewById(R.id.picture_102_photoView);

			initPointsPosition();

			int width = IScreenUtils.getScreenWidth(mActivity);
			RelativeLayout relativeLayout = (RelativeLayout) mContainerView
					.findViewById(R.id.picture_102_content);
			// Makes the picture area a square as wide as the screen.
			relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(width, width));

			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));

			mPhotoAttacher = new IPhotoViewAttacher1(mPhotoView);
			mPhotoAttacher.setMaximumScale(2);

			mPhotoAttacher.setPhotoFdjListener(this);
			mPhotoAttacher.setPhotoProcessListener(this);

			mPhotoAttacher
					.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

						@Override
						public void onMatrixChanged(RectF rect) {
							mCurrentDisplayMatrix = mPhotoAttacher
									.getDisplayMatrix();
							autoAdjustWithScale(rect);
						}
					});
			super.initFdj(true, R.id.picture_102_picture_parent);

			ViewTreeObserver vto = mPhotoView.getViewTreeObserver();
			// The listener removes itself, so the fit scale is applied once, after the first
			// layout, when view sizes are known.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mPhotoView.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					mPhotoAttacher.setScale(getFitScale(), false);
				}
			});

			initPointViews_xiaba();
			// Starts outside modify mode, with markers hidden and the magnifier off.
			weitiaoChanged(true, false);

			// The no-face warning is skipped after a picture reload, and the flag is cleared for
			// later calls.
			if (!isReloadPicture && !PhotoFaceInfoUtils.isFaceDetactedSuccess()) {
				IToastInfoWindow.getCommonDialog(mActivity, "小伙伴,不要躲猫猫哦!", "确定",
						"提示");
			}
			isReloadPicture = false;
		}
	}

	/**
	 * Maps each bitmap-space point to view space as point * scale + rect offset, centring the
	 * marker on it. Example: x=200, scale 1.5, rect.left=-30, half width 20 gives left 250 and
	 * right 290.
	 */
	private void autoAdjustWithScale(RectF rect) {

		double scale = mPhotoAttacher.getScale();

		for (int i = 0; i < imageViews_xiaba.size(); i++) {
			ImageView view = imageViews_xiaba.get(i);
			int halfWidth = view.getWidth() / 2;
			int halfHeight = view.getHeight() / 2;
			Point point = xiaBaInfo.getPoint(i);
			int left = Double.valueOf(
					point.x * scale + rect.left - halfWidth).intValue();
			int top = Double.valueOf(
					point.y * scale + rect.top - halfHeight).intValue();
			int right = left + halfWidth * 2;
			int bottom = top + halfHeight * 2;
			view.layout(left, top, right, bottom);
		}
	}

	private void initPointsPosition() {

		// Detected points 18/19, 20/21 and 22/23 go to chin slots 0, 2 and 1, the same mapping
		// doInBackground writes back.
		facePoints = PhotoFaceInfoUtils.getFacePoints();

		if (PhotoFaceInfoUtils.isFaceDetactedSuccess()) {
			
			//可以正常添加区域
			Point p_top = new Point(facePoints[18], facePoints[19]);
			xiaBaInfo.addPoint(0, p_top);

			Point p_left = new Point(facePoints[20], facePoints[21]);
			xiaBaInfo.addPoint(2, p_left);

			Point p_bottom = new Point(facePoints[22], facePoints[23]);
			xiaBaInfo.addPoint(1, p_bottom);
		} else {
			//不能正常添加区域,默认位置
			int halfH = mBitmap.getHeight() / 2;
			int halfW = mBitmap.getWidth() / 2;
			xiaBaInfo.addPoint(0, new Point(halfW - halfW / 3, halfH));
			xiaBaInfo.addPoint(1, new Point(halfW, halfH + halfH / 4));
			xiaBaInfo.addPoint(2, new Point(halfW + halfW / 3, halfH));
		}
	}

	private void initPointViews_xiaba() {

		for (int i = 0; i < xiaBaInfo.getPointCount(); i++) {
			ImageView imageView = new ImageView(mActivity);
			// The id is read back in fdjEnd as the index of the point to move.
			imageView.setId(i);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			frameLayout.addView(imageView);
			imageView.setImageResource(R.drawable.picture_syp_eyecorner_middle);

			imageViews_xiaba.add(imageView);
		}
	}

	@Override
	protected void compareChanged(boolean isComparing) {
		super.compareChanged(isComparing);

		isRunningCompare = isComparing;
		mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
		if (isComparing) {
			mPhotoView.setImageDrawable(new BitmapDrawable(
					getBitmapFromCache()));
		} else {
			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
		}
		mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
	}

	@Override
	protected void weitiaoChanged(boolean step, boolean isUp) {
		super.weitiaoChanged(step, isUp);
		// isUp selects modify mode: the magnifier and the markers are shown together or hidden
		// together.
		if (isUp == true) {
			fdjReadyToShow();
		} else {
			fdjEndToShow();
		}
		showOrHidePoints(isUp);
	}

	private void showOrHidePoints(boolean canModify) {
		for (int i = 0; i < imageViews_xiaba.size(); i++) {
			ImageView view = imageViews_xiaba.get(i);

			if (canModify) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void fdjStart(Float x, Float y, Float rawX, Float rawY, float scale) {
		super.fdjStart(x, y, rawX, rawY, scale);

		displayRect = mPhotoAttacher.getDisplayRect();
		viewMoving = null;
		proxyPoint_xiaba(x, y, rawX, rawY, scale);

		lastRawx = rawX;
		lastRawy = rawY;

		if (viewMoving != null) {
			rectF_moving = new RectF(viewMoving.getLeft(), viewMoving.getTop(),
					viewMoving.getLeft() + viewMoving.getWidth(),
					viewMoving.getTop() + viewMoving.getHeight());
		}
	}

	@Override
	public void fdjRunning(Float x, Float y, Float rawX, Float rawY, float scale) {
		super.fdjRunning(x, y, rawX, rawY, scale);
		if (viewMoving != null) {

			// Raw screen deltas move the view by the same number of pixels.
			int offset_x = rawX.intValue() - lastRawx.intValue();
			int offset_y = rawY.intValue() - lastRawy.intValue();

			int left = viewMoving.getLeft() + offset_x;
			int top = viewMoving.getTop() + offset_y;
			int right = viewMoving.getRight() + offset_x;
			int bottom = viewMoving.getBottom() + offset_y;

			// Sides are clamped one after another, so a marker wider than the rect ends up pinned
			// by the right or bottom check. Example: rect.left 10, left -5, width 40 gives 10..50.
			if (left < displayRect.left) {
				left = Float.valueOf(displayRect.left).intValue();
				right = left + viewMoving.getWidth();
			}

			if (top < displayRect.top) {
				top = Float.valueOf(displayRect.top).intValue();
				bottom = top + viewMoving.getHeight();
			}

			if (right > displayRect.right) {
				right = Float.valueOf(displayRect.right).intValue();
				left = right - viewMoving.getWidth();
			}

			if (bottom > displayRect.bottom) {
				bottom = Float.valueOf(displayRect.bottom).intValue();
				top = bottom - viewMoving.getHeight();
			}

			viewMoving.layout(left, top, right, bottom);
			lastRawx = rawX;
			lastRawy = rawY;
		}
	}

	@Override
	public void fdjEnd(Float x, Float y, Float rawX, Float rawY, float scale) {
		super.fdjEnd(x, y, rawX, rawY, scale);
		if (viewMoving != null) {
			// Total move in view pixels since drag start; changePosition_xiaba converts it to
			// bitmap pixels.
			changePosition_xiaba(Float.valueOf(
					viewMoving.getLeft() - rectF_moving.left).intValue(), Float
					.valueOf(viewMoving.getTop() - rectF_moving.top).intValue(),
					viewMoving.getId());
			viewMoving = null;
		}
	}

	// -----------------------------------------------------------------------------//

	/**
	 * 选出离触摸点最近的下巴控制点作为拖动对象
	 */
	private void proxyPoint_xiaba(Float x, Float y, Float rawX, Float rawY,
			float scale) {
		// Turns the raw touch y into frame y by subtracting the activity top height and viewTop's
		// height (x is used raw), then measures to each marker's top-left corner. The nearest
		// marker wins, a tie keeps the lower index, and it is chosen only within 50dp.
		HashMap<Integer, Double> disMap = new HashMap<Integer, Double>();

		PictureItemActivity itemActivity = (PictureItemActivity) mActivity;
		Float topHeight = rawY
				- itemActivity.getTopHeight()
				- ICommonUtils
						.measureViewHeight(viewTop);
		Point p0 = new Point(rawX.intValue(), topHeight.intValue());

		for (int i = 0; i < imageViews_xiaba.size(); i++) {
			View v = imageViews_xiaba.get(i);
			Point p1 = new Point(v.getLeft(), v.getTop());
			double dis = IMathUtils.getDistance(p1, p0);

			disMap.put(i, dis);
		}

		int smallIndex = 0;
		double minValue = 0.0d;
		for (int i = 0; i < disMap.size(); i++) {
			if (i == 0) {
				smallIndex = 0;
				minValue = disMap.get(i);
			} else {
				if (minValue > disMap.get(i)) {
					minValue = disMap.get(i);
					smallIndex = i;
				}
			}
		}

		// 50dp in pixels, e.g. 150 px at density 3.
		float minValueLimit = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50,
				IScreenUtils.getDisplayMetrics(mActivity));
		Log.e("最小距离", "minValue = " + minValue + "  minValueLimit="
				+ minValueLimit + "rectF.left=");
		if (!(minValue > minValueLimit)) {
			viewMoving = imageViews_xiaba.get(smallIndex);
		}

	}

	/**
	 * Divides the view offset by the zoom scale and truncates toward zero. Example: 30 px at scale
	 * 1.5 moves the point 20 bitmap pixels.
	 */
	private void changePosition_xiaba(int offset_x, int offset_y, int index) {

		float scale = mPhotoAttacher.getScale();
		int ox = Float.valueOf(offset_x / scale).intValue();
		int oy = Float.valueOf(offset_y / scale).intValue();

		Point point = xiaBaInfo.getPoint(index);
		point.x = point.x + ox;
		point.y = point.y + oy;
		// The point is changed in place and stored again under the same index.
		xiaBaInfo.addPoint(index, point);
	}

	@Override
	public void notifyDownClicked(float x, float y) {

	}

	@Override
	public void notifyProcess(float x, float y) {

	}

	// -----------------------------------------------------------------------------//

	@Override
	protected void seekbarChanged(boolean isSeekBar1, int progress) {
		super.seekbarChanged(isSeekBar1, progress);

		if (isSeekBar1) {
			progress_1 = progress;
		} else {
			progress_2 = progress;
		}

		if (PhotoFaceInfoUtils.isFaceDetactedSuccess()) {
			new ISuLianAsyncTask().execute();
		} else {
			IToastUtils.toast(mActivity, "小伙伴,不要躲猫猫哦");
		}
	}

	/**
	 * A new task runs for every seekbar change, showing a random tip in a progress dialog while it
	 * works.
	 */
	private class ISuLianAsyncTask extends AsyncTask<Void, Void, Bitmap> {

		Dialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			String text = CommonTipUtils.getTip(CommonTipType.tip_random);
			progressDialog = ProgressUtils.getProgressDialog(mActivity, text);

			if (mPhotoAttacher != null) {
				mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			// A fresh bitmap the size of the current one is passed to the native call along with
			// the last cache path, and that same bitmap becomes the result.
			Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(),
					mBitmap.getHeight(), Bitmap.Config.ARGB_8888);

			// The dragged chin points go back into the slots initPointsPosition reads.
			facePoints[18] = xiaBaInfo.getPoint(0).x;
			facePoints[19] = xiaBaInfo.getPoint(0).y;
			facePoints[20] = xiaBaInfo.getPoint(2).x;
			facePoints[21] = xiaBaInfo.getPoint(2).y;
			facePoints[22] = xiaBaInfo.getPoint(1).x;
			facePoints[23] = xiaBaInfo.getPoint(1).y;

			cacheInfo = NativeFilterUtils.sulian(bitmap, progress_1, progress_2,
					facePoints, 66, PhotoFaceInfoUtils.isFaceDetactedSuccess(),
					PictureData.pictureCacheQueue.getLastCachePath(mActivity));

			// The native output replaces the face points, which are then stored globally and
			// recorded against the new cache path.
			facePoints = NativeFilterUtils.getFacePoints();
			PhotoFaceInfoUtils.setFacePoints(facePoints);
			PhotoFacePontsUtils.addPoints(cacheInfo, facePoints);

			mDoubleQueue.addToQueue(cacheInfo, progress_1, progress_2,
					PictureCacheInfo.CacheInfoType.cacheType_none);

			innerCacheInfo.setFreshCacheInfo(cacheInfo, progress_1, progress_2);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			mBitmap = result;
			PictureData.mBitmap = mBitmap;

			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);

			// A new result invalidates redo history in both the local queue and the shared queue
			// before the back and redo buttons refresh.
			mDoubleQueue.clearRedoCaches();
			PictureData.pictureCacheQueue.clearRedoCaches();
			invalidateBackAndRedo();
		}
	}

	// -----------------------------------------------------------------------------//

	@Override
	protected void cacheLastStep() {
		super.cacheLastStep();

		// Only a filter run made on this screen creates fresh cache info, so otherwise nothing is
		// appended.
		if (innerCacheInfo.getFreshCacheInfo() != null) {
			String lastCacheInfo = innerCacheInfo.getFreshCacheInfo()
					.getCachePath();
			PictureData.pictureCacheQueue.addToQueueWithoutReset(lastCacheInfo,
					0, 0, null);
			// While it is the image shown, the queue steps onto it, so the next screen computes from it.
			if (!innerCacheInfo.isBaseNow()) {
				PictureData.pictureCacheQueue.redoCacheInfoFromQueue(mActivity);
			}
		}
	}

	// 取消或者重做完成
	@Override
	protected void cancelOrRedoCompleted(boolean cancelOrRedo,
			PictureCacheInfo cacheInfo) {
		// Shows mBitmap again with the saved matrix, and moves the seekbars to the progress values
		// stored with that step.
		super.cancelOrRedoCompleted(cancelOrRedo, cacheInfo);

		mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
		mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
		seekBar1.setProgress(cacheInfo.getCacheProgress1());
		seekBar2.setProgress(cacheInfo.getCacheProgress2());
	}

	// 重取照片成功
	private boolean isReloadPicture = false;

	@Override
	protected void getPictureFinished(Uri uri) {
		super.getPictureFinished(uri);

		// Old marker views are removed from the layout and dropped from the list; without a face
		// initView builds new ones.
		for (ImageView oldView : imageViews_xiaba) {
			frameLayout.removeView(oldView);
		}
		imageViews_xiaba.clear();
		isReloadPicture = true;

		if (PhotoFaceInfoUtils.isFaceDetactedSuccess()) {
			PictureItemActivity itemActivity = (PictureItemActivity) mActivity;
			itemActivity.indicatorSingleLayout
					.switchTo(IIndicatorParam.param_2);
		} else {
			initView();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the timed analytics event opened in onCreate.
		MobclickAgent.onEventEnd(mActivity, "wzx_sulian_2.1.1");
	}

}
