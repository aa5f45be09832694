/*
 * Exercises the download manager screen, a host whose local pages "0" (unfinished) and "1"
 * (finished) each hold a list. Downloads are queued through the static `download` helper and
 * advanced by the `Services` helper under the `Services.Sent` shadow. `services.until` keeps them
 * running until a condition on the screen or the `Dao` holds. The first test walks through
 * waiting, pausing, resuming, queueing, completion and an edit-mode delete. The second lets both
 * items finish, then checks playback through `VerificationActivity` and two ways of deleting a
 * finished row. After each delete it asserts the list count, the file and the `Dao` record.
 */
package com.gardarex.course;

import static com.veldelin.activity.VerificationDownloaderActivityTest.USER;
import static com.veldelin.activity.VerificationDownloaderActivityTest.download;
import static com.veldelin.activity.VerificationDownloaderActivityTest.downstatus;
import static com.veldelin.activity.VerificationDownloaderActivityTest.videoPath;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarex.LocalActivities;
import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.view.DownLoadViewPager;
import com.gardarex.view.NumberProgressBar;
import com.veldelin.Services;
import com.veldelin.activity.PlayerActivity;
import com.veldelin.activity.VerificationActivity;
import com.veldelin.download.Dao;

/**
 * Installs the `Services.Sent` shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Services.Sent.class)
public class DownLoadActivityTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own `Services`.
	 */
	private final Services services = new Services();

	/**
	 * `LocalActivities.allow()` runs before the build, so it is in effect when setup creates the
	 * host's pages.
	 */
	private static DownLoadActivity open() {
		LocalActivities.allow();
		return Robolectric.buildActivity(DownLoadActivity.class).setup().get();
	}

	private static ListView list(DownLoadActivity screen, String page) {
		// "0" and "1" are the ids of the local activities behind the unfinished and finished
		// pages.
		return (ListView) screen.getLocalActivityManager().getActivity(page).findViewById(R.id.lv_download);
	}

	private static View row(ListView list, int position) {
		// Builds a fresh view from the adapter with no recycled view, so the result reflects
		// current data without any layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String status(ListView list, int position) {
		return text(row(list, position), R.id.text_status);
	}

	private static int progress(ListView list, int position) {
		return ((NumberProgressBar) row(list, position).findViewById(R.id.progess_list)).getProgress();
	}

	private static void confirm() {
		// After the positive button is pressed, the main looper is idled so work posted by the
		// delete runs before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unfinishedDownloadsShowProgressAndArePausedContinuedAndDeleted() {
		DownLoadActivity screen = open();
		assertEquals("编辑", ((TextView) screen.findViewById(R.id.right_text)).getText().toString());
		ListView list = list(screen, "0");
		assertEquals(0, list.getAdapter().getCount());
		// the rows come with the download service's broadcast
		Wait.until(download("21", "2101", "2102")::isFinishing);
		// Two rows are expected: the first downloading and the second waiting.
		services.until(() -> list.getAdapter().getCount() == 2 && "下载中".equals(status(list, 0)));
		assertEquals("第一讲 心血管系统", text(row(list, 0), R.id.title));
		assertEquals("等待中", status(list, 1));

		list.performItemClick(null, 1, 0); // held back
		list.performItemClick(null, 0, 0); // paused
		assertEquals("已暂停", status(list, 1));
		assertEquals("已暂停", status(list, 0));
		Dao dao = new Dao(screen);
		// This waits until the `Dao` holds a positive value for 2101. Resuming before that would
		// leave no stored progress for `paused` to compare against.
		services.until(() -> dao.searchCompelete("2101", USER) > 0);
		list.performItemClick(null, 0, 0); // nothing downloads: it continues
		services.until(() -> "下载中".equals(status(list, 0)));
		int paused = progress(list, 0);
		assertTrue(paused > 0);
		list.performItemClick(null, 1, 0); // another one downloads: it waits for its turn
		assertEquals("等待中", status(list, 1));
		// `downstatus` gives 0 for an item that is queued but not downloading, and -1 once it is
		// deleted.
		assertEquals(0, downstatus("2102"));
		// The title check confirms row 0 is still item 2101 while its progress passes the paused
		// value; the next line shows it has not yet reached 100.
		services.until(() -> "第一讲 心血管系统".equals(text(row(list, 0), R.id.title)) && progress(list, 0) > paused);
		assertTrue(progress(list, 0) < 100);

		// once it is done the waiting one starts
		services.until(() -> list.getAdapter().getCount() == 1 && "下载中".equals(status(list, 0)));
		assertEquals("第二讲 呼吸系统", text(row(list, 0), R.id.title));

		screen.findViewById(R.id.right_text).performClick();
		// Edit mode switches the button text to "完成" and shows each row's delete view.
		assertEquals("完成", ((TextView) screen.findViewById(R.id.right_text)).getText().toString());
		View del = row(list, 0).findViewById(R.id.courses_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		confirm();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(-1, downstatus("2102"));
		assertFalse(new File(videoPath() + "2102").exists());

		// Switching to the finished tab moves the pager to page 1 and returns the button text to
		// "编辑".
		screen.findViewById(R.id.tab_down_finish).performClick();
		assertEquals(1, ((DownLoadViewPager) screen.findViewById(R.id.viewpager_content)).getCurrentItem());
		assertEquals("编辑", ((TextView) screen.findViewById(R.id.right_text)).getText().toString());
		ListView finished = list(screen, "1");
		assertEquals(1, finished.getAdapter().getCount());
		assertEquals("第一讲 心血管系统", text(row(finished, 0), R.id.title));
	}

	@Test
	public void finishedDownloadsArePlayedThroughTheVerificationAndDeleted() {
		Wait.until(download("21", "2101", "2102")::isFinishing);
		Dao dao = new Dao(RuntimeEnvironment.getApplication());
		// Both downloads must be finished in the `Dao` before the screen opens, so the finished
		// page lists two rows from the start.
		services.until(() -> dao.searchdownloadfinish(USER).size() == 2);
		DownLoadActivity screen = open();
		// `tv_down_finish` is the finished tab's label. It is clicked before page "1" is read, so
		// that page exists when `list` looks it up.
		screen.findViewById(R.id.tv_down_finish).performClick();
		ListView list = list(screen, "1");
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		IntentForResult play = shadowOf(screen).getNextStartedActivityForResult();
		Intent intent = play.intent;
		assertEquals(VerificationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2101", intent.getStringExtra("course_item_id"));
		assertEquals("21", intent.getStringExtra("course_id"));
		assertEquals(videoPath() + "2101", intent.getStringExtra("video_path_courseid"));
		// today the expiry check ends it; behind that check the downloaded file is played
		Activity today = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
		// Setup runs the expiry check, which ends the activity with result code 3001.
		assertEquals(3001, shadowOf(today).getResultCode());
		// This activity is built without setup, and `init` is called through reflection to reach
		// the code behind the expiry check. The wait then peeks without consuming until the player
		// start is queued.
		VerificationActivity behind = Robolectric.buildActivity(VerificationActivity.class, intent).get();
		ReflectionHelpers.callInstanceMethod(behind, "init");
		Wait.until(() -> shadowOf(behind).peekNextStartedActivityForResult() != null);
		IntentForResult player = shadowOf(behind).getNextStartedActivityForResult();
		assertEquals(PlayerActivity.class.getName(), player.intent.getComponent().getClassName());
		// The playlist holds only the one downloaded file.
		assertEquals(Arrays.asList(videoPath() + "2101"), player.intent.getStringArrayListExtra("playlist"));

		// delete in edit mode
		screen.findViewById(R.id.right_text).performClick();
		View del = row(list, 0).findViewById(R.id.courses_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		confirm();
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(new File(videoPath() + "2101").exists());
		// The delete removes both the file and the `Dao` record, leaving one finished record.
		assertEquals(1, dao.searchdownloadfinish(USER).size());

		// delete from the row slid open
		list.layout(0, 0, 480, 800);
		// `list.layout` gives the list a size so it creates child views. The holder of row 0 is
		// then clicked as the delete of a slid-open row, which also asks for confirmation.
		View holder = list.getChildAt(0).findViewById(R.id.holder);
		holder.performClick();
		confirm();
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(new File(videoPath() + "2102").exists());
		assertEquals(0, dao.searchdownloadfinish(USER).size());
	}
}
