/*
 * Checks the update flow started from the settings screen's update_set item. check taps it, waits
 * until the screen's progress dialog mDialog closes, and returns the latest alert after asserting
 * its title. With the release the server publishes by default, the offer's positive button leads
 * to an ACTION_VIEW intent for the APK type whose file matches stubs/data/jsxl.apk byte for byte.
 * After release("1.0") the check answers with an empty title and a message that the app is
 * current, and no activity starts.
 */
package com.gardarex.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.gardarex.R;
import com.gardarex.Wait;
import com.gardarex.usercenter.seting;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateManagerTest {

	/** The server publishes another version of the app (the stand-in runs outside the sandbox). */
	private static void release(String version) throws Exception {
		ClassLoader.getSystemClassLoader().loadClass("stubs.UserCenter").getMethod("release", String.class)
				.invoke(null, version);
	}

	/** Settings' check for update, until its answer shows. */
	private static AlertDialog check(seting screen, String title) {
		screen.findViewById(R.id.update_set).performClick();
		// The answer dialog is read only once the progress dialog has closed, so an older alert is
		// not taken for the answer.
		Wait.until(() -> !screen.mDialog.isShowing());
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, String.valueOf(shadowOf(answer).getTitle()));
		return answer;
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		seting screen = Robolectric.buildActivity(seting.class).setup().get();
		AlertDialog offer = check(screen, "发现新版本");
		assertEquals("1.1 版：下载列表可暂停、继续与删除；修正若干问题。", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the click posted on the main looper before the installer intent is
		// awaited.
		shadowOf(Looper.getMainLooper()).idle();

		Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data URI points at the downloaded file, and comparing bytes shows it was
		// saved whole.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/jsxl.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void theSameVersionIsToldToBeCurrent() throws Exception {
		// Publishing 1.0 makes the server's version equal to the app's; the finally block puts 1.1
		// back so other tests still see a newer release.
		release("1.0");
		try {
			seting screen = Robolectric.buildActivity(seting.class).setup().get();
			AlertDialog answer = check(screen, "");
			assertEquals("已是最新版本", shadowOf(answer).getMessage().toString());
			shadowOf(Looper.getMainLooper()).idle();
			// Null shows that nothing was started for the installer.
			assertNull(shadowOf(screen).getNextStartedActivity());
		} finally {
			release("1.1");
		}
	}
}
