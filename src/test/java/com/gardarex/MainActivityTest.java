/*
 * Checks the home screen from two entry points. The package's launch intent must resolve to
 * MainActivity, and the first entry of its list must start the login screen. The back key must
 * raise an exit dialog whose positive button finishes every open activity and resets what the app
 * keeps in preferences.
 */
package com.gardarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.gardarex.login.login;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensHomeWithItsEntries() {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher filter, so this asserts which
		// activity the app icon opens before building the screen from that same intent.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(home.getApplication() instanceof JsxlApplication);

		ListView list = (ListView) home.findViewById(R.id.main);
		assertEquals("用户登录", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		assertEquals(login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksToExitAndClosesEveryScreen() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second activity is opened so the exit can be seen closing screens other than home, and
		// a note is written so its removal can be checked.
		login screen = Robolectric.buildActivity(login.class).setup().get();
		home.getSharedPreferences("longnotes", Context.MODE_PRIVATE).edit().putString("notes", "1").commit();

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog click posted, so the finishing and
		// preference checks below see its effects.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(home.isFinishing());
		assertTrue(screen.isFinishing());
		// Exit leaves the longnotes file with no keys and writes "0" as interceptFlag; the ""
		// default means a missing key fails the second check.
		assertEquals(0, home.getSharedPreferences("longnotes", Context.MODE_PRIVATE).getAll().size());
		assertEquals("0", home.getSharedPreferences("intercept", Context.MODE_PRIVATE).getString("interceptFlag", ""));
	}
}
