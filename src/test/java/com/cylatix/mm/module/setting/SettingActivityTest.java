/*
 * Exercises the settings screen's share bindings and its rate and logout rows under Robolectric.
 * The share test flips each account's switch through toggle. Toggle clicks the row's checkbox and,
 * when a confirmation text is given, checks the popup and submits it. Binding state is read from
 * the Sina token keeper and the Renren client, not from the UI. The second test clicks rows by
 * their text and then inspects the intents the activity starts and whether it finishes.
 */
package com.cylatix.mm.module.setting;

import static com.cylatix.mm.ScreenTestSteps.*;
import static com.cylatix.mm.module.group.GroupScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cylatix.mm.R;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.share.renren.IRenrenUtils;
import com.cylatix.mm.share.sina.AccessTokenKeeper;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** 分享设置: a switch turned on signs in to Sina Weibo or Renren, turned off and confirmed it unbinds. */
	@Test
	public void shareBindingOnAndOff() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		clickText(setting.getWindow().getDecorView(), "分享设置");
		ListView list = (ListView) setting.findViewById(R.id.setting_share_listview);
		// The suppliers re-read the stored authorization on every call, so each wait below sees
		// the state after the latest toggle rather than a snapshot.
		BooleanSupplier sina = () -> AccessTokenKeeper.readAccessToken(setting).isSessionValid();
		BooleanSupplier renren = () -> IRenrenUtils.registerRennClient(setting).isAuthorizeValid();
		// only these two accounts have a switch that binds
		assertEquals(2, list.getAdapter().getCount());

		toggle(list, "新浪微博", null);
		// Binding completes after the click, so the test waits until both the stored session and
		// the success dialog are present.
		waitFor(() -> sina.getAsBoolean() && dialogShows("新浪微博授权成功"));
		toggle(list, "人人网", null);
		waitFor(() -> renren.getAsBoolean() && dialogShows("人人网授权成功"));

		// Turning a bound switch off asks a question first. Passing that question makes toggle
		// confirm it before the wait for the unbind.
		toggle(list, "新浪微博", "确定解除新浪微博绑定？");
		waitFor(() -> !sina.getAsBoolean() && dialogShows("解除新浪微博授权成功"));
		toggle(list, "人人网", "确定解除人人绑定？");
		// Unlike the Sina case, the Renren unbind is checked right after toggle's idle, with no
		// polling.
		assertFalse(renren.getAsBoolean());
		assertTrue(dialogShows("解除人人网授权成功"));
	}

	/** Flips the row's switch; unbinding asks first, and the question is confirmed. */
	private static void toggle(ListView list, String name, String question) {
		rowView(list, name).findViewById(R.id.setting_share_item_checkbox).performClick();
		// A null question means binding, which opens no confirmation popup to submit.
		if (question != null) {
			assertNotNull(find(popup(), question));
			popup().findViewById(R.id.common_operate_info_window_bt_submit).performClick();
		}
		// Runs the pending main-looper work so that the click's effects are posted before the
		// caller waits or asserts.
		idle();
	}

	/** 亲,给个好评吧 opens the market on this app; 退出登录 logs out and goes to the index. */
	@Test
	public void rateUsAndLogout() throws Exception {
		// Creates a user through the shared group steps before the screen is built, so that 退出登录
		// acts on an existing user.
		newUser();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View root = setting.getWindow().getDecorView();
		clickText(root, "亲,给个好评吧");
		assertEquals("market://details?id=com.cylatix.mm", shadowOf(setting).getNextStartedActivity().getDataString());

		clickText(root, "退出登录");
		assertFalse(IUserData.isLogin(setting));
		Intent index = shadowOf(setting).getNextStartedActivity();
		// Logout must both route to the index activity and finish the settings screen.
		assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}
}
