/*
 * Robolectric tests for the exam home screen. `open` stands in for SelectMainActivity: it stores
 * the subject in the "xueke" preferences and copies that subject's stub package to the download
 * path before `started` builds the screen. The tests then check the menu, the progress and
 * statistics rows, the guide and special-training entries, and subject change and package update.
 * ExaminationTest, GuideTest and LevelPickerTest reuse `open`, `started`, `row` and `downloaded`.
 */
package com.gardarex.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.medical.Specialtraining.Special;
import com.gardarex.medical.guide.Listview_zhinan;

@RunWith(RobolectricTestRunner.class)
public class ExamMenuActivityTest {

	/** Where SelectMainActivity saves a downloaded package. */
	static File downloaded() {
		// The path is fixed under external storage, so each test that calls `open` overwrites the
		// same file.
		return new File(Environment.getExternalStorageDirectory(), "jsxl/exam/exam.db3");
	}

	/** The exam home after SelectMainActivity has downloaded the package of that subject. */
	static ExamMenuActivity open(int subject, String name) throws Exception {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// `commit` writes at once, so the activity built right after reads this subject id and
		// name.
		context.getSharedPreferences("xueke", 0).edit().putInt("discriminate", subject).putString("code", name).commit();
		// `Files.copy` fails if the parent directory is missing, so the directories are made
		// first.
		downloaded().getParentFile().mkdirs();
		// The stub is taken from `stubs/data/exam/<subject>.db3` relative to the working
		// directory. For example, `open(368, ...)` copies `368.db3`. REPLACE_EXISTING lets
		// repeated calls in one test swap packages.
		Files.copy(new File("stubs/data/exam/" + subject + ".db3").toPath(), downloaded().toPath(), StandardCopyOption.REPLACE_EXISTING);
		return started();
	}

	static ExamMenuActivity started() {
		// `setup()` runs the activity through create, start and resume.
		ExamMenuActivity home = Robolectric.buildActivity(ExamMenuActivity.class).setup().get();
		// `row` returns null until the progress list has an adapter, so this returns only once a
		// first row can be read.
		Wait.until(() -> row(home, R.id.progess_list, 0) != null);
		return home;
	}

	/** The text of a row of the progress or statistics list, as "name value". */
	static String row(ExamMenuActivity home, int list, int position) {
		ListView view = (ListView) home.findViewById(list);
		if (view.getAdapter() == null) {
			return null;
		}
		// A new row view is built from the adapter with no recycled view, so the text comes from
		// the adapter data even if the list was never laid out.
		android.view.View item = view.getAdapter().getView(position, null, view);
		return ((TextView) item.findViewById(R.id.analysis_item_name)).getText() + " "
				+ ((TextView) item.findViewById(R.id.ayalysis_item_data)).getText();
	}

	/**
	 * Clicks a grid cell by position. The view and id arguments are null and 0 because only the
	 * position is used here.
	 */
	private static void menu(ExamMenuActivity home, int position) {
		((AdapterView<?>) home.findViewById(R.id.menu_display)).performItemClick(null, position, 0);
	}

