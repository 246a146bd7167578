/*
 * Tests the index's 我 tab against the test server. open caches a user with an icon URL on the test
 * server when given an id, then launches IndexActivity on index_miao. reopen switches to another
 * tab and back so the page is built and loaded again. score reads the server's own figure to
 * compare with the one shown. setUp clears IndexData's static message list and flags, because
 * statics carry over from one test to the next.
 */
package com.cylatix.mm.module.index;

import static com.cylatix.mm.ScreenTestSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;
import com.cylatix.mm.database.dao.IBaseMessageDao;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.browser.BrowserActivity;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.setting.SettingActivity;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.UserOtherAppActivity;
import com.cylatix.mm.module.user.detail.UserDetailActivity;
import com.cylatix.mm.module.user.message.IBaseMessage;
import com.cylatix.mm.module.user.message.UserMessageActivity;
import com.cylatix.mm.module.user.tiezi.IUserTieziNavigator;
import com.cylatix.mm.module.user.tiezi.UserTieZiActivity;
import com.cylatix.mm.web.WebHttpUtils;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我: the user's header and score, the unread count and the rows. */
@RunWith(RobolectricTestRunner.class)
public class IndexMiaoFragmentTest {

	private IndexActivity index;

	@Before
	public void setUp() throws Exception {
		TestServer.url();
		// as in a new process
		IndexData.baseMessages.clear();
		// These flags are static as well; a true value left over from an earlier test would carry
		// into this one.
		IndexData.number_message_running = false;
		IndexData.isflushingScore = false;
	}

	private void open(String userId) throws Exception {
		if (userId != null) {
			IUserBaseInfo user = new IUserBaseInfo();
			user.setBaseUserId(userId);
			// The icon URL points at the test server, so the header can download a picture for
			// this user id.
			user.setBaseUserIconUrl(TestServer.url() + "img/user-" + userId + ".png");
			IUserData.cache(RuntimeEnvironment.getApplication(), user);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
				.putExtra("fragmentParam", IndexFragmentParam.index_miao);
		index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		// Runs the posted launch work before the checks begin.
		idle();
	}

	private View root() {
		return index.getWindow().getDecorView();
	}

	private String text(int id) {
		return ((TextView) index.findViewById(id)).getText().toString();
	}

	/** Shows the tab again, as a new page. */
	private void reopen() {
		ViewGroup tabs = (ViewGroup) index.findViewById(R.id.index_indicator);
		// Switching to tab 2 and back to tab 3 replaces the page with another fragment and back,
		// so this tab's page is created anew and loads again.
		tabs.getChildAt(2).performClick();
		tabs.getChildAt(3).performClick();
		idle();
	}

	private Intent clickRow(String name) {
		clickText(root(), name);
		// clickText finds and clicks the view that shows name; the activity it starts is then
		// taken from the shadow.
		return shadowOf(index).getNextStartedActivityForResult().intent;
	}

	/** The user's data as the server holds it (pInfo). */
	private static int score(String userId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		String reply = WebHttpUtils.getWebInfos(IWebConst.getUserInfoWithScore, params).getResultInfo();
		// Reads data.score from the JSON reply; a reply without these keys throws instead of
		// returning a wrong number.
		return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("score").getAsInt();
	}

	/** Logged out: only the login row. Logged in: the header, and the score pInfo brings, with the link to its rules. */
	@Test
	public void headerAndScore() throws Exception {
		open(null);
		assertNotNull(find(root(), "请登录"));
		// Logged out, both the avatar and the score block are hidden.
		assertEquals(View.GONE, index.findViewById(R.id.index_xiaomi_touxiang).getVisibility());
		assertEquals(View.GONE, index.findViewById(R.id.index_xiaomi_score).getVisibility());

		open("u-admin");
		// The full profile, including the name, arrives from the server after launch, so the test
		// waits for the cache to update.
		waitUntil(() -> "喵小编".equals(IUserData.getCache(index).getBaseUserName()));
		assertEquals(View.VISIBLE, index.findViewById(R.id.index_xiaomi_touxiang).getVisibility());
		// The label and the server's score are joined by a tab character.
		assertEquals("我的喵币\t" + score("u-admin"), text(R.id.index_xiaomi_user_score));
		assertEquals("了解详情点击这儿", text(R.id.index_xiaomi_user_score_add));

		index.findViewById(R.id.index_xiaomi_user_score_add).performClick();
		Intent rule = shadowOf(index).getNextStartedActivityForResult().intent;
		assertEquals(BrowserActivity.class.getName(), rule.getComponent().getClassName());
		assertEquals(IWebConst.BASIC_URL + "f/page/scoreRule", rule.getStringExtra("webUrl"));
		assertEquals("喵币规则", rule.getStringExtra("webTitle"));
		// After reopen the link text is replaced by the day's earned score, or by a fixed prompt
		// when that score is 0.
		reopen();
		int today = IUserData.getCache(index).getTodayScore();
		assertEquals(today == 0 ? "新的一天,去挣喵币吧" : "今日已收获\t" + today, text(R.id.index_xiaomi_user_score_add));
	}

	private String unread() {
		// The count is a TextView beside the 消息提醒 label in the same row; the first other TextView
		// found there is taken as the count.
		ViewGroup row = (ViewGroup) find(root(), "消息提醒").getParent();
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			if (child instanceof TextView && !"消息提醒".equals(((TextView) child).getText().toString())) {
				return ((TextView) child).getText().toString();
			}
		}
		// null when the row has no second TextView; the isEmpty call in the test would then throw.
		return null;
	}

