/*
 * Installs a package named com.tencent.mm, opens the 我 tab of IndexActivity, taps 推荐给朋友 and then
 * the 微信 item in the share popup. It builds WXEntryActivity from the intent the app then started.
 * That activity must be finishing right after setup, and the user's server score must rise by
 * exactly 10 and still be 10 higher after a further wait.
 */
package com.cylatix.mm.wxapi;

import static com.cylatix.mm.ScreenTestSteps.*;
import static com.cylatix.mm.module.group.GroupScreens.*;
import static com.cylatix.mm.module.user.UserScreens.onServer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexFragmentParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/** 我 → 推荐给朋友 → 微信, WeChat installed: the share is scored once (+10), and WeChat's answer opens this screen, which closes. */
	@Test
	public void weixinShareIsScoredOnce() throws Exception {
		IUserBaseInfo me = newUser();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Registers the package in Robolectric's package manager, so the share path sees WeChat as
		// installed.
		shadowOf(app.getPackageManager()).installPackage(weixin);
		// A baseline is taken so the rise is measured, whatever score a new user starts with.
		int score = onServer(me.getBaseUserId()).getScore();
		Intent tab = new Intent(app, IndexActivity.class).putExtra("fragmentParam", IndexFragmentParam.index_miao);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, tab).setup().get();
		clickText(index.getWindow().getDecorView(), "推荐给朋友");
		GridView items = (GridView) popup().findViewById(R.id.share_popup_gridview);
		int wx = row(items, "微信");
		// The click passes the item's own view and uses its position as both position and id.
		items.performItemClick(items.getChildAt(wx), wx, wx);

		// The started intent is taken from the application's shadow and replayed as WeChat's
		// answer.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(entry.isFinishing());
		waitFor(() -> onServer(me.getBaseUserId()).getScore() == score + 10);
		// The pause and idle let any second award finish; the equality below then rules out a
		// double award of +20.
		Thread.sleep(500);
		idle();
		assertEquals(score + 10, onServer(me.getBaseUserId()).getScore());
	}
}
