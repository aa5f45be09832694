/*
 * Tests the Specialtraining screens: the activation gate before chapters, a run of single
 * questions graded through the "spchengji" preference, and runs through A3A4 cases and B1 groups.
 * A hand-in starts the passed or failed screen with a grade in its "result" bundle and finishes
 * the run. The tests also check the rows a run leaves in local.db3. The screens are driven through
 * the QuestionBankTest helpers. Counters are read from the preferences "muni", "spchengji",
 * "sptong", "exantong", "shiti" and "spzong".
 */
package com.gardarex.medical;

import static com.gardarex.medical.QuestionBankTest.click;
import static com.gardarex.medical.QuestionBankTest.local;
import static com.gardarex.medical.QuestionBankTest.next;
import static com.gardarex.medical.QuestionBankTest.open;
import static com.gardarex.medical.QuestionBankTest.pick;
import static com.gardarex.medical.QuestionBankTest.rows;
import static com.gardarex.medical.QuestionBankTest.tap;
import static com.gardarex.medical.QuestionBankTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.gardarex.R;
import com.gardarex.medical.Specialtraining.Special;
import com.gardarex.medical.Specialtraining.questionfenlei;
import com.gardarex.medical.Specialtraining.questionzifenlei;
import com.gardarex.medical.Specialtraining.shiti;
import com.gardarex.medical.Specialtraining.shitiA3A4;
import com.gardarex.medical.Specialtraining.shitiB1;
import com.gardarex.medical.examination.failed;
import com.gardarex.medical.examination.passed;

@RunWith(RobolectricTestRunner.class)
public class SpecialTrainingTest {

	private static int count(Activity screen, String file, String key) {
		// Returns 0 for a key that was never written.
		return screen.getSharedPreferences(file, 0).getInt(key, 0);
	}

	/** Confirms the latest dialog, which must say message. */
	private static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the button click posted, such as the hand-in,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The result {grade} that a hand-in gave the screen it started. */
	private static int handedIn(Activity run, Class<?> screen) {
		Intent result = shadowOf(run).getNextStartedActivity();
		// A hand-in must start the given screen and finish the run screen; the grade comes from
		// the "result" bundle it passes on.
		assertEquals(screen.getName(), result.getComponent().getClassName());
		assertTrue(run.isFinishing());
		return result.getBundleExtra("result").getInt("grade");
	}

