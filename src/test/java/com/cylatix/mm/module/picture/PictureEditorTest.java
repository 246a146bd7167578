/*
 * Runs the photo editor end to end, starting from the index tab that opens PictureItemActivity. A
 * photo arrives as a camera thumbnail or a gallery content URI, after which the editor shows the
 * no-face dialog. slide and click change a control and then wait until the shared
 * PictureData.mBitmap is replaced, which tells the tests that a computation has finished. Results
 * are checked pixel by pixel against cache files read through NativeFilterUtils and against the
 * bitmap the photo view shows. PictureData is reset before each test and the face state is cleared
 * after each, because both are static.
 */
package com.cylatix.mm.module.picture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.cylatix.mm.ScreenTestSteps.idle;
import static com.cylatix.mm.ScreenTestSteps.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;
import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.model.photo.face.PhotoFaceInfoUtils;
import com.cylatix.mm.model.share.ShareMainActivity;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.belvivex.FSDK;
import com.belvivex.FaceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The photo editor as the index tab 微整模拟 opens it; FaceSDK's licence is refused, so no face is found. */
@RunWith(RobolectricTestRunner.class)
public class PictureEditorTest {

	/**
	 * The dialog text shown once a loaded photo has no detected face; photo loading waits for it
	 * as the sign that loading is done.
	 */
	private static final String NO_FACE = "亲,来个正面照,否则无法模拟微整形效果";

	private PictureItemActivity act;
	/**
	 * When true, takePhoto delivers a plain grey photo, so a second photo differs from the striped
	 * first one.
	 */
	private boolean second;

