/*
 * Tests the wrong-answer book that opens from menu row 5. Its three tabs list stored wrong
 * questions by subject, chapter and type, each in pinyin order. A tap opens the matching replay
 * screen with an extra naming the chosen entry, and a long press deletes that entry's rows. A
 * replay removes each question answered right and then moves on to the next type for the same
 * subject. Each test prepares entries through the Books chain before opening the book and counts
 * table rows through a DBHelperlocal on local.db3.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;

import com.gardarex.R;
import com.gardarex.medical.wrong.OneExerciseListAct1;
import com.gardarex.medical.wrong.shiti11;
import com.gardarex.medical.wrong.shitia3a4wrong;
import com.gardarex.medical.wrong.shitib1wrong;
import com.gardarex.medical.wrong.wrong;

@RunWith(RobolectricTestRunner.class)
public class WrongBookTest {

	private ExamMenuActivity home;
	private DBHelperlocal local;

	@Before
	public void openHome() throws Exception {
		home = Books.home();
		local = new DBHelperlocal(home, "local.db3");
	}

	private wrong book() throws Exception {
		return Books.open(home, 5, "我的错题");
	}

	@Test
	public void listsBySubjectChapterAndTypeInPinyinOrderAndOpensTheirQuestions() throws Exception {
		// Entries from several subjects, chapters and types are prepared, so every tab has more
		// than one row to order.
		new Books(home, true).a1a2(3, 0).a1a2(4, 0).a3a4(1, 0).b1(2, 0);

		wrong book = book();
		assertEquals(Arrays.asList("病理学", "内科学", "生理学"), rows(tab(book, 0)));
		assertEquals(Arrays.asList("细胞的基本功能", "细胞和组织的适应", "心力衰竭", "血液"), rows(tab(book, 1)));
		assertEquals(Arrays.asList("A1A2型", "A3A4型", "B1型"), rows(tab(book, 2)));
		// Tab "0" hides its textview while the book has entries.
		assertEquals(View.GONE, book.getLocalActivityManager().getActivity("0").findViewById(R.id.textview).getVisibility());

		tap(tab(book, 0), 0);
		// Each row opens its screen with the tab's extra key, "ARG", "KEMU" or "TIXING", set to
		// the row text; a fresh book is built before each tap.
		assertTrue(opened(book, 0, shiti11.class, "ARG", "病理学"));
		book = book();
		tap(tab(book, 0), 2);
		assertTrue(opened(book, 0, shitia3a4wrong.class, "ARG", "生理学"));
		book = book();
		tap(tab(book, 1), 3);
		assertTrue(opened(book, 1, shitib1wrong.class, "KEMU", "血液"));
		book = book();
		tap(tab(book, 2), 0);
		assertTrue(opened(book, 2, shiti11.class, "TIXING", "A1A2型"));

		// Restarting this screen starts a new instance of itself and finishes the old one.
		OneExerciseListAct1 subjects = Robolectric.buildActivity(OneExerciseListAct1.class).setup().pause().stop().restart().get();
		assertEquals(OneExerciseListAct1.class.getName(), shadowOf(subjects).getNextStartedActivity().getComponent().getClassName());
		assertTrue(subjects.isFinishing());
	}

	@Test
	public void longPressDeletesBySubjectChapterOrTypeUntilTheBookIsEmpty() throws Exception {
		new Books(home, true).a1a2(3, 0).a3a4(1, 0).b1(2, 0);

		wrong book = book();
		// The long-press option deletes every wrong row of the subject, here the only A1A2 entry,
		// and reopens the book.
		assertEquals("从错题列表中删除", delete(tab(book, 0), 0));
		assertTrue(opened(book, 0, wrong.class, null, null));
		assertEquals(0, local.GetUser11().size());
		book = book();
		assertEquals(Arrays.asList("生理学"), rows(tab(book, 0)));
		assertEquals(Arrays.asList("细胞的基本功能", "血液"), rows(tab(book, 1)));

		// Deleting a chapter removes its A3A4 rows and leaves the B1 entry.
		delete(tab(book, 1), 0);
		assertTrue(opened(book, 1, wrong.class, null, null));
		assertEquals(0, local.Getwronga3a4().size());
		book = book();
		assertEquals(Arrays.asList("B1型"), rows(tab(book, 2)));

		delete(tab(book, 2), 0);
		assertTrue(opened(book, 2, wrong.class, null, null));
		assertEquals(0, local.Getwrongb1().size());
		// With the last type deleted, the book shows as empty.
		assertEmpty(book());
	}

	@Test
	public void aPickAfterTheLastQuestionOfAReplayIsGradedAgainstIt() throws Exception {
		new Books(home, true).b1(2, 0);
		wrong book = book();
		tap(tab(book, 1), 0);
		shitib1wrong b1 = next(book);
		// Next twice reaches the last item and only shows a toast.
		b1.findViewById(R.id.nextBtn).performClick();
		b1.findViewById(R.id.nextBtn).performClick();
		assertEquals("当前为最后一题", ShadowToast.getTextOfLatestToast());
		pick(b1, "A");
		assertEquals("2参与止血的是", text(b1, R.id.biaotitext));
		// A wrong pick there grades item 2, the one shown, and shows its right answer.
		assertEquals("回答错误C解析：血小板参与止血。", text(b1, R.id.promptText));
		// The wrong pick removes nothing, and the group still has two wrong items.
		assertEquals(2, local.GetUserb1attwrong(local.GetUserb1wrong("生理学").get(0).getID()).size());
	}

	@Test
	public void steppingBackToACaseOrGroupAnsweredRightShowsTheOneBeforeIt() throws Exception {
		new Books(home, true).a3a4(4, 0).a3a4(1, 0).a3a4(5, 0).b1(2, 0).b1(5, 0);
		Intent types = new Intent(home, shitia3a4wrong.class).putExtra("TIXING", "A3A4型");
		// Opening the replay by type lists A3A4 cases from all subjects.
		shitia3a4wrong a3a4 = Robolectric.buildActivity(shitia3a4wrong.class, types).setup().get();
		a3a4.findViewById(R.id.nextBtn).performClick();
		a3a4.findViewById(R.id.nextBtn).performClick();
		pick(a3a4, "A");
		pick(a3a4, "A");
		// Two right picks on the third case leave it shown.
		assertEquals("3男，55岁，头痛头晕，血压170/100mmHg。", text(a3a4, R.id.zongtext));
		a3a4.findViewById(R.id.forwordBtn).performClick();
		assertEquals("1女，68岁，活动后气促半年，双下肢水肿。", text(a3a4, R.id.zongtext));
		// Stepping back shows case 1 with the counter at 1/2, since the case answered right is
		// removed from the list.
		assertEquals("1/2", text(a3a4, R.id.skipshu));

		types = new Intent(home, shitib1wrong.class).putExtra("TIXING", "B1型");
		shitib1wrong b1 = Robolectric.buildActivity(shitib1wrong.class, types).setup().get();
		pick(b1, "A");
		pick(b1, "C");
		b1.findViewById(R.id.forwordBtn).performClick();
		assertEquals("1可致干咳的是", text(b1, R.id.biaotitext));
		// The B1 replay goes the same way: after its items are answered right, stepping back shows
		// group 1 of 1/1.
		assertEquals("1/1", text(b1, R.id.skipshu));
	}

	@Test
	public void replayRemovesWhatIsAnsweredRightAndGoesOnToTheNextType() throws Exception {
		new Books(home, true).a1a2(1, 0).a1a2(1, 1).a3a4(1, 0).b1(2, 0);
		wrong book = book();
		assertEquals(Arrays.asList("生理学"), rows(tab(book, 0)));
		tap(tab(book, 0), 0);

		shiti11 a1a2 = next(book);
		assertEquals("生理学", text(a1a2, R.id.title));
		assertEquals("1维持细胞内外钠钾浓度差的是", text(a1a2, R.id.pro_text));
		// A right pick deletes the question and leaves one wrong question for the subject.
		pick(a1a2, "C");
		assertEquals(1, local.GetUser12("生理学").size());
		assertEquals("2神经细胞动作电位上升支的离子基础是", text(a1a2, R.id.pro_text));
		pick(a1a2, "A");
		assertEquals("回答错误B解析：上升支由钠内流形成。", text(a1a2, R.id.promptText));
		// A wrong pick keeps the question in the book.
		assertEquals(1, local.GetUser12("生理学").size());
		a1a2.findViewById(R.id.addWAsetBtn).performClick();
		// A favourite made in replay stores the chapter and subject in collect.
		assertEquals("细胞的基本功能|生理学;", QuestionBankTest.local(a1a2, "select kemu, leixing from collect"));
		// Next after the last A1A2 question opens the A3A4 replay for the same subject.
		a1a2.findViewById(R.id.nextBtn).performClick();

		shitia3a4wrong a3a4 = next(a1a2);
		assertEquals("生理学", text(a3a4, R.id.title));
		assertEquals("1肌肉痉挛与哪种离子有关", text(a3a4, R.id.pro_text));
		a3a4.findViewById(R.id.nextBtn).performClick();
		assertEquals("2首选的处理是", text(a3a4, R.id.pro_text));
		a3a4.findViewById(R.id.skip).performClick();
		// Confirming the jump dialog without moving the bar goes back to sub-question 1.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.popqueding).performClick();
		assertEquals("1肌肉痉挛与哪种离子有关", text(a3a4, R.id.pro_text));
		pick(a3a4, "A");
		// Answering sub-question 1 right removes it, so the remaining one is renumbered as 1.
		assertEquals("1首选的处理是", text(a3a4, R.id.pro_text));
		pick(a3a4, "A");
		assertEquals("最后一题", ShadowToast.getTextOfLatestToast());
		// Once every sub-question is right, the case itself is removed.
		assertEquals(0, local.GetUsera3a4worong("生理学").size());
		a3a4.findViewById(R.id.nextBtn).performClick();

		shitib1wrong b1 = next(a3a4);
		assertEquals("生理学", text(b1, R.id.title));
		assertEquals("1运输氧气的是", text(b1, R.id.biaotitext));
		pick(b1, "A");
		// A right pick removes the item, and the next item is renumbered as 1.
		assertEquals("1参与止血的是", text(b1, R.id.biaotitext));
		pick(b1, "C");
		assertEquals("当前为最后一题", ShadowToast.getTextOfLatestToast());
		// After the last item is answered right, no B1 group is left for the subject.
		assertEquals(0, local.GetUserb1wrong("生理学").size());
	}
}
