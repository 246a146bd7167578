/*
 * Robolectric test of the 发现 tab. It opens the index on index_mvl, taps two labels by their
 * visible text and checks the intent each tap started. The hotline tap must start a dial intent
 * and store one click-statistics row that IClickStatisticsDao can query. The offers tap must start
 * GroupMainActivity with the group-main skip param and a fixed group id.
 */
package com.cylatix.mm.module.index;

import static com.cylatix.mm.ScreenTestSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.main.GroupSkipParam;
import com.cylatix.mm.statistics.IClickStatisticsDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 发现: the hotline and the offers group. */
@RunWith(RobolectricTestRunner.class)
public class IndexFXFragmentTest {

	/** The hotline dials and queues a "0001" record for the next start; 优惠活动 opens its group. */
	@Test
	public void hotlineDialsAndOffersOpenTheirGroup() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
				.putExtra("fragmentParam", IndexFragmentParam.index_mvl);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, start).setup().get();
		idle();

		// clickText finds the target by its visible label, so renaming the label breaks the test.
		clickText(index.getWindow().getDecorView(), "专业微整形咨询");
		Intent dial = shadowOf(index).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000123456", dial.getDataString());
		// Exactly one row is expected, so this must be the only hotline click recorded in this
		// test's database.
		assertEquals(1, new IClickStatisticsDao(index).queryByConditions("0001").size());

		clickText(index.getWindow().getDecorView(), "优惠活动");
		Intent group = shadowOf(index).getNextStartedActivityForResult().intent;
		assertEquals(GroupMainActivity.class.getName(), group.getComponent().getClassName());
		// The skip param picks which page GroupMainActivity shows; here it is the group's main
		// page, not a post.
		assertEquals(GroupSkipParam.skipParam_group_main, group.getSerializableExtra("skipParam"));
		assertEquals("8236b64a-25db-4827-8dc9-bd585a0d8728", group.getStringExtra("groupId"));
	}
}
