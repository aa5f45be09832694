/*
 * Drives the question-and-answer screens end to end. answerquest submits a question, a server-side
 * call records a teacher's answer, answer lists what the local teacherdb holds, and answerkey
 * shows one entry. Worker threads talk to the server, so the first test waits on toasts or
 * database rows with Wait.until instead of asserting at once. The second test covers refusals:
 * empty fields, a logged-out user and no network.
 */
package com.gardarex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.database.teacherdb;

@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

	private static final String HIGH = "高血压的诊断标准是什么？";
	private static final String RHYTHM = "心律失常如何分类？";

	private static void logIn(boolean online) {
		// userInfo holds the login state the screens read; IS_ONLINE 1 counts as logged in, and
		// USER_ID 1 is the id the delete check later queries with ladanswer("1").
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("USER_NAME", "zhangsan").putString("USER_ID", "1").putInt("IS_ONLINE", online ? 1 : 0).commit();
	}

	/** A teacher answers, on the stand-in: it runs outside Robolectric's sandbox, in the JVM's own class loader. */
	private static void reply(String quest, String answers) throws Exception {
		// The question goes in as its full text, and the answer then shows up on the local row
		// that db.seanswer finds by that same text.
		ClassLoader.getSystemClassLoader().loadClass("stubs.Answers").getMethod("reply", String.class, String.class)
				.invoke(null, quest, answers);
	}

	private static answerquest ask(String title, String quest) {
		answerquest form = Robolectric.buildActivity(answerquest.class).setup().get();
		((EditText) form.findViewById(R.id.answertitle)).setText(title);
		((EditText) form.findViewById(R.id.answerquest)).setText(quest);
		// The click sends the form. For empty fields or no login the toast comes at once; for a
		// sent question it comes only after the worker thread returns.
		form.findViewById(R.id.answerbutton).performClick();
		return form;
	}

	private static String text(answerkey key, int id) {
		return ((TextView) key.findViewById(id)).getText().toString();
	}

	/** Taps a row of the list and opens the question it names. */
	private static answerkey open(answer screen, ListView list, int position) {
		// The started intent names the question to show, so building answerkey from it reproduces
		// what a real tap opens.
		list.performItemClick(null, position, 0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(answerkey.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(answerkey.class, intent).setup().get();
	}

	@Test
	public void asksListsReadsTheAnswerAndDeletes() throws Exception {
		logIn(true);
		ask("血压", HIGH);
		Wait.until(() -> "问题提交成功,请等待老师问您解答".equals(ShadowToast.getTextOfLatestToast()));
		// Resetting the toasts makes the second wait need a new toast, not the first submission's
		// identical text.
		ShadowToast.reset();
		ask("心律", RHYTHM);
		Wait.until(() -> "问题提交成功,请等待老师问您解答".equals(ShadowToast.getTextOfLatestToast()));
		reply(HIGH, "收缩压≥140mmHg和（或）舒张压≥90mmHg。");

		answer screen = Robolectric.buildActivity(answer.class).setup().get();
		teacherdb db = new teacherdb(screen);
		Wait.until(() -> db.seanswer(HIGH).get(0).getAnswers() != null);
		ListView list = (ListView) screen.findViewById(R.id.questlistview);
		// The count is 3 for two questions, and the questions sit at positions 1 and 2, as opened
		// below.
		Wait.until(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, screen.findViewById(R.id.answertextview).getVisibility());

		answerkey first = open(screen, list, 1);
		assertEquals("血压", text(first, R.id.answerkeytitle));
		// The answer is shown with four leading spaces; an unanswered question shows a waiting
		// message in that same field.
		assertEquals("    收缩压≥140mmHg和（或）舒张压≥90mmHg。", text(first, R.id.answerkeyquestkey));
		answerkey second = open(screen, list, 2);
		assertEquals("    " + RHYTHM, text(second, R.id.answerkeyquest));
		assertEquals("    请等待老师为您解答", text(second, R.id.answerkeyquestkey));

		// Delete reads the row from the menu info, so a RoboMenuItem returning info for position 2
		// acts as the long-press menu on the second question.
		ContextMenuInfo row = new AdapterView.AdapterContextMenuInfo(null, 2, 0);
		screen.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return row;
			}
		});
		// After position 2 is deleted, only the first question, HIGH, remains for user 1.
		assertEquals(1, db.ladanswer("1").size());
		assertEquals(HIGH, db.ladanswer("1").get(0).getAnswerquest());
	}

	@Test
	public void refusesEmptyFieldsAndUsersNotLoggedIn() {
		logIn(true);
		ask("", RHYTHM);
		assertEquals("问题标题不能为空", ShadowToast.getTextOfLatestToast());
		// Content of a single space gets the same empty-content toast as no text at all.
		ask("心律", " ");
		assertEquals("问题内容不能为空", ShadowToast.getTextOfLatestToast());

		logIn(false);
		ask("心律", RHYTHM);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Opening the list while logged out raises the same login toast.
		Robolectric.buildActivity(answer.class).setup();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Nor with no network: the loading dialog closes.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// With no active network, the list screen's loading dialog is closed once the looper has
		// run its posted work.
		Robolectric.buildActivity(answer.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
