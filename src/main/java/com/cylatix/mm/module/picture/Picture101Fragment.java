/*
 * Fine-tunes a photo with the native longbi filter, using two draggable circles over a zoomable
 * image to set two points and two seek bars to set two strengths. When a face was detected,
 * entering the screen runs a one-time meifu pass whose completion chains straight into a longbi
 * pass. Each seek bar change runs longbi in the background with the current points and the last
 * cached image, records the result in the undo queues and swaps in the new bitmap. The display
 * matrix is saved before every image swap and reapplied after, and layoutNose maps the two points
 * to screen positions whenever zoom or pan changes.
 */
package com.cylatix.mm.module.picture;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.photoview.IPhotoViewAttacher1;
import com.cylatix.mm.model.common.CommonTipType;
import com.cylatix.mm.model.common.CommonTipUtils;
import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.model.photo.face.PhotoFaceInfoUtils;
import com.cylatix.mm.model.photo.face.PhotoFacePontsUtils;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.dialog.IToastInfoWindow;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.IMathUtils;
import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 微调
 */
public class Picture101Fragment extends Picture000Fragment implements PhotoProcessListener {
	//画面需要
	private PhotoView mPhotoView;
	/**
	 * Zoom and pan handler; it is the source of the scale, display rect and matrix used to map
	 * between bitmap and screen pixels.
	 */
	private IPhotoViewAttacher1 mPhotoAttacher;
	private ImageView circle_top, circle_bottom;
	/**
	 * Snapshot taken before each drawable swap and reapplied after, so the new image keeps the
	 * zoom and pan.
	 */
	private Matrix mCurrentDisplayMatrix;
	
	//算法需要
	private int longbi_progress1,longbi_progress2;
	/**
	 * Cache string returned by the last native filter call; it keys the stored face points and the
	 * queue entries.
	 */
	private String cacheInfo;
	/**
	 * Both points are in bitmap pixels, not screen pixels; layoutNose converts them for display.
	 */
	private Point nosePointTop = new Point(), nosePointBottom = new Point();
	/**
	 * 132 ints hold 66 x,y pairs; indices 4,5 carry the bottom point and 44,45 the top point.
	 */
	private int[] facePoints = new int[132];
	
	//中间Listener需要
	private int lastX = 0,lastY = 0;
	/**
	 * Captured at ACTION_DOWN and reused for clamping through the rest of the gesture.
	 */
	private RectF displayRect = null;
	private boolean isDoubleFinger = false;
	
