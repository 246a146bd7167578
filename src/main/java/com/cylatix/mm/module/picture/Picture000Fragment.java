/*
 * Drives a photo-editing screen: it loads a picture from the gallery or camera, scales it, and
 * runs face detection and native filter setup in the background. The result becomes the base entry
 * of the shared PictureData cache queue. Undo and redo run in a background task that first toggles
 * the screen-local PictureInnerCacheInfo between its base and fresh states and only then walks the
 * shared queue, reloading mBitmap and refreshing the top-bar step buttons. A magnifier panel
 * follows PhotoFdjListener touch callbacks, cropping either a rendered view or the source bitmap
 * around the finger, and jumps to the opposite corner when the finger would cover it. Subclasses
 * fill in the hooks and must call initTopView, initFdj and initBottomSeekBarView once
 * mContainerView exists, because getPictureFinished and invalidateBackAndRedo touch those views.
 */
package com.cylatix.mm.module.picture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.model.common.CommonTipType;
import com.cylatix.mm.model.common.CommonTipUtils;
import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.model.photo.face.PhotoFaceInfoUtils;
import com.cylatix.mm.model.photo.face.PhotoFacePontsUtils;
import com.cylatix.mm.model.share.ShareMainActivity;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.PathUtils;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.dialog.IToastInfoWindow;
import com.cylatix.mm.module.dialog.IWeiZhengSelectWindow;
import com.cylatix.mm.utils.IColorStateListUtils;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.IMathUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.belvivex.FaceFactory;

import java.io.File;
import java.lang.ref.SoftReference;

public class Picture000Fragment extends CommonFragment implements PhotoFdjListener, IWeiZhengSelectWindow.IPicSelectedListener {

    /**
     * Working bitmap. The load task sets it and the undo/redo task replaces it, and each time it
     * is mirrored into PictureData.mBitmap.
     */
    protected Bitmap mBitmap;
    /**
     * Uri of the loaded picture (the saved copy or the original). The save task later overwrites
     * it with the exported file's uri.
     */
    protected Uri mUri;

    /**
     * Only reset here, when a new picture is loaded.
     */
    protected PictureCacheQueue mDoubleQueue = new PictureCacheQueue();
    /**
     * Screen-local step state with a base and a fresh side. Undo leaves the fresh side before the
     * shared queue is touched. A new instance is created for each loaded picture.
     */
    protected PictureInnerCacheInfo innerCacheInfo = new PictureInnerCacheInfo();

    protected View viewTop;
    protected View viewTop_prevStep;
    protected View viewTop_nextStep;

    /**
     * Request codes that tell gallery results from camera results in onActivityResult.
     */
    protected static final int requestCode_sys = 0x1122;
    protected static final int requestCode_takePic = 0x2233;

    protected TextView view_weitiao;
    protected TextView view_compare;

    protected ImageView fdj_content;
    protected ImageView fdj_center;
    protected View view_fdj;
    /**
     * Magnifier panel size in pixels, taken from the laid-out view or, before layout, from the
     * background drawable.
     */
    protected int width_fdj = 0;
    protected int height_fdj = 0;
    /**
     * Magnification multiplied with the gesture scale in non-capture mode: 2.0 × 1.5 = 3.0, so a
     * 300-pixel panel shows 100 source pixels.
     */
    protected float fdj_scale = 2.0f;
    /**
     * Rest position of the center marker inside the panel. scrollCenter offsets it and resetCenter
     * returns to it.
     */
    protected int left_center_fdj = 0;
    protected int top_center_fdj = 0;
    /**
     * True while the panel sits at the right edge. It stops validateFdjPosition from re-laying out
     * the panel on every move.
     */
    protected boolean isRight_fdj = false;
    protected boolean isMoving_fdj = false;
    /**
     * While null, the center marker is never moved.
     */
    protected Bitmap fdj_bitmapCircle;
    protected TextView fdj_tip;
    /**
     * Chosen in initFdj: true crops the rendered view named by resoureId, false crops mBitmap.
     */
    private boolean isCapture = false;
    /**
     * Gate for all three magnifier callbacks, switched by fdjReadyToShow and fdjEndToShow.
     */
    private boolean isFdjAvaliable = false;
    private int resoureId;
    protected boolean isWeitiaoOpened = false;
    protected boolean isCompareOpened = false;

