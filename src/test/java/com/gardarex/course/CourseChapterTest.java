/*
 * Opens CourseChapter for a column id and year and checks what it loads from the server. Column 1
 * of 2014 yields three rows, with ordinary courses before a package. Column 2 yields none and
 * raises a toast. Both tests wait for the worker thread with Wait.until and check that the loading
 * dialog has closed.
 */
package com.gardarex.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.adapter.CourseInfoAdapter;

@RunWith(RobolectricTestRunner.class)
public class CourseChapterTest {

	private static CourseChapter column(int id, int year) {
		Bundle bundle = new Bundle();
		bundle.putInt("allcourseid", id);
		bundle.putInt("year", year);
		bundle.putString("courseidname", "临床执业医师");
		// The screen reads its column from the allcourse bundle: the id, the year and the column
		// name it shows.
		return Robolectric.buildActivity(CourseChapter.class,
				new Intent(RuntimeEnvironment.getApplication(), CourseChapter.class).putExtra("allcourse", bundle)).setup().get();
	}

	@Test
	public void listsCoursesThenPackagesAndOpensOne() {
		CourseChapter screen = column(1, 2014);
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		// The adapter is only present once the reply has been handled, so waiting for a non-null
		// adapter waits for the load.
		Wait.until(() -> list.getAdapter() != null);
		CourseInfoAdapter courses = (CourseInfoAdapter) list.getAdapter();
		assertEquals(3, courses.getCount());
		assertEquals("普通课程", courses.getItem(1).getSection());
		assertEquals("内外科联报套餐", courses.getItem(2).getCourseTitle());
		assertEquals("组合套餐", courses.getItem(2).getSection());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Tapping position 2, the package, sends its id 31 and type 3 in params to the started
		// detail screen.
		list.performItemClick(null, 2, 0);
		Bundle params = shadowOf(screen).getNextStartedActivity().getBundleExtra("params");
		assertEquals(31, params.getInt("courseid"));
		assertEquals(3, params.getInt("type"));
	}

	@Test
	public void anEmptyColumnSaysSoAndClosesTheLoadingDialog() {
		column(2, 2014);
		Wait.until(() -> "此类课程还没上架".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
