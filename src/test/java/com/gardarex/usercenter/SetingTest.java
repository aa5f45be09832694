/*
 * Tests the settings screen with started services run through Services. Chapter 2101 of course 21
 * is downloaded first; the screen then shows the video path, clears downloads and their files
 * after its confirm dialog, opens the display settings only when the device has that screen, and
 * opens the feedback and about screens. The Sent shadow hands each started service a parcel copy
 * of its intent.
 */
package com.gardarex.usercenter;

import static com.veldelin.activity.VerificationDownloaderActivityTest.USER;
import static com.veldelin.activity.VerificationDownloaderActivityTest.download;
import static com.veldelin.activity.VerificationDownloaderActivityTest.videoPath;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.gardarex.R;
import com.gardarex.Wait;
import com.veldelin.Services;
import com.veldelin.download.Dao;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Services.Sent.class)
public class SetingTest {

	/**
	 * One per test instance; its constructor clears the download services' downloader maps left by
	 * earlier tests.
	 */
	private final Services services = new Services();

	private static String started(seting screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsThePathClearsTheDownloadsAndOpensItsScreens() {
		// The downloader activity finishes once the chapter is queued, so waiting on it means the
		// service has been asked to start.
		Wait.until(download("21", "2101")::isFinishing);
		seting screen = Robolectric.buildActivity(seting.class).setup().get();
		Dao dao = new Dao(screen);
		// Runs the started services on each poll until one finished download is recorded for the
		// user.
		services.until(() -> dao.searchdownloadfinish(USER).size() == 1);
		assertTrue(new File(videoPath() + "2101").exists());
		assertEquals(Environment.getExternalStorageDirectory() + "/jsxl/vedio/",
				((TextView) screen.findViewById(R.id.download_path)).getText().toString());

		screen.findViewById(R.id.clear_set).performClick();
		assertEquals("确定要清空所有数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Only confirming with the positive button starts the clearing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> "数据清理成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, dao.searchdownloadfinish(USER).size());
		assertFalse(new File(videoPath() + "2101").exists());
		// The progress dialog is closed once the clearing is done.
		assertFalse(screen.mDialog.isShowing());

		screen.findViewById(R.id.display_set).performClick();
		Intent display = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, display.getAction());
		assertEquals("com.android.settings.DisplaySettings", display.getComponent().getClassName());
		// A device without that settings screen: nothing opens.
		shadowOf(screen.getApplication()).checkActivities(true);
		screen.findViewById(R.id.display_set).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.findViewById(R.id.feedback_set).performClick();
		assertEquals(feedback.class.getName(), started(screen));
		screen.findViewById(R.id.about_set).performClick();
		assertEquals(about.class.getName(), started(screen));
		about info = Robolectric.buildActivity(about.class).setup().get();
		// The about screen shows version 1.0.
		assertEquals("版本号：1.0", ((TextView) info.findViewById(R.id.banbenhao)).getText().toString());
	}
}
