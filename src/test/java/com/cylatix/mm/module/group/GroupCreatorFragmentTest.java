/*
 * Tests the post creator page inside GroupMainActivity against the test server, using the shared
 * GroupScreens steps. openCreator signs in a fresh user, opens 微整交流圈 from the index's 微整圈 tab,
 * waits for its posts and taps 发帖. The tests fill in a title and content, attach gallery pictures
 * through the picture popup, publish, and look for the post in the group's list. The last test
 * enters instead from the share screen with a stored photo and changes the target group with the
 * wheel picker.
 */
package com.cylatix.mm.module.group;

import static com.cylatix.mm.ScreenTestSteps.*;
import static com.cylatix.mm.module.group.GroupScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.cylatix.mm.R;
import com.cylatix.mm.model.share.ShareMainActivity;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.main.GroupMainFragment;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexData;
import com.cylatix.mm.utils.ICommonUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupCreatorFragmentTest {

	/**
	 * The group page the current test works on; set by openCreator or by the share screen's start.
	 */
	private GroupMainActivity group;

	private void write(String title, String content) {
		((EditText) group.findViewById(R.id.group_creator_title)).setText(title);
		((EditText) group.findViewById(R.id.group_creator_content)).setText(content);
	}

	/**
	 * The camera button opens the picture popup; its gallery item starts a gallery request that
	 * pickPicture answers with a solid-colour JPEG, which adds one thumbnail.
	 */
	private void addPicture(int color) {
		group.findViewById(R.id.group_creator_camera).performClick();
		popup().findViewById(R.id.user_detail_picSelect_item_sysPic).performClick();
		pickPicture(group, color);
	}

	/** 发帖 on 微整交流圈's page, opened from the 微整圈 tab. */
	private void openCreator() throws Exception {
		newUser();
		IndexActivity index = mxqTab();
		// Finds the row by its text, not its position, so the order of the server's groups does
		// not matter.
		clickRow((ListView) index.findViewById(R.id.index_daren_expandlistview), "微整交流圈");
		group = next(index, GroupMainActivity.class);
		// The posts are loaded before 发帖 is tapped, so the page is ready.
		waitFor(() -> row(posts(group), "圈规必读") >= 0);
		group.findViewById(R.id.group_main_tv_create_tiezi).performClick();
		assertTrue(page(group) instanceof GroupCreatorFragment);
	}

	/** Title, content and two gallery pictures are posted, and the new group page lists the post. */
	@Test
	public void postInOpenGroup() throws Exception {
		openCreator();
		assertEquals("微整交流圈", ((TextView) group.findViewById(R.id.group_creator_groupName)).getText().toString());

		// The nanoTime suffix keeps the title unique, so posts left on the server by earlier runs
		// cannot satisfy the row search below.
		String title = "新帖" + System.nanoTime();
		write(title, "两张图");
		addPicture(Color.RED);
		addPicture(Color.GREEN);
		// Each attached picture adds one child to the bottom strip: two pictures give 2.
		assertEquals(2, ((LinearLayout) group.findViewById(R.id.group_creator_bottom)).getChildCount());
		group.findViewById(R.id.group_creator_tv_fabu).performClick();
		// After this toast the page switches back to the group's main fragment, which reloads and
		// lists the new post.
		waitForToast("创建成功.");
		assertTrue(page(group) instanceof GroupMainFragment);
		waitFor(() -> row(posts(group), title) >= 0);
	}

	/** A title is needed, and a content too unless a picture is attached. */
	@Test
	public void titleAndContentRequired() throws Exception {
		openCreator();
		write("", "内容");
		group.findViewById(R.id.group_creator_tv_fabu).performClick();
		waitForToast("帖子标题不能为空!");
		// A content of one space is refused like an empty one, so the check looks at trimmed text.
		write("标题", " ");
		group.findViewById(R.id.group_creator_tv_fabu).performClick();
		waitForToast("帖子内容不能为空!");
	}

	/** 微整圈 on the photo share screen posts the photo in a group picked from mine, then goes back there. */
	@Test
	public void photoPostedFromShareScreen() throws Exception {
		login("admin");
		File photo = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "share.jpg");
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.YELLOW);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ICommonUtils.addToSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication(), "sp_photo_pic_url", Uri.fromFile(photo).toString());
		// The static list of my groups is cleared, so the share screen's group choice does not
		// come from another test.
		IndexData.myGroupInfos.clear();
		ShareMainActivity share = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
		share.findViewById(R.id.share_to_xingqiu).performClick();
		// The group page starts asynchronously after the click, so the test polls for it before
		// next() consumes the intent.
		waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
		group = next(share, GroupMainActivity.class);
		assertEquals("微整交流圈", ((TextView) group.findViewById(R.id.group_creator_groupName)).getText().toString());
		// The shared photo is already attached, giving one thumbnail.
		assertEquals(1, ((LinearLayout) group.findViewById(R.id.group_creator_bottom)).getChildCount());

		group.findViewById(R.id.group_creator_groupName).performClick();
		View picker = popup();
		((AbstractWheel) picker.findViewById(R.id.mm_dialog_pagenumber_wheel)).setCurrentItem(1);
		picker.findViewById(R.id.mm_dialog_pagenumber_sure).performClick();
		assertEquals("姐妹私房话", ((TextView) group.findViewById(R.id.group_creator_groupName)).getText().toString());
		String title = "晒图" + System.nanoTime();
		// Empty content is accepted here because a picture is attached, the rule
		// titleAndContentRequired leaves open.
		write(title, "");
		group.findViewById(R.id.group_creator_tv_fabu).performClick();
		waitFor(group::isFinishing);
		// The page finishes with RESULT_CANCELED, and the post is checked on g-girls' own page.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(group).getResultCode());
		GroupMainActivity girls = openGroup("g-girls");
		waitFor(() -> row(posts(girls), title) >= 0);
	}
}
