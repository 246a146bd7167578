/*
 * Checks that IUserData keeps a cached user across reads. At first nothing is logged in. A cached
 * user comes back as a different object with all five fields the test set unchanged. Logout then
 * clears both the login flag and the cache.
 */
package com.cylatix.mm.module.user;

import static org.junit.Assert.*;

import android.content.Context;

import com.cylatix.mm.database.entry.IUserBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IUserDataTest {

	/** The logged-in user is read back from storage (as after a restart) until logout clears it. */
	@Test
	public void loginIsKeptUntilLogout() {
		Context context = RuntimeEnvironment.getApplication();
		// Each test gets a fresh Robolectric application, so no user is stored when it starts.
		assertFalse(IUserData.isLogin(context));
		assertNull(IUserData.getCache(context));

		IUserBaseInfo user = new IUserBaseInfo();
		user.setBaseUserId("u1");
		user.setBaseUserName("小米");
		user.setBoy(true);
		user.setScore(12);
		user.setSourceType(IUserBaseInfo.SourceType.from_qq);
		IUserData.cache(context, user);

		IUserBaseInfo restored = IUserData.getCache(context);
		assertTrue(IUserData.isLogin(context));
		// A different instance shows that the cache hands back a rebuilt user rather than the
		// object that was passed in.
		assertNotSame(user, restored);
		assertEquals("u1", restored.getBaseUserId());
		assertEquals("小米", restored.getBaseUserName());
		assertTrue(restored.isBoy());
		assertEquals(12, restored.getScore());
		assertEquals(IUserBaseInfo.SourceType.from_qq, restored.getSourceType());

		IUserData.logout(context);
		// Both checks are needed because the login flag and the cached user are read through
		// separate calls.
		assertFalse(IUserData.isLogin(context));
		assertNull(IUserData.getCache(context));
	}
}