	@Test
	public void showsTheSubjectMenuAndStatisticsFromThePackage() throws Exception {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// These counters feed the rows checked below: 4 done gives the completed row, and 3 and 1
		// give the two statistics rows. The expected 75% matches 3 of the 4 done being right once
		// the one wrong row is counted.
		context.getSharedPreferences("shiti", 0).edit().putInt("shiti", 4).commit();
		context.getSharedPreferences("exan", 0).edit().putInt("exan1", 3).commit();
		context.getSharedPreferences("exantong", 0).edit().putInt("exantong", 1).commit();
		ExamMenuActivity home = open(2, "临床执业医师");
		// One row added through AddUser becomes the expected count of 1 in the third progress row.
		DBHelperlocal local = new DBHelperlocal(home, "local.db3");
		User wrong = new User();
		wrong.body = "左心衰竭最早出现的症状是";
		local.AddUser(wrong);

		// The first screen read its counts before the row above existed, so a second screen is
		// started to pick it up.
		home = started();
		assertEquals("临床执业医师", ((TextView) home.findViewById(R.id.title)).getText().toString());
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.menu_display);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("更新题库", ((TextView) grid.getAdapter().getView(7, null, grid).findViewById(R.id.menu_item_title)).getText());
		assertEquals("总试题数量： 17题", row(home, R.id.progess_list, 0));
		assertEquals("已完成试题数量： 4题", row(home, R.id.progess_list, 1));
		assertEquals("答错试题数量： 1题", row(home, R.id.progess_list, 2));
		assertEquals("收藏试题数量： 0题", row(home, R.id.progess_list, 3));
		assertEquals("试题正确率： 75%", row(home, R.id.progess_list, 4));
		assertEquals("模拟考试次数： 3次", row(home, R.id.analysis_list, 0));
		assertEquals("模拟考试通过次数： 1次", row(home, R.id.analysis_list, 1));
		// The home screen is expected to take the downloaded file out of the download path once it
		// has read it.
		assertFalse(downloaded().exists());
		assertEquals(1, home.getSharedPreferences("update", 0).getInt("update", 0));
	}

	@Test
	public void lookupsThatMatchNoRowGiveAnEmptyListOrNothing() throws Exception {
		// Subject 368's package is in place. The ids and strings below match no row in it, so each
		// lookup must fall back to an empty array, null or 0 rather than throw.
		DBHelper db = new DBHelper(open(368, "护理学"), "exam.db3");
		assertEquals(0, db.getSubjectNamesByParent(11).length);
		assertEquals(0, db.getChildSubjectNames(11).length);
		assertEquals(0, db.getQuestionType(2).length);
		assertEquals(null, db.getChapterName(9));
		assertEquals(0, db.getChapterSubjectID(9));
		assertEquals(0, db.geta3a4id("?"));
		assertEquals(null, db.getSubjectName(9));
		assertEquals(null, db.getleixing(9));
		assertEquals(null, db.gettitle1(9));
		assertEquals(0, db.gettitle("?"));
		assertEquals(0, db.gettitle1("?"));
		assertEquals(null, db.gettitle12("?"));
		assertEquals(0, db.GetB1("?"));
	}

	@Test
	public void guideAndSpecialTrainingOpenOnlyForSubjectsThatHaveThem() throws Exception {
		ExamMenuActivity home = open(368, "护理学");
		// Position 0 is the guide and position 2 is special training. Subject 368 has neither, so
		// each click only shows a toast.
		menu(home, 0);
		assertEquals("暂无考试指南,请等待更新", ShadowToast.getTextOfLatestToast());
		menu(home, 2);
		assertEquals("没有试题,请等待试题包更新", ShadowToast.getTextOfLatestToast());
		// No intent is expected, so neither toast click may start a screen.
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		// Subject 2's package has both entries, so the same clicks start Listview_zhinan and
		// Special.
		home = open(2, "临床执业医师");
		menu(home, 0);
		assertEquals(Listview_zhinan.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		menu(home, 2);
		assertEquals(Special.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changingSubjectClearsTheBooksAndCounters() throws Exception {
		ExamMenuActivity home = open(2, "临床执业医师");
		DBHelperlocal local = new DBHelperlocal(home, "local.db3");
		User favourite = new User();
		favourite.body = "高血压合并糖尿病首选";
		local.AddUser1(favourite);
		// The same question is written through both AddUser1 and AddUser, so both lists checked
		// later start non-empty.
		local.AddUser(favourite);
		// Each counter file gets a key so that the emptiness checks below show a real clear.
		for (String file : new String[] { "shiti", "exan", "exantong", "shiyong" }) {
			home.getSharedPreferences(file, 0).edit().putInt("n", 1).commit();
		}

		menu(home, 6);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要更改科目,更改后将会丢失当前数据", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work that the confirm click posts before the results are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(home.isFinishing());
		assertEquals(SelectMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, local.GetUser().size());
		assertEquals(0, local.GetUser11().size());
		// "medical_key" is also expected to be empty after the change of subject, although this
		// test never wrote to it.
		for (String file : new String[] { "shiti", "exan", "exantong", "shiyong", "medical_key" }) {
			assertEquals(file, 0, home.getSharedPreferences(file, 0).getAll().size());
		}
	}

	@Test
	public void updatesThePackageOnceThenIsUpToDate() throws Exception {
		ExamMenuActivity home = open(2, "临床执业医师");
		// Position 7 is the package update. Its dialog text comes back asynchronously, so the test
		// waits for the expected message.
		menu(home, 7);
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "新增专项训练：心血管系统".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// `home` is reassigned at the restart below, so the lambda needs this effectively final
		// copy.
		ExamMenuActivity updating = home;
		Wait.until(updating::isFinishing);
		// After the confirmed update the "update" counter goes from 1 to 2, and the screen
		// restarts itself with a fresh package in the download path.
		assertEquals(2, home.getSharedPreferences("update", 0).getInt("update", 0));
		assertEquals(ExamMenuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(downloaded().exists());

		home = started();
		assertFalse(downloaded().exists());
		menu(home, 7);
		// String.valueOf turns a null message into "null", so the wait keeps polling instead of
		// throwing.
		Wait.until(() -> "已是最新试题".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}
}
