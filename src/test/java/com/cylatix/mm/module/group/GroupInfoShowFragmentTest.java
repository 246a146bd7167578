/*
 * Tests a group's info page and the modify pages behind its 编辑, against the test server. openInfo
 * opens the group by id, taps the header icon, and waits until the info fragment shows a given
 * remark, so the server data has arrived. The creator account edits the remark, the name and the
 * avatar; each sub-page is saved with the top bar's more button. A new user finds 编辑 empty, and
 * tapping it does nothing. The top bar is hidden on the info page and shown on the modify pages.
 */
package com.cylatix.mm.module.group;

import static com.cylatix.mm.ScreenTestSteps.*;
import static com.cylatix.mm.module.group.GroupScreens.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.modify.GroupInfoModifyFragment;
import com.cylatix.mm.module.group.modify.GroupInfoModifyNameFragment;
import com.cylatix.mm.module.group.modify.GroupInfoModifyTouxiangFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoShowFragmentTest {

	/**
	 * The group page under test, replaced by each openInfo call.
	 */
	private GroupMainActivity group;

	/** The group's info page, opened by its header icon, loaded from the server. */
	private void openInfo(String groupId, String remark) {
		group = openGroup(groupId);
		group.findViewById(R.id.group_top_item_icon).performClick();
		// Waiting for the remark text as well as the fragment ensures the server's group data has
		// been drawn, not just the empty page.
		waitFor(() -> page(group) instanceof GroupInfoShowFragment && find(group.getWindow().getDecorView(), remark) != null);
	}

	/**
	 * The bar is found as the parent of its return button.
	 */
	private View topBar() {
		return (View) group.findViewById(R.id.mm_top_item_return).getParent();
	}

	/** The creator's 编辑 opens the modify page; the remark typed there is saved on the server and shown again. */
	@Test
	public void creatorSavesRemark() throws Exception {
		// This account can edit g-girls, as 编辑 opening the modify page shows.
		login("admin");
		openInfo("g-girls", "加入需管理员同意");
		assertEquals(View.GONE, topBar().getVisibility());
		group.findViewById(R.id.group_info_show_bianji).performClick();
		assertTrue(page(group) instanceof GroupInfoModifyFragment);
		assertEquals(View.VISIBLE, topBar().getVisibility());

		clickText(group.getWindow().getDecorView(), "组备注");
		// The nanoTime suffix makes the remark unique, so finding it proves this save, not an
		// earlier run's.
		String remark = "备注" + System.nanoTime();
		((EditText) group.findViewById(R.id.group_detail_modify_remark)).setText(remark);
		// Saving goes back to the modify page once the server answers, which the wait below relies
		// on.
		group.findViewById(R.id.mm_top_item_more).performClick();
		waitFor(() -> page(group) instanceof GroupInfoModifyFragment);
		assertNotNull(find(group.getWindow().getDecorView(), remark));

		// Return leads to the info page, which must show the saved remark and hide the top bar
		// again.
		group.findViewById(R.id.mm_top_item_return).performClick();
		waitFor(() -> page(group) instanceof GroupInfoShowFragment && find(group.getWindow().getDecorView(), remark) != null);
		assertEquals(View.GONE, topBar().getVisibility());
	}

	/** An empty 名称 is refused with a message, and nothing is sent. */
	@Test
	public void emptyGroupNameIsRefused() throws Exception {
		login("admin");
		openInfo("g-girls", "姐妹私房话");
		group.findViewById(R.id.group_info_show_bianji).performClick();
		// Lets the fragment transaction commit before its rows are searched for "名称".
		idle();
		clickText(group.getWindow().getDecorView(), "名称");
		((EditText) group.findViewById(R.id.group_detail_modify_name)).setText("");
		group.findViewById(R.id.mm_top_item_more).performClick();
		waitForToast("名称不能为空!");
		// The refused save keeps the name page open.
		assertTrue(page(group) instanceof GroupInfoModifyNameFragment);
		// Reopening the info page with the old name proves nothing was saved.
		openInfo("g-girls", "姐妹私房话");
	}

	/** 头像 takes a picture from the gallery, crops it, uploads it, and the group gets the new icon. */
	@Test
	public void creatorUploadsAvatar() throws Exception {
		login("admin");
		openInfo("g-girls", "姐妹私房话");
		// The cached image path before the upload, compared with the one after.
		String before = IGroupInfoData.getCache(group).getImgPath();
		group.findViewById(R.id.group_info_show_bianji).performClick();
		idle();
		clickText(group.getWindow().getDecorView(), "头像");
		popup().findViewById(R.id.user_detail_picSelect_item_sysPic).performClick();
		pickPicture(group, Color.BLUE);
		// The picked picture leads to the avatar page, ready to upload.
		assertTrue(page(group) instanceof GroupInfoModifyTouxiangFragment);

		group.findViewById(R.id.mm_top_item_more).performClick();
		waitFor(() -> page(group) instanceof GroupInfoModifyFragment);
		String after = IGroupInfoData.getCache(group).getImgPath();
		assertNotEquals(before, after);
		// The new path lies under the server address from mm.server, named after the group.
		assertTrue(after, after.startsWith(System.getProperty("mm.server") + "img/group-g-girls-"));
	}

	/** Others see no 编辑 and cannot open the modify page. */
	@Test
	public void onlyTheCreatorEdits() throws Exception {
		// A fresh user is not g-talk's creator, so 编辑 shows no text and tapping it keeps the info
		// page.
		newUser();
		openInfo("g-talk", "文明发言");
		TextView edit = (TextView) group.findViewById(R.id.group_info_show_bianji);
		assertEquals("", edit.getText().toString());
		edit.performClick();
		assertTrue(page(group) instanceof GroupInfoShowFragment);
	}
}
