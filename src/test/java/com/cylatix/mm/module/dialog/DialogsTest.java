/*
 * Opens each dialog and popup the screens share on an IndexActivity host, taps one control in
 * each, and checks that it closed. Every listener appends its answer to one list. The final
 * assertion compares that list in order, so the order of the steps fixes the expected sequence.
 * The progress dialogs and the info toast answer nothing and only check their text, visibility and
 * cancelability.
 */
package com.cylatix.mm.module.dialog;

import static com.cylatix.mm.ScreenTestSteps.clickText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.indicator.IIndicatorParam;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.group.IGroupData;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexFragmentParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dialogs and popups the screens share, each with its layout, answering its listener. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Collects listener answers in call order; two-argument listeners join their arguments into
	 * one string, such as "true 3".
	 */
	private final List<Object> answers = new ArrayList<Object>();
	/**
	 * Must be set before tap() is used, since popups are shown over its decor view.
	 */
	private Activity host;

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Shows the popup over the screen, taps the view with this id, and checks that it closed. */
	private void tap(PopupWindow popup, int id) {
		// The popup is shown first, so the isShowing check after the click proves that the tapped
		// view dismissed it.
		popup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popup.getContentView().findViewById(id).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void dialogsOpenAndAnswer() {
		// Any IndexActivity serves as the host; the index_mvl tab only decides which page it opens
		// on.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
				.putExtra("fragmentParam", IndexFragmentParam.index_mvl);
		host = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();

		Dialog progress = ProgressUtils.getProgressDialog(host, "正在加载");
		assertTrue(progress.isShowing());
		assertEquals("正在加载", text(progress, R.id.mm_progress_tipTextView));
		assertFalse(shadowOf(progress).isCancelable());
		// With true and empty text the tip line is hidden (GONE), unlike the first dialog, whose
		// tip shows its text.
		assertEquals(View.GONE, ProgressUtils.getProgressDialog(host, "", true).findViewById(R.id.mm_progress_tipTextView).getVisibility());

		// Cancelling here answers login_cancel, the first entry of the expected list.
		Dialog login = ILoginNoticeFactory.getInstance(host, answers::add, null, "去登录", "喵亲，你还没有登录哦");
		assertEquals("取消", text(login, R.id.login_notice_dialog_main_cancel));
		assertEquals("去登录", text(login, R.id.login_notice_dialog_main_login));
		login.findViewById(R.id.login_notice_dialog_main_cancel).performClick();
		assertFalse(login.isShowing());

		// With an empty last argument the title view is GONE and only the content shows.
		Dialog toast = IToastInfoWindow.getCommonDialog(host, "已保存", "知道了", "");
		assertEquals("已保存", text(toast, R.id.toast_notice_dialog_main_content));
		assertEquals(View.GONE, toast.findViewById(R.id.toast_notice_dialog_main_title).getVisibility());
		toast.findViewById(R.id.toast_notice_dialog_main_submit).performClick();
		assertFalse(toast.isShowing());

		IPicSelectWindow pic = new IPicSelectWindow(host);
		pic.setPicSelectedListener(answers::add);
		tap(pic, R.id.user_detail_picSelect_item_sysPic);

		// Built with 8 and 3; tapping sure answers (true, 3), recorded as "true 3".
		IPageNumberWindow pages = new IPageNumberWindow(host, 8, 3);
		pages.setPageNumberSelectedListener((selected, number) -> answers.add(selected + " " + number));
		tap(pages, R.id.mm_dialog_pagenumber_sure);

		IGroupInfo group = new IGroupInfo();
		group.setGroupName("微整交流圈");
		// The window reads this static list when it is built, so the list is set first; cancelling
		// answers (false, group) as "false 微整交流圈".
		IGroupData.groupInfos = new ArrayList<IGroupInfo>(Arrays.asList(group));
		ISelectItemWindow groups = new ISelectItemWindow(host);
		groups.setScrollItemSelectedListener((clicked, info) -> answers.add(clicked + " " + info.getGroupName()));
		tap(groups, R.id.mm_dialog_pagenumber_cancel);

		IMessageBoxWindow message = new IMessageBoxWindow(host);
		message.setiMessageListener(answers::add);
		tap(message, R.id.common_messagebox_window_tv_report);

		IOperateInfoWindow operate = new IOperateInfoWindow(host, "确定删除吗?");
		operate.setiSelectedListener(answers::add);
		assertEquals("确定删除吗?", ((TextView) operate.getContentView().findViewById(R.id.common_operate_info_window_tv_content)).getText());
		// A tap on the outer layout, not a button, answers type_out.
		tap(operate, R.id.common_operate_info_window_relativelayout);

		// Uses the index's own indicator entries, so clicking the text "发现" answers param_2.
		IHorizontalNavigatorWindow navigator = new IHorizontalNavigatorWindow(host, IndexActivity.getIIndicatorInfos(host));
		navigator.setItemSelectedListener(answers::add);
		navigator.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		clickText(navigator.getContentView(), "发现");
		assertFalse(navigator.isShowing());

		// One entry per listener that answered, in step order: login cancel, picture, page number,
		// group, message, operate, navigator.
		assertEquals(Arrays.asList(ILoginNoticeFactory.ILoginItem.login_cancel, IPicSelectWindow.PicSelctType.type_sysPic, "true 3",
				"false 微整交流圈", IMessageBoxWindow.IMessageType.type_report, IOperateInfoWindow.ISelectType.type_out,
				IIndicatorParam.param_2), answers);
	}
}
