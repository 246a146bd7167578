/*
 * Shows the help page's photo area: with no shared bitmap it offers camera and gallery buttons,
 * otherwise it shows the bitmap in a zoomable view fitted to its layout. initView builds either
 * state, and getPictureFinished runs it again when face detection did not succeed; on success the
 * host activity's indicator is switched to the second entry instead. mCurrentDisplayMatrix follows
 * every matrix change and is reapplied after compare toggles and undo or redo, so zoom and pan
 * survive swapping the drawable.
 */
package com.cylatix.mm.module.picture;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.indicator.IIndicatorParam;
import com.cylatix.mm.model.photo.face.PhotoFaceInfoUtils;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 帮助fragment
 */
public class PictureHelpFragment extends Picture000Fragment {

	private PhotoView mPhotoView;
	private PhotoViewAttacher mPhotoAttacher;
	private LinearLayout linearLayout_content;
	private LinearLayout linearLayout_infos;
	/**
	 * Decides which state initView shows and whether the compare control is hidden altogether.
	 */
	private boolean isNoPhoto=true;
	/**
	 * Stays null until the first matrix change or compare toggle; cancelOrRedoCompleted passes it
	 * on as it is.
	 */
	private Matrix mCurrentDisplayMatrix = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with onEventEnd in onDestroy under the same id, so both strings must change
		// together.
		MobclickAgent.onEventBegin(mActivity, "wzx_help_2.1.1");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, which is why the layout params are set explicitly next.
		mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.picture_help, null);
		mContainerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		initView();
		return mContainerView;
	}

	private void initView() {
		//顶部基本信息初始化
		super.initTopView();
		mPhotoView=(PhotoView)mContainerView.findViewById(R.id.picture_help_photoView);
		mPhotoAttacher=new PhotoViewAttacher(mPhotoView);
		
		RelativeLayout relativeLayout=(RelativeLayout)mContainerView.findViewById(R.id.picture_help_middle_parent);
		// Makes the photo area square with a side equal to the screen width, e.g. 1080 px wide
		// gives 1080 by 1080.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth);
		relativeLayout.setLayoutParams(params);
		
		linearLayout_content=(LinearLayout)mContainerView.findViewById(R.id.picture_help_content);
		// Read again on every call, so a rerun after a photo is picked switches to the photo
		// state.
		mBitmap=PictureData.mBitmap;//初始化原始图像
		
		if (null==mBitmap) {
			isNoPhoto=true;
			mPhotoView.setVisibility(View.GONE);
			linearLayout_content.setVisibility(View.VISIBLE);
			final Button button_camera=(Button)mContainerView.findViewById(R.id.picture_help_camera);
			final Button button_picture=(Button)mContainerView.findViewById(R.id.picture_help_pic);
			button_camera.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					openCamera();
				}
			});
			button_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSysPic();
					// Runs at click time, after initView has finished and assigned
					// linearLayout_infos.
					int infosHeight=ICommonUtils.measureViewHeight(linearLayout_infos);
					ILogUtils.logError("infosHeight", "infosHeight="+infosHeight);
				}
			});
		}else {
			// Gives the fragment's cache queue the last cached image path as its base before the
			// bitmap is shown.
			mDoubleQueue.changeBaseCache(PictureData.pictureCacheQueue.getLastCachePath(mActivity));//初始化数据
			isNoPhoto=false;
			mPhotoView.setVisibility(View.VISIBLE);
			linearLayout_content.setVisibility(View.GONE);
			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
			
			mPhotoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
				@Override
				public void onMatrixChanged(RectF rect) {
					// Keeps the latest zoom and pan so compareChanged and cancelOrRedoCompleted
					// can restore them.
					mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
				}
			});
			// 各种监听器的实现
			ViewTreeObserver vto = mPhotoView.getViewTreeObserver();
			// The fit scale needs a measured view, so it waits for the first layout pass; the
			// listener removes itself there so the scale is applied only once.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				// 回调方法不会被调动2多次
				@Override
				public void onGlobalLayout() {
					// vto已经失效，getViewTreeObserver()新获得的vto才有效
					mPhotoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
					mPhotoAttacher.setScale(getFitScale(), false);
				}
			});
		}
		linearLayout_infos=(LinearLayout)mContainerView.findViewById(R.id.picture_help_info_parent);
		
		//顶部其它信息初始化
		super.initCompareOrModify(-1, R.id.picture_help_compare);
		// With no photo the compare control is GONE; with a photo but an empty cache queue it is
		// INVISIBLE and keeps its space.
		if (isNoPhoto) {
			view_compare.setVisibility(View.GONE);
		}else {
			if (PictureData.pictureCacheQueue.isQueueEmpty()) {//缓存队列为空时，将对比隐藏
				view_compare.setVisibility(View.INVISIBLE);
			}else {
				view_compare.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void getPictureFinished(Uri mCurrentPhotoPath) {
		// On success the indicator moves on; otherwise the page is rebuilt, which picks up
		// PictureData.mBitmap if one has been set.
		if (PhotoFaceInfoUtils.isFaceDetactedSuccess()) {
			PictureItemActivity itemActivity=(PictureItemActivity)mActivity;
			itemActivity.indicatorSingleLayout.switchTo(IIndicatorParam.param_2);
		}else {
			initView();
		}
	}

	@Override
	protected void compareChanged(boolean isCompare) {
		super.compareChanged(isCompare);
		// Captured before the drawable is swapped so the same zoom and pan can be reapplied right
		// after it.
		mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
		if (isCompare) {
			// Compare mode shows the bitmap from the cache; leaving it goes back to the current
			// mBitmap.
			mPhotoView.setImageDrawable(new BitmapDrawable(getBitmapFromCache()));
			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
		}else {
			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEventEnd(mActivity, "wzx_help_2.1.1");
	}

	@Override
	protected void cancelOrRedoCompleted(boolean isCancel, PictureCacheInfo cacheInfo) {
		super.cancelOrRedoCompleted(isCancel, cacheInfo);
		// Redisplays mBitmap once the base class has handled the step, then reapplies the last
		// captured matrix.
		mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
		mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
	}
	
}
