package com.cylatix.mm.module.group;

import static com.cylatix.mm.ScreenTestSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.main.GroupSkipParam;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexFragmentParam;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gson.user.IUserParserLogin;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the group and post tests share. */
public class GroupScreens {
	private static int users, pictures;

	/** Logs in on the server (its login makes new users) and keeps the user as UserLoginActivity does after the answer. */
	public static IUserBaseInfo login(String uid) throws Exception {
		TestServer.url();
		JsonObject in = new JsonObject();
		in.addProperty("uid", uid);
		in.addProperty("source", "00");
		in.addProperty("niceName", uid);
		in.addProperty("birth", "1990-01-01");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parameters", in.toString()));
		IUserBaseInfo user = (IUserBaseInfo) new IUserParserLogin().parserInfo(WebHttpUtils.getWebInfos(IWebConst.LOGIN_URL, params)).getObjects()[0];
		IUserData.cache(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** A user the server has not seen before. */
	public static IUserBaseInfo newUser() throws Exception {
		return login("group-test-" + (++users) + "-" + System.nanoTime());
	}

	/** A post of this user in this group, made on the server; returns its id. */
	public static String post(IUserBaseInfo user, String groupId, String title) throws Exception {
		JsonObject in = new JsonObject();
		in.addProperty("userId", user.getBaseUserId());
		in.addProperty("teamId", groupId);
		in.addProperty("title", title);
		in.addProperty("content", title + "的内容");
		String id = send(IWebConst.INSERT_TOPIC, "topicEx", in).get("id").getAsString();
		Thread.sleep(2);
		return id;
	}

	/** A floor of this user under the post, made on the server. */
	public static void comment(IUserBaseInfo user, String topicId, String content) throws Exception {
		JsonObject in = new JsonObject();
		in.addProperty("userId", user.getBaseUserId());
		in.addProperty("objCenterId", topicId);
		in.addProperty("content", content);
		send(IWebConst.INSERT_REVIEW, "parameters", in);
		Thread.sleep(2);
	}

	private static JsonObject send(String url, String name, JsonObject in) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(name, in.toString()));
		JsonObject reply = JsonParser.parseString(WebHttpUtils.getWebInfos(url, params).getResultInfo()).getAsJsonObject();
		assertEquals(reply.toString(), "001", reply.get("code").getAsString());
		return reply;
	}

	/** The index on its 微整圈 tab, its lists loaded. */
	public static IndexActivity mxqTab() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
				.putExtra("fragmentParam", IndexFragmentParam.index_mxq);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, start).setup().get();
		ListView groups = (ListView) index.findViewById(R.id.index_daren_expandlistview);
		waitFor(() -> groups.getCount() > 0);
		return index;
	}

	/** A group page opened by its id, as a message or 发现's 优惠活动 opens it. */
	public static GroupMainActivity openGroup(String groupId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMainActivity.class)
				.putExtra("skipParam", GroupSkipParam.skipParam_group_main).putExtra("groupId", groupId);
		GroupMainActivity group = Robolectric.buildActivity(GroupMainActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) group.findViewById(R.id.group_top_item_groupName)).length() > 0);
		return group;
	}

	/** The list of posts of a group page. */
	public static ListView posts(GroupMainActivity group) {
		return ((PullToRefreshListView) group.findViewById(R.id.group_main_listview)).getRefreshableView();
	}

	/** The page a GroupMainActivity shows. */
	public static Fragment page(GroupMainActivity group) {
		idle();
		return group.getSupportFragmentManager().findFragmentById(R.id.group_main_fragmentid);
	}

	/** Builds the activity a screen started last, from its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The position of the first row of the list that shows this text, or -1. */
	public static int row(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (find(adapter.getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/** A fresh view of the row that shows this text. */
	public static View rowView(AdapterView<?> list, String text) {
		int position = row(list, text);
		assertTrue(text, position >= 0);
		return list.getAdapter().getView(position, null, list);
	}

	public static void clickRow(AdapterView<?> list, String text) {
		int position = row(list, text);
		assertTrue(text, position >= 0);
		list.performItemClick(rowView(list, text), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Drags the list past its edge as a finger does: down at its top, up at its end. */
	public static void pull(PullToRefreshListView view, boolean down) {
		ListView list = view.getRefreshableView();
		waitFor(() -> {
			if (down ? list.getFirstVisiblePosition() == 0 : list.getLastVisiblePosition() == list.getCount() - 1) {
				return true;
			}
			list.setSelection(down ? 0 : list.getCount() - 1);
			return false;
		});
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 5; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y + (down ? 120 : -120) * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y + (down ? 600 : -600), 0));
		idle();
	}

	/** Runs the main looper, its clock and the requests' threads until the condition holds (at most 10 s). */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		fail("timed out");
	}

	/** True while the last dialog shows this text. */
	public static boolean dialogShows(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
	}

	/** Waits until the dialog shown last (the progress of a request) is closed. */
	public static void waitForDialogClosed() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The popup window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Answers the gallery the screen opened with a picture of this colour. */
	public static void pickPicture(Activity act, int color) {
		Intent gallery = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/" + (++pictures));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		shadowOf(act.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
	}

	/** Waits for this toast. */
	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
