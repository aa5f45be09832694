package com.gardarex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardarex.ConectURL;
import com.gardarex.JsxlApplication;
import com.gardarex.R;
import com.gardarex.course.CourseView;
import com.gardarex.course.CourseViewTest;

@RunWith(RobolectricTestRunner.class)
public class CourseInfoAdapterTest {

	/** Opens the "more" popup of a chapter row. */
	private static View more(CourseView screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.courselistview);
		View row = list.getChildAt(position);
		assertEquals("更多", ((TextView) row.findViewById(R.id.publish_time)).getText().toString());
		row.findViewById(R.id.popicon).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void theRowPopupPlaysDownloadsAndCloses() {
		CourseView screen = CourseViewTest.chapters();

		more(screen, 1).findViewById(R.id.ll_pop_speech).performClick();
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
		assertEquals(Arrays.asList("2102"), download.getStringArrayListExtra("downloadlist"));
		assertEquals(((JsxlApplication) screen.getApplication()).mVedioPath, download.getStringExtra("sd_path"));

		more(screen, 0).findViewById(R.id.btn_pop_close).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertFalse(popup.isShowing());
	}
}