	//其他需要
	private boolean isRunningCompare = false;
	/**
	 * Set before initView reruns for a newly picked picture to suppress the no-face dialog, and
	 * cleared at the end of initView.
	 */
	private boolean isReloadPicture = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started here and ended in onDestroy under the same event key.
		MobclickAgent.onEventBegin(mActivity, "xyz_longbi_2.1.1");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so match-parent layout params are set by hand.
		mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.picture_101, null);
		mContainerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		initView();
		return mContainerView;
	}
	
	private void initView(){
		//底部SeekBar
		super.initBottomSeekBarView(R.id.picture_101_bottom, "鼻梁", "鼻翼");
		//顶部Button
		super.initTopView();
		//对比与放大功能Button
		super.initCompareOrModify(R.id.picture_101_detail, R.id.picture_101_compare);
		
		// Without a shared bitmap, nothing below runs, so the photo view, attacher and circles
		// stay unset.
		if(PictureData.mBitmap != null){
			mBitmap = PictureData.mBitmap;
			// The double queue and the inner base both start at the latest shared cache path, so
			// undo on this screen stops there.
			mDoubleQueue.changeBaseCache(PictureData.pictureCacheQueue.getLastCachePath(mActivity));
			innerCacheInfo.setBaseCacheInfo(PictureData.pictureCacheQueue.getLastCachePath(mActivity));
		}else{
			return;
		}
		
		//控件
		mPhotoView = (PhotoView)mContainerView.findViewById(R.id.picture_101_photoView);
		RelativeLayout relativeLayout = (RelativeLayout)mContainerView.findViewById(R.id.picture_101_content);
		// Square content area, screen width on both sides.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth));
		
		//初始化图片
		mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
		mPhotoAttacher = new IPhotoViewAttacher1(mPhotoView);
		mPhotoAttacher.setMaximumScale(2.0f);
		mPhotoAttacher.setPhotoFdjListener(this);
		mPhotoAttacher.setPhotoProcessListener(this);
		// Any pan or zoom re-snaps both circles onto their bitmap points.
		mPhotoAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
			@Override
			public void onMatrixChanged(RectF rect) {
				mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
				layoutNose();
			}
		});
		
		//放大镜
		super.initFdj(true, R.id.picture_101_picture_parent);
		
        //初始化圆的位置,有点信息就使用点设置，否则设置到中心点位置
        initCirclePosition();
		
		ViewTreeObserver treeObserver = mPhotoView.getViewTreeObserver();
		// One-shot: the first layout gives the view a size, so the fit scale can be applied and
		// the circles placed; the listener removes itself so this runs once.
		treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mPhotoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mPhotoAttacher.setScale(getFitScale(), false);
				layoutNose();
			}
		});
		
		circle_top = (ImageView)mContainerView.findViewById(R.id.picture_101_weitiao_circle_1);
		circle_bottom = (ImageView)mContainerView.findViewById(R.id.picture_101_weitiao_circle_2);
		// Each circle gets its own listener instance because rectPrev is kept per listener.
		circle_top.setOnTouchListener(new CenterCircleListener());
		circle_bottom.setOnTouchListener(new CenterCircleListener());
		
		//未检测到人脸时提示
		if(!isReloadPicture && !PhotoFaceInfoUtils.isFaceDetactedSuccess()){
			IToastInfoWindow.getCommonDialog(mActivity, "小伙伴,不要躲猫猫哦!", "确定", "提示");
		}
		
		//进入即设置一次
		if(PhotoFaceInfoUtils.isFaceDetactedSuccess()){
			firstInit();
		}
		
		isReloadPicture = false;
	}
	
	private void firstInit(){
		// The static flag is set right after the task starts, so the automatic passes run once per
		// app session rather than once per screen.
		if(!PictureData.isAutoLongBiAndMeiBai){
			new MeifuAsyncTask().execute();
			PictureData.isAutoLongBiAndMeiBai = true;
		}
	}
	
	/**初始化圆的位置,有点信息就使用点设置，否则设置到中心点位置*/
    private void initCirclePosition() {
        // Uses the shared face points when detection succeeded, otherwise places the points 50 px
        // above and below the bitmap centre.
        if  (PhotoFaceInfoUtils.isFaceDetactedSuccess()) {
        	facePoints = PhotoFaceInfoUtils.getFacePoints();
        	nosePointBottom = new Point(facePoints[4],facePoints[5]);
        	nosePointTop = new Point(facePoints[44],facePoints[45]);
        }else{
        	int midY = mBitmap.getHeight()/2;
        	int midX = mBitmap.getWidth()/2;
        	// Clamped to stay inside the bitmap: with height 80, midY is 40, the top y of -10
        	// becomes 1 and the bottom y of 90 becomes 79.
        	nosePointTop = new Point(midX,midY-50>0?midY-50:1);
        	nosePointBottom = new Point(midX,midY+50 > mBitmap.getHeight()?mBitmap.getHeight()-1:midY+50);
            ILogUtils.logError("initCirclePosition", "nosePointTop=" + nosePointTop.toString() + " nosePointBottom=" + nosePointBottom.toString());
        }
    }
	
	@Override
	public void notifyProcess(float ax, float ay) {}

	@Override
	public void notifyDownClicked(float ax, float ay) {}

	@Override
	protected void compareChanged(boolean isCompare) {
		super.compareChanged(isCompare);
		// While comparing, layoutNose returns early so the circles are not moved over the other
		// image.
		isRunningCompare = isCompare;
		// Saved before the swap and reapplied after, so both compared images appear at the same
		// zoom and pan.
		mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
		if(isCompare){
			mPhotoView.setImageDrawable(new BitmapDrawable(getBitmapFromCache()));
			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
		}else{
			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
		}
	}
	
	@Override
	protected void weitiaoChanged(boolean fromValue, boolean toValue) {
		super.weitiaoChanged(fromValue, toValue);
		// Circles and magnifier are shown and hidden together.
		if(toValue){
			circle_top.setVisibility(View.VISIBLE);
			circle_bottom.setVisibility(View.VISIBLE);
			fdjReadyToShow();
		}else{
			circle_top.setVisibility(View.INVISIBLE);
			circle_bottom.setVisibility(View.INVISIBLE);
			fdjEndToShow();
		}
	}
	
	/**
     * 通解更新放大镜的文字提示
     */
    private void validateFdjTip(int viewId) {
    	// Any id other than the first circle gets the second label.
    	if(viewId == R.id.picture_101_weitiao_circle_1){
    		super.updateFdjTip("眉心");
    	}else{
    		super.updateFdjTip("鼻尖");
    	}
    }
	
	private void changePosition(int offsetX, int offsetY, boolean isTop) {
		// Converts a screen-pixel drag into bitmap pixels by dividing by the current scale and
		// truncating: at scale 2, a 15 px drag moves the point 7 px.
		int divisionX = Double.valueOf(IMathUtils.div(offsetX,mPhotoAttacher.getScale())).intValue();
		int divisionY = Double.valueOf(IMathUtils.div(offsetY,mPhotoAttacher.getScale())).intValue();
		if(isTop){
			nosePointTop.x = nosePointTop.x + divisionX;
			nosePointTop.y = nosePointTop.y + divisionY;
		}else{
			nosePointBottom.x = nosePointBottom.x + divisionX;
			nosePointBottom.y = nosePointBottom.y + divisionY;
		}
	}
	
	/**
	 * Does nothing during compare; otherwise each circle is centred on its point at point*scale +
	 * displayRect origin minus half the circle size.
	 */
	private void layoutNose() {
		if(isRunningCompare){
			return;
		}
	    RectF rectF = mPhotoAttacher.getDisplayRect();
	    int viewWidth1 = circle_top.getWidth();
	    int viewHeight1 = circle_top.getHeight();
	    int viewWidth2 = circle_bottom.getWidth();
	    int viewHeight2 = circle_bottom.getHeight();
	    double mScale = mPhotoAttacher.getScale();
	    // Example: x 100, scale 1.5, left 20, width 40 gives 150 + 20 - 20 = 150.
	    int offsetX1 = Double.valueOf(nosePointTop.x * mScale + rectF.left - viewWidth1 / 2).intValue();
	    int offsetY1 = Double.valueOf(nosePointTop.y * mScale + rectF.top - viewHeight1 / 2).intValue();
	    circle_top.layout(offsetX1, offsetY1, offsetX1 + viewWidth1, offsetY1 + viewHeight1);
	    
	    int offsetX2 = Double.valueOf(nosePointBottom.x * mScale + rectF.left - viewWidth2 / 2).intValue();
	    int offsetY2 = Double.valueOf(nosePointBottom.y * mScale + rectF.top - viewHeight2 / 2).intValue();
	    circle_bottom.layout(offsetX2, offsetY2, offsetX2 + viewWidth2, offsetY2 + viewHeight2);
	}
	
	@Override
	protected void seekbarChanged(boolean isSeekBarTop, int progress) {
		super.seekbarChanged(isSeekBarTop, progress);
		// Only the moved bar's value changes; every pass sends both stored strengths.
		if(isSeekBarTop){
			longbi_progress1 = progress;
		}else{
			longbi_progress2 = progress;
		}
		
		new LongBiAsyncTask().execute();
	}
	
	@Override
	protected void cacheLastStep() {
		super.cacheLastStep();
		// Only when this screen produced a result is it passed to the shared queue, with zero
		// strengths.
		if(innerCacheInfo.getFreshCacheInfo() != null){
			String path = innerCacheInfo.getFreshCacheInfo().getCachePath();
			PictureData.pictureCacheQueue.addToQueueWithoutReset(path, 0, 0, null);
			// While it is the image shown, the queue steps onto it, so the next screen computes from it.
			if (!innerCacheInfo.isBaseNow()) {
				PictureData.pictureCacheQueue.redoCacheInfoFromQueue(mActivity);
			}
		}
	}
	
	@Override
	protected void cancelOrRedoCompleted(boolean isCancel, PictureCacheInfo info) {
		super.cancelOrRedoCompleted(isCancel, info);
		// The saved matrix keeps the zoom, and the seek bars return to the strengths stored with
		// the restored entry.
		mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
    	mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
    	seekBar1.setProgress(info.getCacheProgress1());
    	seekBar2.setProgress(info.getCacheProgress2());
	}
	
	@Override
	protected void getPictureFinished(Uri selectedImage) {
		super.getPictureFinished(selectedImage);
		// Marks a reload so the rebuilt view skips the no-face dialog.
		isReloadPicture = true;
		initView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEventEnd(mActivity, "xyz_longbi_2.1.1");
	}
	
	/**
	 * Runs one longbi pass; execute parameters are not used.
	 */
	private class LongBiAsyncTask extends AsyncTask<Integer, Void, Bitmap>{
		Dialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String tip = CommonTipUtils.getTip(CommonTipType.tip_random);
			progressDialog = ProgressUtils.getProgressDialog(mActivity, tip);
			// The matrix is read on the UI thread before the background work.
			mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// Writes the current circle positions into the point array so the native pass uses the
			// dragged points.
			facePoints[4] = nosePointBottom.x;
			facePoints[5] = nosePointBottom.y;
			facePoints[44] = nosePointTop.x;
			facePoints[45] = nosePointTop.y;
			
			// A blank bitmap of the same size is handed to the native call and returned as the new
			// image; the source comes from the last cache path.
			Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(),mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			// Point count is length/2, here 66.
			cacheInfo = NativeFilterUtils.longbi(result, longbi_progress1, longbi_progress2, facePoints,facePoints.length/2,PhotoFaceInfoUtils.isFaceDetactedSuccess(), PictureData.pictureCacheQueue.getLastCachePath(mActivity));
			// The native pass returns updated points, which are stored globally and under this
			// cache key so undo can restore them.
			facePoints = NativeFilterUtils.getFacePoints();
			PhotoFaceInfoUtils.setFacePoints(facePoints);
			PhotoFacePontsUtils.addPoints(cacheInfo,facePoints);
			// Both strengths travel with the entry so cancelOrRedoCompleted can put them back on
			// the seek bars.
			innerCacheInfo.setFreshCacheInfo(cacheInfo,longbi_progress1,longbi_progress2);
			mDoubleQueue.addToQueue(cacheInfo,longbi_progress1,longbi_progress2,PictureCacheInfo.CacheInfoType.cacheType_none);
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			// Re-reads the points updated in the background so the circles follow the result; with
			// no face it resets them to the centre fallback.
			initCirclePosition();
			
			mBitmap = result;
			PictureData.mBitmap = mBitmap;
			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
			changeWeitiao(false);
			// A new edit drops the redo history in both queues.
			mDoubleQueue.clearRedoCaches();
			PictureData.pictureCacheQueue.clearRedoCaches();
			invalidateBackAndRedo();
		}
	}
	
	private class MeifuAsyncTask extends AsyncTask<Void, Void, Bitmap>{
		Dialog progressDialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String tip = CommonTipUtils.getTip(CommonTipType.tip_random);
			progressDialog = ProgressUtils.getProgressDialog(mActivity, tip);
			if(mPhotoAttacher != null){
				mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(),mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			// Fixed strengths of 25 and 25.
			cacheInfo = NativeFilterUtils.meifu(result, 25, 25, PictureData.pictureCacheQueue.getLastCachePath(mActivity));
			// Skin smoothing moves no face point, so the result keeps the current points for undo.
			PhotoFacePontsUtils.addPoints(cacheInfo, PhotoFaceInfoUtils.getFacePoints());
			mDoubleQueue.addToQueue(cacheInfo,25,25,PictureCacheInfo.CacheInfoType.cacheType_none);
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			mBitmap = result;
			PictureData.mBitmap = mBitmap;
			mDoubleQueue.clearRedoCaches();
			PictureData.pictureCacheQueue.clearRedoCaches();
			// The meifu result becomes a normal entry in the shared queue and the new base on this
			// screen, so undo here stops after it.
			PictureData.pictureCacheQueue.addToQueue(cacheInfo, 0, 0, PictureCacheInfo.CacheInfoType.cacheType_normal);
			innerCacheInfo.setBaseCacheInfo(PictureData.pictureCacheQueue.getLastCachePath(mActivity));
			// Seeds the first strength at 33 and chains a longbi pass; longbi_progress2 keeps its
			// current value.
			seekBar1.setProgress(33);
			longbi_progress1 = 33;
			
			new LongBiAsyncTask().execute();
		}
	}
	
	/**
     * 中心圆的拖动Listener
     */
	class CenterCircleListener implements View.OnTouchListener {
        /**
         * Circle bounds at ACTION_DOWN, compared at ACTION_UP to get the total move.
         */
        Rect rectPrev;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            int tempL, tempU, tempR, tempD;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                	// Raw coordinates are used because the circle's own coordinates shift as it is
                	// laid out during the drag.
                	lastX = (int) event.getRawX();
	        		lastY = (int) event.getRawY();
	        		displayRect = mPhotoAttacher.getDisplayRect();
	        		
	        		//放大镜
	        		float scaledXInImage = (event.getX() - displayRect.left) / displayRect.width();
	        		float scaledYInImage = (event.getY() - displayRect.top)/ displayRect.height();
	        		fdjStart(scaledXInImage, scaledYInImage, event.getRawX(), event.getRawY(), mPhotoAttacher.getScale());
	        		
                    rectPrev = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    validateFdjTip(v.getId());
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                	// 移动操作
	        		int offsetX = (int) event.getRawX() - lastX;
	        		int offsetY = (int) event.getRawY() - lastY;
	        		// Each edge is clamped to the displayed image, and the opposite edge shifts to
	        		// keep the size: with left 10, offset -30, image left 0 and width 40, the
	        		// bounds become 0..40.
	        		tempL = v.getLeft() + offsetX;
	        		tempU = v.getTop() + offsetY;
	        		tempR = v.getRight() + offsetX;
	        		tempD = v.getBottom() + offsetY;
	        		if(tempL < displayRect.left){
	        			tempL = Float.valueOf(displayRect.left).intValue();
	        			tempR = tempL + v.getWidth();
	        		}
	        		if(tempU < displayRect.top){
	        			tempU = Float.valueOf(displayRect.top).intValue();
	        			tempD = tempU + v.getHeight();
	        		}
	        		if(tempR > displayRect.right){
	        			tempR = Float.valueOf(displayRect.right).intValue();
	        			tempL = tempR - v.getWidth();
	        		}
	        		if(tempD > displayRect.bottom){
	        			tempD = Float.valueOf(displayRect.bottom).intValue();
	        			tempU = tempD - v.getHeight();
	        		}
	        		v.layout(tempL, tempU, tempR, tempD);
	        		// Updated after every move so the next offset is incremental.
	        		lastX = (int) event.getRawX();
	        		lastY = (int) event.getRawY();
	        		
	        		//放大镜
	        		float scaledXInImage = (event.getX() - displayRect.left) / displayRect.width();
	        		float scaledYInImage = (event.getY() - displayRect.top)/ displayRect.height();
	        		
	        		// A second finger ends the magnifier; a single finger restarts it and keeps it
	        		// tracking.
	        		if(event.getPointerCount() > 1){
	        			isDoubleFinger = true;
	        			fdjEnd(scaledXInImage, scaledYInImage, event.getRawX(), event.getRawY(), mPhotoAttacher.getScale());
	        		}else{
	        			isDoubleFinger = false;
	        			fdjStart(scaledXInImage, scaledYInImage, event.getRawX(), event.getRawY(), mPhotoAttacher.getScale());
	        		}
	        		
	        		if(!isDoubleFinger){
	        			fdjRunning(event.getX(), event.getY(), event.getRawX(), event.getRawY(), mPhotoAttacher.getScale());
	        		}
	                break;
	        	}
                case MotionEvent.ACTION_UP: {
                	float scaledXInImage = (event.getX() - displayRect.left) / displayRect.width();
	        		float scaledYInImage = (event.getY() - displayRect.top)/ displayRect.height();
	        		
	        		if(event.getPointerCount() < 2){
	        			fdjEnd(scaledXInImage, scaledYInImage, event.getRawX(), event.getRawY(), mPhotoAttacher.getScale());
	        		}
	        		
                    fdjEnd(scaledXInImage, scaledYInImage, event.getRawX(), event.getRawY(), mPhotoAttacher.getScale());
                    // Total displacement from down to up in view pixels; the bitmap point changes
                    // only on release, not during the drag.
                    final int ppx = v.getLeft() - rectPrev.left;
                    final int ppy = v.getTop() - rectPrev.top;
                    switch (v.getId()) {
						case R.id.picture_101_weitiao_circle_1:
							changePosition(ppx, ppy, true);
							break;
						case R.id.picture_101_weitiao_circle_2:
							changePosition(ppx, ppy, false);
							break;
						default:
							break;
					}
        			
					break;
				}
                default:
                	break;
            }
            // Consuming every event keeps the MOVE and UP events coming to this circle.
            return true;
        }
    }
	
}
