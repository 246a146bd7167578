package com.cylatix.mm;

import static com.cylatix.mm.ScreenTestSteps.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexFragmentParam;
import com.cylatix.mm.module.loading.LoadingInitFragment;
import com.cylatix.mm.module.loading.LoadingIntroduceFragment;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.statistics.IClickStatistics;
import com.cylatix.mm.statistics.IClickStatisticsDao;
import com.cylatix.mm.web.WebHttpUtils;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android would: the manifest's launcher, through the loading screen (on a first launch its 5 s
 * timer and the three intro pages, on a later one the update prompt) to the index. Prints the texts on screen and
 * writes target/start-index.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		TestServer.url();
		// as in a new process
		IndexActivity.indexFragmentParam = IndexFragmentParam.index_mxq;
	}

	@Test
	public void firstLaunchThroughIntroLaterLaunchStraightToIndex() throws Exception {
		int uploaded = uploaded();
		IUserData.cache(app, user());
		Activity loading = launch();
		assertNull("a saved login is cleared once per install", IUserData.getCache(app));
		assertTrue(loadingFragment(loading) instanceof LoadingInitFragment);
		// the first launch's "0002" record reaches insertOperation and leaves the queue
		waitUntil(() -> uploaded() == uploaded + 1 && clicks("0002") == 0);

		waitUntil(() -> loadingFragment(loading) instanceof LoadingIntroduceFragment);
		View pager = loading.findViewById(R.id.loading_introduce_viewPager);
		for (int page = 1; page <= 3; page++) {
			swipeLeft(pager);
		}
		show(next(loading));

		// a later launch: the login stays, queued hotline records are uploaded, old mask files go
		IUserData.cache(app, user());
		IClickStatistics call = new IClickStatistics();
		call.setCode("0001");
		new IClickStatisticsDao(app).insert(call);
		File mask = new File(Environment.getExternalStorageDirectory(), "miaomiao/old.data");
		mask.getParentFile().mkdirs();
		assertTrue(mask.createNewFile());
		Activity later = launch();
		// the server has version 1.1: the update prompt comes up, and 取消 goes on to the index
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1", shadowOf(update).getTitle().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity index = next(later);
		assertTrue(loadingFragment(later) instanceof LoadingInitFragment);
		assertNotNull(IUserData.getCache(app));
		waitUntil(() -> uploaded() == uploaded + 2 && clicks("0001") == 0 && !mask.exists());
		show(index);
		shot(index, "target/start-index.png");
	}

	private static IUserBaseInfo user() {
		IUserBaseInfo user = new IUserBaseInfo();
		user.setBaseUserId("u-admin");
		user.setBaseUserName("喵小编");
		return user;
	}

	private int clicks(String code) {
		return new IClickStatisticsDao(app).queryByConditions(code).size();
	}

	/** How many log records the server holds (insertOperation answers with its count). */
	private static int uploaded() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parameters", "[]"));
		String reply = WebHttpUtils.getWebInfos(IWebConst.SUBMIT_LOG, params).getResultInfo();
		return JsonParser.parseString(reply).getAsJsonObject().get("count").getAsInt();
	}

	private static Object loadingFragment(Activity loading) {
		return ((FragmentActivity) loading).getSupportFragmentManager().findFragmentById(R.id.loading_fragment_container);
	}

	/** The launcher activity the manifest names, started from its MAIN/LAUNCHER intent. */
	private Activity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	private static Activity start(Intent intent) throws Exception {
		Class<?> type = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
	}

	/** Waits until the screen finishes and starts the next one, then starts it. */
	private static Activity next(Activity from) throws Exception {
		// the Timer thread starts the next screen, then finishes this one
		waitUntil(from::isFinishing);
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), started.getComponent().getClassName());
		return start(started);
	}

	/** A finger drags from the right edge to the left; the pages scroll while frames are drawn. */
	private static void swipeLeft(View view) {
		int w = view.getWidth(), y = view.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		Canvas canvas = new Canvas(Bitmap.createBitmap(w, view.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			view.getRootView().draw(canvas);
		}
	}

	/** Waits for the index's group list, then prints the texts on screen. */
	private static void show(Activity index) throws Exception {
		waitUntil(() -> ((ListView) index.findViewById(R.id.index_daren_expandlistview)).getChildCount() > 0);
		System.out.println("== " + index.getClass().getSimpleName());
		print(index.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void shot(Activity activity, String path) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot " + new File(path).getAbsolutePath());
	}
}
