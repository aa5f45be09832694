/*
 * Runs the timed mock exam end to end: the set-up form, the A1A2 screen `shiti`, then `shitiA3A4`
 * and `shitiB1`, and the `passed` or `failed` result. `subject` loads subject 2's package and
 * gathers every question. `answer` finds the shown question by its body and clicks its right
 * option or a wrong one. It records each body in `answered`, in order, so the tests can then check
 * scores, counters and the favourite and wrong books by body.
 */
package com.gardarex.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarex.R;
import com.gardarex.medical.examination.examination;
import com.gardarex.medical.examination.failed;
import com.gardarex.medical.examination.passed;
import com.gardarex.medical.examination.shiti;
import com.gardarex.medical.examination.shitiA3A4;
import com.gardarex.medical.examination.shitiB1;

@RunWith(RobolectricTestRunner.class)
public class ExaminationTest {

	/**
	 * The ids are in option order A to E, so a letter's offset from 'A' indexes this array.
	 */
	private static final int[] RADIOS = { R.id.radioA, R.id.radioB, R.id.radioC, R.id.radioD, R.id.radioE };

	private DBHelper exam;
	private DBHelperlocal local;
	private List<User> questions = new ArrayList<User>();
	/** Bodies of the questions answered, in order. */
	private List<String> answered = new ArrayList<String>();

	/** Subject 2's package in place, as the exam home leaves it, and every question of it by body. */
	private void subject() throws Exception {
		ExamMenuActivity home = ExamMenuActivityTest.open(2, "临床执业医师");
		exam = new DBHelper(home, "exam.db3");
		local = new DBHelperlocal(home, "local.db3");
		// The A1A2 questions are taken as they are, and each A3A4 case and each B1 group adds its
		// sub-questions by id. This lets `answer` match any question that a screen shows.
		questions.addAll(exam.GetA1A2());
		for (User c : exam.a3a4()) {
			questions.addAll(exam.GetUsera3a4att(c.getID()));
		}
		for (User g : exam.b1()) {
			questions.addAll(exam.GetUserb1att(g.getID()));
		}
	}

