/*
 * Drives the settings screen under Robolectric into its about page and checks the name and version
 * labels. It then taps the update check and waits for the dialog raised by the server's answer.
 * Pressing that dialog's negative button must start a market view on the app's own package, which
 * is read back from the shadow's queue of started activities.
 */
package com.cylatix.mm.module.setting;

import static com.cylatix.mm.ScreenTestSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutusFragmentTest {

	/** 关于我们 in the settings shows name and version; 检查更新 finds the server's newer version and offers the market. */
	@Test
	public void aboutUsChecksForUpdate() throws Exception {
		// Called only for its side effect, before the activity is built; its return value is
		// ignored.
		TestServer.url();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		clickText(setting.getWindow().getDecorView(), "关于我们");
		assertEquals("喵喵", ((TextView) setting.findViewById(R.id.setting_aboutus_apkname)).getText().toString());
		assertEquals("版本号: V1.0", ((TextView) setting.findViewById(R.id.setting_aboutus_version)).getText().toString());

		setting.findViewById(R.id.setting_aboutus_getversion).performClick();
		// The update answer arrives after the click returns, so the test polls for the dialog
		// instead of reading it straight away.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1", shadowOf(dialog).getTitle().toString());
		// The negative button is the one that must lead to the market. idle() then runs the queued
		// work so that the started intent is recorded before it is read.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent market = shadowOf(setting).getNextStartedActivity();
		assertEquals("market://details?id=com.cylatix.mm", market.getDataString());
	}
}
