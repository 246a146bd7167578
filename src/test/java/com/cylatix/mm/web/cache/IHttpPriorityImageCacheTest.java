/*
 * Checks the index banner's image cache. It clears the cache folder and the loaded flag, opens
 * IndexActivity on the mxq tab and waits for the first marquee banner to get a drawable. It then
 * asserts that the image exists at IBaseCache.getDiskCache(url). After the first activity is
 * destroyed, the IGcCacheInfoDao record for that path must name the URL with LEVEL_NORMAL, and a
 * second index must show the banner as soon as setup returns.
 */
package com.cylatix.mm.web.cache;

import static com.cylatix.mm.ScreenTestSteps.waitUntil;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexData;
import com.cylatix.mm.module.index.IndexFragmentParam;
import com.cylatix.mm.web.gc.IGcCacheInfo;
import com.cylatix.mm.web.gc.IGcCacheInfoDao;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IHttpPriorityImageCacheTest {

	private static ImageView banner(IndexActivity index) {
		return (ImageView) ((ViewPager) index.findViewById(R.id.index_daren_recommand)).getChildAt(0);
	}

	/** The index's banner is downloaded into webCache, recorded when the index closes, and shown from disk next time. */
	@Test
	public void downloadIsKeptRecordedAndReused() throws Exception {
		TestServer.url();
		// This static flag outlives an activity. Clearing it makes the first index load its lists
		// again.
		IndexData.state_mxq_loadSuccess = false;
		File[] cached = new File(IBaseCache.fileCategory).listFiles();
		// listFiles gives null when the folder does not exist yet; the loop guard covers that
		// case.
		for (int i = 0; cached != null && i < cached.length; i++) {
			cached[i].delete();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
				.putExtra("fragmentParam", IndexFragmentParam.index_mxq);
		ActivityController<IndexActivity> first = Robolectric.buildActivity(IndexActivity.class, intent).setup();
		// The banner view itself may not exist yet, so both it and its drawable are checked.
		waitUntil(() -> banner(first.get()) != null && banner(first.get()).getDrawable() != null);
		String url = IndexData.marqueeInfos.get(0).getImgPath();
		String path = IBaseCache.getDiskCache(url);
		assertTrue(new File(path).isFile());
		first.pause().stop().destroy();

		// The record is read only after destroy, and query() is used here as a map keyed by the
		// local file path.
		IGcCacheInfo record = new IGcCacheInfoDao(first.get()).query().get(path);
		assertEquals(url, record.getWebUrl());
		assertEquals(IGcCacheInfo.IGradeLevel.LEVEL_NORMAL, record.getGradeLevel());

		// the lists stay loaded in this process, so this index asks the server for nothing
		IndexActivity second = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		// There is no wait here, so the drawable must already be set when setup returns.
		assertNotNull(banner(second).getDrawable());
	}
}