	/** shiti with the bundle that the set-up gives, the start time stored as the set-up stores it. */
	private shiti start(String a1a2, String a3a4, String b1) {
		Calendar c = Calendar.getInstance();
		// This is seconds since midnight. At 10:30:15, for example, it gives (10*60+30)*60+15 =
		// 37815, the value stored under "zongshijian".
		int now = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND);
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("zongshijian", 0).edit()
				.putInt("zongshijian", now).commit();
		Bundle bundle = new Bundle();
		bundle.putString("a1a2", a1a2);
		bundle.putString("a3a4", a3a4);
		bundle.putString("b1", b1);
		// The three counts go in as strings inside a Bundle under the "result" extra.
		return Robolectric.buildActivity(shiti.class, new Intent().putExtra("result", bundle)).setup().get();
	}

	/** Picks the right or a wrong option of the question that the text view shows. */
	private void answer(Activity screen, int text, boolean right) {
		String shown = ((TextView) screen.findViewById(text)).getText().toString();
		for (User q : questions) {
			// The match is on `endsWith` because the screens can put a number before the body, as
			// FavouritesTest's "1可致干咳的是" shows.
			if (shown.endsWith(q.getBody())) {
				int letter = q.getRightAnswer().charAt(0) - 'A';
				// A wrong pick takes the next letter, wrapping round. A right answer of E (4)
				// clicks (4+1)%5 = 0, which is radio A.
				screen.findViewById(RADIOS[right ? letter : (letter + 1) % 5]).performClick();
				// The click's posted work has to run before the next question is read from the
				// screen.
				shadowOf(Looper.getMainLooper()).idle();
				answered.add(q.getBody());
				return;
			}
		}
		// If no question matches, the screen is showing something not in the package, and the test
		// fails here.
		throw new AssertionError("no question " + shown);
	}

	/** The screen that the given one started, created with its intent. */
	private static <T extends Activity> T next(Activity screen, Class<T> type) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The next screen is built from the very intent the last one started, so its extras reach
		// it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void setUpChecksTheCountsThenAsksForActivation() {
		examination setUp = Robolectric.buildActivity(examination.class).setup().get();
		// Each row holds the three counts and the toast they should give. The rows cover an empty
		// A1A2 count, a zero A3A4 count, an empty B1 count, 51 (out of the 1 to 50 range) and a
		// number too long for an int, which gets the same range message. The last two rows, 50 and
		// " 5 " with spaces, pass the checks and stop only at registration.
		String[][] cases = { { "", "1", "1", "请输入A1A2题型的数量" }, { "5", "0", "1", "请输入A3A4题型的数量" },
				{ "5", "1", "", "请输入B1题型的数量" }, { "51", "1", "0", "A1A2题型中必须输入一个1到50的值" },
				{ "99999999999", "1", "0", "A1A2题型中必须输入一个1到50的值" }, { "50", "1", "0", "请先注册软件" },
				{ " 5 ", "1", "0", "请先注册软件" } };
		for (String[] c : cases) {
			((EditText) setUp.findViewById(R.id.A1A2xuanze)).setText(c[0]);
			((EditText) setUp.findViewById(R.id.A3A4xuanze)).setText(c[1]);
			((EditText) setUp.findViewById(R.id.B1xuanze)).setText(c[2]);
			setUp.findViewById(R.id.Buttonkaoshi).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// The registration dialog with its number field is the one expected to be shown last.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.regist_num));
		assertNull(shadowOf(setUp).getNextStartedActivity());
		// No exam starts, so "exan1" stays at its default of 0.
		assertEquals(0, setUp.getSharedPreferences("exan", 0).getInt("exan1", 0));
	}

	@Test
	public void rightAnswersThroughA1A2A3A4AndB1PassAndFavouritesAreKeptAlsoWhenTheirCaseIsThere() throws Exception {
		subject();
		// Every case and group is favourited before the exam. Favouriting them again during it
		// must not add a second entry.
		for (User c : exam.a3a4()) {
			local.Adda3a4collect(c);
		}
		for (User g : exam.b1()) {
			local.Addb1collect(g);
		}
		shiti a1a2 = start("2", "1", "1");
		answer(a1a2, R.id.pro_text, true);
		a1a2.findViewById(R.id.addWAsetBtn).performClick();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		answer(a1a2, R.id.pro_text, true);

		shitiA3A4 a3a4 = next(a1a2, shitiA3A4.class);
		a3a4.findViewById(R.id.addWAsetBtn).performClick();
		// The A3A4 screen finishes on its own after its last question, which ends the loop.
		while (!a3a4.isFinishing()) {
			answer(a3a4, R.id.pro_text, true);
		}
		shitiB1 b1 = next(a3a4, shitiB1.class);
		b1.findViewById(R.id.addWAsetBtn).performClick();
		// The toast marks the final B1 question. That question is left for the single wrong pick
		// below.
		while (!"最后一题".equals(ShadowToast.getTextOfLatestToast())) {
			answer(b1, R.id.biaotitext, true);
		}
		// The count taken here is the number of right answers, and it is also the index of the
		// question about to be answered wrongly.
		int right = answered.size();
		answer(b1, R.id.biaotitext, false);
		// The "zongti" counter holds only the right answers, so the wrong last pick adds nothing
		// to it.
		assertEquals(right, b1.getSharedPreferences("zong", 0).getInt("zongti", 0));
		b1.findViewById(R.id.addWAsetBtn).performClick();
		// The favourite is looked up by the body of that last wrongly answered question.
		assertEquals(1, local.GetbodycollectB1(answered.get(right)).size());
		// Unlike the failing runs, this hand-in is not expected to show a confirm dialog first.
		b1.findViewById(R.id.jiaojuan).performClick();

		passed result = next(b1, passed.class);
		assertEquals(right + "分", text(result, R.id.tigrade));
		// The run takes well under a minute, and the test expects it to show as "1分钟".
		assertEquals("1分钟", text(result, R.id.shijian));
		assertEquals(1, result.getSharedPreferences("exantong", 0).getInt("exantong", 0));
		assertEquals(1, local.GetUser().size());
		// Only one case favourite is expected, even though every case was already added before the
		// exam.
		assertEquals(1, local.Getusera3a4collectatt().size());
		assertEquals(0, local.GetUser11().size() + local.Getwrongb1().size());
		result.findViewById(R.id.back).performClick();
		// Leaving the result screen clears the stored start time.
		assertEquals(0, result.getSharedPreferences("zongshijian", 0).getAll().size());
	}

	@Test
	public void wrongAnswersFailAndGoToTheWrongBookAlsoWhenTheirCaseIsThere() throws Exception {
		subject();
		// The cases and groups are put in the wrong book first, so the wrong picks below meet
		// entries that are already there.
		for (User c : exam.a3a4()) {
			local.Adda3a4(c);
		}
		for (User g : exam.b1()) {
			local.AddB1(g);
		}
		shiti a1a2 = start("1", "1", "1");
		answer(a1a2, R.id.pro_text, false);
		shitiA3A4 a3a4 = next(a1a2, shitiA3A4.class);
		while (!a3a4.isFinishing()) {
			answer(a3a4, R.id.pro_text, false);
		}
		shitiB1 b1 = next(a3a4, shitiB1.class);
		answer(b1, R.id.biaotitext, false);
		b1.findViewById(R.id.jiaojuan).performClick();
		confirm("确定要提前交卷");

		failed result = next(b1, failed.class);
		assertEquals("0分", text(result, R.id.tishigrade));
		// `answered` runs A1A2 first, then the A3A4 sub-questions, then the B1 question. Each part
		// is looked up in its own book by body.
		assertEquals(1, local.Get1(answered.get(0)).size());
		for (String body : answered.subList(1, answered.size() - 1)) {
			assertEquals(body, 1, local.Getbody(body).size());
		}
		assertEquals(1, local.GetbodyB1(answered.get(answered.size() - 1)).size());
		// The "shiti" counter is expected to be 3 questions done.
		assertEquals(3, result.getSharedPreferences("shiti", 0).getInt("shiti", 0));
	}

	@Test
	public void aPickAfterTheLastCaseWithoutB1GradesNothing() throws Exception {
		subject();
		shiti a1a2 = start("1", "1", "0");
		answer(a1a2, R.id.pro_text, true);
		shitiA3A4 a3a4 = next(a1a2, shitiA3A4.class);
		// With a B1 count of 0 the A3A4 screen is last. After its final question, the wrong pick
		// below is neither scored nor written to the wrong book.
		while (!"最后一题".equals(ShadowToast.getTextOfLatestToast())) {
			answer(a3a4, R.id.pro_text, true);
		}
		answer(a3a4, R.id.pro_text, false);
		assertEquals(answered.size() - 1, a3a4.getSharedPreferences("zong", 0).getInt("zongti", 0));
		assertEquals(0, local.Getwronga3a4().size());
		a3a4.findViewById(R.id.addWAsetBtn).performClick();
		assertEquals(1, local.Getbodycollect(answered.get(answered.size() - 1)).size());
	}

	@Test
	public void aPackageWithoutCasesGoesOnToAB1PartOfNoGroupThatTakesNoPick() throws Exception {
		subject();
		// With the A3A4 table emptied, the run skips the case screen although it asked for one.
		// `close` releases this helper's connection before the exam opens the file.
		exam.getWritableDatabase().delete("A3A4", null, null);
		exam.close();
		shiti a1a2 = start("1", "1", "0");
		answer(a1a2, R.id.pro_text, true);
		shitiB1 b1 = next(a1a2, shitiB1.class);
		// The B1 screen's toast is posted, so the looper is idled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最后一题", ShadowToast.getTextOfLatestToast());
		b1.findViewById(R.id.radioA).performClick();
		b1.findViewById(R.id.addWAsetBtn).performClick();
		// The B1 question shown here belongs to no group, so favouriting it is refused.
		assertEquals("暂不能添加", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void handingInEarlyPassesOnlyAbove80Percent() throws Exception {
		subject();
		shiti a1a2 = start("3", "1", "1");
		// One right and one wrong answer out of three, then an early hand-in, give a score of 1
		// and no pass counted in "exantong".
		answer(a1a2, R.id.pro_text, true);
		answer(a1a2, R.id.pro_text, false);
		a1a2.findViewById(R.id.jiaojuan).performClick();
		confirm("确定要提前交卷");
		failed result = next(a1a2, failed.class);
		assertEquals("1分", text(result, R.id.tishigrade));
		assertEquals(0, result.getSharedPreferences("exantong", 0).getInt("exantong", 0));
	}
}
