/*
 * Runs the login screen under Robolectric against the test server, which is started before each
 * test. The login helper builds the activity from a given intent, clicks one sign-in button, waits
 * for the screen to finish with RESULT_OK and returns the user IUserData then holds. One test
 * reaches the login from the index's 我 tab and feeds the result back to check that the tab
 * reloads. The other logs in through the Sina and Renren buttons in turn.
 */
package com.cylatix.mm.module.user;

import static com.cylatix.mm.ScreenTestSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexFragmentParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

	@Before
	public void startServer() throws Exception {
		TestServer.url();
	}

	private static IUserBaseInfo login(Intent intent, int button) throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
		login.findViewById(button).performClick();
		// The sign-in completes after the click, so the test waits for the activity to finish
		// before reading the result code and the cache.
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		return IUserData.getCache(login);
	}

	/** 请登录 on the 我 tab: the QQ sign-in logs in on the server, and the tab reloads with the user's rows. */
	@Test
	public void qqLoginFromMiaoTab() throws Exception {
		// The fragmentParam extra opens the index on the 我 tab, where the not-logged-in row is
		// shown.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
				.putExtra("fragmentParam", IndexFragmentParam.index_miao);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, start).setup().get();
		idle();
		clickText(index.getWindow().getDecorView(), "请登录");
		// The index starts the login for a result. Its intent is therefore taken from the
		// for-result queue and later handed back through receiveResult.
		ShadowActivity.IntentForResult next = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), next.intent.getComponent().getClassName());

		IUserBaseInfo user = login(next.intent, R.id.user_login_qq);
		assertEquals(IUserBaseInfo.SourceType.from_qq, user.getSourceType());
		// The QQ sign-in under test names the user after the device model.
		assertEquals(Build.MODEL, user.getBaseUserName());
		assertFalse(user.getBaseUserId().isEmpty());

		// Hands RESULT_OK back to the index as if the login screen had returned. The tab must then
		// show the logged-in rows and no longer show 请登录.
		shadowOf(index).receiveResult(next.intent, Activity.RESULT_OK, null);
		idle();
		assertNotNull(find(index.getWindow().getDecorView(), "发表的帖"));
		assertNull(find(index.getWindow().getDecorView(), "请登录"));
	}

	/** Sina and Renren sign-ins log in users of their own source. */
	@Test
	public void sinaAndRenrenLogin() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class);
		// The same intent is used for both builds. Each call reads the cache just after its own
		// sign-in, so each assertion sees the user of its own button.
		assertEquals(IUserBaseInfo.SourceType.from_sina, login(intent, R.id.user_login_sina).getSourceType());
		assertEquals(IUserBaseInfo.SourceType.from_renren, login(intent, R.id.user_login_renren).getSourceType());
	}
}
