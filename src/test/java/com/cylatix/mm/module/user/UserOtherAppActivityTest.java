/*
 * Opens the app box screen against the test server and waits for its list to fill with three apps
 * and for one row's icon to load. It then taps that row and checks that a view intent is started
 * on the market page of that app's package.
 */
package com.cylatix.mm.module.user;

import static com.cylatix.mm.module.group.GroupScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserOtherAppActivityTest {

	/** 百宝箱 lists the server's apps with their icons; a tap opens the market on the app's package. */
	@Test
	public void appsOpenTheMarket() throws Exception {
		TestServer.url();
		UserOtherAppActivity other = Robolectric.buildActivity(UserOtherAppActivity.class).setup().get();
		// The pull-to-refresh wrapper holds the real ListView, and the adapter and rows are read
		// from that inner list.
		ListView list = ((PullToRefreshListView) other.findViewById(R.id.user_other_listview)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Icons load after the rows, so the wait is for the drawable to be set, not only for the
		// row to exist.
		waitFor(() -> ((ImageView) rowView(list, "喵喵日记").findViewById(R.id.user_otherapp_item_icon)).getDrawable() != null);

		clickRow(list, "喵喵日记");
		Intent market = shadowOf(other).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.meowdiary", market.getDataString());
	}
}
