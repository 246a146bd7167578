/*
 * Drives the index screen's tab bar under Robolectric. start launches IndexActivity on the
 * index_mxq page and keeps the tab bar; tap clicks a tab and drains the main looper before reading
 * the fragment in the content slot; enterAnim reads that fragment's pending enter animation. The
 * tests check the slide direction against the previous tab, and check that tapping the shown tab
 * again keeps the same fragment instance.
 */
package com.cylatix.mm.module.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.cylatix.mm.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexIndicatorTest {

	private IndexActivity activity;
	private ViewGroup tabs;

	/**
	 * A negative tab clicks nothing, so tap(-1) only settles the looper and returns the page shown
	 * at launch.
	 */
	private Fragment tap(int tab) throws Exception {
		if (tab >= 0) {
			tabs.getChildAt(tab).performClick();
		}
		// Fragment transactions run from the main looper, so without idling findFragmentById would
		// still return the previous page.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.index_fragment_id);
	}

	/** The slide animation the screen chose for the fragment it shows. */
	private static int enterAnim(Fragment fragment) throws Exception {
		// mNextAnim is private in the support Fragment, so it is read by reflection; 0 means no
		// animation was set, as for the page shown at launch.
		Field field = Fragment.class.getDeclaredField("mNextAnim");
		field.setAccessible(true);
		return field.getInt(fragment);
	}

	private void start() throws Exception {
		com.cylatix.mm.TestServer.url();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
				.putExtra("fragmentParam", IndexFragmentParam.index_mxq);
		activity = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		tabs = (ViewGroup) activity.findViewById(R.id.index_indicator);
	}

	/** A tab to the right slides its page in from the right, one to the left from the left. */
	@Test
	public void tabsSwitchPagesInTheirDirection() throws Exception {
		start();
		Fragment first = tap(-1);
		assertTrue(first instanceof IndexMXQFragment);
		assertEquals(0, enterAnim(first));

		// Tab 3 lies right of the launch page, so the right-slide enter animation is expected; tab
		// 2 afterwards lies to its left.
		Fragment miao = tap(3);
		assertTrue(miao instanceof IndexMiaoFragment);
		assertEquals(R.anim.fragment_slide_right_enter, enterAnim(miao));
		assertEquals(IndexFragmentParam.index_miao, IndexActivity.indexFragmentParam);

		Fragment fx = tap(2);
		assertTrue(fx instanceof IndexFXFragment);
		assertEquals(R.anim.fragment_slide_left_enter, enterAnim(fx));
	}

	/** Tapping the tab already shown keeps its page. */
	@Test
	public void currentTabAgainKeepsPage() throws Exception {
		start();
		Fragment shown = tap(-1);
		// Tab 1 is the MXQ page the activity opened on, so tapping it returns that same instance.
		assertSame(shown, tap(1));
		Fragment miao = tap(3);
		assertSame(miao, tap(3));
	}
}
