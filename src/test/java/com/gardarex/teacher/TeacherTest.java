/*
 * Exercises the teacher list and teacher detail screens under Robolectric, together with the local
 * copy they keep. The first test waits for five adapter entries, checks names, pictures from the
 * network or the default drawable, four teachers stored in teacherdb and picture files under
 * files/teacher/, then pulls to refresh and opens a detail whose button leads to asking a
 * question. The second opens the list once with no active network, once online to fill what is
 * stored, and again offline, checking that rows, pictures and the detail are then served from
 * storage.
 */
package com.gardarex.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarex.MyListView;
import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.answer.answerquest;
import com.gardarex.database.SQLite;
import com.gardarex.database.teacherdb;

@RunWith(RobolectricTestRunner.class)
public class TeacherTest {

	private static MyListView loaded(teacher screen) {
		MyListView list = (MyListView) screen.findViewById(R.id.listrong);
		// Polls until the adapter holds five entries; the tests read teachers at positions 1 to 4
		// against four stored ones.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		return list;
	}

	private static View row(MyListView list, int position) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so any
		// position can be checked whatever is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static Bitmap picture(View view, int id) {
		// Casts straight to BitmapDrawable, so it is only used on images expected to hold a
		// bitmap.
		return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap();
	}

	/** The cached picture file that a shown picture was read from. */
	private static void assertFromCache(String name, View view, int id) {
		File cache = new File(view.getContext().getFilesDir(), "teacher/" + name);
		// Robolectric records the path a bitmap was decoded from, so a match proves the view read
		// the cached file.
		assertEquals(cache.getPath(), shadowOf(picture(view, id)).getCreatedFromPath());
	}

	/** Taps a row and returns the teacher detail that it opens, started from its intent. */
	private static teachertitle open(teacher screen, MyListView list, int position) {
		// Fires the item click at that position with no view; the detail intent is only recorded,
		// so it is replayed into a real teachertitle build below.
		list.performItemClick(null, position, 0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(teachertitle.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(teachertitle.class, intent).setup().get();
	}

	private static void pull(MyListView list) {
		// A down, a 790-pixel move downward and an up at the same x make a pull-to-refresh gesture
		// on the list.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	@Test
	public void listsTeachersWithPicturesRefreshesAndOpensOneToAsk() {
		teacher screen = Robolectric.buildActivity(teacher.class).setup().get();
		MyListView list = loaded(screen);
		View first = row(list, 1);
		assertEquals("王建国", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("内科学主讲，从教二十年", ((TextView) first.findViewById(R.id.artist)).getText().toString());
		assertNotNull(picture(first, R.id.list_image));
		// The teacher at position 3 has its picture created from the default drawable resource.
		assertEquals(R.drawable.defaultteacherpic, shadowOf(picture(row(list, 3), R.id.list_image)).getCreatedFromResId());
		// Four teachers are stored although the adapter holds five entries.
		assertEquals(4, new teacherdb(screen).dataall().size());
		File picture = new File(screen.getFilesDir(), "teacher/wang.png");
		assertTrue(picture.length() > 0);
		// 赵丽's picture is not on the image host: her row stands, and no empty file is kept as her picture.
		assertEquals("赵丽", ((TextView) row(list, 4).findViewById(R.id.title)).getText().toString());
		assertFalse(new File(screen.getFilesDir(), "teacher/zhao.png").exists());

		// Deleting the cached picture and waiting for it to come back shows that the pull fetches
		// the pictures again.
		picture.delete();
		pull(list);
		Wait.until(picture::exists);

		teachertitle detail = open(screen, list, 2);
		// The detail fills its fields later, so the name is polled before the other fields are
		// read.
		Wait.until(() -> "李秀英".equals(((TextView) detail.findViewById(R.id.teachertitle)).getText().toString()));
		assertEquals("某医科大学外科学副教授", ((TextView) detail.findViewById(R.id.teacherschool)).getText().toString());
		assertEquals("主讲外科学总论与各论，擅长考点归纳。",
				((TextView) detail.findViewById(R.id.teacherinformation)).getText().toString());
		// The detail's picture is decoded from the same cached file that the list wrote.
		assertFromCache("li.png", detail.getWindow().getDecorView(), R.id.imageteacherint);

		detail.findViewById(R.id.teacherquestion).performClick();
		assertEquals(answerquest.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkShowsTheTeachersSeenBefore() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// The current network info is kept so it can be put back; null makes the app see no active
		// connection.
		shadowOf(manager).setActiveNetworkInfo(null);
		// Nothing stored yet: the loading dialog closes.
		Robolectric.buildActivity(teacher.class).setup();
		// Idling the main looper runs the posted work that closes the dialog before its state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(manager).setActiveNetworkInfo(network);

		teacher online = Robolectric.buildActivity(teacher.class).setup().get();
		// This online pass fills the list and detail content that the offline pass below reads
		// back.
		teachertitle seen = open(online, loaded(online), 2);
		Wait.until(() -> "李秀英".equals(((TextView) seen.findViewById(R.id.teachertitle)).getText().toString()));

		shadowOf(manager).setActiveNetworkInfo(null);
		teacher screen = Robolectric.buildActivity(teacher.class).setup().get();
		// The toast is checked straight after setup, before the list has loaded.
		assertEquals("当前的网络连接不可用", ShadowToast.getTextOfLatestToast());
		MyListView list = loaded(screen);
		assertEquals("李秀英", ((TextView) row(list, 2).findViewById(R.id.title)).getText().toString());
		assertFromCache("li.png", row(list, 2), R.id.list_image);

		teachertitle detail = open(screen, list, 2);
		Bundle extras = detail.getIntent().getBundleExtra("teacher");
		// The detail opened for position 2 carries teacherid "2" in its "teacher" bundle.
		assertEquals("2", extras.getString("teacherid"));
		assertEquals("李秀英", ((TextView) detail.findViewById(R.id.teachertitle)).getText().toString());
		assertEquals("某医科大学外科学副教授", ((TextView) detail.findViewById(R.id.teacherschool)).getText().toString());
		assertFromCache("li.png", detail.getWindow().getDecorView(), R.id.imageteacherint);

		// A newer database version keeps what is stored.
		assertEquals(4, DatabaseUtils.queryNumEntries(new SQLite(screen, "TESTDB", 2).getWritableDatabase(), "teacher"));
	}
}
