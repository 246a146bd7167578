/*
 * Tests the three-tab message screen under Robolectric with a 1200dp-tall screen. The height
 * matters because shown only searches rows that are laid out as children. open builds a fresh
 * activity into the shared messages and pager fields, and every helper reads those fields, so open
 * must come first and a later open replaces both. clickAndNext clicks a row found by shown and
 * returns the intent the screen starts for a result. Users, posts, comments and join requests are
 * set up through the group steps and direct server calls.
 */
package com.cylatix.mm.module.user.message;

import static com.cylatix.mm.ScreenTestSteps.find;
import static com.cylatix.mm.module.group.GroupScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.browser.BrowserActivity;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.main.GroupSkipParam;
import com.cylatix.mm.module.index.IndexData;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.UserLoginActivity;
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
public class UserMessageActivityTest {

	/**
	 * Set by open and replaced on each call. The helpers and the waits read the current screen
	 * through this field.
	 */
	private UserMessageActivity messages;
	private ViewPager pager;

	private void open() {
		messages = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
		pager = (ViewPager) messages.findViewById(R.id.user_message_pager);
	}

	/** The tab's list: 0 系统, 1 个人, 2 小组. */
	private PullToRefreshListView tab(int page) {
		// Assumes that the pager's child order matches the tab order.
		return (PullToRefreshListView) pager.getChildAt(page);
	}

	/** The row the list shows on screen with this text. */
	private static View shown(ListView list, String text) {
		// Only checks rows that are currently laid out, not the whole adapter, so a row scrolled
		// off screen is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		// A missing row fails the test here. The null return after it is never reached, because
		// fail throws.
		fail(text);
		return null;
	}

	private Intent clickAndNext(ListView list, String text) {
		shown(list, text).performClick();
		// The screen starts its target for a result, so the intent is found in the for-result
		// queue.
		return shadowOf(messages).getNextStartedActivityForResult().intent;
	}

