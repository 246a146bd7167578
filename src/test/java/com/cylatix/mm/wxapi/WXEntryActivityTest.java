package com.cylatix.mm.wxapi;

import static com.cylatix.mm.module.group.GroupScreens.*;
import static com.cylatix.mm.module.user.UserScreens.onServer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.group.IGroupData;
import com.cylatix.mm.share.weixin.IWeiXinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/** A post sent to WeChat as its page sends it: WeChat's answer opens this screen, which reports the share (+5) and closes. */
	@Test
	public void sharedPostIsReported() throws Exception {
		IUserBaseInfo me = newUser();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weixin);
		Activity post = Robolectric.buildActivity(Activity.class).setup().get();
		IWeiXinUtils.registerWeixin(post);
		IWeiXinUtils.sendWebPage("http://app.example/f/page/topic?id=p-first", post, "玻尿酸能维持多久？", "");
		IGroupData.shareTieziId = "p-first";
		int score = onServer(me.getBaseUserId()).getScore();

		Intent answer = shadowOf(app).getNextStartedActivity();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertTrue(entry.isFinishing());
		waitFor(() -> IGroupData.shareTieziId == null);
		assertEquals(score + 5, onServer(me.getBaseUserId()).getScore());
	}
}
