package com.gardarex.medical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarex.LocalActivities;
import com.gardarex.R;

/**
 * The wrong book and the favourites of local.db3, filled from questions of the exam package through
 * DBHelperlocal's insert methods, with the subject (leixing), chapter (kemu) and type (tixing) that the
 * practice screens give them; and the steps a user takes through their screens.
 */
class Books {

	private final DBHelperlocal local;
	private final DBHelper exam;
	private final boolean wrong;

	Books(Activity app, boolean wrong) {
		this.wrong = wrong;
		local = new DBHelperlocal(app, "local.db3");
		exam = new DBHelper(app, "exam.db3");
	}

	/**
	 * Takes the name and subject of the chapter's first B2 entry, filling the fields the practice
	 * screens would set.
	 */
	private User label(User row, int chapter, String tixing) {
		User name = exam.getB2(chapter).get(0);
		row.kemu = name.getName();
		row.leixing = exam.getleixing(name.getSubjectID());
		row.tixing = tixing;
		row.chapterID = chapter;
		return row;
	}

	/** The A1A2 question of the chapter at that index. */
	Books a1a2(int chapter, int index) {
		// wrong selects the wrong book (AddUser); otherwise the question goes to the favourites
		// (AddUser1).
		User row = label(exam.GetUser(chapter).get(index), chapter, "A1A2型");
		if (wrong) {
			local.AddUser(row);
		} else {
			local.AddUser1(row);
		}
		return this;
	}

	/** The A3A4 case of the chapter at that index, with all its questions. */
	Books a3a4(int chapter, int index) {
		User stem = label(exam.GetUsera3a4(chapter).get(index), chapter, "A3A4型");
		List<User> atts = exam.GetUsera3a4att(stem.getID());
		int id;
		if (wrong) {
			// The stem goes in first; its new id is then found by its statement, and each attached
			// question is linked to that id.
			local.Adda3a4(stem);
			id = local.wronga3a4(stem.getStatement());
		} else {
			local.Adda3a4collect(stem);
			id = local.a3a4(stem.getStatement());
		}
		for (User att : atts) {
			// Both books link attached A3A4 questions through collecta3a4ID.
			label(att, chapter, "A3A4型").collecta3a4ID = id;
			if (wrong) {
				local.Adda3a4att(att);
			} else {
				local.Adda3a4attcollect(att);
			}
		}
		return this;
	}

	/** The B1 group of the chapter at that index, with all its questions. */
	Books b1(int chapter, int index) {
		User group = label(exam.GetUserb1(chapter).get(index), chapter, "B1型");
		List<User> atts = exam.GetUserb1att(group.getID());
		int id;
		if (wrong) {
			local.AddB1(group);
			// The B1 group's id is looked up by its option A, after the insert.
			id = local.B1(group.getA());
		} else {
			local.Addb1collect(group);
			id = local.b1(group.getA());
		}
		for (User att : atts) {
			label(att, chapter, "B1型");
			if (wrong) {
				// Each book links B1 questions through its own field: wrongB1ID or collectB1ID.
				att.wrongB1ID = id;
				local.AddB1att(att);
			} else {
				att.collectB1ID = id;
				local.AddB1attcollect(att);
			}
		}
		return this;
	}

	/** The exam home on subject 2's package, where the hosts can start their tabs. */
	static ExamMenuActivity home() throws Exception {
		// The hosts opened from this home run their tabs as local activities, which must be
		// allowed first.
		LocalActivities.allow();
		return ExamMenuActivityTest.open(2, "临床执业医师");
	}

	/** The wrong book (menu position 5) or the favourites (4) with that title, as the exam home's menu opens them. */
	static <T extends ActivityGroup> T open(ExamMenuActivity home, int position, String title) throws Exception {
		((AdapterView<?>) home.findViewById(R.id.menu_display)).performItemClick(null, position, 0);
		T host = next(home);
		assertEquals(title, text(host, R.id.biaoti));
		return host;
	}

	/**
	 * Checks what a tab of the host has started, with which extra (none asked when key is null); tells
	 * whether the tab finishes (Robolectric's finish does not hand on to the host, as Android's does).
	 */
	static boolean opened(ActivityGroup host, int tab, Class<?> screen, String key, String value) {
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		if (key != null) {
			assertEquals(value, intent.getStringExtra(key));
		}
		return host.getLocalActivityManager().getActivity(String.valueOf(tab)).isFinishing();
	}

	/** Every tab of the host lists nothing and shows its empty text. */
	static void assertEmpty(ActivityGroup host) {
		// All three tabs must be empty and show their R.id.textview.
		for (int i = 0; i < 3; i++) {
			assertEquals(0, rows(tab(host, i)).size());
			assertEquals(View.VISIBLE, host.getLocalActivityManager().getActivity(String.valueOf(i)).findViewById(R.id.textview).getVisibility());
		}
	}

	/** The activity that the given one has just started, created and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component name; the cast to T is unchecked and fails
		// only where T is used.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** The list of one tab (0 subject, 1 chapter, 2 type) of the wrong-book or favourites host, picked by its header. */
	static ListView tab(ActivityGroup host, int tab) {
		// Each header click is followed by an idle, so the tab page exists before it is looked up.
		host.findViewById(new int[] { R.id.frist, R.id.second, R.id.third }[tab]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) host.getLocalActivityManager().getActivity(String.valueOf(tab)).findViewById(R.id.listrong);
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item is a map whose "title" is the text shown.
			rows.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("title"));
		}
		return rows;
	}

	static void tap(ListView list, int position) {
		list.performItemClick(null, position, 0);
	}

	/** Long-presses a row and picks the one item of its context menu; gives that item's title. */
	static String delete(ListView list, int position) {
		// getChildAt counts visible children only, so the list must already be laid out.
		list.getChildAt(position).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The title is read before the click picks the item.
		String item = menu.getListView().getAdapter().getItem(0).toString();
		shadowOf(menu).clickOnItem(0);
		return item;
	}

	static void pick(Activity screen, String letter) {
		int[] radios = { R.id.radioA, R.id.radioB, R.id.radioC, R.id.radioD, R.id.radioE };
		// letter must be one of A to E. Anything else gives index -1 and throws.
		screen.findViewById(radios["ABCDE".indexOf(letter)]).performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
