/*
 * Robolectric tests of the index screen. Each test builds an IndexActivity from an intent whose
 * "fragmentParam" extra picks the starting tab, then checks what the user sees: the header title
 * and whether its more button shows, the toast on a first back press, and the return from the
 * editor. The helpers start and assertHeader are shared by all three tests, and the test server is
 * started before each one.
 */
package com.cylatix.mm.module.index;

import static com.cylatix.mm.ScreenTestSteps.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;
import com.cylatix.mm.module.picture.PictureItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	/**
	 * Runs before every test so that requests made by the tabs reach a running server; the
	 * returned URL is not used here.
	 */
	@Before
	public void startServer() throws Exception {
		TestServer.url();
	}

	private static IndexActivity start(IndexFragmentParam param) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("fragmentParam", param);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		// Called before returning so that callers read the header only after the start-up work has
		// been processed.
		idle();
		return index;
	}

	private static void assertHeader(IndexActivity index, String title, boolean more) {
		assertEquals(title, ((TextView) index.findViewById(R.id.index_top_headerTitle)).getText().toString());
		// The flag is compared with VISIBLE only, so INVISIBLE and GONE both count as having no
		// more button.
		assertEquals(more, index.findViewById(R.id.index_top_headerMore).getVisibility() == View.VISIBLE);
	}

	/** Each tab titles the header, whether the index opens on it or it is tapped; only 微整圈 offers its more button. */
	@Test
	public void tabsTitleTheHeader() {
		assertHeader(start(IndexFragmentParam.index_mvl), "发现", false);
		assertHeader(start(IndexFragmentParam.index_miao), "我", false);
		IndexActivity index = start(IndexFragmentParam.index_mxq);
		assertHeader(index, "微整圈", true);

		ViewGroup tabs = (ViewGroup) index.findViewById(R.id.index_indicator);
		// Tabs are addressed by their position in the indicator (3 is 我, 2 is 发现, 1 is 微整圈, as the
		// asserts pin down), so reordering the indicator's children breaks these lines.
		tabs.getChildAt(3).performClick();
		assertHeader(index, "我", false);
		tabs.getChildAt(2).performClick();
		assertHeader(index, "发现", false);
		tabs.getChildAt(1).performClick();
		assertHeader(index, "微整圈", true);
	}

	/** The first back press only warns that a second one leaves. */
	@Test
	public void firstBackWarns() {
		IndexActivity index = start(IndexFragmentParam.index_mvl);
		index.onBackPressed();
		assertEquals("再次点击退出程序！", ShadowToast.getTextOfLatestToast());
		// Besides the toast, the activity must still be running and must have started nothing, so
		// the press only warns.
		assertFalse(index.isFinishing());
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	/** The index starts on 微整模拟, which opens the editor; back from it, 微整圈 shows. */
	@Test
	public void backFromEditorAtStartShowsGroups() {
		// The ABI list is set before start because starting on index_weizheng is expected to
		// launch the editor for a result at once.
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "armeabi-v7a" });
		IndexActivity index = start(IndexFragmentParam.index_weizheng);
		Intent editor = shadowOf(index).getNextStartedActivityForResult().intent;
		assertEquals(PictureItemActivity.class.getName(), editor.getComponent().getClassName());
		// A cancelled result with no data stands for leaving the editor by back; the fragment slot
		// must then hold IndexMXQFragment.
		shadowOf(index).receiveResult(editor, Activity.RESULT_CANCELED, null);
		idle();
		assertHeader(index, "微整圈", true);
		assertTrue(index.getSupportFragmentManager().findFragmentById(R.id.index_fragment_id) instanceof IndexMXQFragment);
	}
}