	/** The unread count is the server's messages not yet opened here; it empties when none is left. */
	@Test
	public void unreadCountLeavesOutOpenedMessages() throws Exception {
		open("u-admin");
		waitUntil(() -> !unread().isEmpty());
		// A copy is taken because the screen changes IndexData.baseMessages during later loads.
		ArrayList<IBaseMessage> messages = new ArrayList<IBaseMessage>(IndexData.baseMessages);
		assertEquals(messages.size() + "", unread());

		IBaseMessageDao dao = new IBaseMessageDao(index);
		for (IBaseMessage message : messages) {
			// Storing every message in the local table marks each one as opened, which should
			// bring the count down to zero.
			dao.insert(message);
		}
		// one more unopened message, which the server no longer sends
		IBaseMessage gone = new IBaseMessage();
		gone.setBaseMsgId("gone");
		// This message exists only in the static list; the wait below requires the reload to drop
		// it, so messages the server no longer sends are not counted.
		IndexData.baseMessages.add(gone);
		reopen();
		waitUntil(() -> !IndexData.baseMessages.contains(gone));
		// With no unopened message left, the count shows empty text rather than 0.
		assertEquals("", unread());
	}

	/** Each row opens its screen. */
	@Test
	public void rowsOpenTheirScreens() throws Exception {
		open("u-admin");
		Intent posts = clickRow("发表的帖");
		assertEquals(UserTieZiActivity.class.getName(), posts.getComponent().getClassName());
		// The three post rows open one screen and differ only in the navigator extra.
		assertEquals(IUserTieziNavigator.NavigatorParam.navigator_fabiao, posts.getSerializableExtra("tieziNavigatorParam"));
		assertEquals(IUserTieziNavigator.NavigatorParam.navigator_huifu, clickRow("回复的帖").getSerializableExtra("tieziNavigatorParam"));
		assertEquals(IUserTieziNavigator.NavigatorParam.navigator_shoucang, clickRow("收藏的帖").getSerializableExtra("tieziNavigatorParam"));
		assertEquals(UserMessageActivity.class.getName(), clickRow("消息提醒").getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), clickRow("应用设置").getComponent().getClassName());
		assertEquals(UserOtherAppActivity.class.getName(), clickRow("百宝箱").getComponent().getClassName());

		index.findViewById(R.id.index_xiaomi_touxiang).performClick();
		Intent detail = shadowOf(index).getNextStartedActivityForResult().intent;
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The avatar passes the cached user to the detail screen as a Parcelable extra.
		assertEquals("u-admin", ((IUserBaseInfo) detail.getParcelableExtra("userBaseInfo")).getBaseUserId());
	}

	/** 推荐给朋友 shares the app; the share is reported and scores (dealScore 0007). */
	@Test
	public void recommendReportsTheShare() throws Exception {
		open("u-doctor");
		int before = score("u-doctor");
		clickText(root(), "推荐给朋友");
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView items = (GridView) share.getContentView().findViewById(R.id.share_popup_gridview);
		// Item index 3 is expected to be QQ好友; checking its name catches a change in the item
		// order.
		int qq = 3;
		assertEquals("QQ好友", ((TextView) items.getChildAt(qq).findViewById(R.id.share_popup_item_name)).getText().toString());
		items.performItemClick(items.getChildAt(qq), qq, qq);
		assertFalse(share.isShowing());
		// The reported share raises the user's score on the server by 10.
		waitUntil(() -> score("u-doctor") == before + 10);
	}
}
