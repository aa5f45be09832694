/*
 * Drives the chapter screen of a course under Robolectric. `chapters()` opens a course package,
 * taps its first course and builds `CourseView` from the intent that tap starts. The first test
 * seeds a finished download record and an empty file under the app's video path. It then checks
 * that row 0 is labelled as local and that each row tap starts `VerificationActivity` with either
 * that file's path or an empty one. The second test opens `CourseView` directly for a course with
 * unnamed chapters and expects a toast and a closed loading dialog. `Wait.until` polls for every
 * asynchronous load.
 */
package com.gardarex.course;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarex.ConectURL;
import com.gardarex.JsxlApplication;
import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.adapter.CourseInfoAdapter;
import com.veldelin.download.Dao;
import com.veldelin.download.DownloadInfo;

@RunWith(RobolectricTestRunner.class)
public class CourseViewTest {

	/** The chapters of course 21 as CourseOfUser opens them from the package of zhangsan's courses. */
	public static CourseView chapters() {
		// The bundle travels under the "params" extra with the key spelled "coursname". Courseid
		// 31 is expected to list two courses.
		Bundle bundle = new Bundle();
		bundle.putInt("courseid", 31);
		bundle.putString("coursname", "内外科联报套餐");
		CourseOfUser courses = Robolectric.buildActivity(CourseOfUser.class,
				new Intent(RuntimeEnvironment.getApplication(), CourseOfUser.class).putExtra("params", bundle)).setup().get();
		ListView list = (ListView) courses.findViewById(R.id.mListView);
		// The adapter is set only once the load returns, so counting before this wait would fail
		// on a null adapter.
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// This pops the intent that the tap queued. Its "course" bundle is what `CourseView` is
		// built from, so the screen sees exactly what `CourseOfUser` sends.
		Intent intent = shadowOf(courses).getNextStartedActivity();
		assertEquals("内科学精讲", intent.getBundleExtra("course").getString("coursename"));
		// `visible()` attaches and lays out the window, so `getChildAt` in the first test finds
		// rows. Polling on `adapter(screen)` waits for the chapter load.
		CourseView screen = Robolectric.buildActivity(CourseView.class, intent).setup().visible().get();
		Wait.until(() -> adapter(screen) != null);
		return screen;
	}

	/**
	 * Returns null until the chapter list has loaded, which `chapters()` relies on when it polls.
	 */
	public static CourseInfoAdapter adapter(CourseView screen) {
		return (CourseInfoAdapter) ((ListView) screen.findViewById(R.id.courselistview)).getAdapter();
	}

	/**
	 * Each call pops one queued for-result start, so taps must be matched one to one with calls.
	 * The two shared checks (target class and the username from `ConectURL`) are made here, and
	 * the rest is left to the caller.
	 */
	private static IntentForResult tap(CourseView screen, int position) {
		((ListView) screen.findViewById(R.id.courselistview)).performItemClick(null, position, 0);
		IntentForResult play = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.veldelin.activity.VerificationActivity", play.intent.getComponent().getClassName());
		assertEquals(ConectURL.veldeLinUsername, play.intent.getStringExtra("username"));
		return play;
	}

	@Test
	public void listsTheChaptersAndPlaysOnlineOrTheDownloadedFile() throws Exception {
		// The file name is the path plus the item id "2101", and the tap on row 0 is expected to
		// pass exactly that path.
		String path = ((JsxlApplication) RuntimeEnvironment.getApplication()).mVedioPath;
		new File(path).mkdirs();
		new File(path + "2101").createNewFile();
		Dao dao = new Dao(RuntimeEnvironment.getApplication());
		// This is a single record for item 2101 of course 21 under the same username that the taps
		// pass on. `updatefinish(1, "2101")` then sets its finish flag.
		dao.saveInfos(Arrays.asList(new DownloadInfo(0, 0, 9, 10, "", 0, "第一讲 心血管系统", "2101", "21", "",
				ConectURL.veldeLinUsername, -1, 0, 0, "", "0", "flv")));
		dao.updatefinish(1, "2101");

		CourseView screen = chapters();
		CourseInfoAdapter chapters = adapter(screen);
		// Four chapters are expected for the course, with the second titled "第二讲 呼吸系统".
		assertEquals(4, chapters.getCount());
		assertEquals("第二讲 呼吸系统", chapters.getItem(1).getCourseTitle());
		ListView list = (ListView) screen.findViewById(R.id.courselistview);
		// Only row 0 has both a record and a file, so only it shows the "已下载" label; row 1 hides
		// the label with `GONE`.
		assertEquals("已下载", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_local)).getText().toString());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.list_item_local).getVisibility());

		// A local row passes the full file path in "video_path_courseid", while an online row
		// passes an empty string there and in "snapshot_id".
		IntentForResult local = tap(screen, 0);
		assertEquals("2101", local.intent.getStringExtra("course_item_id"));
		assertEquals("21", local.intent.getStringExtra("course_id"));
		assertEquals(path + "2101", local.intent.getStringExtra("video_path_courseid"));
		IntentForResult online = tap(screen, 1);
		assertEquals("2102", online.intent.getStringExtra("course_item_id"));
		assertEquals("21", online.intent.getStringExtra("course_id"));
		assertEquals("", online.intent.getStringExtra("video_path_courseid"));
		assertEquals("", online.intent.getStringExtra("snapshot_id"));

		// The right-hand text button both starts `DownLoadActivity` and finishes `CourseView`.
		screen.findViewById(R.id.right_text).performClick();
		assertEquals(DownLoadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void chaptersWithNoNamesSayNothingIsUploadedAndCloseTheLoadingDialog() {
		// This opens `CourseView` directly under the "course" extra with key "coursename",
		// skipping `CourseOfUser`; courseid 23 has chapters with no names.
		Bundle bundle = new Bundle();
		bundle.putInt("courseid", 23);
		bundle.putString("coursename", "病理学精讲");
		Robolectric.buildActivity(CourseView.class,
				new Intent(RuntimeEnvironment.getApplication(), CourseView.class).putExtra("course", bundle)).setup();
		Wait.until(() -> "课程暂未上传！".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is the loading dialog, which must be dismissed once the toast has
		// appeared.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
