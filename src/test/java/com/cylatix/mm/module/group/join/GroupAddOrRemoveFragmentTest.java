package com.cylatix.mm.module.group.join;

import static com.cylatix.mm.ScreenTestSteps.*;
import static com.cylatix.mm.module.group.GroupScreens.*;
import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cylatix.mm.R;
import com.cylatix.mm.module.index.IndexActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupAddOrRemoveFragmentTest {

	private ListView groups;

	private GroupAddOrRemoveActivity openFromMxqMore() throws Exception {
		newUser();
		IndexActivity index = mxqTab();
		index.findViewById(R.id.index_top_headerMore).performClick();
		GroupAddOrRemoveActivity add = next(index, GroupAddOrRemoveActivity.class);
		groups = ((PullToRefreshListView) add.findViewById(R.id.group_addorremove_listview)).getRefreshableView();
		waitFor(() -> row(groups, "姐妹私房话") >= 0);
		return add;
	}

	/** The 微整圈 tab's more button lists every group with its members, summary and downloaded icon. */
	@Test
	public void allGroupsFromMxqMore() throws Exception {
		openFromMxqMore();
		View row = rowView(groups, "微整交流圈");
		assertNotNull(find(row, "聊聊微整那些事"));
		// A group outside 我的小组, whose icon the tab did not download: the list downloads it from its URL.
		waitFor(() -> ((ImageView) rowView(groups, "姐妹私房话").findViewById(R.id.group_addorremove_item_icon))
				.getDrawable() instanceof BitmapDrawable);
		assertTrue(row(groups, "优惠活动") >= 0);
	}

	/** A row's button quits a joined group, joins an open one, applies to one that needs approval. */
	@Test
	public void joinApplyAndQuitFromList() throws Exception {
		openFromMxqMore();
		rowView(groups, "微整交流圈").findViewById(R.id.group_addorremove_item_btn).performClick();
		waitForDialogClosed();
		rowView(groups, "微整交流圈").findViewById(R.id.group_addorremove_item_btn).performClick();
		waitFor(() -> dialogShows("欢迎你成为这个圈子的喵亲"));

		rowView(groups, "姐妹私房话").findViewById(R.id.group_addorremove_item_btn).performClick();
		waitForDialogClosed();
		rowView(groups, "姐妹私房话").findViewById(R.id.group_addorremove_item_btn).performClick();
		waitForToast("正在申请中,请耐心等候!");
	}
}
