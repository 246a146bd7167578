/*
 * Drives the share screen under Robolectric once a JPEG photo and its URI have been stored the way
 * the editor's Save leaves them. Each test taps a grid item or a button, then checks the activity
 * started, the toast or dialog shown, or the click record stored. setUp writes the photo and the
 * preference before it builds the activity, so the screen finds the photo when it is created.
 * share() clicks a grid cell by position and runs pending work. install() registers a package with
 * the shadow package manager, so the branches that need an installed client are taken.
 */
package com.cylatix.mm.model.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.cylatix.mm.ScreenTestSteps.idle;
import static com.cylatix.mm.ScreenTestSteps.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexData;
import com.cylatix.mm.module.index.IndexFragmentParam;
import com.cylatix.mm.module.picture.PictureData;
import com.cylatix.mm.module.user.UserLoginActivity;
import com.cylatix.mm.share.sina.AccessTokenKeeper;
import com.cylatix.mm.statistics.IClickStatisticsDao;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share screen as the editor's Save leaves it: the saved photo's URI in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class ShareMainActivityTest {

	/**
	 * Built again by setUp for each test, so no test sees another's started intents.
	 */
	private ShareMainActivity screen;

	@Before
	public void setUp() throws Exception {
		TestServer.url();
		// The list is static and outlives a single test, so it is cleared to keep groups from
		// earlier tests out of this screen.
		IndexData.myGroupInfos.clear();
		File photo = new File(Environment.getExternalStorageDirectory(), "miaomiao/share.jpg");
		// A fresh sandbox has no miaomiao folder, and opening the stream below would fail without
		// it; newPostSignsInFirst later checks the picUri ends with this path.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// The try-with-resources closes the stream, so the 120x90 JPEG is complete on disk
			// before its URI is stored.
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ICommonUtils.addToSharedPreferences(RuntimeEnvironment.getApplication(), "sp_photo_pic_url", Uri.fromFile(photo).toString());
		screen = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
	}

	/**
	 * Builds a fresh cell for the position, with a null convertView, and passes the position as
	 * both position and id; idle() then runs the work the click queued on the main thread.
	 */
	private void share(int item) {
		GridView grid = (GridView) screen.findViewById(R.id.share_gridview);
		grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
		idle();
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static void waitForToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}


	@Test
	public void sharesThroughEachPlatform() throws Exception {
		// Neither client package is installed yet, so items 0 and 3 report that, one with a toast
		// and one with a notice dialog.
		share(0);
		assertEquals("您未安装微信客户端！", ShadowToast.getTextOfLatestToast());
		share(3);
		TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toast_notice_dialog_main_content);
		assertEquals("您未安装QQ客户端", notice.getText().toString());

		install("com.tencent.mm");
		install("com.tencent.mobileqq");
		share(0);
		// After install, items 0 and 1 both start WXEntryActivity instead of showing the
		// missing-client toast.
		assertEquals(WXEntryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		share(1);
		assertEquals(WXEntryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Weibo signs in first, then posts the photo.
		share(2);
		waitForToast("分享成功");
		assertTrue(ShadowToast.showedToast("授权成功"));
		assertTrue(AccessTokenKeeper.readAccessToken(screen).isSessionValid());
		share(3);
		waitForToast("分享完成!");
		// Items 3, 4 and 5 all end with the same toast text, so the toast history is cleared
		// first; otherwise waitForToast would pass on the earlier toast.
		ShadowToast.reset();
		share(4);
		waitForToast("分享完成!");
		// Renren signs in first, then uploads the photo.
		ShadowToast.reset();
		share(5);
		waitForToast("分享完成!");
		assertTrue(ShadowToast.showedToast("登录成功"));
	}

	@Test
	public void weizhengquanGoesBackToTheIndex() {
		// The static tab param starts at index_weizheng; the click must switch it to index_mxq and
		// drop the static bitmap, as the asserts below check.
		IndexActivity.indexFragmentParam = IndexFragmentParam.index_weizheng;
		screen.findViewById(R.id.mm_top_item_more).performClick();
		assertEquals(IndexActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(IndexFragmentParam.index_mxq, IndexActivity.indexFragmentParam);
		assertNull(PictureData.mBitmap);
	}

	/** Not signed in: the notice offers the login screen, whose success goes on to the post creator (posting: GroupCreatorFragmentTest). */
	@Test
	public void newPostSignsInFirst() throws Exception {
		screen.findViewById(R.id.share_to_xingqiu).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.login_notice_dialog_main_login).performClick();
		// The login screen is started for a result, so its result code is handed back to the share
		// screen by hand below.
		Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		UserLoginActivity loginScreen = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
		loginScreen.findViewById(R.id.user_login_qq).performClick();
		waitUntil(loginScreen::isFinishing);
		// The result from the finished login screen is delivered here with no data intent, as a
		// returning activity would.
		shadowOf(screen).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);

		// The creator starts only after the login result is handled asynchronously; peek leaves
		// the intent in the queue for the get that follows.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent creator = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(GroupMainActivity.class.getName(), creator.getComponent().getClassName());
		assertTrue(creator.getStringExtra("picUri").endsWith("/miaomiao/share.jpg"));
	}

	@Test
	public void hotlineQueuesItsClickRecord() {
		screen.findViewById(R.id.share_bottom_left).performClick();
		// The hotline click leaves exactly one stored record under the condition "0001", and also
		// starts a dial intent for a result.
		assertEquals(1, new IClickStatisticsDao(screen).queryByConditions("0001").size());
		Intent dial = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
	}
}
