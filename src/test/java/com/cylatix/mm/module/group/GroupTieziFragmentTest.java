package com.cylatix.mm.module.group;

import static com.cylatix.mm.ScreenTestSteps.*;
import static com.cylatix.mm.module.group.GroupScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.main.GroupMainFragment;
import com.cylatix.mm.module.group.main.GroupSkipParam;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.tiezi.UserTieZiActivity;
import com.cylatix.mm.web.WebHttpUtils;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupTieziFragmentTest {

	private GroupMainActivity group;
	private PullToRefreshListView list;
	private ListView floors;
	private String postId;

	/** The post page the group page shows. */
	private void onPostPage(GroupMainActivity activity) {
		group = activity;
		waitFor(() -> page(group) instanceof GroupTieziFragment);
		list = (PullToRefreshListView) group.findViewById(R.id.group_tiezi_listview);
		floors = list.getRefreshableView();
		waitFor(() -> floors.getAdapter().getCount() > 1 && !list.isRefreshing() && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** A post opened by its id, as my posts and messages open it (with the floor for a message). */
	private void openPost(String topicId, int floorNumber) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMainActivity.class)
				.putExtra("skipParam", GroupSkipParam.skipParam_group_tiezi).putExtra("tieziId", topicId)
				.putExtra("floorNumber", floorNumber).putExtra("backToFrom", true);
		onPostPage(Robolectric.buildActivity(GroupMainActivity.class, intent).setup().get());
	}

	/** Another user's new post with one floor, opened by a new user; returns the author. */
	private IUserBaseInfo openOthersPost(String title, String floor) throws Exception {
		IUserBaseInfo author = newUser();
		postId = post(author, "g-talk", title);
		comment(author, postId, floor);
		newUser();
		openPost(postId, 0);
		return author;
	}

	/** Taps an entry of the 更多 menu. */
	private void menu(String entry) {
		group.findViewById(R.id.group_tiezi_tv_more).performClick();
		clickText(popup(), entry);
	}

	/** The floor row of the list that shows this text, as laid out on screen. */
	private View shown(String text) {
		floors.setSelection(row(floors, text));
		waitFor(() -> true);
		for (int i = 0; i < floors.getChildCount(); i++) {
			if (find(floors.getChildAt(i), text) != null) {
				return floors.getChildAt(i);
			}
		}
		throw new AssertionError(text);
	}

	/** Waits for the request the last tap started, and checks its toast. */
	private static void done(String toast) {
		waitForDialogClosed();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private void send(String comment) {
		((EditText) group.findViewById(R.id.group_tiezi_bottom_comment)).setText(comment);
		group.findViewById(R.id.group_tiezi_bottom_commit).performClick();
		done("评论成功!");
		waitFor(() -> row(floors, comment) >= 0);
	}

	/** A row of a group page's list opens the post: the top floor with title and content, then the floors. */
	@Test
	public void postFromGroupList() throws Exception {
		IUserBaseInfo author = newUser();
		String title = "列表里的帖" + System.nanoTime();
		String id = post(author, "g-talk", title);
		comment(newUser(), id, "第一条评论");
		GroupMainActivity talk = openGroup("g-talk");
		waitFor(() -> row(posts(talk), title) >= 0);
		clickRow(posts(talk), title);
		onPostPage(talk);

		View top = rowView(floors, title);
		assertNotNull(find(top, title + "的内容"));
		assertNotNull(find(top, author.getBaseUserName()));
		assertNotNull(find(rowView(floors, "1楼"), "第一条评论"));
	}

	/** A post opened by its id that did not load (deleted since) takes a comment, which the server refuses. */
	@Test
	public void commentOnAPostThatDidNotLoad() throws Exception {
		newUser();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMainActivity.class)
				.putExtra("skipParam", GroupSkipParam.skipParam_group_tiezi).putExtra("tieziId", "p-deleted").putExtra("backToFrom", true);
		group = Robolectric.buildActivity(GroupMainActivity.class, intent).setup().get();
		waitFor(() -> page(group) instanceof GroupTieziFragment);
		waitForDialogClosed();
		((EditText) group.findViewById(R.id.group_tiezi_bottom_comment)).setText("评论");
		group.findViewById(R.id.group_tiezi_bottom_commit).performClick();
		done("评论失败,请您重新尝试.");
	}

	/** 发表的帖 lists my post and opens it; back returns there. */
	@Test
	public void postFromMyPosts() throws Exception {
		IUserBaseInfo author = newUser();
		String title = "我的帖" + System.nanoTime();
		post(author, "g-talk", title);
		UserTieZiActivity mine = Robolectric.buildActivity(UserTieZiActivity.class).setup().get();
		waitFor(() -> find(mine.getWindow().getDecorView(), title) != null);
		clickText(mine.getWindow().getDecorView(), title);
		onPostPage(next(mine, GroupMainActivity.class));
		assertTrue(row(floors, title + "的内容") >= 0);

		group.findViewById(R.id.group_tiezi_return).performClick();
		assertTrue(group.isFinishing());
	}

	/** Twenty floors a page: a message opens the page of its floor; pull down adds the page before, pull up finds no page after. */
	@Test
	public void messageOpensThePageOfItsFloor() throws Exception {
		IUserBaseInfo author = newUser();
		String id = post(author, "g-talk", "翻页帖");
		for (int i = 1; i <= 25; i++) {
			comment(author, id, "第" + i + "层");
		}
		// The message screen passes the floor number plus one (the top floor comes first).
		openPost(id, 23 + 1);
		assertTrue(row(floors, "第23层") >= 0);
		assertEquals(-1, row(floors, "第20层"));
		assertEquals(row(floors, "第23层"), floors.getFirstVisiblePosition());

		pull(list, true);
		waitFor(() -> row(floors, "第1层") >= 0);
		assertEquals(1 + 1 + 25, floors.getAdapter().getCount());
		pull(list, false);
		waitForToast("已经是最后一页了,没有更多数据了!");
	}

	/** 倒序 reverses the floors, 跳页 loads the page picked, 只看楼主 keeps the poster's floors. */
	@Test
	public void floorsReversedJumpedAndFiltered() throws Exception {
		IUserBaseInfo author = newUser(), other = newUser();
		String id = post(author, "g-talk", "排序帖");
		for (int i = 1; i <= 25; i++) {
			comment(i % 5 == 0 ? author : other, id, "第" + i + "层");
		}
		openPost(id, 0);
		group.findViewById(R.id.group_tiezi_tv_daoxu).performClick();
		waitFor(() -> row(floors, "第25层") == 2);
		assertEquals(-1, row(floors, "第5层"));

		menu("跳页");
		View pages = popup();
		((AbstractWheel) pages.findViewById(R.id.mm_dialog_pagenumber_wheel)).setCurrentItem(1);
		pages.findViewById(R.id.mm_dialog_pagenumber_sure).performClick();
		waitFor(() -> row(floors, "第5层") == 2 && row(floors, "第1层") >= 0);
		assertEquals(-1, row(floors, "第6层"));

		group.findViewById(R.id.group_tiezi_tv_zhulou).performClick();
		waitFor(() -> row(floors, "第25层") == 2);
		assertEquals(1 + 1 + 5, floors.getAdapter().getCount());
	}

	/** Replies to the poster and to a floor, with a picture; the attachment shown before sending can be deleted. */
	@Test
	public void commentAndReplyWithPicture() throws Exception {
		String title = "评论帖" + System.nanoTime();
		IUserBaseInfo author = openOthersPost(title, "沙发");
		EditText box = (EditText) group.findViewById(R.id.group_tiezi_bottom_comment);
		LinearLayout attachs = (LinearLayout) group.findViewById(R.id.group_tiezi_attach_parent);

		rowView(floors, title).findViewById(R.id.group_info_tiezi_item_huifu_parent).performClick();
		assertEquals("@" + author.getBaseUserName() + " ", box.getHint().toString());
		group.findViewById(R.id.group_tiezi_bottom_camera).performClick();
		popup().findViewById(R.id.user_detail_picSelect_item_sysPic).performClick();
		pickPicture(group, Color.RED);
		assertEquals(1, attachs.getChildCount());
		attachs.getChildAt(0).performClick();
		Intent viewer = shadowOf(group).getNextStartedActivityForResult().intent;
		GroupAttachActivity attach = Robolectric.buildActivity(GroupAttachActivity.class, viewer).setup().get();
		assertEquals("1/1", ((TextView) attach.findViewById(R.id.mm_top_item_headerTitle)).getText().toString());
		attach.findViewById(R.id.mm_top_item_more).performClick();
		assertTrue(attach.isFinishing());
		shadowOf(group).receiveResult(viewer, Activity.RESULT_OK, shadowOf(attach).getResultIntent());
		idle();
		assertEquals(0, attachs.getChildCount());

		group.findViewById(R.id.group_tiezi_bottom_camera).performClick();
		popup().findViewById(R.id.user_detail_picSelect_item_sysPic).performClick();
		pickPicture(group, Color.GREEN);
		send("楼主好");
		assertEquals(1, ((LinearLayout) rowView(floors, "楼主好").findViewById(R.id.group_tiezi_floor_item_img_parent)).getChildCount());

		rowView(floors, "沙发").findViewById(R.id.group_tiezi_floor_item_comment).performClick();
		send("回复沙发");
		View reply = rowView(floors, "回复沙发");
		assertEquals("@" + author.getBaseUserName() + " ", ((TextView) reply.findViewById(R.id.group_tiezi_floor_item_name)).getText().toString());
		assertEquals("3楼", ((TextView) reply.findViewById(R.id.group_tiezi_floor_item_floorNumber)).getText().toString());
		// The reloaded last page replaces its floors: each shows once.
		assertEquals(1 + 1 + 3, floors.getAdapter().getCount());
	}

	/** 更多: collect and uncollect, report the post, back to the top floor; a floor's long press reports or copies it. */
	@Test
	public void menuAndFloorActions() throws Exception {
		openOthersPost("菜单帖", "可复制的话");

		menu("收藏");
		done("操作成功!");
		menu("取消收藏");
		done("操作成功!");
		assertEquals(postId, IGroupData.collectId);

		menu("举报");
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		done("操作成功!");

		shown("可复制的话").findViewById(R.id.group_tiezi_floor_item_content).performLongClick();
		popup().findViewById(R.id.common_messagebox_window_tv_copy).performClick();
		ClipboardManager clip = (ClipboardManager) group.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("可复制的话", clip.getText().toString());
		shown("可复制的话").findViewById(R.id.group_tiezi_floor_item_content).performLongClick();
		popup().findViewById(R.id.common_messagebox_window_tv_report).performClick();
		done("操作成功!");

		menu("回主楼");
		waitFor(() -> true);
		assertEquals(0, floors.getFirstVisiblePosition());
	}

	/** A collect the server refuses (a user it does not know) says so and leaves the post uncollected. */
	@Test
	public void refusedCollectIsNoSuccess() throws Exception {
		IUserBaseInfo stranger = new IUserBaseInfo();
		stranger.setBaseUserId("nobody" + System.nanoTime());
		stranger.setBaseUserName("路人");
		IUserData.cache(RuntimeEnvironment.getApplication(), stranger);
		openPost(post(newUserKeepingLogin(stranger), "g-talk", "收藏失败帖"), 0);
		menu("收藏");
		done(" 呀！网络不给力，检查下再试试吧！");
		// The menu still offers 收藏, not 取消收藏.
		menu("收藏");
		done(" 呀！网络不给力，检查下再试试吧！");
	}

	/** 分享 to QQ reports the share: the user's score grows by the server's share rule. */
	@Test
	public void shareReportsScore() throws Exception {
		IUserBaseInfo user = newUser();
		openPost(post(user, "g-talk", "分享帖"), 0);
		long before = score(user);
		menu("分享");
		clickRow((AdapterView<?>) popup().findViewById(R.id.share_popup_gridview), "QQ好友");
		waitFor(() -> score(user) == before + 5);
	}

	/** The author's 删除 deletes the post, and the group page it was opened from drops it. */
	@Test
	public void deleteOwnPost() throws Exception {
		String title = "要删的帖" + System.nanoTime();
		post(newUser(), "g-talk", title);
		GroupMainActivity talk = openGroup("g-talk");
		waitFor(() -> row(posts(talk), title) >= 0);
		clickRow(posts(talk), title);
		onPostPage(talk);

		menu("删除");
		done("操作成功!");
		waitFor(() -> page(talk) instanceof GroupMainFragment);
		assertEquals(-1, row(posts(talk), title));
	}

	private static IUserBaseInfo newUserKeepingLogin(IUserBaseInfo keep) throws Exception {
		IUserBaseInfo author = newUser();
		IUserData.cache(RuntimeEnvironment.getApplication(), keep);
		return author;
	}

	private static long score(IUserBaseInfo user) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", user.getBaseUserId()));
		String reply = WebHttpUtils.getWebInfos(IWebConst.getUserInfoWithScore, params).getResultInfo();
		return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("score").getAsLong();
	}
}
