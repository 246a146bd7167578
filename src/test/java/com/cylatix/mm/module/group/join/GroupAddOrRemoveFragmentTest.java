package com.cylatix.mm.module.group.join;

import static com.cylatix.mm.ScreenTestSteps.*;
import static com.cylatix.mm.module.group.GroupScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.index.IndexActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupAddOrRemoveFragmentTest {

	private ListView groups;
	private IndexActivity index;
	private Intent addIntent;

	private GroupAddOrRemoveActivity openFromMxqMore() throws Exception {
		newUser();
		index = mxqTab();
		index.findViewById(R.id.index_top_headerMore).performClick();
		addIntent = shadowOf(index).peekNextStartedActivity();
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

	/** Quitting on the group page a row opens: back on the list the row offers to join, and 微整圈's 我的小组 is loaded again without it. */
	@Test
	public void quitOnGroupPageShowsOnReturn() throws Exception {
		GroupAddOrRemoveActivity add = openFromMxqMore();
		rowView(groups, "微整交流圈").performClick();
		Intent page = shadowOf(add).getNextStartedActivityForResult().intent;
		GroupMainActivity group = Robolectric.buildActivity(GroupMainActivity.class, page).setup().get();
		waitFor(() -> ((TextView) group.findViewById(R.id.group_top_item_groupName)).length() > 0);
		group.findViewById(R.id.group_top_item_btn).performClick();
		waitForDialogClosed();
		group.onBackPressed();
		shadowOf(add).receiveResult(page, shadowOf(group).getResultCode(), null);
		Drawable.ConstantState join = add.getResources().getDrawable(R.drawable.group_addorremove_item_add).getConstantState();
		waitFor(() -> rowView(groups, "微整交流圈").findViewById(R.id.group_addorremove_item_btn).getBackground().getConstantState() == join);

		add.findViewById(R.id.mm_top_item_return).performClick();
		shadowOf(index).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		ListView mine = (ListView) index.findViewById(R.id.index_daren_expandlistview);
		waitFor(() -> row(mine, "微整交流圈") == -1);
	}
}
