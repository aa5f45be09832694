/*
 * Exercises the chapter rows of the course screen and the row layout shared by two course
 * adapters. The popup test opens a row's "more" popup and taps its play, download or close entry.
 * It then reads the intent the screen starts or the popup's state. The reuse test passes a row
 * built for one course back into getView for another course and checks that the info block shows
 * again.
 */
package com.gardarex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardarex.ConectURL;
import com.gardarex.JsxlApplication;
import com.gardarex.R;
import com.gardarex.bean.CourseEntity;
import com.gardarex.course.CourseView;
import com.gardarex.course.CourseViewTest;

@RunWith(RobolectricTestRunner.class)
public class CourseInfoAdapterTest {

	/** Opens the "more" popup of a chapter row. */
	private static View more(CourseView screen, int position) {
		// Rows are read with getChildAt, so the position counts laid-out children; it matches the
		// adapter position only while the list is not scrolled.
		ListView list = (ListView) screen.findViewById(R.id.courselistview);
		View row = list.getChildAt(position);
		// The assertion makes sure the tapped row shows the more label before its popup icon is
		// clicked.
		assertEquals("更多", ((TextView) row.findViewById(R.id.publish_time)).getText().toString());
		row.findViewById(R.id.popicon).performClick();
		// The application shadow records the latest PopupWindow shown anywhere, and its content
		// view holds the entries the test taps.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void theRowPopupPlaysDownloadsAndCloses() {
		CourseView screen = CourseViewTest.chapters();

		more(screen, 1).findViewById(R.id.ll_pop_speech).performClick();
		// Play starts an activity for a result, so its intent is taken from the for-result queue,
		// not from the plain started-activity queue used for the download below.
		IntentForResult play = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.veldelin.activity.VerificationActivity", play.intent.getComponent().getClassName());
		assertEquals("21", play.intent.getStringExtra("course_id"));
		assertEquals("2102", play.intent.getStringExtra("course_item_id"));
		assertEquals(ConectURL.veldeLinPassword, play.intent.getStringExtra("password"));

		more(screen, 1).findViewById(R.id.ll_pop_favor).performClick();
		Intent download = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.veldelin.activity.VerificationDownloaderActivity", download.getComponent().getClassName());
		assertEquals(ConectURL.veldeLinUsername, download.getStringExtra("username"));
		assertEquals("21", download.getStringExtra("course_id"));
		// A single-row download sends a one-item list holding the same courseware id, 2102, that
		// the play intent carried.
		assertEquals(Arrays.asList("2102"), download.getStringArrayListExtra("downloadlist"));
		assertEquals(((JsxlApplication) screen.getApplication()).mVedioPath, download.getStringExtra("sd_path"));

		more(screen, 0).findViewById(R.id.btn_pop_close).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Close dismisses the latest popup, so isShowing turns false.
		assertFalse(popup.isShowing());

		// an address with one '&' names no courseware
		CourseViewTest.adapter(screen).getItem(1).setVideoUrl("course.do?action=play&id=2102");
		// The entity is changed in place after its row was bound, and the next play intent carries
		// "no" as course_id instead of 21.
		more(screen, 1).findViewById(R.id.ll_pop_speech).performClick();
		assertEquals("no", shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("course_id"));
	}

	/**
	 * Builds a row entity with a fixed title and teacher; the section and the show-more flag are
	 * the only values the reuse test varies.
	 */
	private static CourseEntity course(String section, boolean more) {
		CourseEntity course = new CourseEntity();
		course.setCourseTitle("内科学精讲");
		course.setTeacherName("王医生");
		course.setSection(section);
		course.setShowMore(more);
		return course;
	}

	@Test
	public void aRowReusedForACourseWithMoreShowsItsInfoAgain() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the second course has no section, which the rows allow
		ArrayList<CourseEntity> list = new ArrayList<CourseEntity>(Arrays.asList(course("普通课程", false), course(null, true)));
		// Row 0 has showMore false, which hides info_layout; passing that view back as convertView
		// for row 1 must make it VISIBLE again rather than keep the GONE from its earlier use.
		CourseInfoAdapter chapters = new CourseInfoAdapter(activity, list);
		View row = chapters.getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.info_layout).getVisibility());
		assertEquals(View.VISIBLE, chapters.getView(1, row, null).findViewById(R.id.info_layout).getVisibility());
		// CoursesAdapter is checked the same way on the same list, since a recycled row there must
		// also reset its visibility.
		CoursesAdapter courses = new CoursesAdapter(activity, list);
		row = courses.getView(0, null, null);
		assertEquals(View.VISIBLE, courses.getView(1, row, null).findViewById(R.id.info_layout).getVisibility());
	}
}
