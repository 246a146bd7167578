/*
 * Shows the current picture in a square, zoomable PhotoView and re-filters it in the background
 * each time either of the two bottom seek bars moves, sending both seek-bar values to
 * NativeFilterUtils.meifu. Each result is pushed onto the fragment's own mDoubleQueue and recorded
 * as innerCacheInfo's fresh entry. cacheLastStep later copies that entry into the shared
 * PictureData.pictureCacheQueue, so the next screen works from it. Before every image swap
 * (filtering, comparing, undo or redo) the display matrix is captured, and it is reapplied
 * afterwards so the user's zoom and pan survive the swap.
 */
package com.cylatix.mm.module.picture;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.indicator.IIndicatorParam;
import com.cylatix.mm.model.common.CommonTipType;
import com.cylatix.mm.model.common.CommonTipUtils;
import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.model.photo.face.PhotoFaceInfoUtils;
import com.cylatix.mm.model.photo.face.PhotoFacePontsUtils;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * mBitmap, mDoubleQueue, innerCacheInfo, seekBar1 and seekBar2 are inherited from
 * Picture000Fragment; this class only overrides its hooks.
 */
public class Picture104Fragment extends Picture000Fragment {

	private PhotoView mPhotoView;
	private PhotoViewAttacher mPhotoAttacher;
	/**
	 * The last captured PhotoView matrix; it is reapplied after each setImageDrawable so the new
	 * image appears at the same zoom and offset.
	 */
	private Matrix mCurrentDisplayMatrix;

