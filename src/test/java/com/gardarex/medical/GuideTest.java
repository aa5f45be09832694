/*
 * Walks the exam guide from its top list through two levels of categories to a text page. At each
 * step `pick` checks the row's "title", clicks it and builds the next screen from the intent that
 * was started. Subject 2's package is put in place first, and the two top rows and the page text
 * are expected to come from it.
 */
package com.gardarex.medical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarex.R;
import com.gardarex.medical.guide.Listview_zhinan;
import com.gardarex.medical.guide.zhinan_neirong;
import com.gardarex.medical.guide.zhinanfenlei;
import com.gardarex.medical.guide.zhinanzifenlei;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	/** Clicks a row of the screen's list, checks its title and opens the screen that it starts. */
	private static Activity pick(Activity screen, int list, int position, String title, Class<? extends Activity> next) {
		ListView view = (ListView) screen.findViewById(list);
		// Each adapter item is a map, and its "title" is the text the row shows.
		assertEquals(title, ((Map<?, ?>) view.getAdapter().getItem(position)).get("title"));
		view.performItemClick(null, position, 0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	@Test
	public void walksTheGuideTreeToATextPage() throws Exception {
		ExamMenuActivityTest.open(2, "临床执业医师");
		Activity screen = Robolectric.buildActivity(Listview_zhinan.class).setup().get();
		assertEquals(2, ((ListView) screen.findViewById(R.id.listview_zhinan)).getAdapter().getCount());
		screen = pick(screen, R.id.listview_zhinan, 0, "实践技能考试大纲", zhinanfenlei.class);
		// The long title is expected to be cut short with "..." in the header.
		assertEquals("实践技能考试大...", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		screen = pick(screen, R.id.listrong, 0, "第一站 病史采集与病例分析", zhinanzifenlei.class);
		screen = pick(screen, R.id.listrong, 0, "病史采集", zhinan_neirong.class);
		assertEquals("病史采集", ((TextView) screen.findViewById(R.id.biaoti)).getText().toString());
		assertEquals("考查问诊的内容与技巧：主诉、现病史、既往史。时间15分钟。",
				((TextView) screen.findViewById(R.id.nei_rong)).getText().toString());
		// The back button only finishes the page.
		screen.findViewById(R.id.back).performClick();
		assertEquals(true, screen.isFinishing());
	}
}
