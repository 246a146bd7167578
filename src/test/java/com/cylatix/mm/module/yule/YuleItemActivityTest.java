/*
 * Opens the face-test result screen with a blank 400×600 PNG and 132 made-up point values. It
 * recomputes the expected result with NativeFilterUtils.miaonvlang and picks the YuleDataUtils
 * entry whose NDK key equals the sixth field. It checks the five histogram bars, the tip's text
 * and colour, and the corner picture, then shares through the QQ空间 item. Finally it checks that
 * taking the title starts IndexActivity on the 我 tab and stores the title both in the local cache
 * and on the server.
 */
package com.cylatix.mm.module.yule;

import static com.cylatix.mm.module.group.GroupScreens.*;
import static com.cylatix.mm.module.user.UserScreens.onServer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.histogram.IHistogramInfo;
import com.cylatix.mm.custom.histogram.IHistogramView;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexFragmentParam;
import com.cylatix.mm.module.user.IUserData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YuleItemActivityTest {

	/**
	 * The result of a detected face, started as the 我 tab's face task starts it: the scores as bars, the
	 * title, colour and a tip of the matching entry; the picture is shared; the title is taken and 我 opens.
	 */
	@Test
	public void resultIsShownSharedAndTaken() throws Exception {
		// SUPPORTED_ABIS is a static final field with no setter, so it is set by reflection, and
		// this must happen before the activity is built.
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "armeabi-v7a" });
		IUserBaseInfo me = newUser();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int[] points = new int[132];
		for (int i = 0; i < points.length; i++) {
			// Each value lies in 100..299. For example, i=1 gives 137, i=5 gives 285, and i=6
			// gives 100+222%200=122.
			points[i] = 100 + (i * 37) % 200;
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuleItemActivity.class)
				.putExtra("ceshiUri", Uri.fromFile(photo).toString()).putExtra("points", points);
		YuleItemActivity yule = Robolectric.buildActivity(YuleItemActivity.class, intent).setup().get();
		TextView tip = (TextView) yule.findViewById(R.id.yule_frame_textview_miaoshu);
		// The tip is the signal that the result has been drawn; no other view is checked until it
		// has text.
		waitFor(() -> tip.length() > 0);

		// Fields 0 to 4 are the five scores and field 5 is the key matched against getYuleNDK.
		String[] result = NativeFilterUtils.miaonvlang(points).split(",");
		IYuleInfo expected = null;
		// The last matching entry wins. If none matches, expected stays null and the checks below
		// fail with a NullPointerException.
		for (IYuleInfo info : YuleDataUtils.getYuleInfos(yule)) {
			if (info.getYuleNDK().equals(result[5])) {
				expected = info;
			}
		}
		ArrayList<IHistogramInfo> bars = ((IHistogramView) yule.findViewById(R.id.yule_ceshi_histogram)).getHistogramInfos();
		for (int i = 0; i < 5; i++) {
			// A bar's percent is its score divided by 50. For example, a score of 35 gives 0.7,
			// within a tolerance of 0.001.
			assertEquals(Integer.parseInt(result[i]) / 50f, bars.get(i).getHistogramPercent(), 0.001);
		}
		// The tip is one of the entry's tips, so membership is checked, not equality with a single
		// string.
		assertTrue(Arrays.asList(expected.getYuleTips()).contains(tip.getText().toString()));
		assertEquals(expected.getBgColor(), tip.getCurrentTextColor());
		assertNotNull(((ImageView) yule.findViewById(R.id.yule_frame_right_bottom)).getDrawable());

		yule.findViewById(R.id.yule_ceshi_goleft).performClick();
		GridView items = (GridView) popup().findViewById(R.id.share_popup_gridview);
		// The click passes no view, the position of the QQ空间 item and id 0.
		items.performItemClick(null, row(items, "QQ空间"), 0);
		waitForToast("分享完成!");

		yule.findViewById(R.id.yule_ceshi_goGroup).performClick();
		Intent index = shadowOf(yule).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
		assertEquals(IndexFragmentParam.index_miao, index.getSerializableExtra("fragmentParam"));
		// The local cache must hold the title as soon as the click returns, while the server copy
		// is polled for below.
		assertEquals(expected.getYuleName(), IUserData.getCache(yule).getBaseUserChenghao());
		// expected is reassigned in the loop, so it is not effectively final and the lambda cannot
		// capture it; the title is copied into a local first.
		String title = expected.getYuleName();
		waitFor(() -> title.equals(onServer(me.getBaseUserId()).getBaseUserChenghao()));
	}
}
