/*
 * Lets the user drag five marker points on each eye over a zoomable photo, then passes the edited
 * points and two slider strengths to a native filter that renders a new bitmap. Marker positions
 * live in image units in two EyeInfoInner objects. autoAdjustWithScale maps them to screen
 * positions whenever the display matrix changes, and changePosition maps finished drags back to
 * image units. Slider or check box changes start EyeDoubleAsyncTask, which writes the points back
 * into facePoints, runs the filter, records the result in the undo caches and installs the new
 * bitmap. Drags arrive either through CenterCircleListener on a marker or through the fdjStart,
 * fdjRunning and fdjEnd callbacks, which all share viewMoving, displayRect and the last raw
 * coordinates.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.indicator.IIndicatorParam;
import com.cylatix.mm.custom.photoview.IPhotoView3;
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

import uk.co.senab.photoview.PhotoViewAttacher;

public class Picture103Fragment extends Picture000Fragment implements PhotoProcessListener{

	private IPhotoView3 mPhotoView;
	private IPhotoViewAttacher1 mPhotoAttacher;
	/**
	 * The same object as mPhotoView once initView runs; autoAdjustWithScale hands it the eye
	 * points, scale and display rect so it can draw around the markers.
	 */
	private IPhotoView3DrawListener drawListener;
	/**
	 * Display matrix captured before a drawable swap and reapplied after it, so zoom and pan
	 * survive compare, undo and filter results.
	 */
	private Matrix mCurrentDisplayMatrix;

	private FrameLayout frameLayout;

	/**
	 * Five points per eye, keyed 0 to 4, in the same units as facePoints; changePosition edits
	 * them and EyeDoubleAsyncTask copies them back into facePoints.
	 */
	private EyeInfoInner eyeInfo_left = new EyeInfoInner();
	private EyeInfoInner eyeInfo_right = new EyeInfoInner();

	/**
	 * Marker views made by initPointViews; the left list holds view ids 0 to 4 and the right list
	 * ids 5 to 9, and each list index matches the key in the matching EyeInfoInner.
	 */
	private ArrayList<ImageView> eyePointViewsLeft = new ArrayList<ImageView>();
	private ArrayList<ImageView> eyePointViewsRight = new ArrayList<ImageView>();

	//双眼皮参数
	private int[] facePoints = new int[132];

	/**
	 * Set from the two check boxes; it decides which eye receives slider values in
	 * getProressInfoNew and which markers showOrHidePoints makes visible.
	 */
	private EyeType eyeType_current = EyeType.eyeType_double;

	private View viewMoving;//移动的View

	private boolean isDoubleFinger = false;//是否是双指操作
	/**
	 * Display rect captured when a drag starts; dragged markers are clamped inside it.
	 */
	private RectF displayRect;

	private boolean isRunningCompare = false;

	private CheckBox checkBox_eyeLeft;//左眼
	private CheckBox checkBox_eyeRight;//右眼

	/**
	 * Raw screen coordinates of the previous drag event, used to compute per-event movement.
	 */
	private Float lastRawx = 0f;
	private Float lastRawy = 0f;

	/**
	 * Set by getPictureFinished so the rebuilt initView skips the no-face dialog; initView clears
	 * it again at its end.
	 */
	private boolean isReloadPicture = false;

	String cacheInfo;

	private int progress_1;//调整参数1
	private int progress_2;//调整参数2
	/**
	 * Bounds of the dragged marker at drag start; fdjEnd subtracts them from the final bounds to
	 * get the total drag.
	 */
	private RectF rectF_moving;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEventBegin(mActivity, "wzx_shuangyanpi_2.1.1");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContainerView=LayoutInflater.from(mActivity).inflate(R.layout.picture_103, null);
		mContainerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		initView();
		return mContainerView;
	}

	private void initView(){

		super.initTopView();
		super.initCompareOrModify(R.id.picture_103_detail, R.id.picture_103_compare);
		super.initBottomSeekBarView(R.id.picture_103_bottom, "深浅", "宽窄");

		// Without a shared bitmap nothing below runs, so mPhotoView and the markers stay unset.
		if(PictureData.mBitmap!=null){
			mBitmap=PictureData.mBitmap;

			//初始化Cache
			mDoubleQueue.changeBaseCache(PictureData.pictureCacheQueue.getLastCachePath(mActivity));
			innerCacheInfo.setBaseCacheInfo(PictureData.pictureCacheQueue.getLastCachePath(mActivity));

			// This runs before initPointViews, so when no face was found its hiding loops meet
			// empty lists on a first build; the markers are hidden later by weitiaoChanged(true,
			// false).
			initPointsPosition();


			RelativeLayout relativeLayout=(RelativeLayout) mContainerView.findViewById(R.id.picture_103_content);
			relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth));
			mPhotoView = (IPhotoView3) mContainerView.findViewById(R.id.picture_103_photoView);

			drawListener = mPhotoView;

			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));

			mPhotoAttacher = new IPhotoViewAttacher1(mPhotoView);
			mPhotoAttacher.setMaximumScale(2f);//限制最大放大倍数

			mPhotoAttacher.setPhotoFdjListener(this);
			mPhotoAttacher.setPhotoProcessListener(this);


			mPhotoAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

				@Override
				public void onMatrixChanged(RectF rect) {
					// Every pan or zoom relays all markers so they stay on the same image pixels.
					mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();

					autoAdjustWithScale(rect);
				}
			});


			ViewTreeObserver treeObserver = mPhotoView.getViewTreeObserver();
			treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {	
					// The listener removes itself first, so the fit scale is applied only once,
					// after the view has a measured size.
					mPhotoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					mPhotoAttacher.setScale(getFitScale(), false);
				}
			});	

			initPointViews();


			//左眼
			checkBox_eyeLeft = (CheckBox) mContainerView.findViewById(R.id.picture_103_checkbox_left);
			//右眼
			checkBox_eyeRight = (CheckBox) mContainerView.findViewById(R.id.picture_103_checkbox_right);


			// Both boxes start checked, which matches the initial eyeType_double.
			checkBox_eyeLeft.setChecked(true);
			checkBox_eyeRight.setChecked(true);

			checkBox_eyeLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Without a detected face there are no eye points to edit, so toggling does
					// nothing.
					if(PhotoFaceInfoUtils.isFaceDetactedSuccess()){
						checkChanged();
					}
				}
			});

			checkBox_eyeRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(PhotoFaceInfoUtils.isFaceDetactedSuccess()){
						checkChanged();
					}
				}
			});

			super.initFdj(true, R.id.picture_103_picture_parent);

			// A toValue of false calls fdjEndToShow and hides every marker.
			weitiaoChanged(true,false);

			if(isReloadPicture){

			}else{

				if(!PhotoFaceInfoUtils.isFaceDetactedSuccess()){

					IToastInfoWindow.getCommonDialog(mActivity, "小伙伴,不要躲猫猫哦!", "确定","提示");
				}
			}
			isReloadPicture = false;
		}

	}

	private void checkChanged(){
		//左眼
		boolean isChecked_left = checkBox_eyeLeft.isChecked();
		//右眼
		boolean isChecked_right = checkBox_eyeRight.isChecked();

		// The four checks cover every combination of the two boxes, so exactly one eye type is
		// chosen.
		if(isChecked_left&&!isChecked_right){
			eyeType_current = EyeType.eyeType_left;
		}

		if(!isChecked_left&&isChecked_right){
			eyeType_current = EyeType.eyeType_right;
		}

		if(isChecked_left&&isChecked_right){
			eyeType_current = EyeType.eyeType_double;
		}

		if(!isChecked_left&&!isChecked_right){
			eyeType_current = EyeType.eyeType_none;
		}

		showOrHidePoints(isWeitiaoOpened);
		// Re-renders right away so the filter is reapplied with only the selected eyes receiving
		// strength.
		new EyeDoubleAsyncTask().execute();
	}

	/***
	 * 初始化眼睛的点
	 */
	private void initPointViews(){
		frameLayout=(FrameLayout) mContainerView.findViewById(R.id.picture_103_points_parent);

		// Ten markers are made; view ids equal the loop index, and proxyPoint and changePosition
		// use that id to tell the eyes apart. Indices 0 and 5 get the left-corner drawable, 4 and
		// 9 the right-corner drawable, and the rest the middle one.
		for(int i=0;i<10;i++){

			ImageView imageView=new ImageView(mActivity);
			imageView.setId(i);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			frameLayout.addView(imageView);

			if(i==0||i==5){
				imageView.setBackgroundResource(R.drawable.picture_syp_eyecorner_left);
			}else if(i==4||i==9){
				imageView.setBackgroundResource(R.drawable.picture_syp_eyecorner_right);
			}else{
				imageView.setBackgroundResource(R.drawable.picture_syp_eyecorner_middle);
			}

			if(i<=4){
				eyePointViewsLeft.add(imageView);
			}else{
				eyePointViewsRight.add(imageView);
			}

			imageView.setOnTouchListener(new CenterCircleListener());
		}
	}


	private void initPointsPosition(){

		if(!PhotoFaceInfoUtils.isFaceDetactedSuccess()){
			for(int i=0;i<eyePointViewsLeft.size();i++){
				eyePointViewsLeft.get(i).setVisibility(View.GONE);
			}

			for(int i=0;i<eyePointViewsRight.size();i++){
				eyePointViewsRight.get(i).setVisibility(View.GONE);
			}
		}else{
			// Even and odd entries form x,y pairs; EyeDoubleAsyncTask writes the edited points
			// back to these same index pairs.
			facePoints = PhotoFaceInfoUtils.getFacePoints();
			eyeInfo_left.addPoint(0, new Point(facePoints[46], facePoints[47]));
			eyeInfo_left.addPoint(1, new Point(facePoints[70], facePoints[71]));
			eyeInfo_left.addPoint(2, new Point(facePoints[56], facePoints[57]));
			eyeInfo_left.addPoint(3, new Point(facePoints[72], facePoints[73]));
			eyeInfo_left.addPoint(4, new Point(facePoints[48], facePoints[49]));

			eyeInfo_right.addPoint(0, new Point(facePoints[50], facePoints[51]));
			eyeInfo_right.addPoint(1, new Point(facePoints[78], facePoints[79]));
			eyeInfo_right.addPoint(2, new Point(facePoints[64], facePoints[65]));
			eyeInfo_right.addPoint(3, new Point(facePoints[80], facePoints[81]));
			eyeInfo_right.addPoint(4, new Point(facePoints[52], facePoints[53]));
		}
	}

	private SypProressInfo getProressInfoNew(){

		SypProressInfo proressInfo = new SypProressInfo();

		// For eyeType_none no field is set, so every value stays as a fresh SypProressInfo holds
		// it.
		switch (eyeType_current) {
		case eyeType_left:
			proressInfo.depth_left = progress_1;
			proressInfo.width_left = progress_2;
			proressInfo.depth_right = 0;
			proressInfo.width_right = 0;
			break;
		case eyeType_right:
			proressInfo.depth_left = 0;
			proressInfo.width_left = 0;
			proressInfo.depth_right = progress_1;
			proressInfo.width_right = progress_2;
			break;
		case eyeType_double:
			proressInfo.depth_left = progress_1;
			proressInfo.width_left = progress_2;
			proressInfo.depth_right = progress_1;
			proressInfo.width_right = progress_2;
			break;
		default:
			break;
		}



		return proressInfo;


	}

	/**
	 * 改变位置
	 * @param left
	 * @param top
	 * @param id
	 */
	private void changePosition(int left, int top, int id) {

		// Turns a screen offset into an image pixel offset. With zoom 2 the divisor is 2, so a 30px
		// drag moves the point 15 image pixels. intValue truncates toward zero.
		double scale = mPhotoAttacher.getScale();
		int dxF = Double.valueOf(left/scale).intValue();
		int dyF = Double.valueOf(top/scale).intValue();


		// Ids 0 to 4 are left-eye markers; for 5 to 9 the id is shifted down by 5 to get the
		// right-eye key, so id 7 edits right point 2.
		if (id <= 4) {
			Point pointLeft = eyeInfo_left.getPoint(id);

			Log.e("移动前位置", "point.x="+pointLeft.x+"  point.x="+pointLeft.x +" id="+id);
			pointLeft.x += dxF;
			pointLeft.y += dyF;
			eyeInfo_left.addPoint(id, pointLeft);
		}else{
			id = id-5;
			Point pointRight = eyeInfo_right.getPoint(id);
			pointRight.x += dxF;
			pointRight.y += dyF;
			eyeInfo_right.addPoint(id, pointRight);
		}
	}

	@Override
	public void fdjStart(Float x,Float y,Float rawX,Float rawY,float scale) {
		super.fdjStart(x,y,rawX, rawY, scale);
		// Clamp bounds for this drag; fdjRunning reuses them until the next start.
		displayRect = mPhotoAttacher.getDisplayRect();

		// Cleared first so that a touch with no marker within range moves nothing.
		viewMoving = null;
		proxyPoint(x,y,rawX, rawY, scale);


		lastRawx = rawX;
		lastRawy = rawY;


		// Only a visible marker can be dragged, so hidden eyes ignore touches.
		if(viewMoving!=null&&viewMoving.getVisibility()==View.VISIBLE)
			rectF_moving = new RectF(viewMoving.getLeft(), viewMoving.getTop(), viewMoving.getLeft()+viewMoving.getWidth(), viewMoving.getTop()+viewMoving.getHeight());
	}

	@Override
	public void fdjRunning(Float x,Float y,Float rawX,Float rawY,float scale) {
		super.fdjRunning(x,y,rawX, rawY, scale);
		if(viewMoving!=null&&viewMoving.getVisibility()==View.VISIBLE){

			// Movement since the last event in raw pixels; the marker is shifted by it and then
			// kept inside displayRect.
			int dxf = rawX.intValue()-lastRawx.intValue();
			int dyf = rawY.intValue()-lastRawy.intValue();
			int left = viewMoving.getLeft()+dxf;
			int top = viewMoving.getTop()+dyf;
			int right = viewMoving.getRight()+dxf;
			int bottom = viewMoving.getBottom()+dyf;

			// Each edge is clamped with the size kept: with displayRect.left 10, a shifted left of
			// 5 and a width 30, the marker becomes 10 to 40.
			if(left<displayRect.left){
				left = Float.valueOf(displayRect.left).intValue();
				right = left+viewMoving.getWidth();
			}
			if(top<displayRect.top){
				top = Float.valueOf(displayRect.top).intValue();
				bottom = top+viewMoving.getHeight();
			}
			if(right>displayRect.right){
				right = Float.valueOf(displayRect.right).intValue();
				left = right-viewMoving.getWidth();
			}
			if(bottom>displayRect.bottom){
				bottom = Float.valueOf(displayRect.bottom).intValue();
				top = bottom-viewMoving.getHeight();
			}

			viewMoving.layout(left,top,right,bottom);
			lastRawx = rawX;
			lastRawy = rawY;
		}
	}

	@Override
	public void fdjEnd(Float x,Float y,Float rawX,Float rawY,float scale) {
		super.fdjEnd(x,y,rawX, rawY, scale);
		if(viewMoving!=null&&viewMoving.getVisibility()==View.VISIBLE){
			// The total screen drag is the marker's final top-left minus its start, and
			// changePosition turns it into image units.
			changePosition(Float.valueOf(viewMoving.getLeft()-rectF_moving.left).intValue(),Float.valueOf(viewMoving.getTop()-rectF_moving.top).intValue(),viewMoving.getId());
			viewMoving = null;
			mPhotoView.invalidate();
			// Relays all markers from the updated points so the dropped marker snaps to its stored
			// image position.
			autoAdjustWithScale(displayRect);
		}
	}

	/**
	 * 代理点，找出要移动的点
	 * @param rawX			原始X坐标
	 * @param rawY			原始Y坐标
	 */
	private void proxyPoint(Float x,Float y,Float rawX,Float rawY,float scale){
		PictureItemActivity itemActivity = (PictureItemActivity) mActivity;
		// Moves the raw Y into the content area by subtracting the activity's top bar and viewTop
		// heights; X is used as is.
		Float f = rawY-itemActivity.getTopHeight()-ICommonUtils.measureViewHeight(viewTop);
		HashMap<Integer, Double> results = new HashMap<Integer, Double>();
		Point pointRaw = new Point(rawX.intValue(),f.intValue());


		View view = eyePointViewsLeft.get(0);


		// Distance is measured from each marker's top-left corner, keyed 0 to 9 as in the view
		// ids.
		for(int i=0;i<10;i++){

			if(i<5){
				View viewItem = eyePointViewsLeft.get(i);

				Point pointItem = new Point(viewItem.getLeft(), viewItem.getTop());
				results.put(i, IMathUtils.getDistance(pointItem, pointRaw));

			}else{
				View viewItem = eyePointViewsRight.get(i-5);

				Point pointItem = new Point(viewItem.getLeft(), viewItem.getTop());
				results.put(i, IMathUtils.getDistance(pointItem, pointRaw));
			}
		}

		/*
		 * 取得离得最近的坐标点
		 */
		int index_number = 0;
		// Linear search for the smallest distance; ties keep the lower key. For distances 80, 30,
		// 45 and so on, index 1 wins with 30.
		double minValue = 0;
		for(int j=0;j<results.size();j++){
			// 第一次过来
			if(j==0){
				index_number = 0;
				minValue = results.get(j);
			}
			// 非第一次过来
			else{
				// 如果比较小, 就重新赋值
				if(minValue>results.get(j)){
					minValue = results.get(j);
					index_number = j;
				}
			}
		}

		// A marker is picked only within 50 dp of the touch, which is 150 px on a density 3
		// screen.
		float minValueLimit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, IScreenUtils.getDisplayMetrics(mActivity));
		Log.e("最小距离", "minValue = "+minValue+"  minValueLimit="+minValueLimit+"rectF.left=");
		if(minValue>minValueLimit) //判断最小距离的阀值
			return ;//不处理数据,返回


		// Keys below 5 map to the left list; the others map to the right list at key minus 5.
		if(index_number<5)
			viewMoving = eyePointViewsLeft.get(index_number);
		else
			viewMoving = eyePointViewsRight.get(index_number-5);



	}

	private void autoAdjustWithScale(RectF rectF){

		if(PhotoFaceInfoUtils.isFaceDetactedSuccess()){

			// Each marker is centred on its point's screen position, point times scale plus the
			// rect offset. With x 100, scale 2, rect.left 20 and width 40, left = 200 + 20 - 20 =
			// 200.
			double PhotoScale = mPhotoAttacher.getScale();

			for(int i=0;i<eyePointViewsLeft.size();i++){

				ImageView eyeIcon = eyePointViewsLeft.get(i);
				int wHalf = eyeIcon.getWidth()/2;
				int hHalf = eyeIcon.getHeight()/2;

				Point point = eyeInfo_left.getPoint(i);
				int left = Double.valueOf(point.x*PhotoScale+rectF.left-wHalf).intValue();
				int top = Double.valueOf(point.y*PhotoScale+rectF.top-hHalf).intValue();

				eyeIcon.layout(left, top, left+wHalf*2, top+hHalf*2);

			}

			for(int i=0;i<eyePointViewsRight.size();i++){

				ImageView eyeIcon = eyePointViewsRight.get(i);
				int wHalf = eyeIcon.getWidth()/2;
				int hHalf = eyeIcon.getHeight()/2;

				Point point = eyeInfo_right.getPoint(i);
				int left = Double.valueOf(point.x*PhotoScale+rectF.left-wHalf).intValue();
				int top = Double.valueOf(point.y*PhotoScale+rectF.top-hHalf).intValue();

				eyeIcon.layout(left, top, left+wHalf*2, top+hHalf*2);

			}

			// Passes the live display rect rather than the argument, so the view draws from the
			// attacher's current state.
			drawListener.notify(eyeInfo_left, eyeInfo_right, mPhotoAttacher.getScale(), mPhotoAttacher.getDisplayRect());
		}



	}

	@Override
	protected void weitiaoChanged(boolean fromValue, boolean toValue) {
		super.weitiaoChanged(fromValue, toValue);
		if(toValue){
			fdjReadyToShow();
		}else{
			fdjEndToShow();
		}
		// Markers appear only when the tool is opened and a face exists; eyeType_current then
		// chooses the eyes.
		showOrHidePoints(toValue && PhotoFaceInfoUtils.isFaceDetactedSuccess());
	}

	/**
	 * 是否显示眼睑的点以及边框
	 * @param isShow
	 */
	private void showOrHidePoints(boolean isShow){

		for(int i=0;i<eyePointViewsLeft.size();i++){
			ImageView imageView = eyePointViewsLeft.get(i);

			if(isShow){
				// Hidden markers use INVISIBLE rather than GONE, so they keep the bounds that
				// proxyPoint measures distances to.
				if(eyeType_current==EyeType.eyeType_double||eyeType_current==EyeType.eyeType_left)
					imageView.setVisibility(View.VISIBLE);
				else
					imageView.setVisibility(View.INVISIBLE);
			}else{
				imageView.setVisibility(View.INVISIBLE);
			}
		}

		for(int i=0;i<eyePointViewsRight.size();i++){
			ImageView imageView = eyePointViewsRight.get(i);
			if(isShow){
				if(eyeType_current==EyeType.eyeType_double||eyeType_current==EyeType.eyeType_right)
					imageView.setVisibility(View.VISIBLE);
				else
					imageView.setVisibility(View.INVISIBLE);
			}else{
				imageView.setVisibility(View.INVISIBLE);
			}
		}

		// mPhotoView is null when initView found no bitmap.
		if(mPhotoView!=null){
			mPhotoView.invalidateWithEyeType(eyeType_current,isShow);
		}
	}

	@Override
	protected void compareChanged(boolean isComparing) {
		super.compareChanged(isComparing);
		isRunningCompare = isComparing;

		// The matrix is read before the drawable swap and set again after it, so the compare image
		// shows at the same zoom and pan.
		mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
		if(isComparing){
			mPhotoView.setImageDrawable(new BitmapDrawable(getBitmapFromCache()));
			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
		}else{
			mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);
		}
	}

	@Override
	protected void seekbarChanged(boolean isSeekBarTop, int progress) {
		super.seekbarChanged(isSeekBarTop, progress);

		// progress_1 feeds the depth fields and progress_2 the width fields in getProressInfoNew.
		if(isSeekBarTop){
			progress_1 = progress;
		}else{
			progress_2 = progress;
		}
		// Every slider change renders again, but only when face points exist; otherwise a toast is
		// shown.
		if(PhotoFaceInfoUtils.isFaceDetactedSuccess()){
			new EyeDoubleAsyncTask().execute();
		}else{
			IToastUtils.toast(mActivity, "小伙伴,不要躲猫猫哦");
		}
	}

	private class EyeDoubleAsyncTask extends AsyncTask<Void, Void, Bitmap>{

		Dialog progressDialog  = null;

		@Override
		protected void onPreExecute() {
			// The matrix is captured on the UI thread before rendering, so onPostExecute can
			// restore the view exactly.
			mCurrentDisplayMatrix = mPhotoAttacher.getDisplayMatrix();
			super.onPreExecute();
			String tip = CommonTipUtils.getTip(CommonTipType.tip_random);
			progressDialog = ProgressUtils.getProgressDialog(mActivity, tip);
		}
		@Override
		protected Bitmap doInBackground(Void... params) {

			// Copies the ten edited points back into facePoints at the pairs initPointsPosition
			// read them from, so the filter sees the dragged positions.
			Point point1 = eyeInfo_left.getPoint(0);
			facePoints[46]	= point1.x;
			facePoints[47]	= point1.y;

			point1 = eyeInfo_left.getPoint(1);
			facePoints[70]	= point1.x;
			facePoints[71]	= point1.y;

			point1 = eyeInfo_left.getPoint(2);
			facePoints[56]	= point1.x;
			facePoints[57]	= point1.y;
			point1 = eyeInfo_left.getPoint(3);
			facePoints[72]	= point1.x;
			facePoints[73]	= point1.y;

			point1 = eyeInfo_left.getPoint(4);
			facePoints[48]	= point1.x;
			facePoints[49]	= point1.y;

			point1 = eyeInfo_right.getPoint(0);
			facePoints[50]	= point1.x;
			facePoints[51]	= point1.y;

			point1 = eyeInfo_right.getPoint(1);
			facePoints[78]	= point1.x;
			facePoints[79]	= point1.y;

			point1 = eyeInfo_right.getPoint(2);
			facePoints[64]	= point1.x;
			facePoints[65]	= point1.y;

			point1 = eyeInfo_right.getPoint(3);
			facePoints[80]	= point1.x;
			facePoints[81]	= point1.y;

			point1 = eyeInfo_right.getPoint(4);
			facePoints[52]	= point1.x;
			facePoints[53]	= point1.y;

			// Both sizes must already be stored; with the default 0, Bitmap.createBitmap throws
			// IllegalArgumentException.
			int width  = ICommonUtils.getValueOfSharedPreferences(mActivity, "sp_image_width", 0);
			int height = ICommonUtils.getValueOfSharedPreferences(mActivity, "sp_image_height", 0);
			Bitmap bmpNearOriginal = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			SypProressInfo proressInfo = getProressInfoNew();
			Log.e("proressInfo",proressInfo.toString());
			// The native call fills the blank bitmap and returns a cache path, using the last
			// shared cache path and facePoints.length / 2 point pairs.
			cacheInfo = NativeFilterUtils.shuangyanpi(bmpNearOriginal,
					proressInfo.depth_left, proressInfo.width_left, proressInfo.type_left,
					proressInfo.depth_right, proressInfo.width_right, proressInfo.type_right,
					facePoints, facePoints.length/2, PictureData.pictureCacheQueue.getLastCachePath(mActivity));
			// Points come back from the native side and replace the shared face points, so later
			// screens use the updated set.
			facePoints = NativeFilterUtils.getFacePoints();
			PhotoFaceInfoUtils.setFacePoints(facePoints);

			PhotoFacePontsUtils.addPoints(cacheInfo, facePoints); 

			// The result is recorded in this screen's undo queue and as the fresh step that
			// cacheLastStep later hands to the shared queue.
			mDoubleQueue.addToQueue(cacheInfo, progress_1, progress_2, PictureCacheInfo.CacheInfoType.cacheType_none);

			//用于撤销、恢复、比较所使用的缓存
			innerCacheInfo.setFreshCacheInfo(cacheInfo, progress_1, progress_2);

			return bmpNearOriginal;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			// The dialog is dismissed first, so it is gone even if installing the bitmap below
			// fails.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}


			mBitmap = result;
			PictureData.mBitmap = mBitmap;
			mPhotoView.setImageDrawable(new BitmapDrawable(result));
			// Restores the matrix taken in onPreExecute, which the new drawable would otherwise
			// not keep.
			mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);

			changeWeitiao(false);

			// A new result invalidates both redo histories; the back and redo controls are then
			// refreshed to match.
			mDoubleQueue.clearRedoCaches();
			PictureData.pictureCacheQueue.clearRedoCaches();

			invalidateBackAndRedo();

		}




	}



	@Override
	protected void cancelOrRedoCompleted(boolean isCancel,
			PictureCacheInfo cacheInfo) {
		super.cancelOrRedoCompleted(isCancel, cacheInfo);
		// Shows mBitmap as it stands after the superclass has handled the undo or redo, at the
		// saved zoom and pan.
		mPhotoView.setImageDrawable(new BitmapDrawable(mBitmap));
		mPhotoAttacher.setDisplayMatrix(mCurrentDisplayMatrix);

		// The sliders are set to the progresses stored with the restored step, so they match the
		// image.
		seekBar1.setProgress(cacheInfo.getCacheProgress1());
		seekBar2.setProgress(cacheInfo.getCacheProgress2());
	}

	@Override
	protected void cacheLastStep() {
		super.cacheLastStep();
		// Only a step rendered on this screen is pushed to the shared queue, with zero progresses.
		if(innerCacheInfo.getFreshCacheInfo()!=null){
			String lastCacheInfo = innerCacheInfo.getFreshCacheInfo().getCachePath();
			PictureData.pictureCacheQueue.addToQueueWithoutReset(lastCacheInfo, 0, 0, null);
			// While it is the image shown, the queue steps onto it, so the next screen computes from it.
			if (!innerCacheInfo.isBaseNow()) {
				PictureData.pictureCacheQueue.redoCacheInfoFromQueue(mActivity);
			}
		}
	}


	class CenterCircleListener implements View.OnTouchListener{

		int lastX = 0;
		int lastY = 0;

		Rect rectPrev;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Moves the touched marker directly while also feeding the same drag to the fdj
			// callbacks.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				displayRect = mPhotoAttacher.getDisplayRect();
				// Touch position as a fraction of the display rect's width and height, as the fdj
				// callbacks take it.
				float xResult = (event.getX()-displayRect.left)/displayRect.width();
				float yResult = (event.getY()-displayRect.top)/displayRect.height();
				fdjStart(xResult,yResult, event.getRawX(), event.getRawY(),mPhotoAttacher.getScale());

				// Marker bounds at touch down; ACTION_UP subtracts them to get the total drag.
				rectPrev = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				float xResult = (event.getX()-displayRect.left)/displayRect.width();
				float yResult = (event.getY()-displayRect.top)/displayRect.height();


				if(event.getPointerCount()<2){
					// fdjEnd runs only for a single-finger release.
					fdjEnd(xResult,yResult, event.getRawX(), event.getRawY(), mPhotoAttacher.getScale());
				}



				// The drag is committed even after a two-finger gesture, using the marker's final
				// bounds.
				changePosition(v.getLeft()-rectPrev.left, v.getTop()-rectPrev.top, v.getId());
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;

				// The same edge clamping as fdjRunning keeps the marker inside the image.
				if(left<displayRect.left){
					left = Float.valueOf(displayRect.left).intValue();
					right = left+v.getWidth();
				}
				if(top<displayRect.top){
					top = Float.valueOf(displayRect.top).intValue();
					bottom = top+v.getHeight();
				}
				if(right>displayRect.right){
					right = Float.valueOf(displayRect.right).intValue();
					left = right-v.getWidth();
				}
				if(bottom>displayRect.bottom){
					bottom = Float.valueOf(displayRect.bottom).intValue();
					top = bottom-v.getHeight();
				}

				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				float xResult = (event.getX()-displayRect.left)/displayRect.width();
				float yResult = (event.getY()-displayRect.top)/displayRect.height();

				// One finger restarts the fdj tracking for this position; two fingers end it and
				// mark the gesture as two-finger, so fdjRunning is skipped.
				if(event.getPointerCount()<=1){
					isDoubleFinger = false;
					fdjStart(xResult,yResult, event.getRawX(), event.getRawY(),mPhotoAttacher.getScale());
				}else{
					isDoubleFinger = true;
					fdjEnd(xResult,yResult,event.getRawX(), event.getRawY(), mPhotoAttacher.getScale());
				}

				if(!isDoubleFinger)
					fdjRunning(event.getX(), event.getY(), event.getRawX(), event.getRawY(), mPhotoAttacher.getScale());
				break;
			}
			default:
				break;
			}

			// Returning true consumes every event, so the marker keeps receiving the rest of the
			// gesture.
			return true;
		}
	}

	@Override
	protected void getPictureFinished(Uri uri) {
		super.getPictureFinished(uri);
		// The old markers are removed before a rebuild, so initView does not stack a second set in
		// the frame.
		for(ImageView pointView : eyePointViewsLeft){
			frameLayout.removeView(pointView);
		}
		for(ImageView pointView : eyePointViewsRight){
			frameLayout.removeView(pointView);
		}
		eyePointViewsLeft.clear();
		eyePointViewsRight.clear();

		isReloadPicture = true;

		// With a face found, the indicator switches instead of rebuilding; without one, initView
		// rebuilds this screen.
		if(PhotoFaceInfoUtils.isFaceDetactedSuccess()){

			PictureItemActivity itemActivity = (PictureItemActivity) mActivity;
			itemActivity.indicatorSingleLayout.switchTo(IIndicatorParam.param_2);

		}else{
			initView();

		}
	}

	@Override
	public void notifyProcess(float x, float y) {

	}

	/**
	 * 当按钮点击时调用
	 */
	@Override
	public void notifyDownClicked(float x,float y) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the analytics event started in onCreate.
		MobclickAgent.onEventEnd(mActivity, "wzx_shuangyanpi_2.1.1");
	}

}
