/*
 * Drives the question-bank screens end to end under Robolectric, from the exam menu through
 * subject and chapter lists into the A1A2, A3A4 and B1 practice screens. The tests check what each
 * screen shows, the toasts it raises, and the rows it leaves in local.db3 and the "shiti"
 * preferences. Every test first calls ExamMenuActivityTest.open(2, ...) before any bank screen is
 * built. The test follows each step by reading the intent the previous screen started and building
 * a fresh activity from it. The static helpers are reused by SpecialTrainingTest, and local is
 * also called from WrongBookTest, so changing them changes those tests too.
 */
package com.gardarex.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.medical.questionbank.question;
import com.gardarex.medical.questionbank.questionfenlei;
import com.gardarex.medical.questionbank.questionzifenlei;
import com.gardarex.medical.questionbank.shiti;
import com.gardarex.medical.questionbank.shitiA3A4;
import com.gardarex.medical.questionbank.shitiB1;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

	/** The screen that from started last, built from the intent it was given. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric removes the intent from the started-activity queue, so each start can be
		// read only once; if from started nothing, intent is null and the next line throws instead
		// of failing an assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the captured intent keeps its extras, such as the "result" bundle, and
		// setup() runs create, start and resume before the screen is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A screen that takes the "result" bundle {biaoti, id}. */
	static <T extends Activity> T open(Class<T> type, String title, int id) {
		// The screens read title and id from a Bundle nested under "result", not from top-level
		// extras, which lets a test enter a chapter directly without walking the lists.
		Bundle result = new Bundle();
		result.putString("biaoti", title);
		result.putInt("id", id);
		return Robolectric.buildActivity(type, new Intent().putExtra("result", result)).setup().get();
	}

	/** Row texts of the screen's list, the progress after the title. */
	static String rows(Activity screen) {
		// Every list screen used in these tests keeps its list under the id listrong.
		ListView list = (ListView) screen.findViewById(R.id.listrong);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate and bind a fresh row, so the text comes
			// from the adapter's binding and not from views already on screen.
			View row = list.getAdapter().getView(i, null, list);
			TextView done = (TextView) row.findViewById(R.id.zijindu);
			// Rows without a zijindu view, such as subject rows, contribute only their title;
			// chapter rows add their progress, for example "血液 已完成 33%;".
			rows.append(((TextView) row.findViewById(R.id.title)).getText()).append(done == null ? "" : " " + done.getText()).append(';');
		}
		return rows.toString();
	}

	/**
	 * A null view and id 0 fire the item listener with only the position, so the listener under
	 * test must not rely on either.
	 */
	static void tap(Activity screen, int position) {
		((ListView) screen.findViewById(R.id.listrong)).performItemClick(null, position, 0);
	}

	static String text(Activity screen, int id) {
		// Radio buttons work here too, since RadioButton extends TextView; any other view type
		// throws ClassCastException.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Picks an option, which grades it at once. */
	static void pick(Activity screen, String letter) {
		// The letter's index in "ABCDE" selects the radio id, so "C" gives index 2 and radioC; a
		// letter outside that string gives -1 and an ArrayIndexOutOfBoundsException.
		click(screen, new int[] { R.id.radioA, R.id.radioB, R.id.radioC, R.id.radioD, R.id.radioE }["ABCDE".indexOf(letter)]);
	}

	/** Rows of local.db3, columns joined by "|", rows ended by ";". */
	static String local(Context context, String sql) {
		// The database is opened read-only, so a query cannot change what the app wrote; opening
		// fails if the app has not created local.db3 yet.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("local.db3").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		StringBuilder rows = new StringBuilder();
		try (Cursor cursor = db.rawQuery(sql, null)) {
			while (cursor.moveToNext()) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// A SQL NULL comes back from getString as null and is appended as the text
					// "null"; a row (body, 1) becomes "body|1;".
					rows.append(i > 0 ? "|" : "").append(cursor.getString(i));
				}
				rows.append(';');
			}
		}
		db.close();
		return rows.toString();
	}

	static int counted(Context context) {
		// Returns 0 until a practice screen has written the key.
		return context.getSharedPreferences("shiti", 0).getInt("shiti", 0);
	}

	private static shiti chapterOne() throws Exception {
		// The menu call has to run first; after it, chapter 1 is opened directly through its
		// "result" bundle.
		ExamMenuActivityTest.open(2, "临床执业医师");
		return open(shiti.class, "细胞的基本功能", 1);
	}

	@Test
	public void listsChaptersWithTheirShareDoneAndRefusesAnEmptyOne() throws Exception {
		ExamMenuActivity home = ExamMenuActivityTest.open(2, "临床执业医师");
		((AdapterView<?>) home.findViewById(R.id.menu_display)).performItemClick(null, 1, 0);
		question bank = next(home, question.class);
		assertEquals("题库", text(bank, R.id.title));
		assertEquals("基础医学;临床医学;", rows(bank));
		tap(bank, 0);
		questionfenlei subjects = next(bank, questionfenlei.class);
		assertEquals("生理学;病理学;", rows(subjects));

		tap(subjects, 0);
		questionzifenlei chapters = next(subjects, questionzifenlei.class);
		// The chapter list's adapter is set after the screen is built, so rows cannot be read
		// until it appears.
		Wait.until(() -> ((ListView) chapters.findViewById(R.id.listrong)).getAdapter() != null);
		assertEquals("细胞的基本功能 已完成 0%;血液 已完成 0%;", rows(chapters));
		tap(chapters, 1);
		shiti practice = next(chapters, shiti.class);
		assertEquals("血液", text(practice, R.id.title));
		pick(practice, "B");
		// Rebuilding from the same intent reloads progress: one right pick in "血液" moves its share
		// from 0% to 33%, while the other chapter stays at 0%.
		questionzifenlei updated = Robolectric.buildActivity(questionzifenlei.class, chapters.getIntent()).setup().get();
		Wait.until(() -> ((ListView) updated.findViewById(R.id.listrong)).getAdapter() != null);
		assertEquals("细胞的基本功能 已完成 0%;血液 已完成 33%;", rows(updated));

		// The subject screen was never finished, so it can still be tapped after the practice
		// screens were opened from it.
		tap(subjects, 1);
		questionzifenlei pathology = next(subjects, questionzifenlei.class);
		Wait.until(() -> ((ListView) pathology.findViewById(R.id.listrong)).getAdapter() != null);
		assertEquals("细胞和组织的适应 已完成 0%;细胞和组织的损伤 已完成 0%;", rows(pathology));
		tap(pathology, 1);
		// A chapter with no questions shows a toast and starts no screen.
		assertEquals("试题不存在，请等待试题更新....", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pathology).getNextStartedActivity());
	}

	@Test
	public void practisesA1A2GradingAndStoringWrongAnswersAndFavourites() throws Exception {
		shiti practice = chapterOne();
		assertEquals("1维持细胞内外钠钾浓度差的是", text(practice, R.id.pro_text));
		assertEquals(" (C) 钠泵", text(practice, R.id.radioC));
		// The counter reads position over count, so chapter 1 holds six questions.
		assertEquals("1/6", text(practice, R.id.skipshu));
		click(practice, R.id.forwordBtn);
		// Stepping back from the first question only shows a toast.
		assertEquals("当前为第一题", ShadowToast.getTextOfLatestToast());

		// A wrong pick stays on the question, shows the right letter and explanation, and stores
		// one row in wrong with the right answer, type, chapter and subject.
		pick(practice, "A");
		assertEquals(practice.getString(R.string.prompt_wrong) + "C解析：钠泵逆浓度差转运钠与钾。", text(practice, R.id.promptText));
		assertEquals("维持细胞内外钠钾浓度差的是|C|A1A2型|细胞的基本功能|生理学;",
				local(practice, "select body, rightAnswer, tixing, kemu, leixing from wrong"));
		// A right pick advances at once to the next question.
		pick(practice, "C");
		assertEquals("2神经细胞动作电位上升支的离子基础是", text(practice, R.id.pro_text));
		assertEquals(1, counted(practice));

		// Showing the answer needs no pick and gives the same explanation text without the
		// wrong-answer prefix.
		click(practice, R.id.lookanswers);
		assertEquals("正确答案为:B解析：上升支由钠内流形成。", text(practice, R.id.promptText));
		click(practice, R.id.addWAsetBtn);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// A second add of the same question is refused with a toast, and collect still holds one
		// row.
		click(practice, R.id.addWAsetBtn);
		assertEquals("已添加到收藏中", ShadowToast.getTextOfLatestToast());
		assertEquals("神经细胞动作电位上升支的离子基础是|A1A2型|细胞的基本功能|生理学;",
				local(practice, "select body, tixing, kemu, leixing from collect"));
		assertEquals(2, counted(practice));

		click(practice, R.id.skip);
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) jump.findViewById(R.id.seekBar1)).setProgress(4);
		assertEquals("4/6", ((TextView) jump.findViewById(R.id.popshu)).getText().toString());
		jump.findViewById(R.id.popqueding).performClick();
		assertEquals("4骨骼肌兴奋收缩耦联的关键离子是", text(practice, R.id.pro_text));
		click(practice, R.id.forwordBtn);
		assertEquals("3静息电位主要由哪种离子形成", text(practice, R.id.pro_text));
		// Forward then next returns to 4, so both buttons move exactly one question.
		click(practice, R.id.nextBtn);
		assertEquals("4/6", text(practice, R.id.skipshu));
	}

	@Test
	public void withoutActivationOnlyTheFirstFiveQuestionsOpen() throws Exception {
		shiti practice = chapterOne();
		click(practice, R.id.skip);
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) jump.findViewById(R.id.seekBar1)).setProgress(6);
		jump.findViewById(R.id.popqueding).performClick();
		assertEquals("请先注册软件", ShadowToast.getTextOfLatestToast());
		assertEquals("1/6", text(practice, R.id.skipshu));

		((SeekBar) jump.findViewById(R.id.seekBar1)).setProgress(5);
		jump.findViewById(R.id.popqueding).performClick();
		assertEquals("5阈电位是指", text(practice, R.id.pro_text));
		// Even on question 5 a pick is not graded: it shows the toast, stays on the question and
		// opens the activation dialog with its regist_num field.
		pick(practice, "A");
		assertEquals("请先注册软件", ShadowToast.getTextOfLatestToast());
		assertEquals("5阈电位是指", text(practice, R.id.pro_text));
		AlertDialog activation = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(activation.isShowing() && activation.findViewById(R.id.regist_num) != null);
		// Stepping on from question 5 still leaves the counter at 5/6.
		click(practice, R.id.nextBtn);
		assertEquals("5/6", text(practice, R.id.skipshu));
	}

	@Test
	public void practisesA3A4CasesUpToTheLastSubQuestion() throws Exception {
		ExamMenuActivityTest.open(2, "临床执业医师");
		shitiA3A4 practice = open(shitiA3A4.class, "细胞的基本功能", 1);
		// The case stem goes to zongtext and each sub-question to pro_text, both numbered from 1.
		assertEquals("1男，25岁，剧烈运动后肌肉痉挛，血钙偏低。", text(practice, R.id.zongtext));
		assertEquals("1肌肉痉挛与哪种离子有关", text(practice, R.id.pro_text));
		pick(practice, "B");
		assertEquals(practice.getString(R.string.prompt_wrong) + "A解析：低钙使神经肌肉兴奋性增高。", text(practice, R.id.promptText));
		pick(practice, "A");
		assertEquals("2首选的处理是", text(practice, R.id.pro_text));
		click(practice, R.id.addWAsetBtn);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// A right pick on the last sub-question shows a toast instead of advancing.
		pick(practice, "A");
		assertEquals("最后一题", ShadowToast.getTextOfLatestToast());
		assertEquals(1, counted(practice));

		click(practice, R.id.lookanswers);
		assertEquals("正确答案为:A解析：补钙可缓解痉挛。", text(practice, R.id.promptText));
		click(practice, R.id.addWAsetBtn);
		assertEquals("已添加到收藏中", ShadowToast.getTextOfLatestToast());
		// The wrong pick on sub-question 2 stores the case once in wronga3a4, keyed by its
		// statement.
		pick(practice, "C");
		assertEquals("男，25岁，剧烈运动后肌肉痉挛，血钙偏低。|A3A4型|细胞的基本功能|生理学;",
				local(practice, "select statement, tixing, kemu, leixing from wronga3a4"));
		// A second screen's wrong pick on sub-question 1 adds a second att row under the same
		// parent id 1, so a case keeps one row and each wrong sub-question gets its own att row.
		pick(open(shitiA3A4.class, "细胞的基本功能", 1), "B");
		assertEquals("肌肉痉挛与哪种离子有关|1|细胞的基本功能;首选的处理是|1|细胞的基本功能;",
				local(practice, "select body, wronga3a4ID, kemu from wronga3a4att"));

		shitiA3A4 later = open(shitiA3A4.class, "细胞的基本功能", 1);
		click(later, R.id.addWAsetBtn);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// After adds from both screens, collecta3a4 holds the case once and collecta3a4att holds
		// both sub-questions under parent 1.
		assertEquals("男，25岁，剧烈运动后肌肉痉挛，血钙偏低。;", local(later, "select statement from collecta3a4"));
		assertEquals("首选的处理是|1|A3A4型|生理学;肌肉痉挛与哪种离子有关|1|A3A4型|生理学;",
				local(later, "select body, collecta3a4ID, tixing, leixing from collecta3a4att"));
	}

	@Test
	public void movingOnAfterAWrongPickGradesNothing() throws Exception {
		ExamMenuActivityTest.open(2, "临床执业医师");
		shitiA3A4 practice = open(shitiA3A4.class, "细胞的基本功能", 1);
		pick(practice, "B");
		// Next after a wrong pick clears the prompt and grades nothing more; only the wrong
		// sub-question is stored.
		click(practice, R.id.nextBtn);
		assertEquals("2首选的处理是", text(practice, R.id.pro_text));
		assertEquals("", text(practice, R.id.promptText));
		assertEquals("肌肉痉挛与哪种离子有关;", local(practice, "select body from wronga3a4att"));
	}

	@Test
	public void practisesB1GroupsAfterTheCasesOfTheChapter() throws Exception {
		ExamMenuActivityTest.open(2, "临床执业医师");
		// Chapter 5 is opened at its case screen; a right pick on its case finishes that screen
		// and starts the B1 screen with the same title.
		shitiA3A4 cases = open(shitiA3A4.class, "原发性高血压", 5);
		pick(cases, "B");
		shitiB1 practice = next(cases, shitiB1.class);
		assertTrue(cases.isFinishing());
		assertEquals("原发性高血压", text(practice, R.id.title));
		// In B1 the radios carry the group's shared options, and each item is shown in biaotitext.
		assertEquals(" (A) 氢氯噻嗪", text(practice, R.id.radioA));
		assertEquals("1可致干咳的是", text(practice, R.id.biaotitext));
		click(practice, R.id.forwordBtn);
		assertEquals("当前为第一题", ShadowToast.getTextOfLatestToast());

		pick(practice, "A");
		assertEquals(practice.getString(R.string.prompt_wrong) + "B解析：ACEI可致干咳。", text(practice, R.id.promptText));
		pick(practice, "B");
		assertEquals("2可致低钾的是", text(practice, R.id.biaotitext));
		click(practice, R.id.lookanswers);
		assertEquals("正确答案为:A解析：噻嗪类利尿剂排钾。", text(practice, R.id.promptText));
		click(practice, R.id.addWAsetBtn);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// On the last item a right pick shows a toast and stays on the item.
		pick(practice, "A");
		assertEquals("当前为最后一题", ShadowToast.getTextOfLatestToast());
		assertEquals("2可致低钾的是", text(practice, R.id.biaotitext));
		assertEquals(2, counted(practice));

		// A fresh screen's wrong pick on item 1 stores the group once in wrongB1, with option A's
		// text, and the item in wrongB1att with its right answer B.
		pick(open(shitiB1.class, "原发性高血压", 5), "A");
		assertEquals("氢氯噻嗪|B1型|原发性高血压|心血管系统;", local(practice, "select A, tixing, kemu, leixing from wrongB1"));
		assertEquals("可致干咳的是|1|B;", local(practice, "select body, wrongB1ID, rightAnswer from wrongB1att"));

		shitiB1 again = open(shitiB1.class, "原发性高血压", 5);
		click(again, R.id.addWAsetBtn);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("氢氯噻嗪;", local(again, "select A from collectB1"));
		// The favourite from the fresh screen puts the group in collectB1 once and both items in
		// collectB1att under parent 1.
		assertEquals("可致低钾的是|1|原发性高血压;可致干咳的是|1|原发性高血压;", local(again, "select body, collectB1ID, kemu from collectB1att"));
	}
}
