/*
 * Fills the image cache folder with files of fixed sizes and records three of them in
 * IGcCacheInfoDao at different grade levels. It then calls IGcUtils.gc twice: once under the size
 * limit, where nothing may go, and once over it, where files must be deleted in the expected
 * order.
 */
package com.cylatix.mm.web.gc;

import static org.junit.Assert.*;

import android.content.Context;

import com.cylatix.mm.web.cache.IBaseCache;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IGcUtilsTest {

	private static final long MB = 1024 * 1024;

	private static File file(String name, long size) throws Exception {
		File file = new File(IBaseCache.fileCategory, name);
		file.getParentFile().mkdirs();
		// setLength gives the file its exact size without writing any bytes.
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(size);
		}
		return file;
	}

	/**
	 * Every recorded file is 6 MB. Its record is keyed by the web URL and points at the local
	 * path.
	 */
	private static File recorded(ConcurrentHashMap<String, IGcCacheInfo> records, String name, IGcCacheInfo.IGradeLevel level)
			throws Exception {
		File file = file(name, 6 * MB);
		IGcCacheInfo info = new IGcCacheInfo();
		info.setCacheUrl(file.getPath());
		info.setWebUrl("http://img.example/" + name);
		info.setGradeLevel(level);
		records.put(info.getWebUrl(), info);
		return file;
	}

	/** Past 20 MB the start frees the excess plus 10 MB: unrecorded files first, then the least important ones. */
	@Test
	public void trimsUnrecordedThenLeastImportant() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The folder is emptied first so that only this test's files count toward the 18 MB and 30
		// MB totals.
		File[] old = new File(IBaseCache.fileCategory).listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		ConcurrentHashMap<String, IGcCacheInfo> records = new ConcurrentHashMap<String, IGcCacheInfo>();
		File important = recorded(records, "important.data", IGcCacheInfo.IGradeLevel.LEVEL_IMPORTANT);
		File normal = recorded(records, "normal.data", IGcCacheInfo.IGradeLevel.LEVEL_NORMAL);
		File less = recorded(records, "less.data", IGcCacheInfo.IGradeLevel.LEVEL_LESSIMPORTANT);
		new IGcCacheInfoDao(context).insert(records);

		// 18 MB: under the limit, nothing goes
		IGcUtils.gc(context);
		assertTrue(important.exists() && normal.exists() && less.exists());

		// 30 MB: 20 MB to free; the unrecorded 12 MB and the less important 6 MB are not enough
		File unrecorded = file("unrecorded.data", 12 * MB);
		// 30 MB is 10 MB over the 20 MB limit, so 10+10=20 MB must go. The 12 MB unrecorded file
		// plus the 6 MB less important file free 18 MB, so the 6 MB normal file goes too (24 MB
		// freed), leaving the 6 MB important file.
		IGcUtils.gc(context);
		assertFalse(unrecorded.exists());
		assertFalse(less.exists());
		assertFalse(normal.exists());
		assertTrue(important.exists());
	}
}