	/**** value ****/
	private String cacheInfo = null;
	/**
	 * These hold the last values of the top and bottom bars; both go into every filter run, so
	 * moving one bar reapplies the other's last value too (0 until that bar moves).
	 */
	private int progress_meibai;
	private int progress_mopi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pairs with onEventEnd in onDestroy; both calls must use the same event key.
		MobclickAgent.onEventBegin(mActivity, "wzx_meifu_2.1.1");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout params are set by hand below.
		mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.picture_104, null);
		mContainerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		initView();
		return mContainerView;
	}

	/**
	 * Also called again from getPictureFinished; when PictureData.mBitmap is null it sets nothing
	 * up, and mPhotoView and mPhotoAttacher stay null.
	 */
	private void initView() {
		super.initTopView();

		super.initCompareOrModify(-1, R.id.picture_104_compare);
		super.initBottomSeekBarView(R.id.picture_104_bottom, "\u7f8e\u767d", "\u78e8\u76ae");

		if (PictureData.mBitmap != null) {
			mBitmap = PictureData.mBitmap;
			// Both the fragment queue and innerCacheInfo take the shared queue's current entry as
			// their base, so undo here can step back to the image this screen opened with.
			mDoubleQueue.changeBaseCache(PictureData.pictureCacheQueue.getLastCachePath(mActivity));
			innerCacheInfo.setBaseCacheInfo(PictureData.pictureCacheQueue.getLastCachePath(mActivity));

			// photo view
			mPhotoView = (PhotoView) mContainerView.findViewById(R.id.picture_104_photoView);
			int screenWith = IScreenUtils.getScreenWidth(mActivity);
			RelativeLayout mPhotoViewParent = (RelativeLayout) mContainerView.findViewById(R.id.picture_104_content_parent);
			// The parent is made square at screen width; for example, a 1080 px wide screen gives
			// a 1080x1080 area.
			LinearLayout.LayoutParams mPhotoViewParentParams = new LinearLayout.LayoutParams(screenWith, screenWith);
			mPhotoViewParent.setLayoutParams(mPhotoViewParentParams);
			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));

			// 缩放Drawable
			mPhotoAttacher = new PhotoViewAttacher(mPhotoView);
			mPhotoAttacher.setMaximumScale(PictureData.maxScale);
			mPhotoAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
				@Override
				public void onMatrixChanged(RectF rect) {
					mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
				}
			});

			ViewTreeObserver vto = mPhotoView.getViewTreeObserver();  //得到控件
			// getFitScale runs once, after the first layout gives the view its size; the listener
			// removes itself so later layouts don't reset the user's zoom.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
					mPhotoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					// false applies the scale without animation.
					mPhotoAttacher.setScale(getFitScale(), false);
				}
			});
		}
	}

	/**
	 * Only the bar that moved is updated; each change starts a new background task.
	 */
	@Override
	protected void seekbarChanged(boolean isSeekBarTop, int progress) {
		super.seekbarChanged(isSeekBarTop, progress);

		if (isSeekBarTop) {
			progress_meibai = progress;
		} else {
			progress_mopi = progress;
		}
		new MeifuAsyncTask().execute();
	}

	@Override
	protected void compareChanged(boolean isComparing) {
		super.compareChanged(isComparing);

		// The matrix is read before the drawable changes, so both branches can restore it.
		mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
		if (isComparing) {
			mPhotoView.setImageDrawable(new BitmapDrawable(getBitmapFromCache()));

			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
		} else {
			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));

			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
		}
	}

	@Override
	protected void cacheLastStep() {
		super.cacheLastStep();

		// Nothing is handed over if no filter run happened on this screen. The entry is stored
		// with progress 0,0 and, since the type is null, cacheType_none.
		if (innerCacheInfo.getFreshCacheInfo() != null) {
			String lastCacheInfo = innerCacheInfo.getFreshCacheInfo().getCachePath();
			PictureData.pictureCacheQueue.addToQueueWithoutReset(lastCacheInfo, 0, 0, null);
			// While it is the image shown, the queue steps onto it, so the next screen computes from it.
			if (!innerCacheInfo.isBaseNow()) {
				PictureData.pictureCacheQueue.redoCacheInfoFromQueue(mActivity);
			}
		}
	}

	@Override
	protected void cancelOrRedoCompleted(boolean isCancel, PictureCacheInfo cacheInfo) {
		// Inside this method cacheInfo is the parameter, which shadows the field of the same name.
		// Its stored progress values put both bars back to the state being restored.
		super.cancelOrRedoCompleted(isCancel, cacheInfo);

		mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
		mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
		seekBar1.setProgress(cacheInfo.getCacheProgress1());
		seekBar2.setProgress(cacheInfo.getCacheProgress2());
	}

	@Override
	protected void getPictureFinished(Uri uri) {
		super.getPictureFinished(uri);

		// The cast assumes the host activity is a PictureItemActivity. param_2 selects the second
		// tab built in PictureData.getIndicatorInfos; otherwise this screen is rebuilt for the new
		// picture.
		if (PhotoFaceInfoUtils.isFaceDetactedSuccess()) {
			PictureItemActivity itemActivity = (PictureItemActivity) mActivity;
			itemActivity.indicatorSingleLayout.switchTo(IIndicatorParam.param_2);
		} else {
			initView();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		MobclickAgent.onEventEnd(mActivity, "wzx_meifu_2.1.1");
	}

	/************************************
	 * 美肤：后台生成处理后的图片并记录缓存
	 ************************************/
	private class MeifuAsyncTask extends AsyncTask<Void, Void, Bitmap> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute only if it is still showing.
		 */
		Dialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			String tip = CommonTipUtils.getTip(CommonTipType.tip_random);
			progressDialog = ProgressUtils.getProgressDialog(mActivity, tip);

			// Null when initView skipped setup because there was no bitmap.
			if (mPhotoAttacher != null) {
				mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The native call fills this empty bitmap. Its input is the shared queue's current
			// path, which this task never moves, so every run filters that same image with both
			// values instead of stacking on the previous result.
			Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			cacheInfo = NativeFilterUtils.meifu(bitmap, progress_meibai, progress_mopi, PictureData.pictureCacheQueue.getLastCachePath(mActivity));
			// Skin smoothing moves no face point, so the result keeps the current points for undo.
			PhotoFacePontsUtils.addPoints(cacheInfo, PhotoFaceInfoUtils.getFacePoints());

			// The fragment queue drops its redo entries and records both values, so undo can
			// restore the bars through cancelOrRedoCompleted.
			mDoubleQueue.addToQueue(cacheInfo, progress_meibai, progress_mopi, PictureCacheInfo.CacheInfoType.cacheType_none);
			// This fresh entry is what cacheLastStep later moves into the shared queue.
			innerCacheInfo.setFreshCacheInfo(cacheInfo, progress_meibai, progress_mopi);

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			mBitmap = result;
			// Also stored globally, so initView on the next screen starts from this result.
			PictureData.mBitmap = mBitmap;
			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);

			// A new result ends both redo histories; entries after each cursor are removed before
			// the buttons refresh.
			mDoubleQueue.clearRedoCaches();
			PictureData.pictureCacheQueue.clearRedoCaches();
			invalidateBackAndRedo();
		}
	}
}
