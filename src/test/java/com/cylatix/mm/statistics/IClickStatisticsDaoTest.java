/*
 * Inserts three clicks into the click-statistics DAO, two for event_call and one for
 * event_installApp. It checks that queryByConditions returns one code's rows and that
 * deleteByEventCode removes that code only, leaving the other code's row intact.
 */
package com.cylatix.mm.statistics;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class IClickStatisticsDaoTest {

	private static IClickStatistics click(String code, long time) {
		IClickStatistics click = new IClickStatistics();
		click.setCode(code);
		click.setClickTimeStamp(time);
		return click;
	}

	/** The start queries the queued clicks by code, uploads them and deletes only that code. */
	@Test
	public void queuedClicksAreReadAndDeletedByCode() {
		IClickStatisticsDao dao = new IClickStatisticsDao(RuntimeEnvironment.getApplication());
		dao.insert(click(IStatisticsEventCode.event_call, 100L));
		dao.insert(click(IStatisticsEventCode.event_call, 200L));
		dao.insert(click(IStatisticsEventCode.event_installApp, 300L));

		// The query uses the literal "0001", so the test relies on event_call having that value
		// and event_installApp having "0002".
		ArrayList<IClickStatistics> calls = dao.queryByConditions("0001");
		assertEquals(2, calls.size());
		assertEquals("0001", calls.get(0).getCode());
		// Rows come back oldest first, which here matches both insertion order and timestamp
		// order.
		assertEquals(100L, calls.get(0).getClickTimeStamp());
		assertEquals(200L, calls.get(1).getClickTimeStamp());

		dao.deleteByEventCode("0001");
		assertTrue(dao.queryByConditions("0001").isEmpty());
		ArrayList<IClickStatistics> installs = dao.queryByConditions("0002");
		assertEquals(1, installs.size());
		assertEquals(300L, installs.get(0).getClickTimeStamp());
	}
}
