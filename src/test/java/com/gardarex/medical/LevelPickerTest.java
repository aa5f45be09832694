/*
 * Checks the two level pickers, MiddleActivity and PrimaryActivity. Picking a subject offers its
 * package in a dialog. Confirming downloads the package to the path that ExamMenuActivityTest
 * reads, sets "bianbie" to 1 and finishes the picker, and the exam home then shows that subject. A
 * subject with no package on the server gives only a network-error toast.
 */
package com.gardarex.medical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.medical.middle.MiddleActivity;
import com.gardarex.medical.primary.PrimaryActivity;

@RunWith(RobolectricTestRunner.class)
public class LevelPickerTest {

	/** Picks a subject and confirms the download that the picker offers for it. */
	private static void pick(Activity picker, int subject, String offer) {
		picker.findViewById(subject).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(offer, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void eachPickerDownloadsThePickedSubjectsPackageForTheExamHome() throws Exception {
		MiddleActivity picker = Robolectric.buildActivity(MiddleActivity.class, AnalyseTest.entry("卫生资格(中级)")).setup().get();
		// This first click only checks the offer. The dialog is left unconfirmed, and the next
		// pick replaces it.
		picker.findViewById(R.id.ptwkx3).performClick();
		assertEquals("下载普通外科学试题包", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pick(picker, R.id.hlx3, "下载护理学试题包");
		Wait.until(picker::isFinishing);
		assertEquals(1, picker.getSharedPreferences("bianbie", 0).getInt("bianbie", 0));
		// The downloaded file must match subject 368's stub byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/exam/368.db3").toPath()), Files.readAllBytes(ExamMenuActivityTest.downloaded().toPath()));

		ExamMenuActivity home = ExamMenuActivityTest.started();
		assertEquals("护理学", ((TextView) home.findViewById(R.id.title)).getText().toString());
		assertEquals("总试题数量： 5题", ExamMenuActivityTest.row(home, R.id.progess_list, 0));
		// The home screen takes the package out of the download path, so the next picker writes to
		// an empty spot.
		assertFalse(ExamMenuActivityTest.downloaded().exists());

		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class, AnalyseTest.entry("卫生资格(初级)")).setup().get();
		// The primary picker's offer ends with the download directory's path.
		pick(primary, R.id.yaoxue1, "下载药学(士)试题包" + ExamMenuActivityTest.downloaded().getParent());
		Wait.until(primary::isFinishing);
		home = ExamMenuActivityTest.started();
		assertEquals("药学(士)", ((TextView) home.findViewById(R.id.title)).getText().toString());
		assertEquals("总试题数量： 3题", ExamMenuActivityTest.row(home, R.id.progess_list, 0));
	}

	@Test
	public void aSubjectWithoutAPackageOnTheServerIsANetworkError() {
		PrimaryActivity picker = Robolectric.buildActivity(PrimaryActivity.class, AnalyseTest.entry("卫生资格(初级)")).setup().get();
		pick(picker, R.id.zhongyaoxue1, "下载中药学(士)试题包" + ExamMenuActivityTest.downloaded().getParent());
		Wait.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		// A failed download leaves "bianbie" at 0 and writes no package file.
		assertEquals(0, picker.getSharedPreferences("bianbie", 0).getInt("bianbie", 0));
		assertFalse(ExamMenuActivityTest.downloaded().exists());
	}
}
