/*
 * Opens the user home page with no extras and checks the sample data it shows. This covers the
 * header title with the user's name, the title text, the pager's first page title and one known
 * row in each of its first two lists.
 */
package com.cylatix.mm.module.user.home;

import static com.cylatix.mm.module.group.GroupScreens.row;
import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHomeActivityTest {

	/** The home page opens with its own sample user, groups and posts. */
	@Test
	public void opensWithSampleData() {
		// No intent extras or server are set up, so every assertion relies on data the screen
		// fills in by itself.
		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
		assertEquals("lufei的个人主页", ((TextView) home.findViewById(R.id.mm_top_item_headerTitle)).getText().toString());
		assertEquals("唐诗三百首", ((TextView) home.findViewById(R.id.user_home_user_chenghao)).getText().toString());
		ViewPager pager = (ViewPager) home.findViewById(R.id.user_home_pager);
		assertEquals("加入的小组", pager.getAdapter().getPageTitle(0));
		// Each of the pager's first two children is a pull-to-refresh list. row must give a
		// positive position for the listed text.
		assertTrue(row(((PullToRefreshListView) pager.getChildAt(0)).getRefreshableView(), "小组19") > 0);
		assertTrue(row(((PullToRefreshListView) pager.getChildAt(1)).getRefreshableView(), "24创业板AIM") > 0);
	}
}
