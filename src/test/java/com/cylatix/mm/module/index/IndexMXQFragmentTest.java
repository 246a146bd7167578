/*
 * Tests the index's first tab against the test server. open optionally caches a logged-in user,
 * launches IndexActivity on index_mxq and waits until the group list has rows. list, groupAt and
 * nextStarted read the list, a row's group name and the next activity the screen started. setUp
 * resets a static IndexData flag before each test so nothing carries over between launches. The
 * pull test changes the user's membership on the server through team and undoes it in a finally
 * block.
 */
package com.cylatix.mm.module.index;

import static com.cylatix.mm.ScreenTestSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.browser.BrowserActivity;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.group.IGroupInfoData;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.UserLoginActivity;
import com.cylatix.mm.web.WebHttpUtils;

import java.time.Duration;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 微整圈, the tab the index opens on. */
@RunWith(RobolectricTestRunner.class)
public class IndexMXQFragmentTest {

	/**
	 * Replaced by each open call, so the helpers always work on the latest activity.
	 */
	private IndexActivity index;

	@Before
	public void setUp() throws Exception {
		TestServer.url();
		// The flag is static and outlives the activity, so a value left by an earlier test would
		// otherwise reach this test's launch.
		IndexData.state_mxq_loadSuccess = false;
	}

	private void open(String userId) throws Exception {
		// null leaves the user cache untouched; otherwise only the base user id is set and the
		// rest of the profile is empty.
		if (userId != null) {
			IUserBaseInfo user = new IUserBaseInfo();
			user.setBaseUserId(userId);
			IUserData.cache(RuntimeEnvironment.getApplication(), user);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
				.putExtra("fragmentParam", IndexFragmentParam.index_mxq);
		index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		// The list fills asynchronously from the server, so tests begin only once it shows at
		// least one row.
		waitUntil(() -> list().getChildCount() > 0);
	}

	private ListView list() {
		return (ListView) index.findViewById(R.id.index_daren_expandlistview);
	}

	private String groupAt(int position) {
		// position indexes the list's visible children, which matches the adapter position only
		// while the list is at its top.
		return ((TextView) list().getChildAt(position).findViewById(R.id.index_daren_group_name)).getText().toString();
	}

	private Intent nextStarted() {
		// Each call consumes the recorded start, so successive calls return successive started
		// activities.
		return shadowOf(index).getNextStartedActivityForResult().intent;
	}

	/** Banners (downloaded and shown: IHttpPriorityImageCacheTest) move on every 3 s, and open their group, post or page. */
	@Test
	public void bannersAdvanceAndOpen() throws Exception {
		open(null);
		ViewPager pager = (ViewPager) index.findViewById(R.id.index_daren_recommand);
		// The test server is expected to send three banners, one for each target kind checked
		// below.
		assertEquals(3, pager.getAdapter().getCount());

		// Advancing the looper clock by 3 s fires the banner timer once, from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());

		pager.getChildAt(0).performClick();
		// Besides opening the group screen, a group banner stores its group in the IGroupInfoData
		// cache; the post banner then leaves that cache at g-talk.
		assertEquals(GroupMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("g-talk", IGroupInfoData.getCache(index).getGroupId());
		pager.getChildAt(1).performClick();
		Intent post = nextStarted();
		assertEquals("p-first", post.getStringExtra("tieziId"));
		assertEquals("g-talk", IGroupInfoData.getCache(index).getGroupId());
		pager.getChildAt(2).performClick();
		Intent page = nextStarted();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		// A page banner opens the browser on a path appended to BASIC_URL.
		assertEquals(IWebConst.BASIC_URL + "f/page/scoreRule", page.getStringExtra("webUrl"));
	}

	/** Back from a group with a change within the 3 s, the banners still move on one page every 3 s. */
	@Test
	public void bannersKeepTheirPaceAfterAGroup() throws Exception {
		open("u-admin");
		ViewPager pager = (ViewPager) index.findViewById(R.id.index_daren_recommand);
		// Opening a group and returning RESULT_OK reports a change; the check then expects exactly
		// one page step in the next 3 s, so a restarted or doubled timer fails it.
		list().performItemClick(list().getChildAt(0), 0, 0);
		shadowOf(index).receiveResult(nextStarted(), Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
	}

	/** A group opens its page; a restricted one (need apply, girls only, VIP) asks for a login after logout. */
	@Test
	public void groupTapOpensGroupOrAsksLogin() throws Exception {
		open("u-admin");
		assertEquals("微整交流圈", groupAt(0));
		assertEquals("姐妹私房话", groupAt(1));
		// performItemClick takes the row view, the position and the id; positions 0 and 1 are the
		// two groups named above.
		list().performItemClick(list().getChildAt(1), 1, 1);
		assertEquals(GroupMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("姐妹私房话", IGroupInfoData.getCache(index).getGroupName());

		// After logout, group 0 still opens directly, while group 1 is expected to be restricted
		// and raise the login notice dialog.
		IUserData.logout(index);
		list().performItemClick(list().getChildAt(0), 0, 0);
		assertEquals(GroupMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		list().performItemClick(list().getChildAt(1), 1, 1);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("喵亲，你还没有登录哦", ((TextView) notice.findViewById(R.id.login_notice_dialog_main_title)).getText().toString());
		notice.findViewById(R.id.login_notice_dialog_main_login).performClick();
		assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Logged out, the header's more button offers the login (logged in it browses groups: GroupAddOrRemoveFragmentTest). */
	@Test
	public void moreAsksLoginWhenLoggedOut() throws Exception {
		open(null);
		index.findViewById(R.id.index_top_headerMore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.login_notice_dialog_main_login).performClick();
		assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Calls a server endpoint directly for the user and asserts that the reply contains the quoted
	 * code "001", which the test counts as success.
	 */
	private static void team(String path, String userId, String key, String value) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair(key, value));
		assertTrue(WebHttpUtils.getWebInfos(IWebConst.BASIC_URL + path, params).getResultInfo().contains("\"001\""));
	}

	/** Pulling the list down loads it again from the server. */
	@Test
	public void pullReloadsGroups() throws Exception {
		open("u-doctor");
		int groups = list().getCount();
		// Joining g-talk on the server means the reload should bring exactly one more group than
		// the count taken before it.
		team("f/userTeam/applyTeam", "u-doctor", "parameters", "{\"id\":\"g-talk\"}");
		try {
			View scroll = index.findViewById(R.id.index_daren_scrollView);
			long t = SystemClock.uptimeMillis();
			// A synthetic drag down the scroll view from y 10 to y 400 in 30 px steps, all sharing
			// one down time, performs the pull gesture.
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			for (int y = 10; y <= 400; y += 30) {
				scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 400, 0));
			waitUntil(() -> list().getCount() == groups + 1);
		} finally {
			// The quit runs even when the wait fails, so the server's membership is restored for
			// later tests.
			team("f/userTeam/quitTeam", "u-doctor", "teamId", "g-talk");
		}
	}
}