	@Test
	public void theTrainingAsksForActivationBeforeItsChapters() throws Exception {
		ExamMenuActivity home = ExamMenuActivityTest.open(2, "临床执业医师");
		((AdapterView<?>) home.findViewById(R.id.menu_display)).performItemClick(null, 2, 0);
		Special special = next(home, Special.class);
		assertEquals("仿真试题", text(special, R.id.title));
		assertEquals("高频考点;", rows(special));
		tap(special, 0);
		questionfenlei groups = next(special, questionfenlei.class);
		assertEquals("心血管系统;", rows(groups));
		tap(groups, 0);
		assertEquals("请先注册软件", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.regist_num) != null);
		assertNull(shadowOf(groups).getNextStartedActivity());
	}

	@Test
	public void aRunWithMoreThan300RightAnswersPasses() throws Exception {
		ExamMenuActivityTest.open(2, "临床执业医师");
		questionzifenlei chapters = open(questionzifenlei.class, "心血管系统", 411);
		assertEquals("原发性高血压;", rows(chapters));
		// A score of 7 is stored first so the next step can show that opening a chapter resets it.
		chapters.getSharedPreferences("spchengji", 0).edit().putInt("spchengji", 7).commit();
		tap(chapters, 0);
		// Tapping the chapter sets "mu" to 1 and resets "spchengji" to 0 before the run starts.
		assertEquals(1, count(chapters, "muni", "mu"));
		assertEquals(0, count(chapters, "spchengji", "spchengji"));
		shiti run = next(chapters, shiti.class);
		// During a run the jump and show-answer buttons are hidden.
		assertEquals(View.GONE, run.findViewById(R.id.skip).getVisibility());
		assertEquals(View.GONE, run.findViewById(R.id.lookanswers).getVisibility());
		assertEquals("1高血压的诊断标准是收缩压不低于", text(run, R.id.pro_text));
		// as though the run had already given 300 right answers
		run.getSharedPreferences("spchengji", 0).edit().putInt("spchengji", 300).commit();
		pick(run, "C");
		assertEquals("2高血压合并糖尿病首选", text(run, R.id.pro_text));
		click(run, R.id.forwordBtn);
		pick(run, "C");
		// Going back and picking the right answer again on question 1 neither advances nor adds to
		// the score: the grade is 301, not 302.
		assertEquals("1高血压的诊断标准是收缩压不低于", text(run, R.id.pro_text));
		click(run, R.id.jiaojuan);
		confirm("确定要提前交卷");
		// A grade of 301 starts passed; "sptong" becomes 1 and "exantong" stays 0.
		assertEquals(301, handedIn(run, passed.class));
		assertEquals(1, count(run, "sptong", "sptong"));
		assertEquals(0, count(run, "exantong", "exantong"));
		assertEquals(1, count(run, "shiti", "shiti"));
	}

	@Test
	public void aRunThroughCasesAndGroupsFailsAndKeepsWrongAnswersAndFavourites() throws Exception {
		ExamMenuActivityTest.open(2, "临床执业医师");
		shitiA3A4 cases = open(shitiA3A4.class, "原发性高血压", 5);
		click(cases, R.id.back);
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("返回将会自动视为弃卷,成绩为0", shadowOf(leave).getMessage().toString());
		// The negative button of the leave dialog keeps the run: the dialog closes and the screen
		// stays open.
		leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(leave.isShowing() || cases.isFinishing());
		click(cases, R.id.addWAsetBtn);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// A wrong pick followed by the right one on the case; only the wrong sub-question is
		// stored.
		pick(cases, "A");
		pick(cases, "B");
		click(cases, R.id.nextBtn);
		// Next on the last case moves on to the chapter's B1 groups, whose screen shows the
		// hand-in button.
		shitiB1 groups = next(cases, shitiB1.class);
		assertEquals(View.VISIBLE, groups.findViewById(R.id.jiaojuan).getVisibility());

		click(groups, R.id.addWAsetBtn);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		pick(groups, "A");
		pick(groups, "B");
		click(groups, R.id.nextBtn);
		pick(groups, "A");
		assertEquals("当前为最后一题", ShadowToast.getTextOfLatestToast());
		click(groups, R.id.addWAsetBtn);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// This hand-in opens no confirmation dialog and leads straight to failed with grade 1,
		// while "sptong" stays 0.
		click(groups, R.id.jiaojuan);
		assertEquals(1, handedIn(groups, failed.class));
		assertEquals(0, count(groups, "sptong", "sptong"));
		// The run counts three questions in "spzongti".
		assertEquals(3, count(groups, "spzong", "spzongti"));
		assertEquals(2, count(groups, "shiti", "shiti"));
		// Fresh B1 screens show that the favourite already exists and add a wrong row for item 1.
		click(open(shitiB1.class, "原发性高血压", 5), R.id.addWAsetBtn);
		assertEquals("已添加到收藏中", ShadowToast.getTextOfLatestToast());
		pick(open(shitiB1.class, "原发性高血压", 5), "A");

		// A3A4 wrong rows record the chapter in kemu, while favourite rows record the subject in
		// leixing.
		assertEquals("高血压分级为|原发性高血压;", local(groups, "select body, kemu from wronga3a4att"));
		assertEquals("高血压分级为|心血管系统;", local(groups, "select body, leixing from collecta3a4att"));
		assertEquals("可致干咳的是|1;", local(groups, "select body, wrongB1ID from wrongB1att"));
		// Favourites made on both items give two att rows under group 1, while only item 1 was
		// answered wrong.
		assertEquals("可致干咳的是|1;可致低钾的是|1;", local(groups, "select body, collectB1ID from collectB1att"));
	}

	@Test
	public void aRunWithoutGroupsStaysOnTheLastQuestionOfItsLastCase() throws Exception {
		ExamMenuActivityTest.open(2, "临床执业医师");
		// Chapter 4 has cases but no B1 groups.
		shitiA3A4 cases = open(shitiA3A4.class, "心力衰竭", 4);
		click(cases, R.id.forwordBtn);
		assertEquals("当前为第一题", ShadowToast.getTextOfLatestToast());
		click(cases, R.id.addWAsetBtn);
		pick(cases, "B");
		pick(cases, "A");
		// After a wrong pick B and then A, the run is still on sub-question 1.
		assertEquals("1最可能的诊断是", text(cases, R.id.pro_text));
		click(cases, R.id.nextBtn);
		pick(cases, "A");
		assertEquals("最后一题", ShadowToast.getTextOfLatestToast());
		pick(cases, "B");
		// On the last sub-question a right pick is graded and shown as right, but nothing follows:
		// "spzongti" is 2 and no screen is started.
		assertEquals(cases.getString(R.string.prompt_right), text(cases, R.id.promptText));
		assertEquals(2, count(cases, "spzong", "spzongti"));
		assertNull(shadowOf(cases).getNextStartedActivity());

		shitiA3A4 again = open(shitiA3A4.class, "心力衰竭", 4);
		// A fresh screen's wrong pick stores the case in wronga3a4 with its chapter and one
		// sub-question in the att table.
		pick(again, "B");
		assertEquals("女，68岁，活动后气促半年，双下肢水肿。|心力衰竭;", local(again, "select statement, kemu from wronga3a4"));
		assertEquals("最可能的诊断是;", local(again, "select body from wronga3a4att"));
		click(open(shitiA3A4.class, "心力衰竭", 4), R.id.addWAsetBtn);
		assertEquals("已添加到收藏中", ShadowToast.getTextOfLatestToast());
	}
}
