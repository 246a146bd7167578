/*
 * Tests NativeFilterUtils under Robolectric on a 200x200 striped bitmap and a 66-point face array
 * stored as x,y pairs. Each test calls init first, which registers the source and the points and
 * returns a base cache name. The filter calls then take that name and write into a blank bitmap.
 * The checks compare pixels against the source: strength 0 must change nothing, reshaping must
 * move pixels only in the expected region, results must read back from the cache, the share file
 * must be a JPEG, and miaonvlang's code must be a known one.
 */
package com.cylatix.mm.model.nativeCode;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.yule.IYuleInfo;
import com.cylatix.mm.module.yule.YuleDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeFilterUtilsTest {

	/**
	 * The pixel helpers read exactly W by H, so every bitmap they compare must be this size.
	 */
	private static final int W = 200, H = 200;

	/** Stripes, so any sideways move of pixels shows. Nose bridge (point 22) at (100,60), tip (point 2) at (100,120). */
	private int[] points = new int[132];
	private Bitmap source = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	private String base;

	private String init() {
		// Columns 0-3 of every 8 are dark and columns 4-7 light, so a sideways shift of even one
		// pixel changes colours.
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				source.setPixel(x, y, x % 8 < 4 ? Color.rgb(60, 50, 40) : Color.rgb(160, 140, 120));
		// The other points stay at (0,0) unless a test sets them.
		points[4] = 100; points[5] = 120; points[44] = 100; points[45] = 60;
		// The name is kept in base because the later filter calls take it as their source.
		return base = NativeFilterUtils.initInfo(source, Environment.getExternalStorageDirectory().getAbsolutePath(), points, true);
	}

	private static int[] pixels(Bitmap b) {
		int[] px = new int[W * H];
		b.getPixels(px, 0, W, 0, 0, W, H);
		return px;
	}

	private static Bitmap blank() {
		return Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	}

	/** More than 100 pixels changed, all of them where {@code near} holds. */
	private void assertMovedOnlyWhere(Bitmap out, java.util.function.BiPredicate<Integer, Integer> near) {
		int[] src = pixels(source), dst = pixels(out);
		int changed = 0;
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				if (src[y * W + x] != dst[y * W + x]) {
					changed++;
					assertTrue(x + "," + y, near.test(x, y));
				}
		// Requiring more than 100 changes stops a filter that does nothing from passing.
		assertTrue(changed > 100);
	}

	@Test
	public void cacheRoundTrip() {
		init();
		assertTrue(new File(base).isFile());
		assertArrayEquals(points, NativeFilterUtils.getFacePoints());
		Bitmap read = blank();
		NativeFilterUtils.getNativeBitmap(read, base);
		assertArrayEquals(pixels(source), pixels(read));
		NativeFilterUtils.deleteCacheWithName(base);
		assertFalse(new File(base).exists());
	}

	@Test
	public void whiteningRaisesBrightnessAndPersists() {
		init();
		Bitmap out = blank();
		String name = NativeFilterUtils.meifu(out, 60, 0, base);
		long before = 0, after = 0;
		for (int p : pixels(source)) before += Color.red(p) + Color.green(p) + Color.blue(p);
		for (int p : pixels(out)) after += Color.red(p) + Color.green(p) + Color.blue(p);
		// The sum of R+G+B over all pixels must rise by more than 10%.
		assertTrue(after > before * 1.1);
		Bitmap read = blank();
		NativeFilterUtils.getNativeBitmap(read, name);
		// The returned name must read back exactly the pixels that this call wrote.
		assertArrayEquals(pixels(out), pixels(read));
	}

	@Test
	public void strengthZeroKeepsTheImage() {
		init();
		Bitmap a = blank(), b = blank(), c = blank();
		NativeFilterUtils.meifu(a, 0, 0, base);
		NativeFilterUtils.longbi(b, 0, 0, points, 66, true, base);
		NativeFilterUtils.shuangyanpi(c, 0, 0, 1, 0, 0, 1, points, 66, base);
		for (Bitmap out : new Bitmap[] { a, b, c })
			assertArrayEquals(pixels(source), pixels(out));
	}

	@Test
	public void noseReshapeMovesPixelsOnlyNearTheNose() {
		init();
		Bitmap out = blank();
		NativeFilterUtils.longbi(out, 100, 100, points, 66, true, base);
		// within 50 px of the bridge-to-tip segment (x=100, y 60..120)
		assertMovedOnlyWhere(out, (x, y) -> {
			// dy is the vertical distance to the segment, and it is 0 between y=60 and y=120. For
			// example, (130,130) gives dy=10 and 900+100 < 2500, so that pixel may change.
			int dy = y < 60 ? 60 - y : y > 120 ? y - 120 : 0;
			return (x - 100) * (x - 100) + dy * dy < 50 * 50;
		});
	}

	@Test
	public void faceThinningMovesPixelsOnlyNearTheJaw() {
		init();
		// jaw left (point 9), right (point 10), chin (point 11)
		points[18] = 60; points[19] = 150; points[20] = 140; points[21] = 150; points[22] = 100; points[23] = 180;
		Bitmap out = blank();
		NativeFilterUtils.sulian(out, 100, 100, points, 66, true, base);
		assertMovedOnlyWhere(out, (x, y) -> y > 100);
	}

	@Test
	public void doubleEyelidDarkensAboveTheChosenEyeOnly() {
		init();
		// upper lid of the left eye (points 23,35,28,36,24) and of the right eye (25,39,32,40,26), lid top at y=55
		int[][] lids = { { 23, 35, 28, 36, 24 }, { 25, 39, 32, 40, 26 } };
		for (int eye = 0; eye < 2; eye++)
			for (int i = 0; i < 5; i++) {
				// The left lid x runs from 40 to 80 and the right one from 120 to 160, in steps of
				// 10. The middle point (i=2) sits 5 px higher than the others.
				points[2 * lids[eye][i]] = 40 + 80 * eye + 10 * i;
				points[2 * lids[eye][i] + 1] = i == 2 ? 55 : 60;
			}
		Bitmap out = blank();
		// Every changed pixel must lie left of x=100 and above y=64, and must be darker in green,
		// so the right lid must stay untouched.
		NativeFilterUtils.shuangyanpi(out, 100, 50, 1, 100, 50, 0, points, 66, base);
		int[] src = pixels(source), dst = pixels(out);
		int changed = 0;
		for (int i = 0; i < W * H; i++)
			if (src[i] != dst[i]) {
				changed++;
				assertTrue(i % W + "," + i / W, i % W < 100 && i / W < 64 && Color.green(dst[i]) < Color.green(src[i]));
			}
		assertTrue(changed > 20);
	}

	@Test
	public void saveToShareWritesAReadableJpeg() throws Exception {
		init();
		String path = NativeFilterUtils.saveToShare(base);
		byte[] jpeg = java.nio.file.Files.readAllBytes(new File(path).toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, Arrays.copyOf(jpeg, 2));
		Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(W, decoded.getWidth());
		assertEquals(H, decoded.getHeight());
	}

	@Test
	public void miaonvlangAnswersAKnownCode() {
		int[] p = new int[132];
		// Points 0-4 and 9-11 get coordinates. The empty rows leave points 5-8 at (0,0).
		int[][] face = { { 80, 100 }, { 140, 100 }, { 110, 140 }, { 140, 165 }, { 80, 165 }, {}, {}, {}, {}, { 75, 190 }, { 145, 190 }, { 110, 215 } };
		for (int i = 0; i < face.length; i++)
			if (face[i].length == 2) { p[2 * i] = face[i][0]; p[2 * i + 1] = face[i][1]; }
		String[] r = NativeFilterUtils.miaonvlang(p).split(",");
		// The reply has six comma-separated fields: five numbers that must each lie in 0..50, and
		// a code that must equal some entry's getYuleNDK value.
		assertEquals(6, r.length);
		for (int i = 0; i < 5; i++) {
			int v = Integer.parseInt(r[i]);
			assertTrue(v >= 0 && v <= 50);
		}
		boolean known = false;
		for (IYuleInfo info : YuleDataUtils.getYuleInfos(RuntimeEnvironment.getApplication()))
			known |= info.getYuleNDK().equals(r[5]);
		assertTrue(r[5], known);
	}

	@Test
	public void apkVersionUrlIsTheUpdateCheckAddress() {
		assertEquals(IWebConst.CHECK_UPDATEVERSION, NativeFilterUtils.getApkVersionUrl());
	}
}
