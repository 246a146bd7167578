package com.cylatix.mm.module.picture;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The undo queue the editor's screens share: the base photo, then at most ten steps, and a cursor. */
@RunWith(RobolectricTestRunner.class)
public class PictureCacheQueueTest {

	private final PictureCacheQueue queue = new PictureCacheQueue();

	private void steps(String... paths) {
		for (String path : paths) {
			queue.addToQueue(path, 0, 0, null);
		}
	}

	private String back() {
		return queue.backCacheInfoFromQueue(null).getCachePath();
	}

	private String redo() {
		return queue.redoCacheInfoFromQueue(null).getCachePath();
	}

	@Test
	public void undoWalksBackToTheBaseAndRedoForward() {
		queue.addBaseToQueue("base");
		assertFalse(queue.hasNextBack());
		steps("a", "b");
		assertEquals("b", queue.getLastCachePath(null));
		assertEquals("a", back());
		assertEquals("base", back());
		assertFalse(queue.hasNextBack());
		assertEquals("base", queue.getLastCachePath(null));
		assertEquals("a", redo());
		assertEquals("b", redo());
		assertFalse(queue.hasNextRedo());
	}

	@Test
	public void aNewStepDropsTheRedoSteps() {
		queue.addBaseToQueue("base");
		steps("a", "b", "c");
		back();
		back();
		steps("d");
		assertFalse(queue.hasNextRedo());
		assertEquals("a", back());
		assertEquals("base", back());
	}

	@Test
	public void theOldestStepGoesBeyondTenButTheBaseStays() {
		queue.addBaseToQueue("base");
		for (int i = 1; i <= 11; i++) {
			steps("s" + i);
		}
		for (int i = 10; i >= 2; i--) {
			assertEquals("s" + i, back());
		}
		assertEquals("base", back());
	}

	/** A screen's result handed to the next one goes after the redo steps; the cursor stays until a redo. */
	@Test
	public void aHandedStepKeepsTheRedoSteps() {
		queue.addBaseToQueue("base");
		steps("a", "b");
		back();
		queue.addToQueueWithoutReset("h", 0, 0, null);
		assertEquals("a", queue.getLastCachePath(null));
		assertEquals("b", redo());
		assertEquals("h", redo());
	}
}
