/*
 * Tests the statistics screen reached through the home screen's "统计分析" entry. Practice and exam
 * counts are seeded in several preferences files, and questions in local.db3's wrong book and
 * favourites. The two local pages are then read. The second test leaves the answered count unset
 * while the wrong book holds one question, and expects "0%".
 */
package com.gardarex.medical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarex.LocalActivities;
import com.gardarex.MainActivity;
import com.gardarex.R;
import com.gardarex.medical.analyse.analyse;

@RunWith(RobolectricTestRunner.class)
public class AnalyseTest {

	/** What the home screen's entry of that name starts. */
	static Intent entry(String name) {
		// Clicks every home entry whose item equals the name and returns the first start queued.
		// If no entry matches, nothing is started and the result is whatever
		// `getNextStartedActivity` gives for an empty queue.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.main);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, 0);
			}
		}
		return shadowOf(home).getNextStartedActivity();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void showsPracticeAndExamStatistics() throws Exception {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// The seeded values are 4 practice questions answered, 3 exams with 1 passed, and 2 mock
		// exams with 1 passed.
		context.getSharedPreferences("shiti", 0).edit().putInt("shiti", 4).commit();
		context.getSharedPreferences("exan", 0).edit().putInt("exan1", 3).commit();
		context.getSharedPreferences("exantong", 0).edit().putInt("exantong", 1).commit();
		context.getSharedPreferences("muni", 0).edit().putInt("mu", 2).commit();
		context.getSharedPreferences("sptong", 0).edit().putInt("sptong", 1).commit();
		// The exam home for subject 2 is opened before the screen reads its figures.
		ExamMenuActivityTest.open(2, "临床执业医师");
		DBHelperlocal local = new DBHelperlocal(context, "local.db3");
		User question = new User();
		question.body = "左心衰竭最早出现的症状是";
		// `AddUser` fills the wrong book and `AddUser1` the favourites, giving one question in
		// each.
		local.AddUser(question);
		local.AddUser1(question);

		LocalActivities.allow();
		analyse screen = Robolectric.buildActivity(analyse.class, entry("统计分析")).setup().get();
		// Idling runs work posted while the pages load, before their texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		Activity practice = screen.getLocalActivityManager().getActivity("0");
		// With 17 and 4 answered, the expected figures line up as 13 = 17 − 4 unanswered, 75% = (4
		// − 1) / 4 and 23% = 4 / 17 cut down. On the exam page, 33% = 1 of 3 passed and 50% = 1 of
		// 2.
		assertEquals("17题", text(practice, R.id.zongshitishuliang));
		assertEquals("4题", text(practice, R.id.yidashitishuliang));
		assertEquals("1题", text(practice, R.id.dacuoshitishuliang));
		assertEquals("13题", text(practice, R.id.weidashitishuliang));
		assertEquals("1题", text(practice, R.id.shoucangshitishuliang));
		assertEquals("75%", text(practice, R.id.progressjindu));
		assertEquals("23%", text(practice, R.id.progressjindu1));
		Activity exams = screen.getLocalActivityManager().getActivity("1");
		assertEquals("3次", text(exams, R.id.monikaoshicishuliang));
		assertEquals("1次", text(exams, R.id.monitongguocishu));
		assertEquals("33%", text(exams, R.id.monilv));
		assertEquals("50%", text(exams, R.id.fangzhenlv));

		// The second header switches the pager to page 1.
		screen.findViewById(R.id.second).performClick();
		assertEquals(1, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager2)).getCurrentItem());
	}

	@Test
	public void aWrongBookLargerThanTheAnsweredCountShowsNoNegativeAccuracy() throws Exception {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		ExamMenuActivityTest.open(2, "临床执业医师");
		User question = new User();
		question.body = "左心衰竭最早出现的症状是";
		new DBHelperlocal(context, "local.db3").AddUser(question);
		LocalActivities.allow();
		analyse screen = Robolectric.buildActivity(analyse.class, entry("统计分析")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0%", text(screen.getLocalActivityManager().getActivity("0"), R.id.progressjindu));
	}
}
