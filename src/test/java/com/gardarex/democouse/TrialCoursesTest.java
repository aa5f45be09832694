/*
 * Walks the trial course chain under Robolectric: a class list (`MfstBanci`), its chapters
 * (`MfstChapter`) and a chapter's coursewares (`MfstSection`). Each screen loads `mListView`
 * asynchronously, and each row tap's intent is fed to the next screen. The last tap starts
 * `VerificationActivity` for result with the `ConectURL` credentials and course ids taken from the
 * row's video address. The second test expects an empty class list to give a toast, and empty
 * chapter and courseware lists to close their loading dialogs.
 */
package com.gardarex.democouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.gardarex.ConectURL;
import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.adapter.CourseInfoAdapter;

@RunWith(RobolectricTestRunner.class)
public class TrialCoursesTest {

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// Setting the class on the given intent lets blank intents and intents popped from an
		// earlier screen both be used here.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The screen's list once the stand-in has answered. */
	private static CourseInfoAdapter rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		Wait.until(() -> list.getAdapter() != null);
		return (CourseInfoAdapter) list.getAdapter();
	}

	/** Taps a row and gives what it starts. */
	private static Intent tap(Activity screen, int position) {
		((ListView) screen.findViewById(R.id.mListView)).performItemClick(null, position, 0);
		// Pops the plain start queue, so a caller expecting a for-result start reads that queue
		// separately, as the courseware tap does.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void aCoursewareOfATrialCourseStartsThePlayVerification() {
		Bundle profession = new Bundle();
		profession.putInt("courseid", 4);
		profession.putString("coursname", "临床执业医师");
		// Courseid 4 is expected to list "2014年临床执业医师试听班" first.
		MfstBanci banci = start(MfstBanci.class, new Intent().putExtra("params", profession));
		assertEquals("2014年临床执业医师试听班", rows(banci).getItem(0).getCourseTitle());

		MfstChapter chapters = start(MfstChapter.class, tap(banci, 0));
		// The chapter screen's title comes from the tapped class row.
		assertEquals("2014年临床执业医师试听班", ((android.widget.TextView) chapters.findViewById(R.id.title)).getText().toString());
		assertEquals(2, rows(chapters).getCount());
		MfstSection section = start(MfstSection.class, tap(chapters, 0));
		assertEquals("第一讲 心血管系统", rows(section).getItem(0).getCourseTitle());

		tap(section, 0);
		// The courseware tap starts for result; `course_id` 21 and `course_item_id` 2101 are
		// expected from that row's address.
		IntentForResult play = shadowOf(section).getNextStartedActivityForResult();
		assertEquals("com.veldelin.activity.VerificationActivity", play.intent.getComponent().getClassName());
		assertEquals(ConectURL.veldeLinUsername, play.intent.getStringExtra("username"));
		assertEquals(ConectURL.veldeLinPassword, play.intent.getStringExtra("password"));
		assertEquals("21", play.intent.getStringExtra("course_id"));
		assertEquals("2101", play.intent.getStringExtra("course_item_id"));
		assertEquals("", play.intent.getStringExtra("snapshot_id"));
		assertEquals("", play.intent.getStringExtra("video_path_courseid"));

		// an address with one '&' names no courseware
		rows(section).getItem(0).setVideoUrl("course.do?action=play&id=2101");
		// With only one '&' in the address, `course_id` comes out as "no".
		assertEquals("no", tap(section, 0).getStringExtra("course_id"));
	}

	/**
	 * Reads the private `mDialog` field through reflection and waits until it exists and is not
	 * showing. It is used for screens whose empty case is checked by the dialog alone.
	 */
	private static void closesTheLoadingDialog(Activity screen) {
		Wait.until(() -> {
			Dialog loading = ReflectionHelpers.getField(screen, "mDialog");
			return loading != null && !loading.isShowing();
		});
	}

	@Test
	public void emptyListsSaySoAndCloseTheLoadingDialog() {
		Bundle profession = new Bundle();
		profession.putInt("courseid", 5);
		profession.putString("coursname", "临床助理医师");
		// Courseid 5 has no classes. The toast text here differs from the one `CourseView` shows.
		start(MfstBanci.class, new Intent().putExtra("params", profession));
		Wait.until(() -> "课程暂未上传，敬请期待！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Bundle chapter = new Bundle();
		chapter.putInt("courseid", 412);
		chapter.putString("coursename", "外科学");
		closesTheLoadingDialog(start(MfstSection.class, new Intent().putExtra("params", chapter)));

		Bundle banci = new Bundle();
		banci.putInt("courseid", 42);
		banci.putString("coursename", "2014年临床助理医师试听班");
		closesTheLoadingDialog(start(MfstChapter.class, new Intent().putExtra("params", banci)));
	}
}
