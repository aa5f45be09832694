/*
 * Tests ControlPauseContinue, which pauses, resumes, deletes and lists queued downloads for a
 * user. Chapters are queued with the helpers of VerificationDownloaderActivityTest, Services runs
 * the download services they start, and downstatus reads each row's state from the Dao. The tests
 * show that pausing one download lets the waiting one start, that resuming while another runs is
 * refused with a toast, that deleting removes both the row and the file, that a wrong password
 * ends in a toast, and that a resumed download carries on from its saved position to the full
 * scrambled file.
 */
package com.veldelin.activity;

import static com.veldelin.activity.VerificationDownloaderActivityTest.USER;
import static com.veldelin.activity.VerificationDownloaderActivityTest.download;
import static com.veldelin.activity.VerificationDownloaderActivityTest.downstatus;
import static com.veldelin.activity.VerificationDownloaderActivityTest.scrambled;
import static com.veldelin.activity.VerificationDownloaderActivityTest.stored;
import static com.veldelin.activity.VerificationDownloaderActivityTest.videoPath;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;

import com.gardarex.ConectURL;
import com.gardarex.Wait;
import com.veldelin.Services;
import com.veldelin.download.Dao;
import com.veldelin.download.MyData;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Services.Sent.class)
public class ControlPauseContinueTest {

	/**
	 * Created for each test; its constructor clears the services' downloader maps so nothing from
	 * an earlier test keeps running.
	 */
	private final Services services = new Services();
	private final Context app = RuntimeEnvironment.getApplication();
	private final Dao dao = new Dao(app);

	private ControlPauseContinue control() {
		// Built with the right password; aFailedLoginIsShown builds one with a wrong password
		// instead.
		return new ControlPauseContinue(app, USER, ConectURL.veldeLinPassword, videoPath());
	}

	@Test
	public void pauseGivesWayToTheWaitingOneAndDeleteRemovesADownload() {
		Wait.until(download("21", "2101", "2102")::isFinishing);
		// 2101 starts downloading while 2102 waits behind it.
		services.until(() -> downstatus("2101") == 1);
		ControlPauseContinue control = control();

		control.pause("2101", USER);
		// Pausing 2101 lets 2102 move to downloading, while 2101 stays paused at status 2.
		services.until(() -> downstatus("2102") == 1);
		assertEquals(2, downstatus("2101"));
		control.continuep("2101", USER);
		// With 2102 downloading, resuming 2101 is refused with a toast instead of running two at
		// once.
		assertEquals("当前有课程正在下载...", ShadowToast.getTextOfLatestToast());

		control.delOne("2102", USER);
		assertEquals(-1, downstatus("2102"));
		assertFalse(new File(videoPath() + "2102").exists());
		// Only the row of 2101 is left in the list.
		assertEquals(1, control.queryDownloadList(USER).size());
	}

	@Test
	public void aFailedLoginIsShown() {
		new ControlPauseContinue(app, USER, "wrong", videoPath());
		Wait.until(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resumesAPausedDownloadFromItsSavedPosition() throws Exception {
		// The receiver is registered before anything is queued, so every progress broadcast is
		// caught.
		List<MyData> progress = VerificationDownloaderActivityTest.progress();
		Wait.until(download("21", "2101")::isFinishing);
		services.until(() -> downstatus("2101") == 1);
		ControlPauseContinue control = control();

		control.pause("2101", USER);
		// The saved position is read once the pause has stored a count above zero.
		services.until(() -> dao.searchCompelete("2101", USER) > 0);
		int saved = dao.searchCompelete("2101", USER);
		// An unchanged count after 1.5 seconds shows the paused download stopped writing.
		Thread.sleep(1500);
		assertEquals("nothing more arrives once paused", saved, dao.searchCompelete("2101", USER));
		byte[] file = scrambled("lesson1.flv");
		// The saved count must be short of the full file so that the resume has work left.
		assertTrue(saved < file.length);

		// Clearing leaves only the broadcasts sent after the resume.
		progress.clear();
		control.continuep("2101", USER);
		// Polls until the chapter is listed as finished and the stored file equals the scrambled
		// media.
		services.until(() -> control.queryDownloadFinishList(USER).size() == 1 && Arrays.equals(file, stored("2101")));
		// the resumed service reports under the same action, and only beyond the saved position
		assertTrue(progress.stream().anyMatch(d -> d.flag));
		assertTrue(progress.stream().filter(d -> d.flag).allMatch(d -> d.progress > saved));
	}
}
