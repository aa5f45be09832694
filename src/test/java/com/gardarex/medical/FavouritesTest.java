/*
 * Checks the favourites screen `collect`, which lists favourites by subject, chapter and type on
 * three tabs. Tapping a row opens the matching replay screen, a long press deletes the row, and a
 * wrong answer during replay is copied into the wrong book. Each test seeds the books through
 * `Books` on the exam home and then reads the results back through DBHelperlocal.
 */
package com.gardarex.medical;

import static com.gardarex.medical.Books.assertEmpty;
import static com.gardarex.medical.Books.delete;
import static com.gardarex.medical.Books.next;
import static com.gardarex.medical.Books.opened;
import static com.gardarex.medical.Books.pick;
import static com.gardarex.medical.Books.rows;
import static com.gardarex.medical.Books.tab;
import static com.gardarex.medical.Books.tap;
import static com.gardarex.medical.Books.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.gardarex.R;
import com.gardarex.medical.collect.collect;
import com.gardarex.medical.collect.shiti1;
import com.gardarex.medical.collect.shitia3a4collect;
import com.gardarex.medical.collect.shitib1collect;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	private ExamMenuActivity home;
	private DBHelperlocal local;

	@Before
	public void openHome() throws Exception {
		home = Books.home();
		// This helper works on the same "local.db3" as the screens, so it sees what they write.
		local = new DBHelperlocal(home, "local.db3");
	}

	private collect favourites() throws Exception {
		// Position 4 of the home menu opens the favourites screen under this title.
		return Books.open(home, 4, "我的收藏");
	}

	@Test
	public void listsBySubjectChapterAndTypeAndOpensTheirQuestions() throws Exception {
		new Books(home, false).a1a2(4, 0).a3a4(1, 0).b1(5, 0);

		collect favourites = favourites();
		assertEquals(Arrays.asList("内科学", "生理学", "心血管系统"), rows(tab(favourites, 0)));
		assertEquals(Arrays.asList("心力衰竭", "细胞的基本功能", "原发性高血压"), rows(tab(favourites, 1)));
		assertEquals(Arrays.asList("A1A2型", "A3A4型", "B1型"), rows(tab(favourites, 2)));

		// Each tab passes its row to a different screen: subject as "ARG" to `shiti1`, chapter as
		// "KEMU" to `shitia3a4collect` and type as "TIXING" to `shitib1collect`.
		tap(tab(favourites, 0), 0);
		assertFalse(opened(favourites, 0, shiti1.class, "ARG", "内科学"));
		tap(tab(favourites, 1), 1);
		assertFalse(opened(favourites, 1, shitia3a4collect.class, "KEMU", "细胞的基本功能"));
		tap(tab(favourites, 2), 2);
		assertFalse(opened(favourites, 2, shitib1collect.class, "TIXING", "B1型"));
	}

	@Test
	public void longPressDeletesBySubjectChapterOrTypeUntilNoneAreLeft() throws Exception {
		new Books(home, false).a1a2(4, 0).a3a4(1, 0).b1(5, 0);

		collect favourites = favourites();
		// `delete` returns the text of the long-press option it picked.
		assertEquals("从收藏列表中删除", delete(tab(favourites, 0), 0));
		// After a delete the favourites screen starts itself again, so the lists are re-read from
		// a freshly opened screen.
		assertTrue(opened(favourites, 0, collect.class, null, null));
		assertEquals(0, local.GetUser().size());
		favourites = favourites();
		assertEquals(Arrays.asList("细胞的基本功能", "原发性高血压"), rows(tab(favourites, 1)));

		delete(tab(favourites, 1), 0);
		assertTrue(opened(favourites, 1, collect.class, null, null));
		assertEquals(0, local.Getcollecta3a4().size());
		favourites = favourites();
		assertEquals(Arrays.asList("B1型"), rows(tab(favourites, 2)));

		delete(tab(favourites, 2), 0);
		assertTrue(opened(favourites, 2, collect.class, null, null));
		assertEquals(0, local.Getcollectb1().size());
		assertEmpty(favourites());
	}

	@Test
	public void replayRecordsWrongAnswersInTheWrongBook() throws Exception {
		new Books(home, false).a1a2(5, 0).a1a2(5, 1).a3a4(5, 0).a3a4(4, 0).b1(5, 0);
		collect favourites = favourites();
		tap(tab(favourites, 1), 0);

		shiti1 a1a2 = next(favourites);
		assertEquals("原发性高血压", text(a1a2, R.id.title));
		// A wrong pick shows the right letter C and its explanation, and copies the question into
		// the list from GetUser11 with its type.
		pick(a1a2, "A");
		assertEquals("回答错误C解析：非同日三次测量收缩压不低于140mmHg。", text(a1a2, R.id.promptText));
		List<User> wrong = local.GetUser11();
		assertEquals(1, wrong.size());
		assertEquals("心血管系统", wrong.get(0).getLeixing());
		assertEquals("高血压的诊断标准是收缩压不低于", local.GetUser122("原发性高血压").get(0).getBody());
		pick(a1a2, "C");
		pick(a1a2, "A");
		// Picking again does not add a second entry, and after the last A1A2 question replay goes
		// on to the A3A4 screen.
		assertEquals(1, local.GetUser11().size());
		assertEquals(shitia3a4collect.class.getName(), shadowOf(a1a2).getNextStartedActivity().getComponent().getClassName());

		Intent types = new Intent(home, shitia3a4collect.class).putExtra("TIXING", "A3A4型");
		shitia3a4collect a3a4 = Robolectric.buildActivity(shitia3a4collect.class, types).setup().get();
		pick(a3a4, "B");
		assertEquals("2女，68岁，活动后气促半年，双下肢水肿。", text(a3a4, R.id.zongtext));
		pick(a3a4, "B");
		// The next button moves within the case to its second question, the one numbered 2.
		a3a4.findViewById(R.id.nextBtn).performClick();
		assertEquals("2首选的检查是", text(a3a4, R.id.pro_text));
		pick(a3a4, "B");
		List<User> stems = local.Getwronga3a4();
		assertEquals(1, stems.size());
		assertEquals("内科学", stems.get(0).getLeixing());
		User stem = local.GetUsera3a4worong("内科学").get(0);
		assertEquals("女，68岁，活动后气促半年，双下肢水肿。", stem.getStatement());
		// The wrong case is stored once under its stem, with both of its sub-questions under the
		// stem's id.
		assertEquals(2, local.GetUsera3a4wrongatt(stem.getID()).size());
		assertEquals("首选的检查是", local.GetUsera3a4wrongatt(stem.getID()).get(1).getBody());

		Intent chapter = new Intent(home, shitib1collect.class).putExtra("KEMU", "原发性高血压");
		shitib1collect b1 = Robolectric.buildActivity(shitib1collect.class, chapter).setup().get();
		assertEquals("1可致干咳的是", text(b1, R.id.biaotitext));
		pick(b1, "A");
		User group = local.GetUserb1wrong("心血管系统").get(0);
		assertEquals("氢氯噻嗪", group.getA());
		assertEquals("可致干咳的是", local.GetUserb1attwrong(group.getID()).get(0).getBody());
		// A fresh screen on the same chapter moves to the second sub-question. The wrong pick
		// there joins the existing group instead of adding a new one.
		b1 = Robolectric.buildActivity(shitib1collect.class, chapter).setup().get();
		b1.findViewById(R.id.nextBtn).performClick();
		pick(b1, "B");
		assertEquals(1, local.GetUserb1wrong("心血管系统").size());
		assertEquals("可致低钾的是", local.GetUserb1attwrong(group.getID()).get(1).getBody());
	}
}
