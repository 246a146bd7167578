package com.cylatix.mm.module.group.main;

import static com.cylatix.mm.ScreenTestSteps.*;
import static com.cylatix.mm.module.group.GroupScreens.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.index.IndexActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupMainFragmentTest {

	/** A group of 我的小组 on the 微整圈 tab opens its page: header, the pinned post in its own row, the posts. */
	@Test
	public void groupPageFromMxqTab() throws Exception {
		String title = "新帖" + System.nanoTime();
		post(newUser(), "g-talk", title);
		IndexActivity index = mxqTab();
		clickRow((ListView) index.findViewById(R.id.index_daren_expandlistview), "微整交流圈");
		GroupMainActivity group = next(index, GroupMainActivity.class);
		ListView posts = posts(group);
		waitFor(() -> row(posts, title) >= 0);

		assertEquals("微整交流圈", ((TextView) group.findViewById(R.id.group_top_item_groupName)).getText().toString());
		assertNotNull(rowView(posts, "圈规必读").findViewById(R.id.group_main_item_jinghua_name));
		assertNotNull(rowView(posts, title).findViewById(R.id.group_main_item_title));
	}

	/** Ten posts a page: pull up adds the next page until none is left, the tabs order by last reply or newest, pull down reloads page 1. */
	@Test
	public void postsPagedAndOrdered() throws Exception {
		IUserBaseInfo admin = login("admin");
		String tag = " " + System.nanoTime();
		String first = post(admin, "g-girls", "帖1" + tag);
		for (int i = 2; i <= 11; i++) {
			post(admin, "g-girls", "帖" + i + tag);
		}
		comment(admin, first, "顶");
		GroupMainActivity group = openGroup("g-girls");
		PullToRefreshListView list = (PullToRefreshListView) group.findViewById(R.id.group_main_listview);
		ListView posts = list.getRefreshableView();

		group.findViewById(R.id.group_main_tv_last_huifu).performClick();
		waitFor(() -> row(posts, "帖1" + tag) == 2);
		assertEquals(-1, row(posts, "帖2" + tag));
		pull(list, false);
		waitFor(() -> row(posts, "帖2" + tag) >= 0);
		// Other tests post here too: pull up until no page is left.
		for (int i = 0; i < 5 && !"暂时没有更多内容~".equals(ShadowToast.getTextOfLatestToast()); i++) {
			pull(list, false);
			waitFor(() -> !list.isRefreshing());
		}
		assertEquals("暂时没有更多内容~", ShadowToast.getTextOfLatestToast());

		group.findViewById(R.id.group_main_tv_new_fabiao).performClick();
		waitFor(() -> row(posts, "帖11" + tag) == 2 && row(posts, "帖1" + tag) == -1);
		pull(list, true);
		waitFor(() -> !list.isRefreshing());
		assertEquals(2 + 10, posts.getAdapter().getCount());
	}

	/** The header's button quits a joined group and joins an open one; a group that needs approval is applied for. */
	@Test
	public void joinAndQuitOnGroupPage() throws Exception {
		newUser();
		GroupMainActivity group = openGroup("g-talk");
		group.findViewById(R.id.group_top_item_btn).performClick();
		waitForDialogClosed();
		group.findViewById(R.id.group_top_item_btn).performClick();
		waitFor(() -> dialogShows("欢迎你成为这个圈子的喵亲"));

		GroupMainActivity girls = openGroup("g-girls");
		girls.findViewById(R.id.group_top_item_btn).performClick();
		waitForDialogClosed();
		girls.findViewById(R.id.group_top_item_btn).performClick();
		waitForToast("正在申请中,请耐心等候!");
	}
}
