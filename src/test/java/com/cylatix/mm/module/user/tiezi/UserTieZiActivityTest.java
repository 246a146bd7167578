/*
 * Drives the user's post screen end to end: it creates a user with eleven posts, a reply and a
 * collected post, then opens the screen on the reply tab. It waits for all three pager lists to
 * fill and checks that the first list gains an older post on a pull. A row click must start the
 * post page for a result. The screen drops rows only when that result is returned together with
 * the static delete and collect ids on IGroupData, so both ids are set before receiveResult.
 */
package com.cylatix.mm.module.user.tiezi;

import static com.cylatix.mm.module.group.GroupScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.group.IGroupData;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.main.GroupSkipParam;
import com.cylatix.mm.web.WebHttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class UserTieZiActivityTest {

	/**
	 * 发表的帖 pages by 10 (a pull up loads the next page), 回复的帖 and 收藏的帖 list theirs; a row opens its post,
	 * and a post deleted or uncollected there leaves its list.
	 */
	@Test
	public void myPostsRepliesAndCollects() throws Exception {
		IUserBaseInfo me = newUser();
		String first = post(me, "g-talk", "我的帖子1");
		// Eleven posts in all. With pages of 10, posts 2 to 11 fill the first page and 我的帖子1 is
		// left for the next page, which the -1 check and the pull below rely on.
		for (int i = 2; i <= 11; i++) {
			post(me, "g-talk", "我的帖子" + i);
		}
		// The reply goes to the fixed id p-first, not to the user's own post. The reply tab is
		// later awaited by the title 玻尿酸能维持多久？ rather than by one of this user's posts.
		comment(me, "p-first", "回复一下");
		ArrayList<NameValuePair> collect = new ArrayList<NameValuePair>();
		collect.add(new BasicNameValuePair("userId", me.getBaseUserId()));
		collect.add(new BasicNameValuePair("topicId", "p-deal"));
		// Collecting is done straight through WebHttpUtils with userId and topicId; the collect
		// tab is then awaited by the title 本周优惠.
		assertTrue(WebHttpUtils.getWebInfos(IWebConst.COLLECT_TOPIC, collect).isSuccess());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTieZiActivity.class)
				.putExtra("tieziNavigatorParam", IUserTieziNavigator.NavigatorParam.navigator_huifu);
		UserTieZiActivity tiezi = Robolectric.buildActivity(UserTieZiActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) tiezi.findViewById(R.id.user_tiezi_pager);
		// The navigator extra selects the page, and huifu is page 1. The list helper below reads
		// the pages in the order 发表 0, 回复 1, 收藏 2.
		assertEquals(1, pager.getCurrentItem());
		PullToRefreshListView fabiao = (PullToRefreshListView) pager.getChildAt(0);
		ListView fabiaoList = fabiao.getRefreshableView(), huifu = list(pager, 1), shoucang = list(pager, 2);
		// All three tabs are awaited before any check, so the -1 below sees a loaded first page
		// rather than a list that is still empty.
		waitFor(() -> row(fabiaoList, "我的帖子2") > 0 && row(huifu, "玻尿酸能维持多久？") > 0 && row(shoucang, "本周优惠") > 0);
		assertEquals(-1, row(fabiaoList, "我的帖子1"));

		pager.setCurrentItem(0, false);
		pull(fabiao, false);
		waitFor(() -> row(fabiaoList, "我的帖子1") > 0);

		rowView(fabiaoList, "我的帖子1").performClick();
		// The click must use startActivityForResult, because receiveResult below answers exactly
		// that request.
		Intent open = shadowOf(tiezi).getNextStartedActivityForResult().intent;
		assertEquals(GroupMainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(GroupSkipParam.skipParam_group_tiezi, open.getSerializableExtra("skipParam"));
		assertEquals(first, open.getStringExtra("tieziId"));

		// as the post page leaves them after a delete and an uncollect
		IGroupData.deleteId = first;
		IGroupData.collectId = "p-deal";
		shadowOf(tiezi).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(-1, row(fabiaoList, "我的帖子1"));
		assertEquals(-1, row(shoucang, "本周优惠"));
		// Concatenation equals "" only when both ids are empty strings; two nulls would give
		// "nullnull". So the screen must reset both ids to "" after using them.
		assertEquals("", IGroupData.deleteId + IGroupData.collectId);
	}

	/**
	 * Assumes the pager's child index equals the page index and that every child is a
	 * PullToRefreshListView.
	 */
	private static ListView list(ViewPager pager, int page) {
		return ((PullToRefreshListView) pager.getChildAt(page)).getRefreshableView();
	}
}