	/** A system message opens its post, group or web page and shows as read. */
	@Test
	public void systemMessagesOpenAndShowAsRead() throws Exception {
		open();
		ListView system = tab(0).getRefreshableView();
		// The server is expected to supply four system messages, and the list fills after the
		// screen opens.
		waitFor(() -> system.getAdapter().getCount() == 4);

		Intent post = clickAndNext(system, "欢迎来到微整圈，快去看看圈规吧");
		assertEquals(GroupMainActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(GroupSkipParam.skipParam_group_tiezi, post.getSerializableExtra("skipParam"));
		assertEquals("p-rules", post.getStringExtra("tieziId"));
		// Grey #bcbcbc on the message text marks a message as read.
		assertEquals(Color.parseColor("#bcbcbc"), ((TextView) shown(system, "欢迎来到微整圈，快去看看圈规吧")
				.findViewById(R.id.user_message_system_item_msg)).getCurrentTextColor());

		Intent group = clickAndNext(system, "优惠活动圈开张啦");
		assertEquals(GroupSkipParam.skipParam_group_main, group.getSerializableExtra("skipParam"));
		assertEquals("8236b64a-25db-4827-8dc9-bd585a0d8728", group.getStringExtra("groupId"));

		Intent web = clickAndNext(system, "喵币规则更新");
		assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
		// The web message's URL is the base URL followed by f/page/scoreRule.
		assertEquals(IWebConst.BASIC_URL + "f/page/scoreRule", web.getStringExtra("webUrl"));

		// read state is kept: a new screen shows them grey from the start
		open();
		ListView again = tab(0).getRefreshableView();
		waitFor(() -> again.getAdapter().getCount() == 4);
		assertEquals(Color.parseColor("#bcbcbc"), ((TextView) shown(again, "优惠活动圈开张啦")
				.findViewById(R.id.user_message_system_item_msg)).getCurrentTextColor());
	}

	/** Logged out, 个人 asks for login; after it the list loads, pages by 10 and opens the replied post. */
	@Test
	public void personalMessagesAfterLoginArePaged() throws Exception {
		IUserBaseInfo other = newUser(), me = newUser();
		// me owns the post and other writes 11 replies to it, which gives me 11 personal messages.
		String post = post(me, "g-talk", "我的新帖");
		for (int i = 1; i <= 11; i++) {
			comment(other, post, "回复" + i);
		}
		// Logging out before open makes the 个人 tab show its login prompt instead of the list.
		IUserData.logout(RuntimeEnvironment.getApplication());
		open();
		PullToRefreshListView personal = tab(1);
		View ask = find(personal, "尚未登录,请您先登录!");
		ask.performClick();
		Intent login = shadowOf(messages).getNextStartedActivityForResult().intent;
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is not run. Instead, me is cached and RESULT_OK is handed back, and
		// that result is what the tab reacts to.
		IUserData.cache(RuntimeEnvironment.getApplication(), me);
		shadowOf(messages).receiveResult(login, Activity.RESULT_OK, null);

		pager.setCurrentItem(1, false);
		ListView list = personal.getRefreshableView();
		// The first page holds 10 replies plus one more adapter row, giving 11. Pulling from the
		// bottom adds the 11th reply, giving 12.
		waitFor(() -> list.getAdapter().getCount() == 11);
		// With false, pull loads the next page from the bottom. With true, it reloads from the
		// top, which resets the count to 11.
		pull(personal, false);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// a reload from the top starts the paging again
		pull(personal, true);
		waitFor(() -> list.getAdapter().getCount() == 11);
		pull(personal, false);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// After both pages have loaded, the earliest reply 回复1 is in the list as well.
		assertTrue(row(list, "回复1") > 0);

		Intent open = clickAndNext(list, "回复11");
		assertEquals(post, open.getStringExtra("tieziId"));
		// A personal message opens its post at floor 0. The -1 default would show up if the extra
		// were missing.
		assertEquals(0, open.getIntExtra("floorNumber", -1));
	}

	/** 清除 on 个人 clears the messages on the server and the list. */
	@Test
	public void clearPersonalMessages() throws Exception {
		IUserBaseInfo other = newUser(), me = newUser();
		comment(other, post(me, "g-talk", "要清除的帖"), "一条回复");
		open();
		pager.setCurrentItem(1, false);
		ListView list = tab(1).getRefreshableView();
		// One reply gives a count of 2, the same extra row as in the paging test. After clearing,
		// only that extra row is left, so the count is 1.
		waitFor(() -> list.getAdapter().getCount() == 2);
		messages.findViewById(R.id.mm_top_item_more).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Clearing also resets IndexData's shared reminder count to 0.
		assertEquals(0, IndexData.number_message_tixing);
		open();
		pager.setCurrentItem(1, false);
		// A freshly built screen shows the empty-state text, which proves the clear reached the
		// server and not only the list.
		waitFor(() -> find(tab(1), "暂时没有内容可展示哦!").isShown());
	}

	/** 小组: the group's master agrees to a join request once; the applicant becomes a member. */
	@Test
	public void agreeToJoinRequest() throws Exception {
		IUserBaseInfo applicant = newUser();
		ArrayList<NameValuePair> apply = new ArrayList<NameValuePair>();
		apply.add(new BasicNameValuePair("userId", applicant.getBaseUserId()));
		apply.add(new BasicNameValuePair("parameters", "{\"id\":\"g-girls\"}"));
		assertTrue(WebHttpUtils.getWebInfos(IWebConst.APPLY_TEAM, apply).getResultInfo().contains("\"001\""));
		// The request is answered as admin, the account the test treats as the master of g-girls.
		login("admin");
		open();
		pager.setCurrentItem(2, false);
		ListView list = tab(2).getRefreshableView();
		// The request row is located by the applicant's name once the 小组 list has loaded it.
		waitFor(() -> row(list, applicant.getBaseUserName()) > 0);
		View state = shown(list, applicant.getBaseUserName()).findViewById(R.id.user_message_group_item_agree);
		assertEquals("同意", ((TextView) state).getText().toString());
		state.performClick();
		waitFor(() -> "已同意".equals(((TextView) shown(list, applicant.getBaseUserName())
				.findViewById(R.id.user_message_group_item_agree)).getText().toString()));
		// Agreeing sends exactly one notice to the applicant.
		assertEquals(1, answers(applicant));

		// Clicking the already agreed row a second time must not send another notice.
		shown(list, applicant.getBaseUserName()).findViewById(R.id.user_message_group_item_agree).performClick();
		// A wait whose condition already holds, used only to let pending work run before the
		// notice count is read again.
		waitFor(() -> true);
		assertEquals(1, answers(applicant));
		ArrayList<NameValuePair> teams = new ArrayList<NameValuePair>();
		teams.add(new BasicNameValuePair("userId", applicant.getBaseUserId()));
		// Membership is checked on the server, where the applicant's team list must now contain
		// g-girls.
		assertTrue(WebHttpUtils.getWebInfos(IWebConst.Group_getTeamByUser, teams).getResultInfo().contains("\"g-girls\""));
	}

	/** The group messages the applicant has got: "同意了您的申请". */
	private static int answers(IUserBaseInfo applicant) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", applicant.getBaseUserId()));
		// Splitting with limit -1 keeps trailing empty pieces, so n matches give n+1 parts. For
		// example, one notice splits into 2 parts, and 2 - 1 = 1.
		return WebHttpUtils.getWebInfos(IWebConst.TEAM_NOTICE, params).getResultInfo().split("同意了您的申请", -1).length - 1;
	}
}