	@Before
	public void setUp() throws Exception {
		// 微整模拟 opens only on ARMv7.
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "armeabi-v7a" });
		// PictureData's fields are static, so they are reset before each launch.
		TestServer.url();
		PictureData.resetPictureInfo();
	}

	/** From the app's index: the tab 微整模拟 starts the editor, which opens on its help screen. */
	private IndexActivity openEditor() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		((ViewGroup) index.findViewById(R.id.index_indicator)).getChildAt(0).performClick();
		// Tab 0 of the index starts the editor for a result; that intent is reused to build the
		// editor activity directly.
		Intent intent = shadowOf(index).getNextStartedActivityForResult().intent;
		assertEquals(PictureItemActivity.class.getName(), intent.getComponent().getClassName());
		act = Robolectric.buildActivity(PictureItemActivity.class, intent).setup().get();
		idle();
		return index;
	}

	/** Vertical stripes, so a sideways move of pixels shows. */
	private static Bitmap stripes(int w, int h) {
		// Columns alternate between two colours every 4 px: x 0–3 get the first colour, x 4–7 the
		// second, and so on.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				b.setPixel(x, y, x % 8 < 4 ? Color.rgb(150, 100, 80) : Color.rgb(90, 60, 50));
		return b;
	}

	/** The camera answers as Android's does without EXTRA_OUTPUT: no URI, a thumbnail in "data". */
	private void takePhoto(View button) throws Exception {
		button.performClick();
		Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// 160 by 120 is 4:3, which the load test relies on when it expects a height of three
		// quarters of the screen width.
		Bitmap photo = stripes(160, 120);
		if (second)
			photo.eraseColor(Color.GRAY);
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitUntil(() -> NO_FACE.equals(dialogText()));
	}

	private void openWithPhoto() throws Exception {
		openEditor();
		takePhoto(act.findViewById(R.id.picture_help_camera));
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// No dialog yet, or a dialog without that text view, gives null, so the waiters keep
		// polling.
		TextView content = dialog == null ? null : (TextView) dialog.findViewById(R.id.toast_notice_dialog_main_content);
		return content == null ? null : content.getText().toString();
	}

	private void tab(int index) {
		((ViewGroup) act.findViewById(R.id.picture_main_bottom_indicator)).getChildAt(index).performClick();
		idle();
	}

	/** Drags a slider to progress and lets go; waits for the result when the screen computes one. */
	private void slide(int seekBarId, int progress, boolean computes) throws Exception {
		// Completion is detected by reference: the wait ends when PictureData.mBitmap points to
		// another object, even if the pixels are equal.
		Bitmap before = PictureData.mBitmap;
		SeekBar seekBar = (SeekBar) act.findViewById(seekBarId);
		seekBar.setProgress(progress);
		// setProgress alone does not end a drag; calling the listener's stop callback plays the
		// role of lifting the finger.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		// When computes is false, no new bitmap is awaited, for cases where the screen only
		// answers with a toast.
		if (computes) {
			waitUntil(() -> PictureData.mBitmap != before);
		}
		idle();
	}

	private void click(int id) throws Exception {
		Bitmap before = PictureData.mBitmap;
		act.findViewById(id).performClick();
		waitUntil(() -> PictureData.mBitmap != before);
	}

	private static Bitmap shown(View photoView) {
		return ((BitmapDrawable) ((ImageView) photoView).getDrawable()).getBitmap();
	}

	private static Bitmap cache(String name) {
		// Sized like the current bitmap, because the cache file is expected to hold an image of
		// that size.
		Bitmap b = Bitmap.createBitmap(PictureData.mBitmap.getWidth(), PictureData.mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		NativeFilterUtils.getNativeBitmap(b, name);
		return b;
	}

	/** Same pixels (a cache read back is marked as having alpha, a decoded photo is not). */
	private static boolean same(Bitmap a, Bitmap b) {
		int w = a.getWidth(), h = a.getHeight();
		int[] pa = new int[w * h], pb = new int[w * h];
		a.getPixels(pa, 0, w, 0, 0, w, h);
		b.getPixels(pb, 0, w, 0, 0, w, h);
		return w == b.getWidth() && h == b.getHeight() && java.util.Arrays.equals(pa, pb);
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are the same instant; each event is recycled after it is
		// dispatched.
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}


	@Test
	public void photoFromGalleryOrCamera() throws Exception {
		openEditor();
		assertEquals(View.VISIBLE, act.findViewById(R.id.picture_help_content).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.picture_help_photoView).getVisibility());

		// The gallery answers with a content URI of the media store.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		stripes(640, 480).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		// Robolectric's content resolver serves the JPEG bytes for that URI, as the media store
		// would.
		shadowOf(act.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
		act.findViewById(R.id.picture_help_pic).performClick();
		Intent gallery = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		waitUntil(() -> NO_FACE.equals(dialogText()));
		// The picked image is written to temp_cache.data, and mUri points to that file rather than
		// to the content URI.
		assertTrue(PictureData.mUri.getPath().endsWith("/miaomiao/temp_cache.data"));
		assertEquals(View.VISIBLE, act.findViewById(R.id.picture_help_photoView).getVisibility());

		// With a photo, back offers another one: its first item takes a picture.
		act.onBackPressed();
		View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		takePhoto(chooser.findViewById(R.id.user_detail_weizheng_item_sysPic));
		// A camera photo is instead stored in a file under the cache folder.
		assertTrue(PictureData.mUri.getPath().contains("/miaomiao/cache/"));
	}

	@Test
	public void loadScalesShowsAndCachesThePhoto() throws Exception {
		openWithPhoto();
		// Scaled to the screen's width, shown, and kept as the base cache; the refused licence finds no face.
		int screenWidth = act.getResources().getDisplayMetrics().widthPixels;
		assertEquals(screenWidth, PictureData.mBitmap.getWidth());
		// A 4:3 photo scaled to width W gets height W*3/4; for example, a width of 480 gives a
		// height of 360.
		assertEquals(screenWidth * 3 / 4, PictureData.mBitmap.getHeight());
		assertSame(PictureData.mBitmap, shown(act.findViewById(R.id.picture_help_photoView)));
		// The undo queue's base entry is a cache file whose pixels match the bitmap being shown.
		assertTrue(same(cache(PictureData.pictureCacheQueue.getBaseCachePath()), PictureData.mBitmap));
		assertFalse(PhotoFaceInfoUtils.isFaceDetactedSuccess());
	}

	@Test
	public void noseSlidersRunLongbiOnDefaultPointsTheFingerMoves() throws Exception {
		openWithPhoto();
		tab(1);
		assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.picture_main_middle_content) instanceof Picture101Fragment);
		assertEquals("小伙伴,不要躲猫猫哦!", dialogText());

		// 微调 shows the two points; dragging 眉心 moves it, with the magnifier over the finger.
		act.findViewById(R.id.picture_101_detail).performClick();
		View top = act.findViewById(R.id.picture_101_weitiao_circle_1);
		View magnifier = act.findViewById(R.id.mm_fdj_fragment);
		assertEquals(View.VISIBLE, top.getVisibility());
		// Touch coordinates are relative to the point view; moving from (16,16) to (46,56) is 30
		// px right and 40 px down, and the view's position follows by the same amounts.
		int left = top.getLeft(), topY = top.getTop();
		touch(top, MotionEvent.ACTION_DOWN, 16, 16);
		touch(top, MotionEvent.ACTION_MOVE, 46, 56);
		assertEquals(left + 30, top.getLeft());
		assertEquals(topY + 40, top.getTop());
		assertEquals(View.VISIBLE, magnifier.getVisibility());
		assertEquals("眉心", ((TextView) act.findViewById(R.id.mm_fdj_tip)).getText().toString());
		assertNotNull(((ImageView) act.findViewById(R.id.mm_fdj_content)).getDrawable());
		touch(top, MotionEvent.ACTION_UP, 46, 56);
		assertEquals(View.GONE, magnifier.getVisibility());

		Bitmap before = PictureData.mBitmap;
		// The nose slider computes from the current points, and the shown image is replaced by the
		// result.
		slide(R.id.picture_item_seekbars_item1, 80, true);
		assertFalse(same(PictureData.mBitmap, before));
		assertSame(PictureData.mBitmap, shown(act.findViewById(R.id.picture_101_photoView)));
		// The nose bridge went where the finger took it (default points lie 50 px above and below the centre).
		int[] points = NativeFilterUtils.getFacePoints();
		// The dragged point's pair at 44 and 45 must end right of and below these bounds, while
		// the undragged pair at 4 and 5 keeps its default of (160,170).
		assertTrue(points[44] > 160 && points[45] > 70);
		assertEquals(160, points[4]);
		assertEquals(170, points[5]);
	}

	@Test
	public void faceShapeAndEyelidAnswerWithoutAFace() throws Exception {
		openWithPhoto();
		Bitmap photo = PictureData.mBitmap;
		tab(2);
		assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.picture_main_middle_content) instanceof Picture102Fragment);
		// Without a face, this slider computes nothing and only shows a toast.
		slide(R.id.picture_item_seekbars_item1, 50, false);
		assertEquals("小伙伴,不要躲猫猫哦", ShadowToast.getTextOfLatestToast());

		tab(3);
		assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.picture_main_middle_content) instanceof Picture103Fragment);
		// Cleared so that the null check below sees only toasts raised by the checkbox.
		ShadowToast.reset();
		((CheckBox) act.findViewById(R.id.picture_103_checkbox_left)).performClick();
		idle();
		assertNull(ShadowToast.getLatestToast());
		// 微调 without a face keeps the eyelid icons hidden.
		act.findViewById(R.id.picture_103_detail).performClick();
		ViewGroup icons = (ViewGroup) act.findViewById(R.id.picture_103_points_parent);
		for (int i = 0; i < icons.getChildCount(); i++)
			assertNotEquals(View.VISIBLE, icons.getChildAt(i).getVisibility());
		slide(R.id.picture_item_seekbars_item2, 50, false);
		assertEquals("小伙伴,不要躲猫猫哦", ShadowToast.getTextOfLatestToast());
		// No control produced a new bitmap, so the loaded photo is still the current one.
		assertSame(photo, PictureData.mBitmap);
	}

	@Test
	public void skinSlidersRunMeifu() throws Exception {
		openWithPhoto();
		int before = PictureData.mBitmap.getPixel(1, 1);
		tab(4);
		slide(R.id.picture_item_seekbars_item1, 60, true);
		assertSame(PictureData.mBitmap, shown(act.findViewById(R.id.picture_104_photoView)));
		// Pixel (1,1) lies in a stripe; the skin slider at 60 is expected to raise its red value.
		assertTrue(Color.red(PictureData.mBitmap.getPixel(1, 1)) > Color.red(before));
	}

	@Test
	public void compareUndoRedoAndTheEditCarriedToTheNextTab() throws Exception {
		openWithPhoto();
		Bitmap photo = PictureData.mBitmap;
		tab(1);
		slide(R.id.picture_item_seekbars_item2, 90, true);
		Bitmap nose = PictureData.mBitmap;

		// 美肤 shows the nose edit and computes from it: 0 and 0 change nothing.
		tab(4);
		View photoView = act.findViewById(R.id.picture_104_photoView);
		assertSame(nose, shown(photoView));
		// At progress 0 the result has the same pixels as its input, even though a new bitmap
		// object replaces it.
		slide(R.id.picture_item_seekbars_item1, 0, true);
		assertTrue(same(PictureData.mBitmap, nose));

		// Holding 对比 shows the unedited photo.
		View compare = act.findViewById(R.id.picture_104_compare);
		touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
		assertTrue(same(shown(photoView), photo));
		touch(compare, MotionEvent.ACTION_UP, 1, 1);
		assertTrue(same(shown(photoView), nose));

		slide(R.id.picture_item_seekbars_item1, 70, true);
		Bitmap skin = PictureData.mBitmap;
		// Two undos step back from skin to nose to the photo, and undo is disabled at the base;
		// two redos step forward again, and redo is disabled at the newest step.
		click(R.id.picture_main_top_step_last);
		assertTrue(same(PictureData.mBitmap, nose));
		click(R.id.picture_main_top_step_last);
		assertTrue(same(PictureData.mBitmap, photo));
		assertFalse(act.findViewById(R.id.picture_main_top_step_last).isEnabled());
		click(R.id.picture_main_top_step_next);
		assertTrue(same(PictureData.mBitmap, nose));
		click(R.id.picture_main_top_step_next);
		assertTrue(same(PictureData.mBitmap, skin));
		assertSame(PictureData.mBitmap, shown(photoView));
		assertFalse(act.findViewById(R.id.picture_main_top_step_next).isEnabled());
		// The skin result keeps the face points of the image it came from.
		assertEquals(160, PhotoFaceInfoUtils.getFacePoints()[4]);
	}

	@Test
	public void compareAfterAnotherPhotoShowsThatPhoto() throws Exception {
		openWithPhoto();
		tab(4);
		View compare = act.findViewById(R.id.picture_104_compare);
		touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
		// A compare before the new photo, so whatever original the tab holds comes from the first
		// photo.
		touch(compare, MotionEvent.ACTION_UP, 1, 1);

		act.onBackPressed();
		View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		second = true;
		takePhoto(chooser.findViewById(R.id.user_detail_weizheng_item_sysPic));
		touch(act.findViewById(R.id.picture_104_compare), MotionEvent.ACTION_DOWN, 1, 1);
		// Compare right after loading the new photo shows that photo, which is also the current
		// bitmap.
		assertTrue(same(shown(act.findViewById(R.id.picture_104_photoView)), PictureData.mBitmap));
	}

	/** Behind the licence: a detection's points; dragging the chin in 微调 moves the chin that 塑脸 reshapes. */
	@Test
	public void chinDraggedInFineTuningGoesToSulian() throws Exception {
		openWithPhoto();
		FaceFactory.FaceDetectResult face = new FaceFactory.FaceDetectResult();
		face.isSuccess = true;
		face.features = new FSDK.FSDK_Features();
		// Builds a detection result by hand: all 66 points lie at (160,150), except that point 9
		// has x 100, point 10 has x 220 and point 11 has y 200.
		face.features.features = new FSDK.TPoint[66];
		for (int i = 0; i < 66; i++) {
			face.features.features[i] = new FSDK.TPoint();
			face.features.features[i].x = i == 9 ? 100 : i == 10 ? 220 : 160;
			face.features.features[i].y = i == 11 ? 200 : 150;
		}
		PhotoFaceInfoUtils.setFacePoints(act, face);
		tab(2);
		act.findViewById(R.id.picture_102_detail).performClick();
		// The chin handle is the child view with id 1 inside the points container.
		View chin = act.findViewById(R.id.picture_102_points_parent).findViewById(1);
		View photoView = act.findViewById(R.id.picture_102_photoView);
		// The photo view takes touches in screen space, so the handle's position is shifted down
		// by the status bar and top bar heights.
		int x = chin.getLeft(), y = chin.getTop() + IScreenUtils.getStausBarHeight(act)
				+ ICommonUtils.measureViewHeight(act.findViewById(R.id.picture_main_top_parent));
		touch(photoView, MotionEvent.ACTION_DOWN, x, y);
		Thread.sleep(150);
		touch(photoView, MotionEvent.ACTION_MOVE, x, y);
		// After a 150 ms hold, the finger moves 20 px right and 30 px up.
		touch(photoView, MotionEvent.ACTION_MOVE, x + 20, y - 30);
		touch(photoView, MotionEvent.ACTION_UP, x + 20, y - 30);

		slide(R.id.picture_item_seekbars_item2, 50, true);
		int[] points = NativeFilterUtils.getFacePoints();
		// The pair at 22 and 23 must end right of x 160 and above y 200, the direction of the
		// drag.
		assertTrue(points[22] > 160 && points[23] < 200);
	}

	@After
	public void noFace() {
		// Clears the static face state, so a test that set face points does not leave later tests
		// with a face.
		PhotoFaceInfoUtils.setFaceDetactedState(false);
	}

	/** A tap that finds no step (a second one before the first dialog takes the screen) still closes its dialog. */
	@Test
	public void undoWithoutAStepClosesItsDialog() throws Exception {
		openWithPhoto();
		act.findViewById(R.id.picture_main_top_step_last).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog from the undo tap must close even though no step is available to
		// undo.
		waitUntil(() -> !progress.isShowing());
	}

	@Test
	public void saveWritesTheShownImageAndOpensTheShareScreen() throws Exception {
		openWithPhoto();
		tab(4);
		slide(R.id.picture_item_seekbars_item1, 100, true);
		// The undo makes the shown image differ from the newest result, which is what the save is
		// checked against.
		click(R.id.picture_main_top_step_last);
		Bitmap shown = PictureData.mBitmap;

		act.findViewById(R.id.picture_main_top_save).performClick();
		waitUntil(() -> shadowOf(act).peekNextStartedActivityForResult() != null);
		Intent share = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(ShareMainActivity.class.getName(), share.getComponent().getClassName());
		// The saved file's URI is stored in shared preferences under sp_photo_pic_url.
		Uri saved = Uri.parse(ICommonUtils.getValueOfSharedPreferences(act, "sp_photo_pic_url", ""));
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(saved.getPath())) {
			in.read(head);
		}
		// The file begins with the JPEG start-of-image marker.
		assertArrayEquals(new byte[] { (byte) 0xff, (byte) 0xd8 }, head);
		// The image after the undo, not the newest result.
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		// JPEG compression shifts pixel values slightly, so the red value at (1,1) is compared
		// within a tolerance of 12.
		assertEquals(Color.red(shown.getPixel(1, 1)), Color.red(jpeg.getPixel(1, 1)), 12);
		// The first broadcast asks the media scanner to index the saved file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved, scan.getData());

		ShareMainActivity screen = Robolectric.buildActivity(ShareMainActivity.class, share).setup().get();
		assertNotNull(((ImageView) screen.findViewById(R.id.imageview_logo_icon)).getDrawable());
	}

	@Test
	public void leaveTheEditor() throws Exception {
		openEditor();
		// Without a photo, back finishes at once with RESULT_OK.
		act.onBackPressed();
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

		openWithPhoto();
		act.onBackPressed();
		// With a photo, back opens the chooser; its exit item finishes the editor and clears the
		// shared bitmap.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.user_detail_weizheng_item_exit).performClick();
		assertTrue(act.isFinishing());
		assertNull(PictureData.mBitmap);
	}
}
