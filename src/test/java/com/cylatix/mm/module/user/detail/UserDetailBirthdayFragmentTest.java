/*
 * Opens the profile the way the avatar on the 我 tab does, after caching a user directly in
 * IUserData, then sets the three birthday wheels and saves. The wheels are set by index: the year
 * counts from 1900, the month from 0 and the day from 0. The save is done when the main fragment
 * is back in the container. The cached birthday, formatted by IDateFormatUtils, must then read
 * 1992-02-29.
 */
package com.cylatix.mm.module.user.detail;

import static com.cylatix.mm.ScreenTestSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import antistatic.spinnerwheel.AbstractWheel;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexFragmentParam;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.utils.IDateFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDetailBirthdayFragmentTest {

	/** 生日 in the profile opened from the 我 tab: the wheels' date is saved (the 31st of a short month as its last day) and the profile shows again. */
	@Test
	public void birthdayIsSaved() throws Exception {
		TestServer.url();
		// The user is put straight into the cache, so the index opens logged in without going
		// through a sign-in.
		IUserBaseInfo user = new IUserBaseInfo();
		user.setBaseUserId("u-doctor");
		user.setBaseUserName("微整顾问");
		user.setBaseUserAddress("北京");
		user.setBaseUserIconUrl("");
		IUserData.cache(RuntimeEnvironment.getApplication(), user);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
				.putExtra("fragmentParam", IndexFragmentParam.index_miao);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, start).setup().get();
		idle();
		// The avatar on the 我 tab starts the profile for a result. Robolectric does not launch
		// that activity, so the profile is built by hand from the started intent below.
		index.findViewById(R.id.index_xiaomi_touxiang).performClick();
		Intent next = shadowOf(index).getNextStartedActivityForResult().intent;
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, next).setup().get();
		idle();

		// Index 92 is 1992 on a wheel starting at 1900, index 1 is February and index 30 is the
		// 31st. Because 1992 is a leap year, the 31st of February is saved as the 29th.
		clickText(detail.getWindow().getDecorView(), "生日");
		((AbstractWheel) detail.findViewById(R.id.user_detail_modify_birthday_years)).setCurrentItem(1992 - 1900);
		((AbstractWheel) detail.findViewById(R.id.user_detail_modify_birthday_months)).setCurrentItem(1);
		((AbstractWheel) detail.findViewById(R.id.user_detail_modify_birthday_days)).setCurrentItem(30);
		detail.findViewById(R.id.mm_top_item_more).performClick();
		// The wait ends once the main fragment is back in the container, which is the point where
		// the save has completed.
		waitUntil(() -> detail.getSupportFragmentManager().findFragmentById(R.id.user_detail_parent) instanceof UserDetailMainFragment);
		assertEquals("1992-02-29", IDateFormatUtils.formatDate(IUserData.getCache(detail).getBaseUserBirthday()));
	}
}
