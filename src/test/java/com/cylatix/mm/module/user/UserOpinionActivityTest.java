/*
 * Walks from the index's 我 tab to the opinion screen and checks its submit button. An empty form
 * is refused with a toast and the screen stays open. Once content and an email are filled in, the
 * submit goes to the test server and the screen finishes with RESULT_OK.
 */
package com.cylatix.mm.module.user;

import static com.cylatix.mm.ScreenTestSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexFragmentParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserOpinionActivityTest {

	/** 提点意见 on the 我 tab: an empty opinion is refused on the spot; a written one is sent and the page closes with RESULT_OK. */
	@Test
	public void opinionFromMiaoTab() throws Exception {
		TestServer.url();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
				.putExtra("fragmentParam", IndexFragmentParam.index_miao);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, start).setup().get();
		idle();
		clickText(index.getWindow().getDecorView(), "提点意见");
		ShadowActivity.IntentForResult next = shadowOf(index).getNextStartedActivityForResult();
		// Robolectric does not launch the started activity, so the opinion screen is built by hand
		// from the intent the index started.
		UserOpinionActivity opinion = Robolectric.buildActivity(UserOpinionActivity.class, next.intent).setup().get();

		// On this screen the top bar's more button acts as submit, and the same view is clicked
		// twice.
		View submit = opinion.findViewById(R.id.mm_top_item_more);
		submit.performClick();
		// The empty check runs before any request is sent, so the toast is read at once, with no
		// waiting.
		assertEquals("意见不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(opinion.isFinishing());

		((EditText) opinion.findViewById(R.id.setting_suggestion_content)).setText("希望多些滤镜");
		((EditText) opinion.findViewById(R.id.setting_suggestion_email)).setText("miao@example.com");
		submit.performClick();
		// Sending completes after the click, so the test waits for the finish before it reads the
		// result code.
		waitUntil(opinion::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(opinion).getResultCode());
	}
}
