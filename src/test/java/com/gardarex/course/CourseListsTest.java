/*
 * Follows the home screen's three course categories from the entry tap to the started screen.
 * category taps the named home entry and waits for the AlertDialog list that the load produces.
 * open taps a course in that dialog, checks which activity was started and returns the named
 * bundle from its intent. The test logs in user 1 before tapping any entry.
 */
package com.gardarex.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gardarex.MainActivity;
import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.bean.CourseEntity;
import com.gardarex.democouse.MfstBanci;

@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {

	/** Taps the home's entry of that name; a course category shows its courses in a list dialog. */
	static ListView category(MainActivity home, String name) {
		ListView entries = (ListView) home.findViewById(R.id.main);
		// Entries are compared with equals against the adapter items, so the name must match
		// exactly; an unmatched name clicks nothing.
		for (int i = 0; i < entries.getCount(); i++) {
			if (name.equals(entries.getItemAtPosition(i))) {
				entries.performItemClick(null, i, 0);
			}
		}
		// The dialog appears only after the category's courses load, so the helper waits until the
		// latest dialog is an AlertDialog that is showing.
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// The dialog's list view holds the category's courses, which the tests read as
		// CourseEntity items.
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
	}

	private static String title(ListAdapter courses, int position) {
		return ((CourseEntity) courses.getItem(position)).getCourseTitle();
	}

	/** Taps a course of the dialog and gives the bundle of the screen it starts. */
	static Bundle open(MainActivity home, ListView courses, int position, Class<?> screen, String key) {
		courses.performItemClick(null, position, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent.getBundleExtra(key);
	}

	@Test
	public void homeListsTheCoursesOfEachCategory() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("USER_ID", "1").putInt("IS_ONLINE", 1).commit();

		ListView trial = category(home, "试听课程");
		// The trial category lists 19 courses; its second course opens MfstBanci with course id 5
		// and its title as coursname.
		assertEquals(19, trial.getAdapter().getCount());
		assertEquals("临床助理医师", title(trial.getAdapter(), 1));
		Bundle params = open(home, trial, 1, MfstBanci.class, "params");
		assertEquals(5, params.getInt("courseid"));
		assertEquals("临床助理医师", params.getString("coursname"));

		ListView all = category(home, "购买课程");
		assertEquals(2, all.getAdapter().getCount());
		// A bought-course column opens CourseChapter with its id, year and name under allcourse,
		// the same keys CourseChapterTest passes.
		Bundle column = open(home, all, 0, CourseChapter.class, "allcourse");
		assertEquals(1, column.getInt("allcourseid"));
		assertEquals(2014, column.getInt("year"));
		assertEquals("临床执业医师", column.getString("courseidname"));

		ListView mine = category(home, "我的课程");
		// User 1 owns one course, package 31, and tapping it opens CourseOfUser.
		assertEquals(1, mine.getAdapter().getCount());
		Bundle course = open(home, mine, 0, CourseOfUser.class, "params");
		assertEquals(31, course.getInt("courseid"));
		assertEquals("内外科联报套餐", course.getString("coursname"));
	}
}
