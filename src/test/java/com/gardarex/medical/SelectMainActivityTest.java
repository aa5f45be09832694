/*
 * Tests the subject picker reached from the second entry of the main list. Once its exam list
 * loads, confirming an entry downloads that exam's package to external storage, records the choice
 * in the "xueke" and "bianbie" preferences, and opens ExamMenuActivity. After that, the same
 * main-list entry leads to the menu instead of the picker. Two further tests cover a download that
 * fails and a device with no active network.
 */
package com.gardarex.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;

import com.gardarex.MainActivity;
import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.bean.ExamEntity;

@RunWith(RobolectricTestRunner.class)
public class SelectMainActivityTest {

	/**
	 * Taps main-list row 1 and returns the intent it started, whose target changes once a subject
	 * has been chosen.
	 */
	private static Intent examEntry() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.main);
		list.performItemClick(null, 1, 0);
		assertEquals("考试题库", list.getAdapter().getItem(1));
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void choosesASubjectAndDownloadsItsPackage() throws Exception {
		Intent entry = examEntry();
		assertEquals(SelectMainActivity.class.getName(), entry.getComponent().getClassName());
		SelectMainActivity screen = Robolectric.buildActivity(SelectMainActivity.class, entry).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		// The exam list is filled after the screen is built, so the test waits for the adapter
		// before reading it.
		Wait.until(() -> list.getAdapter() != null);
		// On first run the screen explains in a dialog that a subject must be chosen.
		assertEquals("由于本程序是第一次运行，请选择您所要考试的学科",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(5, list.getAdapter().getCount());
		ExamEntity nursing = (ExamEntity) list.getAdapter().getItem(2);
		assertEquals("护士资格", nursing.getExamName());
		assertEquals("护理学", nursing.getSubjectName());
		assertEquals(368, nursing.getSubjectId());

		// Tapping row 0 asks for confirmation, naming the package and its size, before anything is
		// downloaded.
		list.performItemClick(null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载临床执业医师试题包，大约8.3MB", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen finishes only after the download and saving are done, so waiting for
		// isFinishing waits for the whole download.
		Wait.until(screen::isFinishing);

		SharedPreferences xueke = screen.getSharedPreferences("xueke", Context.MODE_PRIVATE);
		// The choice is kept as discriminate 2 with the exam name as code, and bianbie is set to
		// 1.
		assertEquals(2, xueke.getInt("discriminate", 0));
		assertEquals("临床执业医师", xueke.getString("code", null));
		assertEquals(1, screen.getSharedPreferences("bianbie", Context.MODE_PRIVATE).getInt("bianbie", 0));
		assertEquals(ExamMenuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		File saved = new File(Environment.getExternalStorageDirectory(), "jsxl/exam/exam.db3");
		// The saved exam.db3 must match the stub file byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/data/exam/2.db3").toPath()), Files.readAllBytes(saved.toPath())));

		assertEquals(ExamMenuActivity.class.getName(), examEntry().getComponent().getClassName());
	}

	@Test
	public void aPackageThatFailsToDownloadClosesTheProgressAndSaysSo() {
		SelectMainActivity screen = Robolectric.buildActivity(SelectMainActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		Wait.until(() -> list.getAdapter() != null);
		// Row 4's package fails to download, and the latest dialog after confirming is the
		// progress dialog.
		list.performItemClick(null, 4, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		Wait.until(() -> "网络连接超时".equals(ShadowToast.getTextOfLatestToast()));
		// On timeout the progress dialog is dismissed and the screen stays open for another
		// choice.
		assertFalse(progress.isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void withoutNetworkSaysSoAndListsNothing() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// With no active network info, the screen shows a toast on start and never sets an adapter
		// on its list.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SelectMainActivity screen = Robolectric.buildActivity(SelectMainActivity.class).setup().get();
		assertEquals("网络连接不可用", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) screen.findViewById(R.id.mListView)).getAdapter());
	}
}