    protected SeekBar seekBar1;
    protected SeekBar seekBar2;

    /**
     * Binds the two labelled seek bars inside resourceId. Each one reports only when the finger is
     * lifted, so seekbarChanged runs once per drag with the final value, not for every
     * intermediate progress step. The boolean is true for the first bar and false for the second.
     */
    protected void initBottomSeekBarView(int resourceId, String tip1, String tip2) {
        View contentView = mContainerView.findViewById(resourceId);
        TextView textView_tip1 = (TextView) contentView.findViewById(R.id.picture_item_seekbars_item1_tip);
        textView_tip1.setText(tip1);
        TextView textView_tip2 = (TextView) contentView.findViewById(R.id.picture_item_seekbars_item2_tip);
        textView_tip2.setText(tip2);
        seekBar1 = (SeekBar) contentView.findViewById(R.id.picture_item_seekbars_item1);
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekbarChanged(true, seekBar.getProgress());
            }
        });
        seekBar2 = (SeekBar) contentView.findViewById(R.id.picture_item_seekbars_item2);
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekbarChanged(false, seekBar.getProgress());
            }
        });
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void seekbarChanged(boolean isSeekBarTop, int progress) {

    }

    protected void fdjReadyToShow() {
        this.isFdjAvaliable = true;
    }

    protected void fdjEndToShow() {
        this.isFdjAvaliable = false;
    }

    /**
     * Must run before fdjReadyToShow, because the touch callbacks dereference view_fdj,
     * fdj_content and fdj_tip. The panel starts hidden with an empty tip.
     */
    protected void initFdj(boolean isCapture, int resoureId) {
        this.isCapture = isCapture;
        this.resoureId = resoureId;
        view_fdj = mContainerView.findViewById(R.id.mm_fdj_fragment);

        fdj_content = (ImageView) mContainerView.findViewById(R.id.mm_fdj_content);
        fdj_center = (ImageView) mContainerView.findViewById(R.id.mm_fdj_center);
        fdj_tip = (TextView) mContainerView.findViewById(R.id.mm_fdj_tip);

        width_fdj = view_fdj.getWidth();
        height_fdj = view_fdj.getHeight();
        // Width is 0 when this runs before the layout pass, so the size is read from the decoded
        // background image instead.
        if (width_fdj == 0) {
            Bitmap bitmapFdj = BitmapFactory.decodeResource(getResources(), R.drawable.mm_fdj_bg);
            width_fdj = bitmapFdj.getWidth();
            height_fdj = bitmapFdj.getHeight();
        }

        view_fdj.setVisibility(View.GONE);
        updateFdjTip("");
    }

    protected void updateFdjTip(String fdjTip) {
        this.fdj_tip.setText(fdjTip);
    }

    protected void clearFdjTip() {
        this.fdj_tip.setText("");
    }

    /**
     * Each move refreshes the panel content in the mode chosen by initFdj.
     */
    @Override
    public void fdjRunning(Float x, Float y, Float rawX, Float rawY, float scale) {
        if(isFdjAvaliable) {
            if(isCapture) {
                dealWithCapture(x, y, rawX, rawY, scale);
            } else {
                dealWithoutCapture(x, y, rawX, rawY, scale);
            }
        }
    }

    /**
     * Only makes the panel visible; its content comes from the following fdjRunning calls.
     */
    @Override
    public void fdjStart(Float x, Float y, Float rawX, Float rawY, float scale) {
        if(isFdjAvaliable) {
            if (view_fdj.getVisibility() == View.GONE) {
                view_fdj.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the marker back, hides the panel and lays it out at the left again, with isRight_fdj
     * cleared, so the next gesture starts from the same corner.
     */
    @Override
    public void fdjEnd(Float x, Float y, Float rawX, Float rawY, float scale) {
        if(isFdjAvaliable) {
            if (view_fdj.getVisibility() == View.VISIBLE) {
                resetCenter();
                view_fdj.setVisibility(View.GONE);
                view_fdj.layout(0, 0, view_fdj.getWidth(), view_fdj.getHeight());
                isRight_fdj = false;
                clearFdjTip();
            }
        }
    }

    /**
     * Crops a panel-sized window of the target view's drawing cache, centered on the finger, at
     * scale 1. The screen y is made view-local by subtracting the activity's top height and the
     * top bar. When the window would cross an edge, it is pushed inside and the overshoot is kept
     * in dx/dy so the marker moves off center toward the finger.
     */
    private void dealWithCapture(Float x, Float y, Float rawX, Float rawY, float scale) {
        PictureItemActivity itemActivity = (PictureItemActivity) mActivity;
        View view = mContainerView.findViewById(resoureId);
        // The cache is built, cropped and then destroyed below, so it is not kept between moves.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        int dx = 0;
        int dy = 0;
        float scale_ = 1;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_, scale_);

        int startX = rawX.intValue() - width_fdj / 2;
        int startY = rawY.intValue() - itemActivity.getTopHeight() - ICommonUtils.measureViewHeight(viewTop) - height_fdj / 2;

        // Left-edge clamp: with a 200-pixel panel and rawX 60, startX = 60 − 100 = −40, so dx =
        // −40, the crop starts at 0 and the marker shifts 40 pixels left.
        if (startX <= 0) {
            dx = startX;
            startX = 0;
        }
        if (startY <= 0) {
            dy = startY;
            startY = 0;
        }
        // Right-edge clamp: with a view 1080 wide, a 200 panel and startX 950, x_step = −70, so dx
        // = 70 and startX becomes 880.
        int x_step = (b1.getWidth() - startX - width_fdj);
        if (x_step < 0) {
            dx = -x_step;
            startX += x_step;
        }
        int y_step = (b1.getHeight() - startY - height_fdj);
        if (y_step < 0) {
            dy = -y_step;
            startY += y_step;
        }

        Bitmap bitmap = Bitmap.createBitmap(b1, startX, startY, width_fdj, height_fdj, matrix, true);
        fdj_content.setImageBitmap(bitmap);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        scrollCenter(dx, dy, 1);

        validateFdjPosition(rawX, rawY);
    }

    /**
     * Here x and y are treated as fractions of the bitmap size. The source window is the panel
     * size divided by fdj_scale × scale, and the matrix scales it back up to fill the panel.
     * Example: panel 300, fdj_scale 2, scale 1.5 gives realWidth 100. With x 0.5 on a 1000-wide
     * bitmap, startX = 500 − 50 = 450, so pixels 450–550 are shown at 3×.
     */
    private void dealWithoutCapture(Float x, Float y, Float rawX, Float rawY, float scale) {
        int dx = 0;
        int dy = 0;
        int realWidth = Float.valueOf(width_fdj / (fdj_scale * scale)).intValue();
        int realHeight = Float.valueOf(height_fdj / (fdj_scale * scale)).intValue();
        float scale_ = fdj_scale * scale;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_, scale_);

        int startX = Float.valueOf(x * mBitmap.getWidth() - width_fdj / (fdj_scale * scale * 2)).intValue();
        int startY = Float.valueOf(y * mBitmap.getHeight() - height_fdj / (fdj_scale * scale * 2)).intValue();

        if (startX <= 0) {
            dx = startX;
            startX = 0;
        }
        if (startY <= 0) {
            dy = startY;
            startY = 0;
        }
        // Same edge clamps as the capture mode, but against realWidth. The overshoot is therefore
        // in source pixels, and scrollCenter scales it up.
        int x_step = (mBitmap.getWidth() - startX - realWidth);
        if (x_step < 0) {
            dx = -x_step;
            startX += x_step;
        }
        int y_step = (mBitmap.getHeight() - startY - realHeight);
        if (y_step < 0) {
            dy = -y_step;
            startY += y_step;
        }

        Bitmap bitmap = Bitmap.createBitmap(mBitmap, startX, startY, realWidth, realHeight, matrix, true);
        fdj_content.setImageBitmap(bitmap);
        // Passes the gesture scale so the marker offset is converted from source pixels to panel
        // pixels.
        scrollCenter(dx, dy, scale);
        validateFdjPosition(rawX, rawY);
    }

    /**
     * The panel normally sits at the top left. When the finger enters a panel-sized area there
     * (rawX within the panel width and local y above the panel height), the panel moves to the top
     * right. It moves back when the finger reaches the matching area on the right. Example: screen
     * 1080, panel 300, finger at (100, 50) lays the panel out at 780–1080.
     */
    private void validateFdjPosition(float rawX, float rawY) {
        PictureItemActivity itemActivity = (PictureItemActivity) mActivity;
        float f = rawY - itemActivity.getTopHeight() - ICommonUtils.measureViewHeight(viewTop);
        if (rawX <= width_fdj && !isRight_fdj && f < height_fdj) {
            view_fdj.layout(mScreenWidth - width_fdj, 0, mScreenWidth, view_fdj.getHeight());
            isRight_fdj = true;
        } else if (rawX >= mScreenWidth - width_fdj && isRight_fdj && f < height_fdj) {
            view_fdj.layout(0, 0, view_fdj.getWidth(), view_fdj.getHeight());
            isRight_fdj = false;
        }
    }

    /**
     * Moves the marker by the crop overshoot. In non-capture mode the overshoot is in source
     * pixels and is multiplied by scale × fdj_scale: dx −20 at 3× moves the marker 60 pixels left.
     * Capture mode moves it 1:1.
     */
    private void scrollCenter(int dx, int dy, float scale) {
        if (!isCapture) {
            int left = Float.valueOf(left_center_fdj + dx * scale * fdj_scale).intValue();
            int top = Float.valueOf(top_center_fdj + dy * scale * fdj_scale).intValue();
            if (fdj_bitmapCircle != null)
                fdj_center.layout(left, top
                        , left + fdj_bitmapCircle.getWidth(), top + fdj_bitmapCircle.getHeight());
        } else {
            int left = Float.valueOf(left_center_fdj + dx).intValue();
            int top = Float.valueOf(top_center_fdj + dy).intValue();
            if (fdj_bitmapCircle != null)
                fdj_center.layout(left, top
                        , left + fdj_bitmapCircle.getWidth(), top + fdj_bitmapCircle.getHeight());
        }
    }

    private void resetCenter() {
        if (fdj_bitmapCircle != null)
            fdj_center.layout(left_center_fdj, top_center_fdj, fdj_bitmapCircle.getWidth(), fdj_bitmapCircle.getHeight());
    }

    /**
     * Sets the flag first, then tells the hook it changed from the opposite value.
     */
    protected void changeWeitiao(boolean isWeitiaoOpened) {
        this.isWeitiaoOpened = isWeitiaoOpened;
        weitiaoChanged(!isWeitiaoOpened, isWeitiaoOpened);
    }

    /**
     * Passing -1 skips that control. The click handler calls the hook before flipping the flag, so
     * overrides still read the old isWeitiaoOpened. The compare control acts while held: down
     * reports true, up or cancel reports false. It returns false so the view's own touch handling
     * still runs.
     */
    protected void initCompareOrModify(int resourceWeitiao, int resourceCompare) {
        if (resourceWeitiao != -1) {
            view_weitiao = (TextView) mContainerView.findViewById(resourceWeitiao);
            view_weitiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    weitiaoChanged(isWeitiaoOpened, !isWeitiaoOpened);
                    isWeitiaoOpened = !isWeitiaoOpened;
                }
            });
        }
        if (resourceCompare != -1) {
            view_compare = (TextView) mContainerView.findViewById(resourceCompare);
            view_compare.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            compareChanged(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            compareChanged(false);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Default label switch driven by toValue. Overrides need to call super to keep the label in
     * step.
     */
    protected void weitiaoChanged(boolean fromValue, boolean toValue) {
        if (toValue) {
            view_weitiao.setText("隐藏");
        } else {
            view_weitiao.setText("微调");
        }
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void compareChanged(boolean isComparing) {
    }

    /**
     * Returns the larger of the two ratios IMathUtils.div gives for the screen width against the
     * bitmap width and height.
     */
    protected float getFitScale() {
        double scale_x = IMathUtils.div(mScreenWidth, mBitmap.getWidth());
        double scale_y = IMathUtils.div(mScreenWidth, mBitmap.getHeight());
        double maxScale = Math.max(scale_x, scale_y);
        return (float) maxScale;
    }


    /**
     * 通过相机获取照片
     */
    protected void openCamera() {
        // Failures such as no app answering the capture intent are caught and shown as a toast.
        try {
            Intent intent_otherCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent_otherCamera, requestCode_takePic);
        } catch (Exception e) {
            e.printStackTrace();
            IToastUtils.toast(mActivity, "在您的手机上没有发现相机,请您确认后尝试.");
        }
    }

    /**
     * 打开系统图库
     */
    protected void openSysPic() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode_sys);
        } catch (Exception e) {
            e.printStackTrace();
            IToastUtils.toast(mActivity, "在您的手机上没有发现图库,请您确认后尝试.");
        }
    }

    /**
     * Only RESULT_OK is handled, and both branches end in initPicutre. The gallery returns a uri
     * directly. The camera may return only a thumbnail in the "data" extra, which is then saved to
     * a random cache file and used through a file uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == mActivity.RESULT_OK) {
            switch (requestCode) {
                case requestCode_sys:
                    //会有返回值为空的bug
                    Uri mUri = data.getData();
                    if (mUri == null) {
                        IToastUtils.toast(mActivity, "图库没有返回图片路径,请重新尝试.");
                    } else {
                        initPicutre(mUri);
                    }
                    break;
                case requestCode_takePic:
                    Uri mUri_camera = data.getData();
                    if (mUri_camera == null) {
                        // Extras may be null, so the thumbnail lookup is guarded.
                        Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                        if (bitmap != null) {
                            String filePath = PathUtils.getRandomCachePath();
                            IImageUtils.save(bitmap, filePath, new int[]{100});
                            mUri_camera = Uri.fromFile(new File(filePath));
                        }
                    }
                    if (mUri_camera == null) {
                        IToastUtils.toast(mActivity, "相机异常,没有返回图片,请重新尝试.");
                    } else {
                        initPicutre(mUri_camera);
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the UI thread after a load, so it needs both seek bars from initBottomSeekBarView.
     * It zeroes them for the new picture and refreshes the step buttons.
     */
    protected void getPictureFinished(Uri uri) {
        seekBar1.setProgress(0);
        seekBar2.setProgress(0);
        invalidateBackAndRedo();
    }

    /**
     * Save is enabled and given a listener only when PictureData already holds a bitmap; otherwise
     * it stays dimmed until this runs again. Both step buttons start disabled, then
     * invalidateBackAndRedo sets their real state.
     */
    protected void initTopView() {
        viewTop = mContainerView.findViewById(R.id.picture_main_top_parent);
        TextView textView_back = (TextView) mContainerView.findViewById(R.id.picture_main_top_back);
        ColorStateList stateList_back = IColorStateListUtils.newSelector(mActivity
                , getResources().getColor(R.color.mm_top_back_color_normal)
                , getResources().getColor(R.color.mm_top_back_color_pressed));
        textView_back.setTextColor(stateList_back);
        StateListDrawable drawable_back = IStateDrawableUtils.newSelector(mActivity
                , R.drawable.mm_top_back_normal
                , R.drawable.mm_top_back_pressed);
        textView_back.setBackgroundDrawable(drawable_back);
        textView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClicked();
            }
        });
        TextView view_save = (TextView) mContainerView.findViewById(R.id.picture_main_top_save);
        if (PictureData.mBitmap == null) {
            view_save.setEnabled(false);
            view_save.setTextColor(Color.parseColor("#55FFFFFF"));
        } else {
            view_save.setEnabled(true);
            view_save.setTextColor(stateList_back);
            view_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SaveToShareAsyncTask().execute();
                }
            });
        }

        viewTop_prevStep = mContainerView.findViewById(R.id.picture_main_top_step_last);
        viewTop_nextStep = mContainerView.findViewById(R.id.picture_main_top_step_next);
        viewTop_prevStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelStep();
            }
        });
        viewTop_nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redoStep();
            }
        });

        viewTop_prevStep.setBackgroundResource(R.drawable.picture_item_top_cancel_selector);
        viewTop_nextStep.setBackgroundResource(R.drawable.picture_item_top_redo_selector);
        viewTop_prevStep.setEnabled(false);
        viewTop_nextStep.setEnabled(false);
        invalidateBackAndRedo();
    }

    /**
     * true tells CancelOrRedoAsyncTask to undo.
     */
    private void cancelStep() {
        new CancelOrRedoAsyncTask().execute(true);
    }

    /**
     * Uses the same conditions as the branches in CancelOrRedoAsyncTask. Undo is enabled while the
     * screen holds a fresh step or the shared queue can go back. Redo is enabled when the shared
     * queue can go forward, or when the screen is at its base and has a fresh result to return to.
     */
    protected void invalidateBackAndRedo() {
        if (!PictureData.pictureCacheQueue.hasNextBack() && innerCacheInfo.isBaseNow()) {
            viewTop_prevStep.setEnabled(false);
        } else {
            viewTop_prevStep.setEnabled(true);
        }

        if (!PictureData.pictureCacheQueue.hasNextRedo() && (!innerCacheInfo.isBaseNow() || innerCacheInfo.getFreshCacheInfo() == null)) {
            viewTop_nextStep.setEnabled(false);
        } else {
            viewTop_nextStep.setEnabled(true);
        }
    }

    /**
     * Hook called after a successful undo or redo, once mBitmap and the buttons are updated.
     */
    protected void cancelOrRedoCompleted(boolean isCancel, PictureCacheInfo cacheInfo) {

    }

    /**
     * false tells CancelOrRedoAsyncTask to redo.
     */
    private void redoStep() {
        new CancelOrRedoAsyncTask().execute(false);
    }

    /**
     * With no picture loaded, it resets PictureData and finishes with RESULT_OK. Otherwise it
     * shows the choice window at the bottom, and onPicSelected handles the choice.
     */
    public void backClicked() {
        if (PictureData.mBitmap == null) {
            mActivity.setResult(Activity.RESULT_OK);
            PictureData.resetPictureInfo();
            mActivity.finish();
        } else {
            selectWindow = new IWeiZhengSelectWindow(mActivity);
            selectWindow.setPicSelectedListener(Picture000Fragment.this);
            selectWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Every load, from either source, goes through the background task.
     */
    protected void initPicutre(Uri uri) {
        new IInitPictureAsyncTask(uri).execute();
    }

    /**
     * Reuses the base bitmap while the soft reference still holds it. Otherwise it allocates an
     * ARGB_8888 bitmap at the size the load task stored in preferences and has native code fill it
     * from the base cache path. A picture must have been loaded first, since the stored sizes
     * default to 0 and Bitmap.createBitmap rejects zero dimensions.
     */
    protected Bitmap getBitmapFromCache() {
        Bitmap mResourece;
        if (softReferenceResource == null || softReferenceResource.get() == null) {
            int width = ICommonUtils.getValueOfSharedPreferences(mActivity, "sp_image_width", 0);
            int height = ICommonUtils.getValueOfSharedPreferences(mActivity, "sp_image_height", 0);
            mResourece = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            NativeFilterUtils.getNativeBitmap(mResourece, PictureData.pictureCacheQueue.getBaseCachePath());
            softReferenceResource = new SoftReference<>(mResourece);
        } else {
            mResourece = softReferenceResource.get();
        }
        return mResourece;
    }

    /**
     * Here this only refreshes the step buttons.
     */
    protected void cacheLastStep() {
        invalidateBackAndRedo();
    }

    /**
     * Identifier returned by NativeFilterUtils.initInfo for the loaded picture. It is used as the
     * base queue entry and as the key for the face points.
     */
    private String cacheInfo;

    /**
     * The shared state is cleared before addBaseToQueue, so the new base entry is not wiped. The
     * progress dialog opens before the work and is dismissed after it.
     */
    private class IInitPictureAsyncTask extends AsyncTask<Void, Void, Void> {

        Uri imageUri;
        Dialog progressDialog;

        public IInitPictureAsyncTask(Uri imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressUtils.getProgressDialog(mActivity, "正在进行人脸识别");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Its size is stored in preferences so getBitmapFromCache can rebuild a bitmap of the
            // same size later.
            mBitmap = IImageUtils.scaleImageWithRotate(imageUri, mScreenWidth, mScreenWidth, mActivity);

            ICommonUtils.addToSharedPreferences(mActivity, "sp_image_height", mBitmap.getHeight());
            ICommonUtils.addToSharedPreferences(mActivity, "sp_image_width", mBitmap.getWidth());

            String realPath = ICommonUtils.getAbsoluteImagePath(imageUri, mActivity);
            // Paths containing "miaomiao" are used as they are; any other source is first saved as
            // a copy at the save-source path.
            if (!realPath.contains("miaomiao")) {
                String filepath = PathUtils.getSaveSourcePath(realPath);
                IImageUtils.save(mBitmap, filepath);
                mUri = Uri.fromFile(new File(filepath));
            } else {
                mUri = imageUri;
            }
            mDoubleQueue.resetQueue();
            PictureData.resetPictureInfo();
            innerCacheInfo = new PictureInnerCacheInfo();
            // Drops the old base bitmap so getBitmapFromCache rebuilds it for the new picture.
            softReferenceResource = null;
            PictureData.mUri = mUri;
            PictureData.mBitmap = mBitmap;
            PictureData.isMeifu = false;
            PictureData.pictureCacheQueue.clearQueue();
            PictureData.isAutoLongBiAndMeiBai = false;
            // Detection results go into PhotoFaceInfoUtils and are then passed, with the success
            // flag, to the native init.
            FaceFactory.FaceDetectResult detectResult = FaceFactory.faceDetect(mBitmap, mActivity);
            PhotoFaceInfoUtils.setFacePoints(mActivity, detectResult);
            PictureCacheQueue.clearQueueCache();
            cacheInfo = NativeFilterUtils.initInfo(mBitmap, Environment.getExternalStorageDirectory().getAbsolutePath()
                    , PhotoFaceInfoUtils.getFacePoints(), PhotoFaceInfoUtils.isFaceDetactedSuccess());
            PictureData.pictureCacheQueue.addBaseToQueue(cacheInfo);
            PhotoFacePontsUtils.addPoints(cacheInfo, NativeFilterUtils.getFacePoints());
            return null;
        }

        @Override
        protected void onPostExecute(Void info) {
            super.onPostExecute(info);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A failed detection only shows a dialog; getPictureFinished still runs, so the
            // picture stays loaded.
            if (!PhotoFaceInfoUtils.isFaceDetactedSuccess()) {//人脸识别失败
                IToastInfoWindow.getCommonDialog(mActivity, "亲,来个正面照,否则无法模拟微整形效果", "确定", "");
            } else {
                IToastUtils.toast(mActivity, "人脸识别成功~");
            }
            getPictureFinished(mUri);
        }
    }

    /**
     * Lets the base bitmap be reclaimed under memory pressure; getBitmapFromCache recreates it on
     * demand.
     */
    private SoftReference<Bitmap> softReferenceResource;

    /**
     * The parameter is true for undo and false for redo. Undo first leaves the local fresh step,
     * then walks the shared queue back. Redo first walks the shared queue forward, then returns to
     * the local fresh step. When nothing applies, null comes back and only the dialog is
     * dismissed.
     */
    private class CancelOrRedoAsyncTask extends AsyncTask<Boolean, Void, PictureCacheInfo> {

        boolean isCancel = false;
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String tip = CommonTipUtils.getTip(CommonTipType.tip_random);
            progressDialog = ProgressUtils.getProgressDialog(mActivity, tip);
        }

        @Override
        protected PictureCacheInfo doInBackground(Boolean... booleans) {
            // Kept in a field so onPostExecute can pass it to cancelOrRedoCompleted.
            isCancel = booleans[0];
            if (isCancel) {
                if (!innerCacheInfo.isBaseNow()) {
                    innerCacheInfo.switchBaseStatus();
                    return innerCacheInfo.getBaseCacheInfo();
                } else if (PictureData.pictureCacheQueue.hasNextBack()) {
                    ILogUtils.logError("pictureCacheQueue", "从全局队列中拿图片");
                    return PictureData.pictureCacheQueue.backCacheInfoFromQueue(mActivity);
                }
            } else {
                if (PictureData.pictureCacheQueue.hasNextRedo()) {
                    return PictureData.pictureCacheQueue.redoCacheInfoFromQueue(mActivity);
                } else if (innerCacheInfo.isBaseNow() && innerCacheInfo.getFreshCacheInfo() != null) {
                    innerCacheInfo.switchBaseStatus();
                    return innerCacheInfo.getFreshCacheInfo();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(PictureCacheInfo cacheInfo) {
            super.onPostExecute(cacheInfo);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (cacheInfo != null) {
                // The chosen entry's image is read from its cache path and mirrored into
                // PictureData.
                mBitmap = PictureCacheQueue.readCache(cacheInfo.getCachePath(), mActivity);
                PictureData.mBitmap = mBitmap;
                invalidateBackAndRedo();
                cancelOrRedoCompleted(isCancel, cacheInfo);
            }
        }
    }

    /**
     * Posts the exported file as a file uri under "sp_photo_pic_url", calls flushImage on it and
     * opens ShareMainActivity. The activity starts it with request code 33, so the activity's
     * onActivityResult receives the reply, not this fragment's.
     */
    private class SaveToShareAsyncTask extends AsyncTask<Void, Void, String> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String tip = CommonTipUtils.getTip(CommonTipType.tip_random);
            progressDialog = ProgressUtils.getProgressDialog(mActivity, tip);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The image shown is saved: this screen's fresh result, or after an undo the current
            // entry of the shared queue. Its path is stored in preferences and passed to
            // ShareMainActivity.
            return NativeFilterUtils.saveToShare(innerCacheInfo.isBaseNow() ? PictureData.pictureCacheQueue.getLastCachePath(mActivity)
                    : innerCacheInfo.getFreshCacheInfo().getCachePath());
        }

        @Override
        protected void onPostExecute(String cacheInfo) {
            super.onPostExecute(cacheInfo);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            mUri = Uri.fromFile(new File(cacheInfo));
            ICommonUtils.addToSharedPreferences(mActivity, "sp_photo_pic_url", mUri.toString());
            ICommonUtils.flushImage(mActivity, mUri);
            Intent intent = new Intent(mActivity, ShareMainActivity.class);
            mActivity.startActivityForResult(intent, 33);
        }
    }

    /**
     * Created anew on each backClicked that finds a picture.
     */
    private IWeiZhengSelectWindow selectWindow;

    /**
     * The two picture choices call openCamera and openSysPic, whose results arrive in
     * onActivityResult. Exit takes the same path as backClicked with no picture, and cancel just
     * dismisses the window.
     */
    @Override
    public void onPicSelected(IWeiZhengSelectWindow.PicSelctType picSelctType) {
        switch (picSelctType) {
            case type_sysPic:
                openCamera();
                break;
            case type_otherTakePic:
                openSysPic();
                break;
            case type_exit:
                mActivity.setResult(Activity.RESULT_OK);
                PictureData.resetPictureInfo();
                mActivity.finish();
                break;
            case type_cancel:
                selectWindow.dismiss();
                break;
        }
    }
}
